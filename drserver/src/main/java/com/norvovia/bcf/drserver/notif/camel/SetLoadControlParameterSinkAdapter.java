package com.norvovia.bcf.drserver.notif.camel;

import com.norvovia.api.MessageReceiver;
import com.norvovia.api.zigbeesetloadcontrolparameter.messages.SetLoadControlParameterResponse;
import com.norvovia.bcf.drserver.notif.SetLoadControlParameterSink;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * The SetLoadControlParameterSinkAdapter delegates to a SetLoadControlParameterSink to forward the setLoadControlParameterResponse onwards. It
 * allows monitoring of the messages received before calling the sink.
 */
public class SetLoadControlParameterSinkAdapter implements MessageReceiver<SetLoadControlParameterResponse>
{
    /** The logger. */
    private static final Logger logger = Logger.getLogger(SetLoadControlParameterSinkAdapter.class);

    /**
     * The set load control parameter sink.
     */
    private SetLoadControlParameterSink setLoadControlParameterSink;

    /**
     * Sets the sink.
     * 
     * @param setLoadControlParameterSink the setLoadControlParameterSink to set
     */
    @Required
    public void setSink(SetLoadControlParameterSink setLoadControlParameterSink)
    {
        this.setLoadControlParameterSink = setLoadControlParameterSink;
    }

    /* @see com.norvovia.api.MessageReceiver#onMessage(java.lang.Object) */
    @Override
    public void onMessage(SetLoadControlParameterResponse event)
    {
        // Guarded so the string and the event's toString call are only built when debug logging is
        // on.
        if (logger.isDebugEnabled())
        {
            logger.debug("Received SetLoadControlParameterResponse " + event);
        }

        // No null check or catch: a null event reaches the sink, and any sink exception propagates
        // to the caller of onMessage.
        setLoadControlParameterSink.processEvent(event);
    }
}
