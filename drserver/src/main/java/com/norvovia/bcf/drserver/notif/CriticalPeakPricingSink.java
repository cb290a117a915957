package com.norvovia.bcf.drserver.notif;

import com.norvovia.api.criticalpeakpricing.messages.CriticalPeakPricingResponse;

/**
 * The CriticalPeakPricingSink interface provides a method to process CriticalPeakPricingResponse. It is used to process received
 * notifications of CriticalPeakPricingResponse.
 */
public interface CriticalPeakPricingSink
{
    /**
     * Process an CriticalPeakPricingResponse
     * 
     * @param event
     *            the CriticalPeakPricingResponse to process
     */
    void processEvent(CriticalPeakPricingResponse event);
}
