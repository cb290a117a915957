package com.norvovia.bcf.hanserver.notif;

import com.norvovia.api.zigbeesimplemessage.messages.GetHanNetworkStatusResponse;

/**
 * Used to register for GetHanNetworkStatus api responses
 *
 */
public interface GetHanNetworkStatusSink 
{

/**
 * Called when the GetHanNetworkStatus command response is available.<br/>
 * <b>Note:</b> Implementations should return quickly to avoid blocking
 * JMS worker threads (i.e. use a thread pool for notifications)
 *
 * @param event the GetHanNetworkStatus command response
 */
void processEvent(GetHanNetworkStatusResponse event);
}
