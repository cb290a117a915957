package com.norvovia.bcf.connectdisconnect.camel;

import com.norvovia.api.IApiBindingAdapter;
import com.norvovia.api.MsgHeader;
import com.norvovia.api.getcdsupportedmeters.messages.GetCDSupportedMetersRequest;
import com.norvovia.api.getcdsupportedmeters.messages.GetCDSupportedMetersResponse;

import java.math.BigInteger;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Fetches the connect/disconnect supported meters for the Customer Id's
 * received by the request.
 */
public class CDServiceDelegate {
	
	
	private static final Logger logger = Logger.getLogger(CDServiceDelegate.class);
	
	IApiBindingAdapter<GetCDSupportedMetersRequest, GetCDSupportedMetersResponse> getCDSupportedMetersAdapter;

	
	/**
	 * Serves the supported-meter lookup for the given customer IDs. A null or empty list returns
	 * the empty response without contacting the adapter.
	 */
	public GetCDSupportedMetersResponse getCDSupportedMetersSECURED(List<String> customerIds,  String lastReceivedId,
			BigInteger maxFetchCount){
		if (logger.isDebugEnabled())
			logger.debug("The customer Id list is " + customerIds);
		//If there no customer Id in the input return an empty response.
		if (customerIds == null || customerIds.isEmpty()) {
			return generateEmptyResponse();
		}
		GetCDSupportedMetersRequest request = new GetCDSupportedMetersRequest();
		request.setMaxFetchCount(maxFetchCount);
		request.setLastReceived(lastReceivedId);
		// Appends to the request's own list, so later changes to customerIds do not alter the sent
		// request.
		request.getCustomerId().addAll(customerIds);
		MsgHeader msgHeader = new MsgHeader();
		// The empty header carries no routing fields. The adapter must be set first, or this
		// throws NullPointerException.
		return getCDSupportedMetersAdapter.sendAndRecvMsg(msgHeader, request);
	}

	/**
	 * This is used in case there are no customer id's in the input request.
	 * @return
	 */
	private GetCDSupportedMetersResponse generateEmptyResponse() {
		GetCDSupportedMetersResponse response = new GetCDSupportedMetersResponse();
		// A lastSent of "0" with remaining 0 tells a paging caller there is nothing further to
		// fetch.
		response.setLastSent("0");
		response.setRemaining(0);
		return response;
	}


	/**
	 * @param getCDSupportedMetersAdapterIn the getCDSupportedMetersAdapter to set
	 */
	public void setGetCDSupportedMetersAdapter(
			IApiBindingAdapter<GetCDSupportedMetersRequest, GetCDSupportedMetersResponse> getCDSupportedMetersAdapterIn) {
		this.getCDSupportedMetersAdapter = getCDSupportedMetersAdapterIn;
	}
	
}
