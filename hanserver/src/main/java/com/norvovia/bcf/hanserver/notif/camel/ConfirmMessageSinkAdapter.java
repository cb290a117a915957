package com.norvovia.bcf.hanserver.notif.camel;

import com.norvovia.api.MessageReceiver;
import com.norvovia.api.zigbeesimplemessage.messages.ConfirmMessageResponse;
import com.norvovia.bcf.hanserver.notif.ConfirmMessageSink;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * Adapter for the Camel confirm message notification route. Forwards notifications to ConfirmMessageSink.
 *
 */
public class ConfirmMessageSinkAdapter implements MessageReceiver<ConfirmMessageResponse> {

	/**
	 * Static so all instances share one logger named after this class.
	 */
	private final static Logger logger = Logger.getLogger(ConfirmMessageSinkAdapter.class);
	/**
	 * Required by Spring; onMessage assumes it is non-null.
	 */
	private ConfirmMessageSink confirmMessageSink;

	/**
	 * Set the sink where the notifications are delivered
	 * 
	 * @param sink
	 */
	@Required
	public void setSink(ConfirmMessageSink sink) {
		this.confirmMessageSink = sink;
	}


	@Override
	public void onMessage(ConfirmMessageResponse response) { 

		if (logger.isDebugEnabled()) { 
			logger.debug("Received ConfirmMessageResponse " + response);
		}
		
		// No catch here, so a failure in the sink surfaces to whoever invoked onMessage.
		confirmMessageSink.processEvent(response);
	}
}
