package com.norvovia.bcf.hanserver.notif.camel;

import com.norvovia.api.MessageReceiver;
import com.norvovia.api.zigbeesimplemessage.messages.GetHanDeviceIdResponse;
import com.norvovia.bcf.hanserver.notif.GetHanDeviceIdSink;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * Adapter for the Camel get han device id notification route. Forwards notifications to GetHanDeviceIdSink.
 *
 */
public class GetHanDeviceIdSinkAdapter implements MessageReceiver<GetHanDeviceIdResponse> {

	/**
	 * Static so all instances share one logger named after this class.
	 */
	private final static Logger logger = Logger.getLogger(GetHanDeviceIdSinkAdapter.class);
	/**
	 * Injected once through setSink; a missing sink only shows up when the first message arrives.
	 */
	private GetHanDeviceIdSink getHanDeviceIdSink;

	/**
	 * Set the sink where the notifications are delivered
	 * 
	 * @param sink
	 */
	@Required
	public void setSink(GetHanDeviceIdSink sink) {
		this.getHanDeviceIdSink = sink;
	}


	@Override
	public void onMessage(GetHanDeviceIdResponse response) { 

		if (logger.isDebugEnabled()) { 
			logger.debug("Received GetHanDeviceIdResponse " + response);
		}
		
		// Called directly on the delivering thread; the sink decides whether to queue the work.
		getHanDeviceIdSink.processEvent(response);
	}
}
