package com.norvovia.bcf.drserver.notif;

import com.norvovia.api.getloadcontroleventreport.messages.GetLoadControlEventReportResponse;

/**
 * The GetLoadControlEventReportSink interface provides a method to process GetLoadControlEventReportResponse. It is used to process received
 * notifications of GetLoadControlEventReportResponse.
 */
public interface GetLoadControlEventReportSink
{
    /**
     * Process an GetLoadControlEventReportResponse
     * 
     * @param event the GetLoadControlEventReportResponse to process
     */
    void processEvent(GetLoadControlEventReportResponse event);
}
