package com.norvovia.bcf.drserver.notif.camel;

import com.norvovia.api.MessageReceiver;
import com.norvovia.api.getloadcontroleventreport.messages.GetLoadControlEventReportResponse;
import com.norvovia.bcf.drserver.notif.GetLoadControlEventReportSink;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * The GetLoadControlEventReportSinkAdapter delegates to a GetLoadControlEventReportSink to forward the getLoadControlEventReportResponse onwards.
 * It allows monitoring of the messages received before calling the sink.
 */
public class GetLoadControlEventReportSinkAdapter implements MessageReceiver<GetLoadControlEventReportResponse>
{
    /** The logger. */
    private static final Logger logger = Logger.getLogger(GetLoadControlEventReportSinkAdapter.class);

    /**
     * GetLoadControlEventReportSink.
     */
    private GetLoadControlEventReportSink getLoadControlEventReportSink;

    /**
     * Sets the sink.
     * 
     * @param getLoadControlEventReportSink
     *            the getLoadControlEventReportSink to set
     */
    @Required
    public void setSink(GetLoadControlEventReportSink getLoadControlEventReportSink)
    {
        this.getLoadControlEventReportSink = getLoadControlEventReportSink;
    }

    /* @see com.norvovia.api.MessageReceiver#onMessage(java.lang.Object) */
    @Override
    public void onMessage(GetLoadControlEventReportResponse event)
    {
        // Guarded so the concatenation and the event's toString call are skipped when debug
        // logging is off.
        if (logger.isDebugEnabled())
        {
            logger.debug("Received GetLoadControlEventReportResponse " + event);
        }

        // No null check or catch: a null event reaches the sink, and sink exceptions propagate to
        // the caller of onMessage.
        getLoadControlEventReportSink.processEvent(event);
    }
}
