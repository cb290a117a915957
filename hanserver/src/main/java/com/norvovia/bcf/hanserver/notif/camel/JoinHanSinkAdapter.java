package com.norvovia.bcf.hanserver.notif.camel;

import com.norvovia.api.MessageReceiver;
import com.norvovia.api.zigbeesimplemessage.messages.JoinHanResponse;
import com.norvovia.bcf.hanserver.notif.JoinHanSink;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * Adapter for the Camel Join Han notification route. Forwards notifications to JoinHanSink.
 *
 */
public class JoinHanSinkAdapter implements MessageReceiver<JoinHanResponse>
 {
	
	/**
	 * Static so all instances share one logger named after this class.
	 */
	private final static Logger logger = Logger.getLogger(JoinHanSinkAdapter.class);
	/**
	 * Set once by Spring through setSink; onMessage dereferences it unchecked.
	 */
	private JoinHanSink joinHanSink;

	/**
	 * Set the sink where the notifications are delivered
	 * 
	 * @param sink
	 */
	@Required
	public void setSink(JoinHanSink sink) {
		this.joinHanSink = sink;
	}


	@Override
	public void onMessage(JoinHanResponse response) { 

		if (logger.isDebugEnabled()) { 
			logger.debug("Received JoinHanResponse " + response);
		}
		
		// Synchronous hand-off on the calling thread; sink exceptions are not caught here.
		joinHanSink.processEvent(response);
	}
}
