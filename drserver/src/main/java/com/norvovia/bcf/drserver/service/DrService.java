/*
 * Declares demand-response operations: setting load-control parameters on a HAN device, and
 * starting, reporting on or cancelling load-control events and starting critical peak price
 * events, for either one HAN interface or a whole group. Every method carries the same two
 * @Secured attributes, takes a transactionId string and returns a list of strings. Single-target
 * and group methods come in matching pairs that take the same event or report arguments.
 */
package com.norvovia.bcf.drserver.service;

import com.norvovia.common.messagetypes.dr.CPPEvent;
import com.norvovia.common.messagetypes.dr.LoadControlEvent;
import com.norvovia.common.messagetypes.dr.LoadControlParam;
import com.norvovia.common.messagetypes.dr.LoadControlParameter;
import com.norvovia.common.messagetypes.group.Group;
import com.norvovia.common.messagetypes.han.HanDevice;
import com.norvovia.common.messagetypes.han.HanInterface;

import java.util.List;

import org.springframework.security.access.annotation.Secured;

/**
 * Access rules are declared on these interface methods, so a method added here without the same
 * annotation would not carry these checks.
 */
public interface DrService {
	
	/**
	 * The role string contains spaces and must equal the granted authority exactly, since Spring
	 * compares these attributes as plain strings. RESTRICT_CUSTOMERID has no ROLE_ prefix, so
	 * Spring's default RoleVoter ignores it.
	 */
	@Secured(value = { "ROLE_DR Event Management","RESTRICT_CUSTOMERID" })
	public List<String> setLoadControlParameters(HanDevice hanDevice, List<LoadControlParam> paramList, Integer relayId, String transactionId);
	
	/**
	 * Single-parameter variant of the list-based setter above; unlike it, no relay id is passed.
	 */
	@Secured(value = { "ROLE_DR Event Management","RESTRICT_CUSTOMERID" })
	public List<String> setLoadControlParameter(HanDevice hanDevice, LoadControlParameter param, String transactionId);
	
	/**
	 * Targets one HAN interface; the ToGroup method below takes a Group with the same event
	 * object.
	 */
	@Secured(value = { "ROLE_DR Event Management","RESTRICT_CUSTOMERID" })
	public List<String> initLoadControlEvent(HanInterface hanInterface, LoadControlEvent loadControlEvent, String transactionId);

	@Secured(value = { "ROLE_DR Event Management","RESTRICT_CUSTOMERID" })
	public List<String> initLoadControlEventToGroup(Group group, LoadControlEvent loadControlEvent, String transactionId);

	/**
	 * eventId and dither are boxed Integers, so callers can pass null; how null is handled is left
	 * to the implementation.
	 */
	@Secured(value = { "ROLE_DR Event Management","RESTRICT_CUSTOMERID" })
	public List<String> getLoadControlEventReport(HanInterface hanInterface, Integer eventId, Integer dither, String transactionId);

	@Secured(value = { "ROLE_DR Event Management","RESTRICT_CUSTOMERID" })
	public List<String> getLoadControlEventReportToGroup(Group group, Integer eventId, Integer dither, String transactionId);

	/**
	 * Cancellation takes the whole LoadControlEvent rather than only an id, unlike the report
	 * methods.
	 */
	@Secured(value = { "ROLE_DR Event Management","RESTRICT_CUSTOMERID" })
	public List<String> cancelLoadControlEvent(HanInterface hanInterface, LoadControlEvent loadControlEvent, String transactionId);

	@Secured(value = { "ROLE_DR Event Management","RESTRICT_CUSTOMERID" })
	public List<String> cancelLoadControlEventToGroup(Group group, LoadControlEvent loadControlEvent, String transactionId);

	/**
	 * Critical peak price events use CPPEvent instead of LoadControlEvent but keep the same
	 * security attributes.
	 */
	@Secured(value = { "ROLE_DR Event Management","RESTRICT_CUSTOMERID" })
	public List<String> initCriticalPeakPriceEvent(HanInterface hanInterface, CPPEvent event, String transactionId);

	/**
	 * Group counterpart of the single-interface method above.
	 */
	@Secured(value = { "ROLE_DR Event Management","RESTRICT_CUSTOMERID" })
	public List<String> initCriticalPeakPriceEventToGroup(Group group, CPPEvent event, String transactionId);
}
