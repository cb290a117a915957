package com.norvovia.bcf.hanserver.notif;

import com.norvovia.api.simplehanmessage.messages.CommissionHanResponse;

/**
 * Used to register for Commission api responses
 *
 */
public interface CommissionHanSink 
{

/**
 * Called when the Commission api response is available.<br/>
 * <b>Note:</b> Implementations should return quickly to avoid blocking
 * JMS worker threads (i.e. use a thread pool for notifications)
 *
 * @param event the Commission api response
 */
void processEvent(CommissionHanResponse event);
}
