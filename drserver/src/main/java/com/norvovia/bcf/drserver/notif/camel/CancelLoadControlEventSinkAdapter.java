package com.norvovia.bcf.drserver.notif.camel;

import com.norvovia.api.MessageReceiver;
import com.norvovia.api.zigbeesimplemessage.cancelloadcontrol.messages.CancelLoadControlEventtResponse;
import com.norvovia.bcf.drserver.notif.CancelLoadControlEventSink;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * The CancelLoadControlEventSinkAdapter delegates to a CancelLoadControlEventSink to forward the cancelLoadControlEventResponse onwards. It allows
 * monitoring of the messages received before calling the sink.
 */
public class CancelLoadControlEventSinkAdapter implements MessageReceiver<CancelLoadControlEventtResponse>
{
    /** The logger. */
    private static final Logger logger = Logger.getLogger(CancelLoadControlEventSinkAdapter.class);

    /**
     * Cancel load control event sink.
     */
    private CancelLoadControlEventSink cancelLoadControlEventSink;

    /**
     * Sets the cancel load control event sink.
     * 
     * @param cancelLoadControlEventSink
     *            the cancelLoadControlEventSink to set
     */
    @Required
    public void setSink(CancelLoadControlEventSink cancelLoadControlEventSink)
    {
        this.cancelLoadControlEventSink = cancelLoadControlEventSink;
    }

    /* @see com.norvovia.api.MessageReceiver#onMessage(java.lang.Object) */
    @Override
    public void onMessage(CancelLoadControlEventtResponse event)
    {
        // The guard skips building the message, including the event's toString call, when debug
        // logging is off.
        if (logger.isDebugEnabled())
        {
            logger.debug("Received CancelLoadControlEventtResponse " + event);
        }

        // There is no null check or catch here. A null event is passed on, and any exception from
        // the sink reaches the caller of onMessage.
        cancelLoadControlEventSink.processEvent(event);
    }
}
