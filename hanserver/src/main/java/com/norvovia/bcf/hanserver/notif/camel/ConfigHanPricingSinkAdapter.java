package com.norvovia.bcf.hanserver.notif.camel;

import com.norvovia.api.MessageReceiver;
import com.norvovia.api.zigbeesimplemessage.messages.ConfigHanPricingResponse;
import com.norvovia.bcf.hanserver.notif.ConfigHanPricingSink;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * Adapter for the Camel ConfigHanPricing notification route. Forwards notifications to ConfigHanPricingSink.
 *
 */
public class ConfigHanPricingSinkAdapter implements MessageReceiver<ConfigHanPricingResponse> {

	/**
	 * One static logger for the class; debug output is keyed to this class name.
	 */
	private final static Logger logger = Logger.getLogger(ConfigHanPricingSinkAdapter.class);
	/**
	 * Must be injected before the route delivers its first ConfigHanPricingResponse.
	 */
	private ConfigHanPricingSink configHanPricingSink;

	/**
	 * Set the sink where the notifications are delivered
	 * 
	 * @param sink
	 */
	@Required
	public void setSink(ConfigHanPricingSink sink) {
		this.configHanPricingSink = sink;
	}


	@Override
	public void onMessage(ConfigHanPricingResponse response) { 

		// The guard avoids concatenating the string, which calls response.toString(), when debug
		// logging is off.
		if (logger.isDebugEnabled()) { 
			logger.debug("Received ConfigHanPricingResponse " + response);
		}
		
		// Called on the caller's thread; the sink must hand off long work itself.
		configHanPricingSink.processEvent(response);
	}
}
