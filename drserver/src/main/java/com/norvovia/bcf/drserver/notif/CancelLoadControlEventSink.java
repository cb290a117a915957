package com.norvovia.bcf.drserver.notif;

import com.norvovia.api.zigbeesimplemessage.cancelloadcontrol.messages.CancelLoadControlEventtResponse;

/**
 * The CancelLoadControlEventSink interface provides a method to process CancelLoadControlEventtResponse. It is used to process received
 * notifications of CancelLoadControlEventtResponse.
 */
public interface CancelLoadControlEventSink
{
    /**
     * Process an CancelLoadControlEventtResponse
     * 
     * @param event
     *            the CancelLoadControlEventtResponse to process
     */
    void processEvent(CancelLoadControlEventtResponse event);
}
