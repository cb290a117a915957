package com.norvovia.bcf.drserver.notif.camel;

import com.norvovia.api.MessageReceiver;
import com.norvovia.api.zigbeesimplemessage.initloadcontrol.messages.InitLoadControlEventtResponse;
import com.norvovia.bcf.drserver.notif.InitLoadControlEventSink;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * The InitLoadControlEventSinkAdapter delegates to a InitLoadControlEventSink to forward the initLoadControlEventResponse onwards. It allows
 * monitoring of the messages received before calling the sink.
 */
public class InitLoadControlEventSinkAdapter implements MessageReceiver<InitLoadControlEventtResponse>
{
    /** The logger. */
    private static final Logger logger = Logger.getLogger(InitLoadControlEventSinkAdapter.class);

    /**
     * Init load control event sink.
     */
    private InitLoadControlEventSink initLoadControlEventSink;

    /**
     * Sets the init load control event sink.
     * 
     * @param initLoadControlEventSink
     *            the initLoadControlEventSink to set
     */
    @Required
    public void setSink(InitLoadControlEventSink initLoadControlEventSink)
    {
        this.initLoadControlEventSink = initLoadControlEventSink;
    }

    /* @see com.norvovia.api.MessageReceiver#onMessage(java.lang.Object) */
    @Override
    public void onMessage(InitLoadControlEventtResponse event)
    {
        // Guarded so the string and the event's toString call are only built when debug logging is
        // on.
        if (logger.isDebugEnabled())
        {
            logger.debug("Received InitLoadControlEventResponse " + event);
        }

        // No null check or catch: a null event reaches the sink, and any sink exception propagates
        // to the caller of onMessage.
        initLoadControlEventSink.processEvent(event);
    }
}
