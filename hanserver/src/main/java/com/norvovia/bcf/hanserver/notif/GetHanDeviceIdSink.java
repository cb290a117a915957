package com.norvovia.bcf.hanserver.notif;

import com.norvovia.api.zigbeesimplemessage.messages.GetHanDeviceIdResponse;

/**
 * Used to register for GetHanDeviceId api responses
 *
 */
public interface GetHanDeviceIdSink 
{

/**
 * Called when the GetHanDeviceId command response is available.<br/>
 * <b>Note:</b> Implementations should return quickly to avoid blocking
 * JMS worker threads (i.e. use a thread pool for notifications)
 *
 * @param event the GetHanDeviceId command response
 */
void processEvent(GetHanDeviceIdResponse event);
}
