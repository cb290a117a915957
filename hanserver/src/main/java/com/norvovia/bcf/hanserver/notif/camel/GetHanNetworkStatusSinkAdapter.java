package com.norvovia.bcf.hanserver.notif.camel;

import com.norvovia.api.MessageReceiver;
import com.norvovia.api.zigbeesimplemessage.messages.GetHanNetworkStatusResponse;
import com.norvovia.bcf.hanserver.notif.GetHanNetworkStatusSink;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * Adapter for the Camel get han status notification route. Forwards notifications to GetHanNetworkStatusSink.
 *
 */
public class GetHanNetworkStatusSinkAdapter implements MessageReceiver<GetHanNetworkStatusResponse> {

	/**
	 * Static so all instances share one logger named after this class.
	 */
	private final static Logger logger = Logger.getLogger(GetHanNetworkStatusSinkAdapter.class);
	/**
	 * Must be set before messages flow; there is no null check.
	 */
	private GetHanNetworkStatusSink getHanNetworkStatusSink;

	/**
	 * Set the sink where the notifications are delivered
	 * 
	 * @param sink
	 */
	@Required
	public void setSink(GetHanNetworkStatusSink sink) {
		this.getHanNetworkStatusSink = sink;
	}


	@Override
	public void onMessage(GetHanNetworkStatusResponse response) { 

		// The check skips building the string, and calling response.toString(), unless debug is
		// on.
		if (logger.isDebugEnabled()) { 
			logger.debug("Received GetHanNetworkStatusResponse " + response);
		}
		
		// Synchronous call; a blocking sink stalls this delivery until it returns.
		getHanNetworkStatusSink.processEvent(response);
	}
}
