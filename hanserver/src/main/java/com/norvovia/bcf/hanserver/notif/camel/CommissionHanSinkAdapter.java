package com.norvovia.bcf.hanserver.notif.camel;

import com.norvovia.api.MessageReceiver;
import com.norvovia.api.simplehanmessage.messages.CommissionHanResponse;
import com.norvovia.bcf.hanserver.notif.CommissionHanSink;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * Adapter for the Camel Commission api notification route. Forwards notifications to CommissionHanSink.
 *
 */
public class CommissionHanSinkAdapter implements MessageReceiver<CommissionHanResponse> {

/**
 * Static so all instances share one logger named after this class.
 */
private final static Logger logger = Logger.getLogger(CommissionHanSinkAdapter.class);
/**
 * Required by Spring; a null sink makes onMessage throw a NullPointerException.
 */
private CommissionHanSink commissionHanSink;

/**
 * Set the sink where the notifications are delivered
 * 
 * @param sink
 */
@Required
public void setSink(CommissionHanSink sink) {
	this.commissionHanSink = sink;
}


@Override
public void onMessage(CommissionHanResponse response) { 

	if (logger.isDebugEnabled()) { 
		logger.debug("Received CommissionHanResponse " + response);
	}
	
	// Synchronous hand-off: a slow sink holds the caller's thread until processEvent returns.
	commissionHanSink.processEvent(response);
}
}
