package com.norvovia.bcf.hanserver.notif;

import com.norvovia.api.zigbeesimplemessage.messages.ConfirmMessageResponse;

/**
 * Used to register for confirm message api responses
 *
 */
public interface ConfirmMessageSink 
{

/**
 * Called when the confirm api response is available.<br/>
 * <b>Note:</b> Implementations should return quickly to avoid blocking
 * JMS worker threads (i.e. use a thread pool for notifications)
 *
 * @param event the ConfirmMessage response
 */
void processEvent(ConfirmMessageResponse event);
}
