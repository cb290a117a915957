package com.norvovia.bcf.hanserver.notif.camel;

import com.norvovia.api.MessageReceiver;
import com.norvovia.api.zigbeesimplemessage.canceltext.messages.CancelTextResponse;
import com.norvovia.bcf.hanserver.notif.CancelTextSink;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * Adapter for the Camel cancel text notification route. Forwards notifications to CancelTextSink.
 *
 */
public class CancelTextSinkAdapter  implements MessageReceiver<CancelTextResponse> {
	
	/**
	 * Static so all instances share one logger named after this class.
	 */
	private final static Logger logger = Logger.getLogger(CancelTextSinkAdapter.class);
	/**
	 * Set once by Spring through setSink; onMessage dereferences it with no null check.
	 */
	private CancelTextSink cancelTextSink;

	/**
	 * Set the sink where the notifications are delivered
	 * 
	 * @param sink
	 */
	@Required
	public void setSink(CancelTextSink sink) {
		this.cancelTextSink = sink;
	}


	@Override
	public void onMessage(CancelTextResponse response) { 

		if (logger.isDebugEnabled()) { 
			logger.debug("Received CancelTextResponse " + response);
		}
		
		// Runs on the thread that called onMessage, so any exception from the sink propagates back
		// to the route.
		cancelTextSink.processEvent(response);
	}
}
