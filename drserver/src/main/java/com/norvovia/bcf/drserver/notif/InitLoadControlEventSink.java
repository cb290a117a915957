package com.norvovia.bcf.drserver.notif;

import com.norvovia.api.zigbeesimplemessage.initloadcontrol.messages.InitLoadControlEventtResponse;

/**
 * The InitLoadControlEventSink interface provides a method to process InitLoadControlEventtResponse. It is used to process received
 * notifications of InitLoadControlEventtResponse.
 */
public interface InitLoadControlEventSink
{
    /**
     * Process an InitLoadControlEventtResponse
     * 
     * @param event
     *            the InitLoadControlEventtResponse to process
     */
    void processEvent(InitLoadControlEventtResponse event);
}
