/*
 * Turns each HAN service operation into a typed request message, sends it synchronously through
 * that operation's own injected binding adapter, and reports the outcome as a list of error
 * strings, where an empty list means the adapter returned the status SUCCESS. Every method follows
 * the same path: copy the ids and payload from the domain objects into a new request, set a fixed
 * response URI, create an empty MsgHeader, call sendAndRecvMsg, then collect the substatus and
 * messages when the status is anything else. Exceptions raised inside that try block become a
 * single "Internal error occurred" entry instead of being thrown, except in
 * getLoadControlParameter, which has no try block. The adapters are shared instance state filled
 * only by the setters, so each one must be set before its operation is called.
 */
package com.norvovia.bcf.hanserver.service.camel;

import com.norvovia.api.IApiBindingAdapter;
import com.norvovia.api.MsgHeader;
import com.norvovia.api.canceltexttogroup.messages.CancelTextToGroupRequest;
import com.norvovia.api.canceltexttogroup.messages.CancelTextToGroupResponse;
import com.norvovia.api.createhanendpoint.messages.CreateHanEndpointRequest;
import com.norvovia.api.createhanendpoint.messages.CreateHanEndpointResponse;
import com.norvovia.api.deletehanendpoint.messages.DeleteHanEndpointRequest;
import com.norvovia.api.deletehanendpoint.messages.DeleteHanEndpointResponse;
import com.norvovia.api.sendtexttogroup.messages.SendTextGroupRequest;
import com.norvovia.api.sendtexttogroup.messages.SendTextGroupResponse;
import com.norvovia.api.simplehanmessage.messages.CommissionHanRequest;
import com.norvovia.api.simplehanmessage.messages.CommissionHanResponse;
import com.norvovia.api.zigbee.getloadcontrolparameter.messages.GetLoadControlParameterRequest;
import com.norvovia.api.zigbee.getloadcontrolparameter.messages.GetLoadControlParameterResponse;
import com.norvovia.api.zigbeesimplemessage.canceltext.messages.CancelTextRequest;
import com.norvovia.api.zigbeesimplemessage.canceltext.messages.CancelTextResponse;
import com.norvovia.api.zigbeesimplemessage.leavehan.messages.LeaveHanRequest;
import com.norvovia.api.zigbeesimplemessage.leavehan.messages.LeaveHanResponse;
import com.norvovia.api.zigbeesimplemessage.messages.ConfigHanPricingRequest;
import com.norvovia.api.zigbeesimplemessage.messages.ConfigHanPricingResponse;
import com.norvovia.api.zigbeesimplemessage.messages.ConfigPriceFormatRequest;
import com.norvovia.api.zigbeesimplemessage.messages.ConfigPriceTierRequest;
import com.norvovia.api.zigbeesimplemessage.messages.GetHanDeviceIdRequest;
import com.norvovia.api.zigbeesimplemessage.messages.GetHanDeviceIdResponse;
import com.norvovia.api.zigbeesimplemessage.messages.GetHanNetworkStatusRequest;
import com.norvovia.api.zigbeesimplemessage.messages.GetHanNetworkStatusResponse;
import com.norvovia.api.zigbeesimplemessage.messages.JoinHanRequest;
import com.norvovia.api.zigbeesimplemessage.messages.JoinHanResponse;
import com.norvovia.api.zigbeesimplemessage.messages.SendBillingConsumptionRequest;
import com.norvovia.api.zigbeesimplemessage.messages.SendBillingConsumptionResponse;
import com.norvovia.api.zigbeesimplemessage.sendtext.messages.SendTextRequest;
import com.norvovia.api.zigbeesimplemessage.sendtext.messages.SendTextResponse;
import com.norvovia.bcf.hanserver.service.HanService;
import com.norvovia.common.messagetypes.group.Group;
import com.norvovia.common.messagetypes.han.HanDevice;
import com.norvovia.common.messagetypes.han.HanDeviceDetail;
import com.norvovia.common.messagetypes.han.HanIHDBillingConsumption;
import com.norvovia.common.messagetypes.han.HanIHDMessage;
import com.norvovia.common.messagetypes.han.HanInterface;
import com.norvovia.common.messagetypes.han.HanPriceFormat;
import com.norvovia.common.messagetypes.han.HanPriceTier;
import com.norvovia.common.messagetypes.han.HanSecurityToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class HanServiceSOAImpl implements HanService  {
	
	// ==============================================================================================
	// 							FIELDS
	// ==============================================================================================
	
	private static Logger logger = Logger.getLogger(HanServiceSOAImpl.class);
	
	/**
	 * One adapter per operation, each typed to its request and response pair; all of them are null
	 * until the matching setter runs, and both leaveHan overloads share leaveHanAdapter.
	 */
	private IApiBindingAdapter<CreateHanEndpointRequest, CreateHanEndpointResponse> createHanEndpointAdapter;
	private IApiBindingAdapter<DeleteHanEndpointRequest, DeleteHanEndpointResponse> deleteHanEndpointAdapter;
	private IApiBindingAdapter<JoinHanRequest, JoinHanResponse> joinHanAdapter;
	private IApiBindingAdapter<LeaveHanRequest, LeaveHanResponse> leaveHanAdapter;
	private IApiBindingAdapter<SendTextRequest, SendTextResponse> sendTextAdapter;
	private IApiBindingAdapter<SendTextGroupRequest, SendTextGroupResponse> sendTextGroupAdapter;
	private IApiBindingAdapter<CancelTextRequest, CancelTextResponse> cancelTextAdapter;
	private IApiBindingAdapter<CancelTextToGroupRequest, CancelTextToGroupResponse> cancelTextGroupAdapter;
	private IApiBindingAdapter<GetHanNetworkStatusRequest, GetHanNetworkStatusResponse> getHanNetworkStatusAdapter;
	private IApiBindingAdapter<GetHanDeviceIdRequest, GetHanDeviceIdResponse> getHanDeviceIdAdapter;
	private IApiBindingAdapter<GetLoadControlParameterRequest, GetLoadControlParameterResponse> getLoadControlParameterAdapter;
    private IApiBindingAdapter<ConfigHanPricingRequest, ConfigHanPricingResponse> configHanPricingAdapter;
	private IApiBindingAdapter<CommissionHanRequest, CommissionHanResponse> commissionHanAdapter;
	private IApiBindingAdapter<SendBillingConsumptionRequest, SendBillingConsumptionResponse> billingConsumptionAdapter;
	
    /**
     * Both encoding constants are computed once at class load; DEFAULT_ENCODING holds whatever the
     * file.encoding system property was at that moment and can be null if the property is absent.
     */
    private static final String PREFERRED_ENCODING = "UTF-8";
    private static final String DEFAULT_ENCODING = System.getProperty( "file.encoding" );

	// ==============================================================================================
	// IMPLEMENT HanService
	// ==============================================================================================

	@Override
	public List<String> createHanEndpoint( HanDevice hanDevice, HanDeviceDetail hanDeviceDetail, String transactionID ) {
		
		// Fills a create-endpoint request from the device ids and the device detail (address,
		// protocol, maker, model, firmware). hanDevice and hanDeviceDetail are dereferenced before
		// the try block, so a null argument throws NullPointerException to the caller instead of
		// becoming an error entry.
		logger.debug( "Entering createHanEndpoint -->" );
		
		CreateHanEndpointRequest createHanEndpointRequest = new CreateHanEndpointRequest();
    	createHanEndpointRequest.setAddress( hanDeviceDetail.getMacAddress() );
    	// The response URI travels in the request as plain data naming where the later result
    	// goes; this method never reads that destination and returns as soon as sendAndRecvMsg
    	// returns.
    	createHanEndpointRequest.setResponseURI( "orch.createhanendpoint.output.queue" );
    	createHanEndpointRequest.setCustomerId( hanDevice.getCustomerId() );
    	createHanEndpointRequest.setEndpointId( hanDevice.getEndpointId() );
    	createHanEndpointRequest.setRequestId( transactionID );
    	createHanEndpointRequest.setProtocol( hanDeviceDetail.getProtocol() );
    	createHanEndpointRequest.setManufacturer( hanDeviceDetail.getManufacturer() );
    	createHanEndpointRequest.setModel( hanDeviceDetail.getModel() );
    	createHanEndpointRequest.setEndpointFirmwareVersion( hanDeviceDetail.getFirmwareVersion() );

    	// The level check keeps the request out of the debug call entirely when debug output is
    	// off.
    	if ( logger.isDebugEnabled() ) logger.debug( createHanEndpointRequest );
    	
		// A new, empty header is made for every call and nothing on it is set here; headers are
		// never reused between requests.
		MsgHeader header = new MsgHeader();
		// The returned list starts empty and is only ever appended to, so a caller can treat
		// isEmpty() as success.
		List<String> errorField = new ArrayList<String>();

		try {
			
			CreateHanEndpointResponse response = createHanEndpointAdapter.sendAndRecvMsg( header, createHanEndpointRequest );
			
			// Status is compared exactly and case-sensitively, so "success" counts as a failure. A
			// null status makes equals throw inside the try, which ends up as an internal-error
			// entry. Example: status FAILURE, substatus INVALID_DATA and messages [a, b] give the
			// list [INVALID_DATA, a, b].
			if ( !response.getStatus().equals( "SUCCESS" ) ) {
				// The substatus always comes first and is added even when null; the messages
				// follow in the order the response returns them.
				errorField.add( response.getSubstatus() );
				for ( String field : response.getMessages() ) {
					errorField.add( field );
				}
			}
		}
		catch ( Exception e ) {
			// The exception's toString is appended, which gives its class name and message, for
			// example "Internal error occurred: java.lang.NullPointerException" when the adapter
			// was never set. Only Exception subclasses are caught; Errors still propagate.
			errorField.add( "Internal error occurred: " + e );
			logger.error( "CreateHanEndpoint failed: " + e );		
		}

		logger.debug( "--> Exiting createHanEndpoint" );
		return errorField;
	}

	@Override
	public List<String> deleteHanEndpoint( HanDevice hanDevice, String transactionID ) {
		
		// Sends only the customer id, endpoint id and request id; unlike create, no device detail
		// is needed to delete an endpoint.
		logger.debug( "Entering deleteHanEndpoint -->" );

    	DeleteHanEndpointRequest deleteHanEndpointRequest = new DeleteHanEndpointRequest();
    	deleteHanEndpointRequest.setResponseURI( "orch.deletehanendpoint.output.queue" );
    	deleteHanEndpointRequest.setCustomerId( hanDevice.getCustomerId() );
    	deleteHanEndpointRequest.setEndpointId( hanDevice.getEndpointId() );
    	deleteHanEndpointRequest.setRequestId( transactionID );

    	// The guard matters more here than for a bare object, because the string concatenation and
    	// the request's toString would otherwise run on every call even with debug off.
    	if ( logger.isDebugEnabled() ) logger.debug( "deleteHanEndpoint:" + deleteHanEndpointRequest );
    	
		MsgHeader header = new MsgHeader();
		List<String> errorField = new ArrayList<String>();

		try {
			
			DeleteHanEndpointResponse response = deleteHanEndpointAdapter.sendAndRecvMsg( header, deleteHanEndpointRequest );
			
			if ( !response.getStatus().equals( "SUCCESS" ) ) {
				errorField.add( response.getSubstatus() );
				for ( String field : response.getMessages() ) {
					errorField.add( field );
				}			
			}			
		}
		catch ( Exception e ) {
			errorField.add( "Internal error occurred: " + e );
			logger.error( "deleteHanEndpoint failed: " + e );		
		}

		logger.debug( "--> Exiting deleteHanEndpoint" );
		return errorField;
	}

	@Override
	public List<String> joinHan( HanDevice hanDevice, HanInterface hanInterface, HanSecurityToken hanSecurityToken, Float joinTimeout, String transactionID ) {

		// Joins a device to the HAN behind a meter. The request carries two customer ids, the
		// meter's from hanInterface and the endpoint's from hanDevice, so a device and a meter
		// with different customers are sent as given.
		logger.debug( "Entering joinHan -->" );

        JoinHanRequest joinHanRequest = new JoinHanRequest();
        joinHanRequest.setResponseURI( "orch.joinhan.notification.queue" );
        joinHanRequest.setMeterId( hanInterface.getMeterId() );
        joinHanRequest.setMeterCustomerId( hanInterface.getCustomerId() );
        joinHanRequest.setEndpointId( hanDevice.getEndpointId() );
        joinHanRequest.setEndpointCustomerId( hanDevice.getCustomerId() );
        joinHanRequest.setRequestId( transactionID );		
        // intValue truncates toward zero, so a joinTimeout of 30.9f is sent as 30 seconds; a null
        // joinTimeout throws NullPointerException here, before the try block.
        joinHanRequest.setTimeInSecond( joinTimeout.intValue() );  

        // The token type decides which single secret field goes into the request: the install
        // code, the pre-configured link key, or neither. Matching is exact, so any other type
        // string sends the request with no key at all. A null token or null type throws before the
        // try block.
        if ( hanSecurityToken.getTokenType().equals( "zigbee_install_code" ) ) {
            if ( logger.isDebugEnabled() ) {
                // the install code is a secret and is not written to the log
                logger.debug( " >>> Install Code Key supplied" );
            }
            
        	joinHanRequest.setInstallCode( hanSecurityToken.getInstallCode() );
        }
        else
        if ( hanSecurityToken.getTokenType().equals( "zigbee_link_key" ) ) {
            if ( logger.isDebugEnabled() ) {
                // the link key is a secret and is not written to the log
                logger.debug( " >>> Pre-Configured Key supplied" );
            }
            
            joinHanRequest.setPreconfigLinkKey( hanSecurityToken.getPreConfigLinkKey() );
        }
        
    	if ( logger.isDebugEnabled() ) logger.debug( joinHanRequest );
    	
		MsgHeader header = new MsgHeader();
		List<String> errorField = new ArrayList<String>();

		try {
			
			JoinHanResponse response = joinHanAdapter.sendAndRecvMsg( header, joinHanRequest );

			if ( !response.getStatus().equals( "SUCCESS" ) ) {
				errorField.add( response.getSubstatus() );
				for ( String field : response.getMessages() ) {
					errorField.add( field );
				}
			}
		}
		catch ( Exception e ) {
			errorField.add( "Internal error occurred: " + e );
			logger.error( "joinHan failed: " + e );		
		}

		logger.debug( "--> Exiting joinHan" );
		return errorField;
	}

	@Override
	public List<String> leaveHan( HanDevice hanDevice, HanInterface hanInterface, String transactionID ) {
		
		// Three-argument form: the meter id is added only when hanInterface is non-null, so
		// passing null behaves like the two-argument overload below.
		logger.debug( "Entering leaveHan -->" );
		
		LeaveHanRequest leaveHanRequest = new LeaveHanRequest();
        leaveHanRequest.setResponseURI( "orch.leavehan.notification.queue" );
        leaveHanRequest.setCustomerId( hanDevice.getCustomerId() );
        leaveHanRequest.setRequestId( transactionID );
        leaveHanRequest.setEndpointId( hanDevice.getEndpointId() );
        
        if ( hanInterface != null )
        {
        	leaveHanRequest.setMeterId( hanInterface.getMeterId() );
        }

	    // String concatenation is kept behind the level check so the request is not rendered when
	    // debug is off.
	    if ( logger.isDebugEnabled() ) logger.debug( "leaveHanRequest: " + leaveHanRequest );

        MsgHeader header = new MsgHeader();
        List<String> errorField = new ArrayList<String>();

		try {
			
			LeaveHanResponse response = leaveHanAdapter.sendAndRecvMsg( header, leaveHanRequest );
			
			if ( !response.getStatus().equals( "SUCCESS" ) ) {
				errorField.add( response.getSubstatus() );
				for ( String field : response.getMessages() ) {
					errorField.add( field );
				}
			}
		}
		catch ( Exception e ) {
			errorField.add( "Internal error occurred: " + e );
			logger.error( "leaveHan failed: " + e );		
		}

		logger.debug( "--> Exiting leaveHan" );
		return errorField;
	}

	@Override
	public List<String> leaveHan( HanDevice hanDevice, String transactionID ) {
		
		// Two-argument form. It builds the same request as the overload above with no meter id and
		// uses the same adapter and response URI, so changes to one form usually belong in both.
		logger.debug( "Entering leaveHan -->" );
		
		LeaveHanRequest leaveHanRequest = new LeaveHanRequest();
        leaveHanRequest.setResponseURI( "orch.leavehan.notification.queue" );
        leaveHanRequest.setCustomerId( hanDevice.getCustomerId() );
        leaveHanRequest.setRequestId( transactionID );
        leaveHanRequest.setEndpointId( hanDevice.getEndpointId() );
        
	    if ( logger.isDebugEnabled() ) logger.debug( "leaveHanRequest: " + leaveHanRequest );

        MsgHeader header = new MsgHeader();
        List<String> errorField = new ArrayList<String>();

		try {
			
			LeaveHanResponse response = leaveHanAdapter.sendAndRecvMsg( header, leaveHanRequest );
			
			if ( !response.getStatus().equals( "SUCCESS" ) ) {
				errorField.add( response.getSubstatus() );
				for ( String field : response.getMessages() ) {
					errorField.add( field );
				}
			}
		}
		catch ( Exception e ) {
			errorField.add( "Internal error occurred: " + e );
			logger.error( "leaveHan failed: " + e );		
		}

		logger.debug( "--> Exiting leaveHan" );
		return errorField;
	}

	@Override
	public List<String> sendText( HanInterface hanInterface, HanIHDMessage hanIHDMessage, String transactionID ) {

		// Sends a text message to the in-home display reached through a meter. The request's
		// endpoint id is filled from the interface's meter id, not from a device endpoint.
		logger.debug( "Entering sendText -->" );
	    
	    SendTextRequest sendTextRequest = new SendTextRequest();
        sendTextRequest.setResponseURI( "orch.sendtext.notification.queue" );
        sendTextRequest.setCustomerId( hanInterface.getCustomerId() );
        sendTextRequest.setEndpointId( hanInterface.getMeterId() );
        sendTextRequest.setRequestId( transactionID );
        // Every message field is copied straight from hanIDHMessage with no defaults or checks, so
        // a null message, id or text reaches the adapter as is; only a null hanIHDMessage itself
        // throws here.
        sendTextRequest.setMessageId( hanIHDMessage.getMessageID() );
        sendTextRequest.setMessage( hanIHDMessage.getMessageText() );
        sendTextRequest.setMessageControlConfirmationRequired( hanIHDMessage.isIsComfirmationRequired() );
        sendTextRequest.setMessageControlTransmissionMode( hanIHDMessage.getMessageControlTransmissionMode() );
        sendTextRequest.setMessageControlPriority( hanIHDMessage.getMessageControlPriority() );
        sendTextRequest.setStartTime( hanIHDMessage.getStartTime() ) ;
        sendTextRequest.setDuration( hanIHDMessage.getDuration() );
        
		// Unlike most methods, the request is not written to the debug log before sending.
		MsgHeader header = new MsgHeader();
	    List<String> errorField = new ArrayList<String>();
	    
	    try
	    {
			SendTextResponse response = sendTextAdapter.sendAndRecvMsg( header, sendTextRequest );
			
			if ( !response.getStatus().equals( "SUCCESS" ) ) {
				errorField.add( response.getSubstatus() );
				for( String field : response.getMessages() ) {
					errorField.add( field );
				}
			}
		}
		catch ( Exception e ) {
			errorField.add( "Internal error occurred: " + e );
			logger.error( "sendText failed: " + e );		
		}

	    logger.debug( "--> Exiting sendText" );
		return errorField;
	}

	@Override
	public List<String> sendTextToGroup( Group group, HanIHDMessage hanIHDMessage, String transactionID ) {

		// Same payload as sendText, but addressed to every member of a group by its group id
		// instead of to one meter; the response URI is the group variant.
		logger.debug( "Entering sendTextToGroup -->" );
		
	    SendTextGroupRequest sendTextGroupRequest = new SendTextGroupRequest();
	    sendTextGroupRequest.setResponseURI( "orch.sendtext.togroup.notification.queue" );
	    sendTextGroupRequest.setCustomerId( group.getCustomerId() );
	    sendTextGroupRequest.setEndpointGroupId( group.getGroupId() );
	    sendTextGroupRequest.setRequestId( transactionID );
	    sendTextGroupRequest.setMessageId( hanIHDMessage.getMessageID() );
	    sendTextGroupRequest.setMessage( hanIHDMessage.getMessageText() );
	    sendTextGroupRequest.setMessageControlConfirmationRequired( hanIHDMessage.isIsComfirmationRequired() );
	    sendTextGroupRequest.setMessageControlTransmissionMode( hanIHDMessage.getMessageControlTransmissionMode() );
	    sendTextGroupRequest.setMessageControlPriority( hanIHDMessage.getMessageControlPriority() );
	    sendTextGroupRequest.setStartTime( hanIHDMessage.getStartTime() ) ;
	    sendTextGroupRequest.setDuration( hanIHDMessage.getDuration() );
	    
	    MsgHeader header = new MsgHeader();
	    List<String> errorField = new ArrayList<String>();
		
	    try
	    {
			SendTextGroupResponse response = sendTextGroupAdapter.sendAndRecvMsg( header, sendTextGroupRequest );
	
			if ( !response.getStatus().equals( "SUCCESS" ) ) {
				errorField.add( response.getSubstatus() );
				for( String field : response.getMessages() ) {
					errorField.add( field );
				}
			}
		}
		catch ( Exception e ) {
			errorField.add( "Internal error occurred: " + e );
			logger.error( "sendTextToGroup failed: " + e );		
		}

	    logger.debug( "--> Exiting sendTextToGroup" );
		return errorField;
	}

	@Override
	public List<String> cancelText( HanInterface hanInterface, Integer messageID, String transactionID ) {

		// Cancels one previously sent text on a meter. The message id is an Integer and is passed
		// through unchanged, including null.
		logger.debug( "Entering cancelText -->" );
		
		CancelTextRequest cancelTextRequest = new CancelTextRequest();
		cancelTextRequest.setResponseURI( "orch.canceltext.notification.queue" );
		cancelTextRequest.setRequestId( transactionID );
		cancelTextRequest.setCustomerId( hanInterface.getCustomerId() );
		cancelTextRequest.setEndpointId( hanInterface.getMeterId() );
		cancelTextRequest.setMessageId( messageID );

		if ( logger.isDebugEnabled() ) logger.debug( cancelTextRequest );
		
		MsgHeader header = new MsgHeader();
	    List<String> errorField = new ArrayList<String>();
		    
		try
		{
			CancelTextResponse response = cancelTextAdapter.sendAndRecvMsg( header, cancelTextRequest );

			if ( !response.getStatus().equals( "SUCCESS" ) ) {
				errorField.add( response.getSubstatus() );
				for( String field : response.getMessages() ) {
					errorField.add( field );
				}
			}			
		}
		catch ( Exception e ) {
			errorField.add( "Internal error occurred: " + e );
			logger.error( "cancelText failed: " + e );		
		}

	    logger.debug( "--> Exiting cancelText" );
		return errorField;
	}

	@Override
	public List<String> cancelTextToGroup( Group group, String messageID, String transactionID ) {

		// Group counterpart of cancelText. Here the message id arrives as a String and has to be
		// converted to the integer the request takes.
		logger.debug( "Entering cancelTextToGroup -->" );
		
		CancelTextToGroupRequest cancelTextGroupRequest = new CancelTextToGroupRequest();
    	cancelTextGroupRequest.setResponseURI( "orch.canceltext.togroup.notification.queue" );
    	cancelTextGroupRequest.setRequestId( transactionID );
    	cancelTextGroupRequest.setCustomerId( group.getCustomerId() );
    	cancelTextGroupRequest.setEndpointGroupId( group.getGroupId() );
    	// parseInt runs before the try block, so "42" becomes 42, but a null or non-numeric id
    	// such as "42a" throws NumberFormatException to the caller rather than producing an error
    	// entry.
    	cancelTextGroupRequest.setMessageId( Integer.parseInt( messageID ) );
    	
    	if ( logger.isDebugEnabled() ) logger.debug( cancelTextGroupRequest );
    	
		MsgHeader header = new MsgHeader();
	    List<String> errorField = new ArrayList<String>();
	    
	    try
	    {
			CancelTextToGroupResponse response = cancelTextGroupAdapter.sendAndRecvMsg( header, cancelTextGroupRequest );

			if ( !response.getStatus().equals( "SUCCESS" ) ) {
				errorField.add( response.getSubstatus() );
				for( String field : response.getMessages() ) {
					errorField.add( field );
				}
			}			
		}
		catch ( Exception e ) {
			errorField.add( "Internal error occurred: " + e );
			logger.error( "cancelTextToGroup failed: " + e );		
		}
	    
    	logger.debug( "--> Exiting cancelTextToGroup" );
		return errorField;
	}

	@Override
	public List<String> configHanPricing( HanInterface hanInterface, HanPriceFormat hanPriceFormat, List<HanPriceTier> hanPriceTiers, String transactionID ) {
		
		// Builds one pricing request that nests a price-format part and a list of price-tier
		// parts; the ids and response URI sit on the outer request only.
		logger.debug( "Entering configHanPricing -->" );
		
        ConfigHanPricingRequest configHanPricingRequest = new ConfigHanPricingRequest();
        
		ConfigPriceFormatRequest configPriceFormatRequest = new ConfigPriceFormatRequest();
		configPriceFormatRequest.setUnitofMeasure( hanPriceFormat.getUnitofMeasure() );
		configPriceFormatRequest.setTrailingDigit( hanPriceFormat.getTrailingDigit() );
		// The tier count is copied from the format as given and is not derived from hanPriceTiers.
		// For example, a format saying 3 with a list of two tiers is sent as 3 tiers with two tier
		// entries.
		configPriceFormatRequest.setNumberOfTiers( hanPriceFormat.getNumberOfTiers() );
		configPriceFormatRequest.setCurrency( hanPriceFormat.getCurrency() );
		configHanPricingRequest.setResponseURI( "orch.confighanpricing.notify.queue" );
		configHanPricingRequest.setCustomerId( hanInterface.getCustomerId() );
		configHanPricingRequest.setEndpointId( hanInterface.getMeterId() );
		configHanPricingRequest.setRequestId( transactionID );
				
		// Tiers are converted one for one in input order. An empty list sends zero tiers, and a
		// null list throws NullPointerException before the try block.
		List<ConfigPriceTierRequest> configPriceTierList = new ArrayList<ConfigPriceTierRequest>();
		for( HanPriceTier hanPriceTier : hanPriceTiers) {
			
			ConfigPriceTierRequest configPriceTierRequest = new ConfigPriceTierRequest();
			configPriceTierRequest.setPrice( hanPriceTier.getPrice() );
			configPriceTierRequest.setRateLabel( hanPriceTier.getRateLabel() );
			configPriceTierRequest.setRegisterTier( hanPriceTier.getRegisterTier() );
			configPriceTierRequest.setPriceTier( hanPriceTier.getPriceTier() );
			configPriceTierList.add( configPriceTierRequest );
		}
		
		// Both the format and the tiers only fill the request before sending, so their relative
		// order does not matter. The tiers are appended to the list that getPriceTiers returns, so
		// anything already there is kept.
		configHanPricingRequest.setPriceFormat( configPriceFormatRequest );
		configHanPricingRequest.getPriceTiers().addAll( configPriceTierList );
		
		MsgHeader header = new MsgHeader();
	    List<String> errorField = new ArrayList<String>();

		try
		{
			ConfigHanPricingResponse response = configHanPricingAdapter.sendAndRecvMsg( header, configHanPricingRequest );

			if ( !response.getStatus().equals( "SUCCESS" ) ) {
				errorField.add( response.getSubstatus() );
				for( String field : response.getMessages() ) {
					errorField.add( field );
				}
			}			
		}
		catch ( Exception e ) {
			errorField.add( "Internal error occurred: " + e );
			logger.error( "configHanPricing failed: " + e );		
		}
	    
    	logger.debug( "--> Exiting configHanPricing" );
		return errorField;
	}

	@Override
	public List<String> getHanDeviceId(HanDevice hanDevice, String transactionID) {
		
		// Asks for the id of the device behind an endpoint. The returned list holds only errors;
		// any id that comes back is delivered later to the response URI, not returned here.
		logger.debug( "Entering getHanDeviceId -->" );
		
		GetHanDeviceIdRequest getHanDeviceIdRequest = new GetHanDeviceIdRequest();
    	getHanDeviceIdRequest.setCustomerId( hanDevice.getCustomerId() );
    	getHanDeviceIdRequest.setEndpointId( hanDevice.getEndpointId() );
    	getHanDeviceIdRequest.setRequestId( transactionID );
		getHanDeviceIdRequest.setResponseURI("orch.gethandeviceid.notify.queue");
	    	
		if ( logger.isDebugEnabled() ) logger.debug( getHanDeviceIdRequest );
		
		MsgHeader header = new MsgHeader();	
		List<String> errorField = new ArrayList<String>();
	    
	    try
	    {
			GetHanDeviceIdResponse response = getHanDeviceIdAdapter.sendAndRecvMsg( header, getHanDeviceIdRequest );

			if ( !response.getStatus().equals( "SUCCESS" ) ) {
				errorField.add( response.getSubstatus() );
				for( String field : response.getMessages() ) {
					errorField.add( field );
				}
			}			
		}
		catch ( Exception e ) {
			errorField.add( "Internal error occurred: " + e );
			logger.error( "getHanDeviceId failed: " + e );		
		}

    	logger.debug( "--> Exiting getHanDeviceId" );
		return errorField;
	}


	@Override
	public List<String> getLoadControlParameter( HanDevice hanDevice, String loadControlParameterKey, String transactionID, Integer relayID ) {

		// Requests one load-control parameter, named by loadControlParameterKey, for a device.
		// There is no try block, so an exception from the adapter, including NullPointerException
		// when it is unset, propagates to the caller instead of becoming an error entry.
		logger.debug( "Entering getLoadControlParameter -->" );
				
		GetLoadControlParameterRequest getLoadControlParameterRequest = new GetLoadControlParameterRequest();
		getLoadControlParameterRequest.setCustomerId( hanDevice.getCustomerId() );
		getLoadControlParameterRequest.setEndpointId( hanDevice.getEndpointId() );
		getLoadControlParameterRequest.setRequestId( transactionID );
		getLoadControlParameterRequest.setResponseURI("orch.getloadcontrolparameter.notify.queue");
		getLoadControlParameterRequest.setParameterIdentifier( loadControlParameterKey );
		// The null check comes first, so the unboxing in relayID != 0 never sees null. Null and 0
		// both mean no relay and leave the relay id unset, while 2, for example, sets relay id 2.
		if ( relayID != null  && relayID != 0 ) {
			getLoadControlParameterRequest.setRelayId( relayID );
		}
		
		if ( logger.isDebugEnabled() ) logger.debug( getLoadControlParameterRequest );
		
		MsgHeader header = new MsgHeader();	
		List<String> errorField = new ArrayList<String>();

		GetLoadControlParameterResponse response = getLoadControlParameterAdapter.sendAndRecvMsg( header, getLoadControlParameterRequest );
		// A null status here throws straight to the caller, because there is no catch around this
		// block.
		if ( !response.getStatus().equals( "SUCCESS" ) ) {
			errorField.add( response.getSubstatus() );
			for ( String field : response.getMessages() ) {
				errorField.add( field );
			}
		}
	    	
		logger.debug( "--> Exiting getLoadControlParameter" );
		return errorField;
	}

	@Override
	public List<String> getHanNetworkStatus(HanInterface hanInterface, String transactionID) {
		// Asks the meter for its HAN network status. Unlike the other methods, it sets
		// transactionID as both the request id and the transaction id.
		logger.debug( "Entering getHanNetworkStatus -->" );
		GetHanNetworkStatusRequest getHanNetworkStatusRequest = new GetHanNetworkStatusRequest();
		getHanNetworkStatusRequest.setCustomerId( hanInterface.getCustomerId() );
		getHanNetworkStatusRequest.setMeterId( hanInterface.getMeterId() );
		getHanNetworkStatusRequest.setRequestId( transactionID );
		getHanNetworkStatusRequest.setTransactionId( transactionID );
		// The control byte is always the fixed value 1; it is not derived from any argument.
		getHanNetworkStatusRequest.setControlByte( 1 );
		// This is the only response URI here that names a topic rather than a queue.
		getHanNetworkStatusRequest.setResponseURI( "orch.gethannetworkstatus.notify.topic" );	
			
		if ( logger.isDebugEnabled() ) logger.debug( getHanNetworkStatusRequest );	
		
		MsgHeader header = new MsgHeader();	
		List<String> errorField = new ArrayList<String>();
	    
	    try
	    {
			GetHanNetworkStatusResponse response = getHanNetworkStatusAdapter.sendAndRecvMsg( header, getHanNetworkStatusRequest );
			// Errors are reported differently from the other methods. Non-empty messages replace
			// the substatus, and the substatus is used only when messages is null or empty. For
			// example, substatus TIMEOUT with messages [x] gives [x], and with no messages it
			// gives [TIMEOUT]. The outcome is also logged at info level.
			if ( !response.getStatus().equals( "SUCCESS" ) ) {
				String substatus = response.getSubstatus();
				List<String> messages = response.getMessages();
				logger.info("getHanNetworkStatus had errors: "+substatus+": "+messages);
				// Checking for null here means a response without a message list still produces an
				// entry instead of a NullPointerException.
				if(messages!=null && messages.isEmpty()==false){
					errorField.addAll(messages);
				}else{
					errorField.add( substatus );
				}
			}			
		}
		catch ( Exception e ) {
			errorField.add( "Internal error occurred: " + e );
			logger.error( "getHanNetworkStatus failed: " + e );		
		}

	    logger.debug( "--> Exiting getHanNetworkStatus" );
		return errorField;
	}

	@Override
	public List<String> commissionHan(HanInterface hanInterface, String transactionID, String protocolType, Float joinTimeout) {

		// Starts commissioning of the HAN on an interface. The request's interface id is the
		// interface's meter id, and protocolType is passed through unchecked.
		logger.debug( "Entering commissionHan -->" );
		
		CommissionHanRequest commissionHanRequest = new CommissionHanRequest();
		commissionHanRequest.setResponseURI( "orch.commissionhan.notification.queue" );
		commissionHanRequest.setCustomerId( hanInterface.getCustomerId() );
		commissionHanRequest.setInterfaceId( hanInterface.getMeterId() );
		commissionHanRequest.setRequestId( transactionID );
		commissionHanRequest.setProtocolType( protocolType );
		// As in joinHan, the timeout is truncated to whole units (45.7f becomes 45), and a null
		// joinTimeout throws before the try block.
		commissionHanRequest.setTimeout( joinTimeout.intValue() );  
		
    	MsgHeader header = new MsgHeader();
		List<String> errorField = new ArrayList<String>();
	    
	    try
	    {
			CommissionHanResponse response = commissionHanAdapter.sendAndRecvMsg( header, commissionHanRequest );
			
			if ( !response.getStatus().equals( "SUCCESS" ) ) {
				errorField.add( response.getSubstatus() );
				for ( String field : response.getMessages() ) {
					errorField.add( field );
				}  
			}			
			
		}
		catch ( Exception e ) {
			errorField.add( "Internal error occurred: " + e );
			logger.error( "commissionHan failed: " + e );		
		}

		logger.debug( "--> Exiting commissionHan" );
		return errorField;		
	}

	@Override
	public List<String> sendBillConsumptionMessage(HanInterface hanInterface, String meterID, HanIHDBillingConsumption hanIhdBillingConsumption) {			
		// Sends billing and consumption figures for display on a meter. The endpoint id comes from
		// hanInterface.getMeterId(), and no request id is set because this method takes no
		// transaction id.
		logger.debug("Entering sendBillConsumptionMessge -->");
		
		SendBillingConsumptionRequest sendBillingConsumptionRequest = new SendBillingConsumptionRequest();
		sendBillingConsumptionRequest.setResponseURI("orch.billingconsumption.response.queue");
		sendBillingConsumptionRequest.setCustomerId(hanInterface.getCustomerId());
		sendBillingConsumptionRequest.setEndpointId(hanInterface.getMeterId());
		
		// The five figures are copied one for one with no calculation or checks.
		sendBillingConsumptionRequest.setBillToDate(hanIhdBillingConsumption.getBillToDate());
		sendBillingConsumptionRequest.setDaysOfService(hanIhdBillingConsumption.getDaysOfService());
		sendBillingConsumptionRequest.setProjectedBill(hanIhdBillingConsumption.getProjectedBill());
		sendBillingConsumptionRequest.setProjectedUsage(hanIhdBillingConsumption.getProjectedUsage());
		sendBillingConsumptionRequest.setUsageToDate(hanIhdBillingConsumption.getUsageToDate());
		
		MsgHeader header = new MsgHeader();
		List<String> errorField = new ArrayList<String>();
		
		try{
			SendBillingConsumptionResponse response =  billingConsumptionAdapter.sendAndRecvMsg(header, sendBillingConsumptionRequest);
		
			// Same error collection as the other methods. A null message list on a failed response
			// throws inside the try and becomes an internal-error entry after the substatus has
			// already been added.
			if(!response.getStatus().equals("SUCCESS")){
				errorField.add(response.getSubstatus());
				for(String field : response.getMessages()){
					errorField.add(field);
				}
			}
		}catch ( Exception e){
			errorField.add( "Internal error occurred: " + e);
			logger.error("Send billing/consumption message failed: " + e);
		}
		logger.debug("--> Exiting sendBillConsumptionMessage");
		return errorField;		
	}
		
	// ==============================================================================================
	// 							SETTERS
	// ==============================================================================================

	public void setCreateHanEndpointAdapter( IApiBindingAdapter<CreateHanEndpointRequest, CreateHanEndpointResponse> createHanEndpointAdapter ) {
		// The setters are the only way the adapters get set, so each operation fails until its
		// adapter has been injected here.
		this.createHanEndpointAdapter = createHanEndpointAdapter;
	}
	
	public void setDeleteHanEndpointAdapter( IApiBindingAdapter<DeleteHanEndpointRequest, DeleteHanEndpointResponse> deleteHanEndpointAdapter ) {
		this.deleteHanEndpointAdapter = deleteHanEndpointAdapter;
	}

	public void setJoinHanAdapter( IApiBindingAdapter<JoinHanRequest, JoinHanResponse> joinHanAdapter ) {
		this.joinHanAdapter = joinHanAdapter;
	}
	
	/**
	 * This single adapter serves both leaveHan overloads.
	 */
	public void setLeaveHanAdapter(IApiBindingAdapter<LeaveHanRequest, LeaveHanResponse> leaveHanAdapter) {
		this.leaveHanAdapter = leaveHanAdapter;
	}

	public void setSendTextAdapter(IApiBindingAdapter<SendTextRequest, SendTextResponse> sendTextAdapter) {
		this.sendTextAdapter = sendTextAdapter;
	}

	public void setSendTextGroupAdapter(IApiBindingAdapter<SendTextGroupRequest, SendTextGroupResponse> sendTextGroupAdapter) {
		this.sendTextGroupAdapter = sendTextGroupAdapter;
	}	
	
	public void setCancelTextAdapter( IApiBindingAdapter<CancelTextRequest, CancelTextResponse> cancelTextAdapter) {
		this.cancelTextAdapter = cancelTextAdapter;
	}

	public void setCancelTextGroupAdapter( IApiBindingAdapter<CancelTextToGroupRequest, CancelTextToGroupResponse> cancelTextGroupAdapter ) {
		this.cancelTextGroupAdapter = cancelTextGroupAdapter;
	}	

	/**
	 * Static, so replacing the logger affects every instance at once. Each method reads the field
	 * on each call, so the change takes effect on the next log statement.
	 */
	public static void setLogger(Logger logger) {
		HanServiceSOAImpl.logger = logger;
	}

	public void setGetHanNetworkStatusAdapter(	IApiBindingAdapter<GetHanNetworkStatusRequest, GetHanNetworkStatusResponse> getHanNetworkStatusAdapter) {
		this.getHanNetworkStatusAdapter = getHanNetworkStatusAdapter;
	}

	public void setGetHanDeviceIdAdapter( IApiBindingAdapter<GetHanDeviceIdRequest, GetHanDeviceIdResponse> getHanDeviceIdAdapter) {
		this.getHanDeviceIdAdapter = getHanDeviceIdAdapter;
	}
	
    /**
     * Supplies the adapter that carries the combined pricing request, with its nested format and
     * tiers.
     */
    public void setConfigHanPricingAdapter( IApiBindingAdapter<ConfigHanPricingRequest, ConfigHanPricingResponse> configHanPricingAdapter ) {
    	this.configHanPricingAdapter = configHanPricingAdapter;
	}	

    public void setCommissionHanAdapter( IApiBindingAdapter<CommissionHanRequest, CommissionHanResponse> commissionHanAdapter ) {
    	this.commissionHanAdapter = commissionHanAdapter;
    }

    /**
     * The field is named for billing consumption, while the method that uses it is
     * sendBillConsumptionMessage.
     */
    public void setBillingConsumptionAdapter( IApiBindingAdapter<SendBillingConsumptionRequest, SendBillingConsumptionResponse> billingConsumptionAdapter) {
    	this.billingConsumptionAdapter = billingConsumptionAdapter;
    }

    /**
     * This adapter is called outside any try block, so an unset adapter here shows up as an
     * exception from getLoadControlParameter rather than as an error entry.
     */
    public void setGetLoadControlParameterAdapter( IApiBindingAdapter<GetLoadControlParameterRequest, GetLoadControlParameterResponse> getLoadControlParameterAdapter) {
		this.getLoadControlParameterAdapter = getLoadControlParameterAdapter;
	}
}
