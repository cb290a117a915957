/*
 * Declares the secured operations of the HAN server. These cover device endpoints, joining and
 * leaving the network, text messages and pricing on in-home displays, status and parameter
 * queries, commissioning, and bill consumption messages. Every method takes a callbackMessageId
 * and returns a List of strings, so all operations share one result shape. Each method carries
 * Spring Security's @Secured with one of three roles (device, connectivity or display management)
 * together with RESTRICT_CUSTOMERID.
 */
package com.norvovia.bcf.hanserver.service;

import com.norvovia.common.messagetypes.group.Group;
import com.norvovia.common.messagetypes.han.HanDevice;
import com.norvovia.common.messagetypes.han.HanDeviceDetail;
import com.norvovia.common.messagetypes.han.HanIHDBillingConsumption;
import com.norvovia.common.messagetypes.han.HanIHDMessage;
import com.norvovia.common.messagetypes.han.HanInterface;
import com.norvovia.common.messagetypes.han.HanPriceFormat;
import com.norvovia.common.messagetypes.han.HanPriceTier;
import com.norvovia.common.messagetypes.han.HanSecurityToken;

import java.util.List;

import org.springframework.security.access.annotation.Secured;

public interface HanService {

	/**
	 * Creating an endpoint takes both the device and its detail record, while deletion below takes
	 * only the device.
	 */
	@Secured({"ROLE_HAN Device Management","RESTRICT_CUSTOMERID"})
	public List<String> createHanEndpoint(HanDevice hanDevice, HanDeviceDetail hanDeviceDetail, String callbackMessageId);
	
	@Secured({"ROLE_HAN Device Management","RESTRICT_CUSTOMERID"})
	public List<String> deleteHanEndpoint(HanDevice hanDevice, String callbackMessageId);
	
	/**
	 * Joining also takes a security token and a duration. Float is boxed, so a null duration is
	 * possible at the type level.
	 */
	@Secured({"ROLE_HAN Connectivity Management","RESTRICT_CUSTOMERID"})
	public List<String> joinHan(HanDevice hanDevice, HanInterface hanInterface, HanSecurityToken hanSecurityToken, Float duration, String callbackMessageId);
	
	@Secured({"ROLE_HAN Connectivity Management","RESTRICT_CUSTOMERID"})
	public List<String> leaveHan(HanDevice hanDevice, HanInterface hanInterface, String callbackMessageId);
	
	/**
	 * This overload has no HanInterface argument and is otherwise guarded like the three-argument
	 * form.
	 */
	@Secured({"ROLE_HAN Connectivity Management","RESTRICT_CUSTOMERID"})
	public List<String> leaveHan(HanDevice hanDevice, String callbackMessageId);
	
	@Secured({"ROLE_HAN Display Management","RESTRICT_CUSTOMERID"})
	public List<String> sendText(HanInterface hanInterface, HanIHDMessage message, String callbackMessageId);
	
	/**
	 * The group variant targets a Group instead of a single HanInterface.
	 */
	@Secured({"ROLE_HAN Display Management","RESTRICT_CUSTOMERID"})
	public List<String> sendTextToGroup(Group targetGroup, HanIHDMessage message, String callbackMessageId);
	
	@Secured({"ROLE_HAN Display Management","RESTRICT_CUSTOMERID"})
	public List<String> cancelText(HanInterface hanInterface, Integer textMessageId, String callbackMessageId);
	
	/**
	 * Cancelling by group names the message with a String messageId, while cancelText takes an
	 * Integer textMessageId.
	 */
	@Secured({"ROLE_HAN Display Management","RESTRICT_CUSTOMERID"})
	public List<String> cancelTextToGroup(Group targetGroup, String messageId, String callbackMessageId);
	
	@Secured({"ROLE_HAN Connectivity Management","RESTRICT_CUSTOMERID"})
	public List<String> getHanNetworkStatus(HanInterface hanInterface, String callbackMessageId);
	
	@Secured({"ROLE_HAN Connectivity Management","RESTRICT_CUSTOMERID"})
	public List<String> getHanDeviceId(HanDevice hanDevice, String callbackMessageId);
	
	/**
	 * Here and in commissionHan, callbackMessageId is not the last argument.
	 */
	@Secured({"ROLE_HAN Connectivity Management","RESTRICT_CUSTOMERID"})
	public List<String> getLoadControlParameter(HanDevice hanDevice, String paramName, String callbackMessageId, Integer relayId);
	
	@Secured({"ROLE_HAN Display Management","RESTRICT_CUSTOMERID"})
	public List<String> configHanPricing(HanInterface hanInterface, HanPriceFormat priceSvcConfig, List<HanPriceTier> priceTiers, String callbackMessageId);
	
	@Secured({"ROLE_HAN Connectivity Management","RESTRICT_CUSTOMERID"})
	public List<String> commissionHan(HanInterface hanInterface, String callbackMessageId, String protocolType, Float duration);
	
	/**
	 * callbackMessageId also comes before the payload here, so positional callers must keep this
	 * order.
	 */
	@Secured({"ROLE_HAN Display Management","RESTRICT_CUSTOMERID"})
	public List<String> sendBillConsumptionMessage(HanInterface hanInterface, String callbackMessageId, HanIHDBillingConsumption billConsumption);

}
