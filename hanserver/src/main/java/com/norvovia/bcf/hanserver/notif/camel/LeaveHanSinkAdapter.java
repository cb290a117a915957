package com.norvovia.bcf.hanserver.notif.camel;

import com.norvovia.api.MessageReceiver;
import com.norvovia.api.zigbeesimplemessage.leavehan.messages.LeaveHanResponse;
import com.norvovia.bcf.hanserver.notif.LeaveHanSink;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * Adapter for the Camel leave han notification route. Forwards notifications to LeaveHanSink.
 *
 */
public class LeaveHanSinkAdapter implements MessageReceiver<LeaveHanResponse> {

	/**
	 * Static so all instances share one logger named after this class.
	 */
	private final static Logger logger = Logger.getLogger(LeaveHanSinkAdapter.class);
	/**
	 * Required; a missing sink turns the first LeaveHanResponse into a NullPointerException.
	 */
	private LeaveHanSink leaveHanSink;

	/**
	 * Set the sink where the notifications are delivered
	 * 
	 * @param sink
	 */
	@Required
	public void setSink(LeaveHanSink sink) {
		this.leaveHanSink = sink;
	}


	@Override
	public void onMessage(LeaveHanResponse response) { 

		if (logger.isDebugEnabled()) { 
			logger.debug("Received LeaveHanResponse " + response);
		}
		
		// Runs on the caller's thread; a blocking sink holds up delivery.
		leaveHanSink.processEvent(response);
	}
}
