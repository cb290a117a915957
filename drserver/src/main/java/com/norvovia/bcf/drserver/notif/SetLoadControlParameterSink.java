package com.norvovia.bcf.drserver.notif;

import com.norvovia.api.zigbeesetloadcontrolparameter.messages.SetLoadControlParameterResponse;

/**
 * The SetLoadControlParameterSink interface provides a method to process SetLoadControlParameterResponse. It is used to process received
 * notifications of SetLoadControlParameterResponse.
 */
public interface SetLoadControlParameterSink
{
    /**
     * Process an SetLoadControlParameterResponse
     * 
     * @param event  the SetLoadControlParameterResponse to process
     */
    void processEvent(SetLoadControlParameterResponse event);
}
