/*
 * Receives GetLoadControlParameterResponse messages and passes each one, unchanged, to the single
 * GetLoadControlParameterSink set through setSink, logging it at debug level first; the sink runs
 * on the thread that called onMessage.
 */
package com.norvovia.bcf.hanserver.notif.camel;

import com.norvovia.api.MessageReceiver;
import com.norvovia.api.zigbee.getloadcontrolparameter.messages.GetLoadControlParameterResponse;
import com.norvovia.bcf.hanserver.notif.GetLoadControlParameterSink;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Required;

/**
 * Adapter for the CAMEL GetLoadControlParameter notification route. Forwards notifications to GetLoadControlParameterSink.
 * 
 */
public class GetLoadControlParameterAdapter implements MessageReceiver<GetLoadControlParameterResponse>
{
	private final static Logger logger = Logger.getLogger(GetLoadControlParameterAdapter.class);
	private GetLoadControlParameterSink getLoadControlParameterSink;

	/**
	 * Set the sink where the notifications are delivered
	 * 
	 * @param sink
	 */
	@Required
	public void setSink(GetLoadControlParameterSink sink) 
	{
		this.getLoadControlParameterSink = sink;
	}

	@Override
    public void onMessage(GetLoadControlParameterResponse response)
    {
		// The guard skips building the log text, which calls response.toString(), when debug
		// logging is off.
		if (logger.isDebugEnabled()) 
		{ 
			logger.debug("Received GetLoadControlParameterResponse " + response);
		}
		
		// If setSink was never called, this dereferences a null field and throws
		// NullPointerException to the caller of onMessage.
		getLoadControlParameterSink.processEvent(response);
    }
}
