package com.norvovia.bcf.hanserver.notif.camel;

import com.norvovia.api.MessageReceiver;
import com.norvovia.api.zigbeesimplemessage.sendtext.messages.SendTextResponse;
import com.norvovia.bcf.hanserver.notif.SendTextSink;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * Adapter for the Camel send text notification route. Forwards notifications to SendTextSink.
 *
 */
public class SendTextSinkAdapter  implements MessageReceiver<SendTextResponse> {
	
	/**
	 * Static so all instances share one logger named after this class.
	 */
	private final static Logger logger = Logger.getLogger(SendTextSinkAdapter.class);
	/**
	 * Injected through setSink before the route starts delivering messages.
	 */
	private SendTextSink sendTextSink;

	/**
	 * Set the sink where the notifications are delivered
	 * 
	 * @param sink
	 */
	@Required
	public void setSink(SendTextSink sink) {
		this.sendTextSink = sink;
	}


	@Override
	public void onMessage(SendTextResponse response) { 

		if (logger.isDebugEnabled()) { 
			logger.debug("Received SendTextResponse " + response);
		}
		
		// Called directly; any exception from the sink propagates to the caller of onMessage.
		sendTextSink.processEvent(response);
	}
}
