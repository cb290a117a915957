package com.norvovia.bcf.drserver.notif.camel;

import com.norvovia.api.MessageReceiver;
import com.norvovia.api.criticalpeakpricing.messages.CriticalPeakPricingResponse;
import com.norvovia.bcf.drserver.notif.CriticalPeakPricingSink;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * The CriticalPeakPricingSinkAdapter delegates to a criticalPeakPricingSink to forward the criticalPeakPricingResponse onwards. It allows
 * monitoring of the messages received before calling the sink.
 */
public class CriticalPeakPricingSinkAdapter implements MessageReceiver<CriticalPeakPricingResponse>
{
    /** The logger. */
    private static final Logger logger = Logger.getLogger(CriticalPeakPricingSinkAdapter.class);

    /**
     * criticalPeakPricingSink.
     */
    private CriticalPeakPricingSink criticalPeakPricingSink;

    /**
     * Sets the - criticalPeakPricingSink.
     * 
     * @param criticalPeakPricingSink
     *            - the criticalPeakPricingSink to set
     */
    @Required
    public void setSink(CriticalPeakPricingSink criticalPeakPricingSink)
    {
        this.criticalPeakPricingSink = criticalPeakPricingSink;
    }

    /* @see com.norvovia.api.MessageReceiver#onMessage(java.lang.Object) */
    @Override
    public void onMessage(CriticalPeakPricingResponse event)
    {
        // The guard avoids the string concatenation and the event's toString call when debug
        // logging is off.
        if (logger.isDebugEnabled())
        {
            logger.debug("Received CriticalPeakPricingToGroupResponse " + event);
        }

        // A null event is forwarded unchanged. Exceptions from the sink are not caught here.
        criticalPeakPricingSink.processEvent(event);
    }
}
