/*
 * Implements the demand-response service by turning each call into a typed request message,
 * sending it through one of ten JMS adapters and reducing the reply to a list of error strings.
 * Every operation follows the same path. It copies fields from the domain objects (a HAN
 * interface, device or group plus an event or parameter) onto a new request. It sets a reply queue
 * name (null in one case) and uses the caller's transaction id as the request id. It then sends
 * the request with an empty header and checks the returned status. The adapters are the only
 * per-instance state and are injected through setters, so each one must be set before its
 * operation is called.
 */
package com.norvovia.bcf.drserver.service.camel;

import com.norvovia.api.JmsAdapter;
import com.norvovia.api.MsgHeader;
import com.norvovia.api.cancelloadcontroleventtogroup.messages.CancelLoadControlEventToGroupRequest;
import com.norvovia.api.cancelloadcontroleventtogroup.messages.CancelLoadControlEventToGroupResponse;
import com.norvovia.api.criticalpeakpricing.messages.CriticalPeakPricingRequest;
import com.norvovia.api.criticalpeakpricing.messages.CriticalPeakPricingResponse;
import com.norvovia.api.criticalpeakpricingtogroup.messages.CriticalPeakPricingToGroupRequest;
import com.norvovia.api.criticalpeakpricingtogroup.messages.CriticalPeakPricingToGroupResponse;
import com.norvovia.api.getloadcontroleventreport.messages.GetLoadControlEventReportRequest;
import com.norvovia.api.getloadcontroleventreport.messages.GetLoadControlEventReportResponse;
import com.norvovia.api.getloadcontroleventreporttogroup.messages.GetLoadControlEventReportToGroupRequest;
import com.norvovia.api.getloadcontroleventreporttogroup.messages.GetLoadControlEventReportToGroupResponse;
import com.norvovia.api.initloadcontroleventtogroup.messages.InitLoadControlEventToGroupRequest;
import com.norvovia.api.initloadcontroleventtogroup.messages.InitLoadControlEventToGroupResponse;
import com.norvovia.api.zigbeesetloadcontrolparameter.messages.DemandResponseSetupRequest;
import com.norvovia.api.zigbeesetloadcontrolparameter.messages.DemandResponseSetupResponse;
import com.norvovia.api.zigbeesetloadcontrolparameter.messages.SetLoadControlParameterRequest;
import com.norvovia.api.zigbeesetloadcontrolparameter.messages.SetLoadControlParameterResponse;
import com.norvovia.api.zigbeesimplemessage.cancelloadcontrol.messages.CancelLoadControlEventRequest;
import com.norvovia.api.zigbeesimplemessage.cancelloadcontrol.messages.CancelLoadControlEventtResponse;
import com.norvovia.api.zigbeesimplemessage.initloadcontrol.messages.InitLoadControlEventRequest;
import com.norvovia.api.zigbeesimplemessage.initloadcontrol.messages.InitLoadControlEventtResponse;
import com.norvovia.bcf.drserver.service.DrService;
import com.norvovia.common.messagetypes.Status;
import com.norvovia.common.messagetypes.dr.CPPEvent;
import com.norvovia.common.messagetypes.dr.LoadControlEvent;
import com.norvovia.common.messagetypes.dr.LoadControlParam;
import com.norvovia.common.messagetypes.dr.LoadControlParameter;
import com.norvovia.common.messagetypes.group.Group;
import com.norvovia.common.messagetypes.han.HanDevice;
import com.norvovia.common.messagetypes.han.HanInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Builds one JMS request per DrService call, sends it through the matching adapter and waits for
 * the reply. Every method returns an empty list on success. On a non-success status the first
 * entry is the response substatus. On any exception the list holds only "General error". Callers
 * should test for emptiness, not for null.
 */
public class DrServiceSOAImpl implements DrService {
    /**
     * Shared by all instances and replaceable through the static setter at the end of the class.
     * Every method logs entry and exit at debug level and failures at error level through it.
     */
    private static Logger logger = Logger.getLogger(DrServiceSOAImpl.class);

    /**
     * Each adapter pairs one request type with its response type and is used by exactly one method
     * below. None is created here; all arrive through the setters.
     */
    private JmsAdapter<InitLoadControlEventRequest, InitLoadControlEventtResponse> initLoadControlEventAdapter;
    private JmsAdapter<InitLoadControlEventToGroupRequest, InitLoadControlEventToGroupResponse> initLoadControlEventGroupAdapter;
    private JmsAdapter<GetLoadControlEventReportRequest, GetLoadControlEventReportResponse> getLoadControlEventReportAdapter;
    private JmsAdapter<GetLoadControlEventReportToGroupRequest, GetLoadControlEventReportToGroupResponse> getLoadControlEventReportGroupAdapter;
    /**
     * Used only by setLoadControlParameter, the single-parameter call, not by the list variant
     * setLoadControlParameters.
     */
    private JmsAdapter<SetLoadControlParameterRequest, SetLoadControlParameterResponse> setLoadControlParameterAdapter;
    /**
     * Used only by setLoadControlParameters, which sends its whole parameter list as one demand
     * response setup request.
     */
    private JmsAdapter<DemandResponseSetupRequest, DemandResponseSetupResponse> demandResponseSetupAdapter;
    private JmsAdapter<CancelLoadControlEventRequest, CancelLoadControlEventtResponse> cancelLoadControlEventAdapter;
    private JmsAdapter<CancelLoadControlEventToGroupRequest, CancelLoadControlEventToGroupResponse> cancelLoadControlEventGroupAdapter;
    private JmsAdapter<CriticalPeakPricingToGroupRequest, CriticalPeakPricingToGroupResponse> criticalPeakPricingGroupAdapter;
    private JmsAdapter<CriticalPeakPricingRequest, CriticalPeakPricingResponse> criticalPeakPricingAdapter;

    /**
     * All adapters start as null and must be set through the setters before use. A call through an
     * unset adapter throws inside the try and is reported as "General error".
     */
    public DrServiceSOAImpl(){

    }

    /**
     * Sends a load control event to the single endpoint behind a HAN interface. The request is
     * built before the try, so a null hanInterface or lcEvent throws straight to the caller
     * instead of becoming "General error". Only the send and the status check are guarded.
     */
    @Override
    public List<String> initLoadControlEvent(HanInterface hanInterface, LoadControlEvent lcEvent, String transactionID) {
        logger.debug("Entering initLoadControlEvent -->");

        // Event fields are copied one by one. A field added to LoadControlEvent is not sent until
        // it is copied here, in the group variant and, if needed, in the cancel methods.
        InitLoadControlEventRequest request = new InitLoadControlEventRequest();
        // Replies are routed to this named queue. The name must match what the listener on the
        // other side consumes.
        request.setResponseURI("orch.initloadcontrolevent.notify.queue");
        request.setCustomerId(hanInterface.getCustomerId());
        // The endpoint id sent is the interface's meter id.
        request.setEndpointId(hanInterface.getMeterId());
        // The caller's transaction id is passed through unchanged as the request id. No id is
        // generated here.
        request.setRequestId(transactionID);
        request.setEventId(lcEvent.getEventId());
        request.setUtilityEnrollmentGroup(lcEvent.getUtilityEnrollmentGroup());
        request.setCoolingTemperatureOffset(lcEvent.getCoolingTemperatureOffset());
        request.setHeatingTemperatureOffset(lcEvent.getHeatingTemperatureOffset());
        request.setDuration(lcEvent.getDuration());
        request.setAverageLoadAdjustmentPercentage(lcEvent.getAverageLoadAdjustmentPercentage());
        request.setDutyCycle(lcEvent.getDutyCycle());
        request.setCriticalityLevel(lcEvent.getCriticalityLevel());
        // Device classes are appended to the list the request already holds, not assigned.
        request.getDeviceClass().addAll(lcEvent.getDeviceClass());
        // Start time and both randomization flags are copied as given. They are not checked
        // against the duration or the current time.
        request.setStartTime(lcEvent.getStartTime());
        request.setRandomizedStartTime(lcEvent.isRandomizedStartTime());
        request.setRandomizedEndTime(lcEvent.isRandomizedEndTime());

        // The guard keeps the request's toString from running when debug logging is off.
        if (logger.isDebugEnabled()) {
            logger.debug("initLoadControlEvent request: " + request);
        }

        // A fresh, empty header is sent with each request. Nothing on it is set here.
        MsgHeader header = new MsgHeader();
        // In both failure branches this list is replaced, not appended to. A caller therefore
        // never sees the substatus and "General error" in the same list.
        List<String> errors = new ArrayList<>();
        try {
            // A null adapter, a null response or a null status all raise inside the try and end in
            // the catch below.
            InitLoadControlEventtResponse response = initLoadControlEventAdapter.sendAndRecvMsg(header,  request);
            // Only an exact "SUCCESS" counts as success. Messages from the response are only
            // logged here; they are not returned.
            if (!response.getStatus().equals("SUCCESS")) {
                errors = new ArrayList<>();
                // The substatus is added even when it is null, so a failed call can return a
                // one-element list holding null.
                errors.add(response.getSubstatus());
                // If the response's message list were null, this loop would throw. The catch would
                // then replace the substatus list with "General error".
                for (String error : response.getMessages()) {
                    logger.error("InitLoadControlEvent error: " + error);
                }

                logger.error("InitLoadControlEvent failed: " + response.getSubstatus());
            }
        } catch (Exception e) {
            errors = new ArrayList<>();
            errors.add("General error");
            logger.error("InitLoadControlEvent failed: " + e);
        }
        logger.debug("--> Exiting initLoadControlEvent");
        return errors;
    }

    /**
     * Group counterpart of initLoadControlEvent. It copies the same event fields but addresses the
     * group by its customer id and group id, and its replies go to a separate togroup queue. As in
     * the single call, a null group or lcEvent throws before the try.
     */
    @Override
    public List<String> initLoadControlEventToGroup(Group group, LoadControlEvent lcEvent, String transactionID) {
        logger.debug("Entering initLoadControlEventToGroup -->");

        InitLoadControlEventToGroupRequest request = new InitLoadControlEventToGroupRequest();
        request.setResponseURI("orch.initloadcontrolevent.togroup.notify.queue");
        request.setCustomerId(group.getCustomerId());
        // Init and cancel group requests carry the group in an endpoint group id field. The report
        // group request uses a plain group id field instead.
        request.setEndpointGroupId(group.getGroupId());
        request.setRequestId(transactionID);
        request.setEventId(lcEvent.getEventId());
        request.setUtilityEnrollmentGroup(lcEvent.getUtilityEnrollmentGroup());
        request.setCoolingTemperatureOffset(lcEvent.getCoolingTemperatureOffset());
        request.setHeatingTemperatureOffset(lcEvent.getHeatingTemperatureOffset());
        request.setDuration(lcEvent.getDuration());
        request.setAverageLoadAdjustmentPercentage(lcEvent.getAverageLoadAdjustmentPercentage());
        request.setDutyCycle(lcEvent.getDutyCycle());
        request.setCriticalityLevel(lcEvent.getCriticalityLevel());
        request.getDeviceClass().addAll(lcEvent.getDeviceClass());
        request.setStartTime(lcEvent.getStartTime());
        request.setRandomizedStartTime(lcEvent.isRandomizedStartTime());
        request.setRandomizedEndTime(lcEvent.isRandomizedEndTime());

        if (logger.isDebugEnabled()) {
            logger.debug("initLoadControlEventToGroup request: " + request);
        }

        MsgHeader header = new MsgHeader();
        List<String> errors = new ArrayList<String>();
        try {
            InitLoadControlEventToGroupResponse response = initLoadControlEventGroupAdapter.sendAndRecvMsg(header,  request);
            // Same status rule as the single-endpoint call: any value other than exactly "SUCCESS"
            // yields a list whose first entry is the substatus.
            if (!response.getStatus().equals("SUCCESS")) {
                errors = new ArrayList<>();
                errors.add(response.getSubstatus());
                for (String error : response.getMessages()) {
                    logger.error("InitLoadControlEvent error: " + error);
                }

                logger.error("initLoadControlEventToGroup failed: " + response.getSubstatus());
            }
        } catch (Exception e) {
            errors = new ArrayList<>();
            errors.add("General error");
            logger.error("initLoadControlEventToGroup failed: " + e);
        }
        logger.debug("--> Exiting initLoadControlEventToGroup");
        return errors;
    }

    /**
     * Asks one endpoint, addressed by the interface's meter id, for a report on the given event.
     * eventID and dither are copied without any range or null check here.
     */
    @Override
    public List<String> getLoadControlEventReport(HanInterface hanInterface, Integer eventID, Integer dither, String transactionId) {

        logger.debug("Entering getLoadControlEventReport -->");
        GetLoadControlEventReportRequest request = new GetLoadControlEventReportRequest();
        request.setLoadEventId(eventID);
        request.setResponseURI("orch.getloadcontroleventreport.notify.queue");
        request.setCustomerId(hanInterface.getCustomerId());
        request.setEndpointId(hanInterface.getMeterId());
        request.setRequestId(transactionId);
        // No default is applied when dither is null; the value reaches the request unchanged.
        request.setDither(dither);

        if (logger.isDebugEnabled()) {
            logger.debug("getLoadControlEventReport request: " + request);
        }

        MsgHeader header = new MsgHeader();
        List<String> errors = new ArrayList<>();
        try {
            // The report call returns only the error list. Any report content in the response is
            // not read by this method.
            GetLoadControlEventReportResponse response = getLoadControlEventReportAdapter.sendAndRecvMsg(header,  request);
            if (!response.getStatus().equals("SUCCESS")) {
                errors = new ArrayList<>();
                errors.add(response.getSubstatus());
                for (String error : response.getMessages()) {
                    logger.error("InitLoadControlEvent error: " + error);
                }

                logger.error("GetLoadControlEventReport failed: " + response.getSubstatus());
            }
        } catch (Exception e) {
            errors = new ArrayList<>();
            errors.add("General error");
            logger.error("GetLoadControlEventReport failed: " + e);
        }
        logger.debug("--> Exiting getLoadControlEventReport");
        return errors;
    }

    /**
     * Group form of the report request, addressed by the group's customer id and group id.
     */
    @Override
    public List<String> getLoadControlEventReportToGroup(Group group, Integer eventID, Integer dither, String transactionId) {

        logger.debug("Entering getLoadControlEventReportToGroup -->");
        GetLoadControlEventReportToGroupRequest request = new GetLoadControlEventReportToGroupRequest();
        request.setLoadEventId(eventID);
        // Uses the same reply queue as the single-endpoint report. The init and cancel group calls
        // each use their own togroup queue instead.
        request.setResponseURI("orch.getloadcontroleventreport.notify.queue");
        request.setCustomerId(group.getCustomerId());
        request.setGroupId(group.getGroupId());
        request.setRequestId(transactionId);
        request.setDither(dither);

        if (logger.isDebugEnabled()) {
            logger.debug("getLoadControlEventReportToGroup request: " + request);
        }

        MsgHeader header = new MsgHeader();
        List<String> errors = new ArrayList<>();
        try {
            // Sent through getLoadControlEventReportGroupAdapter, which is separate from the
            // single-endpoint report adapter, so both must be set for both calls to work.
            GetLoadControlEventReportToGroupResponse response = getLoadControlEventReportGroupAdapter.sendAndRecvMsg(header, request);
            if (!response.getStatus().equals("SUCCESS")) {
                errors = new ArrayList<>();
                errors.add(response.getSubstatus());
                for (String error : response.getMessages()) {
                    logger.error("InitLoadControlEvent error: " + error);
                }

                logger.error("GetLoadControlEventReportToGroup failed: " + response.getSubstatus());
            }
        } catch (Exception e) {
            errors = new ArrayList<>();
            errors.add("General error");
            logger.error("GetLoadControlEventReportToGroup failed: " + e);
        }
        logger.debug("--> Exiting getLoadControlEventReportToGroup");
        return errors;
    }

    /**
     * Sends a list of parameters for one HAN device in a single demand response setup request.
     * Unlike the interface-based calls, the endpoint id comes from the device's own endpoint id,
     * not from a meter id. This is the only method whose failure list also carries the response
     * messages.
     */
    @Override
    public List<String> setLoadControlParameters(HanDevice hanDevice, List<LoadControlParam> lcParams, Integer relayId,
                                                 String transactionID) {
        logger.debug("Entering setLoadControlParameters -->");
        DemandResponseSetupRequest request = new DemandResponseSetupRequest();
        // No response queue is set for this request, unlike every other request built in this
        // class.
        request.setResponseURI(null);
        request.setCustomerId(hanDevice.getCustomerId());
        request.setEndpointId(hanDevice.getEndpointId());
        // The transaction id becomes the request id here as well, even though no reply queue is
        // named.
        request.setRequestId(transactionID);
        // A relay id of null or 0 both leave the relay id unset on the request, so 0 cannot be
        // sent as a real relay id.
        if (relayId != null && relayId.intValue() != 0) {
            request.setRelayId(relayId);
        }

        // Parameters are appended to the request's own list. A null lcParams throws here, outside
        // the try, so it reaches the caller as an exception instead of "General error".
        request.getLoadControlParameters().addAll(lcParams);

        if (logger.isDebugEnabled()) {
            // The request object itself is logged, with no prefix text.
            logger.debug(request);
        }

        MsgHeader header = new MsgHeader();
        List<String> errors = new ArrayList<>();
        try {
            // Sent through demandResponseSetupAdapter. Setting only the set-load-control-parameter
            // adapter leaves this call failing with "General error".
            DemandResponseSetupResponse response = demandResponseSetupAdapter.sendAndRecvMsg(header,  request);

            // Only this method compares against Status.SUCCESS.value(); the others compare against
            // the literal "SUCCESS". Any status other than the expected value, including a
            // different letter case, is treated as a failure.
            if (!response.getStatus().equals(Status.SUCCESS.value())) {
                errors = new ArrayList<>();
                errors.add(response.getSubstatus());
                // Only this method copies each message from the response into the returned list,
                // after the substatus. A caller gets the substatus first and then one entry per
                // message, e.g. ["X", "m1", "m2"] for substatus X and two messages.
                for (String error : response.getMessages()) {
                    logger.error("DemandResponseSetupRequest failed: error: " + error);
                    errors.add(error);
                }

                logger.error("DemandResponseSetupRequest failed: " + response.getSubstatus());
            }
        } catch (Exception e) {
            // "General error" replaces any substatus and messages already collected, so the caller
            // sees a one-element list.
            errors = new ArrayList<>();
            errors.add("General error");
            logger.error("DemandResponseSetupRequest failed: " + e);
        }
        logger.debug("--> Exiting setLoadControlParameters");
        return errors;
    }

    /**
     * Sends one parameter identifier and value for a HAN device. The relay id is read from the
     * parameter object, not passed separately as in the list variant. Messages from a failed reply
     * are only logged here, not returned. A null hanDevice or lcParam throws before the try.
     */
    @Override
    public List<String> setLoadControlParameter(HanDevice hanDevice, LoadControlParameter lcParam, String transactionID) {
        logger.debug("Entering setLoadControlParameter -->");
        SetLoadControlParameterRequest request = new SetLoadControlParameterRequest();

        request.setResponseURI("orch.setloadcontrolparam.notify.queue");
        request.setCustomerId(hanDevice.getCustomerId());
        request.setEndpointId(hanDevice.getEndpointId());
        request.setRequestId(transactionID);
        // Identifier and value are copied as given. They are not checked here against each other
        // or against any known set.
        request.setParameterIdentifier(lcParam.getParameterIdentifier());
        request.setParameterValue(lcParam.getParameterValue());
        // Same rule as for the list variant: a relay id of null or 0 is not copied to the request.
        if (lcParam.getRelayId() != null && lcParam.getRelayId().intValue() != 0) {
            request.setRelayId(lcParam.getRelayId());
        }

        if (logger.isDebugEnabled()) {
            logger.debug(request);
        }

        MsgHeader header = new MsgHeader();
        List<String> errors = new ArrayList<>();
        try {
            // Sent through setLoadControlParameterAdapter, not the demand response setup adapter
            // used by the list variant.
            SetLoadControlParameterResponse response = setLoadControlParameterAdapter.sendAndRecvMsg(header, request);
            if (!response.getStatus().equals("SUCCESS")) {
                errors = new ArrayList<String>();
                logger.info("Errors:" + errors.size() + ":" +  response.getSubstatus());
                errors.add(response.getSubstatus());
                for (String error : response.getMessages()) {
                    logger.error("InitLoadControlEvent error: " + error);
                }

                logger.error("SetLoadControlParameter failed: " + response.getSubstatus());
            }
        } catch (Exception e) {
            errors = new ArrayList<>();
            errors.add("General error");
            logger.error("SetLoadControlParameter failed: " + e);
        }
        logger.debug("--> Exiting setLoadControlParameter");
        return errors;
    }

    /**
     * Cancels an event on one endpoint addressed by the interface's meter id. From lcEvent it
     * reads only the event id, enrollment group, device classes, start time and randomized-end
     * flag; offsets, duration, duty cycle and criticality are not sent. Unlike the init calls, no
     * debug dump of the request is written.
     */
    @Override
    public List<String> cancelLoadControlEvent(HanInterface hanInterface, LoadControlEvent lcEvent, String transactionID) {
        logger.debug("Entering cancelLoadControlEvent -->");
        CancelLoadControlEventRequest request = new CancelLoadControlEventRequest();
        request.setEventId(lcEvent.getEventId());
        request.setUtilityEnrollmentGroup(lcEvent.getUtilityEnrollmentGroup());
        request.setResponseURI("orch.cancelloadcontrolevent.notify.queue");
        request.setCustomerId(hanInterface.getCustomerId());
        request.setEndpointId(hanInterface.getMeterId());
        request.setRequestId(transactionID);
        // Device classes are appended to the request's own list, as in the init calls, so the
        // cancel covers the same classes the event names.
        request.getDeviceClass().addAll(lcEvent.getDeviceClass());
        // A cancel reuses the event's start time as its effective time. The randomized-end flag is
        // sent as the single randomization flag; the randomized-start flag is not sent.
        request.setEffectiveTime(lcEvent.getStartTime());
        request.setRandomization(lcEvent.isRandomizedEndTime());

        MsgHeader header = new MsgHeader();
        List<String> errors = new ArrayList<>();
        try {
            // A null adapter or a null response ends in the catch and returns "General error", as
            // in every other call.
            CancelLoadControlEventtResponse response = cancelLoadControlEventAdapter.sendAndRecvMsg(header,  request);
            if (!response.getStatus().equals("SUCCESS")) {
                errors = new ArrayList<>();
                errors.add(response.getSubstatus());
                for (String error : response.getMessages()) {
                    logger.error("InitLoadControlEvent error: " + error);
                }

                logger.error("CancelLoadControlEvent failed: " + response.getSubstatus());
            }
        } catch (Exception e) {
            errors = new ArrayList<>();
            errors.add("General error");
            logger.error("CancelLoadControlEvent failed: " + e);
        }
        logger.debug("--> Exiting cancelLoadControlEvent");
        return errors;
    }

    /**
     * Group counterpart of cancelLoadControlEvent. It addresses the group by its endpoint group id
     * and sends replies to the togroup cancel queue. Like the single cancel, it writes no debug
     * dump of the request.
     */
    @Override
    public List<String> cancelLoadControlEventToGroup(Group group, LoadControlEvent lcEvent, String transactionID) {
        logger.debug("Entering cancelLoadControlEventToGroup -->");
        CancelLoadControlEventToGroupRequest request = new CancelLoadControlEventToGroupRequest();
        request.setEventId(lcEvent.getEventId());
        request.setUtilityEnrollmentGroup(lcEvent.getUtilityEnrollmentGroup());
        request.setResponseURI("orch.cancelloadcontrolevent.togroup.notify.queue");
        request.setCustomerId(group.getCustomerId());
        request.setEndpointGroupId(group.getGroupId());
        request.setRequestId(transactionID);
        request.getDeviceClass().addAll(lcEvent.getDeviceClass());
        // Same mapping as the single-endpoint cancel: start time becomes the effective time, and
        // the randomized-end flag becomes the randomization flag.
        request.setEffectiveTime(lcEvent.getStartTime());
        request.setRandomization(lcEvent.isRandomizedEndTime());

        MsgHeader header = new MsgHeader();
        List<String> errors = new ArrayList<>();
        try {
            // Sent through cancelLoadControlEventGroupAdapter, which is separate from the
            // single-endpoint cancel adapter.
            CancelLoadControlEventToGroupResponse response = cancelLoadControlEventGroupAdapter.sendAndRecvMsg(header,  request);
            if (!response.getStatus().equals("SUCCESS")) {
                errors = new ArrayList<>();
                errors.add(response.getSubstatus());
                for (String error : response.getMessages()) {
                    logger.error("InitLoadControlEvent error: " + error);
                }

                logger.error("cancelLoadControlEventToGroup failed: " + response.getSubstatus());
            }
        } catch (Exception e) {
            errors = new ArrayList<>();
            errors.add("General error");
            logger.error("cancelLoadControlEventToGroup failed: " + e);
        }
        logger.debug("--> Exiting cancelLoadControlEventToGroup");
        return errors;
    }

    /**
     * Starts a critical peak price event for a group. Only the start time and duration are read
     * from cppEvent. A null group or cppEvent throws before the try.
     */
    @Override
    public List<String> initCriticalPeakPriceEventToGroup(Group group, CPPEvent cppEvent, String transactionID) {
        logger.debug("Entering initCriticalPeakPriceEventToGroup -->");

        CriticalPeakPricingToGroupRequest request = new CriticalPeakPricingToGroupRequest();
        // The group and single-endpoint price events share this status-update queue.
        request.setResponseURI("orch.criticalpeakpricing.statusupdate.queue");
        request.setCustomerId(group.getCustomerId());
        request.setEndpointGroupId(group.getGroupId());
        request.setRequestId(transactionID);
        // The setter names state epoch seconds and minutes. The values are passed through without
        // any unit conversion, so cppEvent must already hold them in those units.
        request.setEpohStartTimeInSeconds(cppEvent.getStartTime());
        request.setDurationInMinutes(cppEvent.getDuration());

        if (logger.isDebugEnabled()) {
            // The adapter's string form is logged too. With an unset adapter it prints null,
            // before the send fails in the try.
            logger.debug("CriticalPeakPricing request: " + request + ", adapter: " + criticalPeakPricingGroupAdapter);
        }

        MsgHeader header = new MsgHeader();
        List<String> errors = new ArrayList<String>();
        try {
            CriticalPeakPricingToGroupResponse response = criticalPeakPricingGroupAdapter.sendAndRecvMsg(header,  request);
            if (!response.getStatus().equals("SUCCESS")) {
                errors = new ArrayList<>();
                errors.add(response.getSubstatus());
                for (String error : response.getMessages()) {
                    logger.error("InitLoadControlEvent error: " + error);
                }

                logger.error("initCriticalPeakPriceEventToGroup failed: " + response.getSubstatus());
            }
        } catch (Exception e) {
            errors = new ArrayList<>();
            errors.add("General error");
            logger.error("initCriticalPeakPriceEventToGroup failed: " + e);
        }
        logger.debug("--> Exiting initCriticalPeakPriceEventToGroup");
        return errors;
    }

    /**
     * Single-endpoint form of the price event, addressed by the interface's meter id like the
     * other interface-based calls. It replies on the same status-update queue as the group form.
     */
    @Override
    public List<String> initCriticalPeakPriceEvent(HanInterface hanInterface, CPPEvent cppEvent, String transactionID) {
        logger.debug("Entering initCriticalPeakPriceEvent -->");

        CriticalPeakPricingRequest request = new CriticalPeakPricingRequest();
        request.setResponseURI("orch.criticalpeakpricing.statusupdate.queue");
        request.setCustomerId(hanInterface.getCustomerId());
        request.setEndpointId(hanInterface.getMeterId());
        request.setRequestId(transactionID);
        // Same pass-through as the group call: start time and duration are copied without
        // conversion.
        request.setEpohStartTimeInSeconds(cppEvent.getStartTime());
        request.setDurationInMinutes(cppEvent.getDuration());

        if (logger.isDebugEnabled()) {
            logger.debug("CriticalPeakPricing request: " + request + ", adapter: " + criticalPeakPricingAdapter);
        }

        MsgHeader header = new MsgHeader();
        List<String> errors = new ArrayList<>();
        try {
            // Sent through criticalPeakPricingAdapter, not the group adapter, so the two price
            // calls each need their own wiring.
            CriticalPeakPricingResponse response = criticalPeakPricingAdapter.sendAndRecvMsg(header,  request);
            if (!response.getStatus().equals("SUCCESS")) {
                errors = new ArrayList<>();
                errors.add(response.getSubstatus());
                for (String error : response.getMessages()) {
                    logger.error("InitLoadControlEvent error: " + error);
                }

                logger.error("initCriticalPeakPriceEvent failed: " + response.getSubstatus());
            }
        } catch (Exception e) {
            errors = new ArrayList<>();
            errors.add("General error");
            logger.error("initCriticalPeakPriceEvent failed: " + e);
        }
        logger.debug("--> Exiting initCriticalPeakPriceEvent");
        return errors;
    }

    /**
     * The logger is static, so replacing it affects every instance of this class.
     */
    public static void setLogger(Logger logger) {
        DrServiceSOAImpl.logger = logger;
    }

    /**
     * None of these setters checks for null. Passing null makes the matching call return "General
     * error" instead of failing at wiring time.
     */
    public void setInitLoadControlEventAdapter(JmsAdapter<InitLoadControlEventRequest, InitLoadControlEventtResponse> initLoadControlEventAdapter) {
        this.initLoadControlEventAdapter = initLoadControlEventAdapter;
    }

    public void setGetLoadControlEventReportAdapter(JmsAdapter<GetLoadControlEventReportRequest, GetLoadControlEventReportResponse> getLoadControlEventReportAdapter) {
        this.getLoadControlEventReportAdapter = getLoadControlEventReportAdapter;
    }

    public void setGetLoadControlEventReportGroupAdapter(JmsAdapter<GetLoadControlEventReportToGroupRequest, GetLoadControlEventReportToGroupResponse> getLoadControlEventReportGroupAdapter) {
        this.getLoadControlEventReportGroupAdapter = getLoadControlEventReportGroupAdapter;
    }

    /**
     * Wires only the single-parameter call. The list variant needs setDemandResponseSetupAdapter.
     */
    public void setSetLoadControlParameterAdapter(JmsAdapter<SetLoadControlParameterRequest, SetLoadControlParameterResponse> setLoadControlParameterAdapter) {
        this.setLoadControlParameterAdapter = setLoadControlParameterAdapter;
    }

    /**
     * Wires setLoadControlParameters, the list variant, which sends a demand response setup
     * request.
     */
    public void setDemandResponseSetupAdapter(JmsAdapter<DemandResponseSetupRequest, DemandResponseSetupResponse> demandResponseSetupAdapter) {
        this.demandResponseSetupAdapter = demandResponseSetupAdapter;
    }

    public void setCancelLoadControlEventAdapter(JmsAdapter<CancelLoadControlEventRequest, CancelLoadControlEventtResponse> cancelLoadControlEventAdapter) {
        this.cancelLoadControlEventAdapter = cancelLoadControlEventAdapter;
    }

    /**
     * Wires initLoadControlEventToGroup. The single-endpoint init uses
     * setInitLoadControlEventAdapter.
     */
    public void setInitLoadControlEventGroupAdapter(JmsAdapter<InitLoadControlEventToGroupRequest, InitLoadControlEventToGroupResponse> initLoadControlEventGroupAdapter) {
        this.initLoadControlEventGroupAdapter = initLoadControlEventGroupAdapter;
    }

    /**
     * Wires cancelLoadControlEventToGroup. The single-endpoint cancel uses
     * setCancelLoadControlEventAdapter.
     */
    public void setCancelLoadControlEventGroupAdapter(JmsAdapter<CancelLoadControlEventToGroupRequest, CancelLoadControlEventToGroupResponse> cancelLoadControlEventGroupAdapter) {
        this.cancelLoadControlEventGroupAdapter = cancelLoadControlEventGroupAdapter;
    }

    public void setCriticalPeakPricingGroupAdapter(JmsAdapter<CriticalPeakPricingToGroupRequest, CriticalPeakPricingToGroupResponse> criticalPeakPricingGroupAdapter) {
        this.criticalPeakPricingGroupAdapter = criticalPeakPricingGroupAdapter;
    }

    /**
     * Setting only one of the two price adapters leaves the other price call returning "General
     * error".
     */
    public void setCriticalPeakPricingAdapter(JmsAdapter<CriticalPeakPricingRequest, CriticalPeakPricingResponse> criticalPeakPricingAdapter) {
        this.criticalPeakPricingAdapter = criticalPeakPricingAdapter;
    }
}
