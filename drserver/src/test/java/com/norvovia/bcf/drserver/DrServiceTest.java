/*
 * Tests the demand-response service in a Spring context with a recording head end and recording
 * notification sinks. Before each test, any head end state left by earlier tests is cleared,
 * "alice" is signed in with the DR Event Management role and customer C1, and the fixtures are
 * filled with known ids and event values. Most tests call the single-endpoint form and the group
 * form of an operation, then take each recorded request and check how fields were mapped. Others
 * queue replies with answerNext to see how failures turn into error lists. One starts and stops
 * the event controller to check when notifications are delivered, and one checks that a foreign or
 * missing customer is refused.
 */
package com.norvovia.bcf.drserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvovia.api.cancelloadcontroleventtogroup.messages.CancelLoadControlEventToGroupRequest;
import com.norvovia.api.criticalpeakpricing.messages.CriticalPeakPricingRequest;
import com.norvovia.api.criticalpeakpricing.messages.CriticalPeakPricingResponse;
import com.norvovia.api.criticalpeakpricingtogroup.messages.CriticalPeakPricingToGroupRequest;
import com.norvovia.api.getloadcontroleventreport.messages.GetLoadControlEventReportRequest;
import com.norvovia.api.getloadcontroleventreport.messages.GetLoadControlEventReportResponse;
import com.norvovia.api.getloadcontroleventreporttogroup.messages.GetLoadControlEventReportToGroupRequest;
import com.norvovia.api.initloadcontroleventtogroup.messages.InitLoadControlEventToGroupRequest;
import com.norvovia.api.zigbeesetloadcontrolparameter.messages.DemandResponseSetupRequest;
import com.norvovia.api.zigbeesetloadcontrolparameter.messages.DemandResponseSetupResponse;
import com.norvovia.api.zigbeesetloadcontrolparameter.messages.SetLoadControlParameterRequest;
import com.norvovia.api.zigbeesetloadcontrolparameter.messages.SetLoadControlParameterResponse;
import com.norvovia.api.zigbeesimplemessage.cancelloadcontrol.messages.CancelLoadControlEventRequest;
import com.norvovia.api.zigbeesimplemessage.cancelloadcontrol.messages.CancelLoadControlEventtResponse;
import com.norvovia.api.zigbeesimplemessage.initloadcontrol.messages.InitLoadControlEventRequest;
import com.norvovia.api.zigbeesimplemessage.initloadcontrol.messages.InitLoadControlEventtResponse;
import com.norvovia.bcf.drserver.notif.DrEventController;
import com.norvovia.bcf.drserver.service.DrService;
import com.norvovia.bcf.drserver.util.DeviceClass;
import com.norvovia.common.messagetypes.ApiResponse;
import com.norvovia.common.messagetypes.dr.CPPEvent;
import com.norvovia.common.messagetypes.dr.LoadControlEvent;
import com.norvovia.common.messagetypes.dr.LoadControlParam;
import com.norvovia.common.messagetypes.dr.LoadControlParameter;
import com.norvovia.common.messagetypes.group.Group;
import com.norvovia.common.messagetypes.han.HanDevice;
import com.norvovia.common.messagetypes.han.HanInterface;
import com.norvovia.headend.RecordingHeadEnd;
import com.norvovia.headend.RecordingSinks;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:drserver-test-context.xml")
public class DrServiceTest {

    @Autowired
    private DrService service;

    @Autowired
    private DrEventController controller;

    @Autowired
    private RecordingHeadEnd headEnd;

    @Autowired
    private RecordingSinks sinks;

    /**
     * JUnit Jupiter creates a new test instance for each test method by default, so these fixtures
     * start empty each time. The device class that signIn adds therefore appears exactly once.
     */
    private final HanInterface hanInterface = new HanInterface();
    private final HanDevice hanDevice = new HanDevice();
    private final Group group = new Group();
    private final LoadControlEvent event = new LoadControlEvent();
    private final CPPEvent cppEvent = new CPPEvent();

    @BeforeEach
    public void signIn() {
        // The head end bean lives in the cached Spring context that all tests share, so it is
        // cleared first; a request or queued reply left over from an earlier test could otherwise
        // be taken here.
        headEnd.clear();
        SecurityContextHolder.getContext().setAuthentication(
            new TestingAuthenticationToken("alice", null, "ROLE_DR Event Management", "CUSTOMER_C1"));
        hanInterface.setCustomerId("C1");
        hanInterface.setMeterId("M1");
        hanDevice.setCustomerId("C1");
        hanDevice.setEndpointId("E1");
        group.setCustomerId("C1");
        group.setGroupId("G1");
        event.setEventId(7);
        event.setUtilityEnrollmentGroup(2);
        event.setDutyCycle(60);
        event.getDeviceClass().add(DeviceClass.WaterHeater);
        event.setStartTime(1000L);
        event.setRandomizedStartTime(true);
        event.setRandomizedEndTime(false);
        cppEvent.setStartTime(2000L);
        cppEvent.setDuration(30);
    }

    @AfterEach
    public void signOut() {
        SecurityContextHolder.clearContext();
    }

    /**
     * Marks a reply as FAILURE with substatus BUSY and messages m1 and m2, then returns the same
     * instance under its own type so that it can be handed to answerNext.
     */
    private static <T extends ApiResponse> T failure(T response) {
        response.setStatus("FAILURE");
        response.setSubstatus("BUSY");
        response.getMessages().addAll(Arrays.asList("m1", "m2"));
        return response;
    }

    @Test
    public void initLoadControlEventToOneEndpointAndToAGroup() throws Exception {
        // An empty list means no errors. The interface's meter id "M1" is sent as the endpoint id,
        // and the response URI is the init notify queue.
        assertTrue(service.initLoadControlEvent(hanInterface, event, "r1").isEmpty());
        InitLoadControlEventRequest request = headEnd.take(InitLoadControlEventRequest.class);
        assertEquals(Arrays.asList("C1", "M1", "r1", "orch.initloadcontrolevent.notify.queue"),
            Arrays.asList(request.getCustomerId(), request.getEndpointId(), request.getRequestId(), request.getResponseURI()));
        // The event fields arrive unchanged: id 7, enrollment group 2, duty cycle 60, start time
        // 1000, and the randomization flags true and false.
        assertEquals(Arrays.asList(7, 2, 60, 1000L, true, false), Arrays.asList(request.getEventId(), request.getUtilityEnrollmentGroup(),
            request.getDutyCycle(), request.getStartTime(), request.isRandomizedStartTime(), request.isRandomizedEndTime()));
        assertEquals(event.getDeviceClass(), request.getDeviceClass());

        assertTrue(service.initLoadControlEventToGroup(group, event, "r2").isEmpty());
        InitLoadControlEventToGroupRequest groupRequest = headEnd.take(InitLoadControlEventToGroupRequest.class);
        // The group's id "G1" is sent as the endpoint group id, together with the customer, the
        // request id and the event id.
        assertEquals(Arrays.asList("C1", "G1", "r2", 7), Arrays.asList(groupRequest.getCustomerId(),
            groupRequest.getEndpointGroupId(), groupRequest.getRequestId(), groupRequest.getEventId()));
    }

    @Test
    public void getLoadControlEventReportOfOneEndpointAndOfAGroup() throws Exception {
        // The arguments 7 and 5 arrive as the load event id and the dither.
        assertTrue(service.getLoadControlEventReport(hanInterface, 7, 5, "r1").isEmpty());
        GetLoadControlEventReportRequest request = headEnd.take(GetLoadControlEventReportRequest.class);
        assertEquals(Arrays.asList("M1", 7, 5, "r1"),
            Arrays.asList(request.getEndpointId(), request.getLoadEventId(), request.getDither(), request.getRequestId()));

        assertTrue(service.getLoadControlEventReportToGroup(group, 7, 5, "r2").isEmpty());
        GetLoadControlEventReportToGroupRequest groupRequest = headEnd.take(GetLoadControlEventReportToGroupRequest.class);
        assertEquals(Arrays.asList("G1", 7, 5), Arrays.asList(groupRequest.getGroupId(), groupRequest.getLoadEventId(), groupRequest.getDither()));
    }

    @Test
    public void setLoadControlParametersSendsNoRelayIdOfZero() throws Exception {
        LoadControlParam param = new LoadControlParam();
        // A relay id of 0 is not sent at all, so the request's relay id is null; the second call
        // shows that 3 is sent as 3.
        assertTrue(service.setLoadControlParameters(hanDevice, Collections.singletonList(param), 0, "r1").isEmpty());
        DemandResponseSetupRequest request = headEnd.take(DemandResponseSetupRequest.class);
        assertEquals(Arrays.asList("C1", "E1", "r1"), Arrays.asList(request.getCustomerId(), request.getEndpointId(), request.getRequestId()));
        assertEquals(1, request.getLoadControlParameters().size());
        assertNull(request.getRelayId());

        service.setLoadControlParameters(hanDevice, Collections.singletonList(param), 3, "r2");
        assertEquals(Integer.valueOf(3), headEnd.take(DemandResponseSetupRequest.class).getRelayId());
    }

    @Test
    public void setLoadControlParameter() throws Exception {
        LoadControlParameter param = new LoadControlParameter();
        param.setParameterIdentifier("dutyCycle");
        param.setParameterValue("50");
        assertTrue(service.setLoadControlParameter(hanDevice, param, "r1").isEmpty());
        SetLoadControlParameterRequest request = headEnd.take(SetLoadControlParameterRequest.class);
        assertEquals(Arrays.asList("E1", "dutyCycle", "50", "orch.setloadcontrolparam.notify.queue"), Arrays.asList(
            request.getEndpointId(), request.getParameterIdentifier(), request.getParameterValue(), request.getResponseURI()));
        // The single-parameter form sends no relay id.
        assertNull(request.getRelayId());
    }

    @Test
    public void cancelLoadControlEventAtOneEndpointAndAtAGroup() throws Exception {
        assertTrue(service.cancelLoadControlEvent(hanInterface, event, "r1").isEmpty());
        CancelLoadControlEventRequest request = headEnd.take(CancelLoadControlEventRequest.class);
        // The effective time is taken from the event's start time, 1000.
        assertEquals(Arrays.asList("M1", 7, 1000L, false), Arrays.asList(
            request.getEndpointId(), request.getEventId(), request.getEffectiveTime(), request.isRandomization()));

        assertTrue(service.cancelLoadControlEventToGroup(group, event, "r2").isEmpty());
        CancelLoadControlEventToGroupRequest groupRequest = headEnd.take(CancelLoadControlEventToGroupRequest.class);
        assertEquals(Arrays.asList("G1", 7, 1000L), Arrays.asList(groupRequest.getEndpointGroupId(), groupRequest.getEventId(), groupRequest.getEffectiveTime()));
    }

    @Test
    public void initCriticalPeakPriceEventAtOneEndpointAndAtAGroup() throws Exception {
        assertTrue(service.initCriticalPeakPriceEvent(hanInterface, cppEvent, "r1").isEmpty());
        CriticalPeakPricingRequest request = headEnd.take(CriticalPeakPricingRequest.class);
        // The CPP start time of 2000 and duration of 30 are copied into the seconds and minutes
        // fields.
        assertEquals(Arrays.asList("M1", 2000L, 30), Arrays.asList(request.getEndpointId(), request.getEpohStartTimeInSeconds(), request.getDurationInMinutes()));

        assertTrue(service.initCriticalPeakPriceEventToGroup(group, cppEvent, "r2").isEmpty());
        CriticalPeakPricingToGroupRequest groupRequest = headEnd.take(CriticalPeakPricingToGroupRequest.class);
        // Group CPP requests name the status-update queue as their response URI.
        assertEquals(Arrays.asList("G1", "orch.criticalpeakpricing.statusupdate.queue"), Arrays.asList(groupRequest.getEndpointGroupId(), groupRequest.getResponseURI()));
    }

    @Test
    public void notificationsReachTheSinksOnlyWhileTheEventsRun() throws Exception {
        // Starting twice, and stopping twice below, checks that repeating either call is harmless:
        // delivery still works and nothing throws.
        controller.startEvents();
        controller.startEvents();
        service.initLoadControlEvent(hanInterface, event, "e1");
        service.getLoadControlEventReport(hanInterface, 7, 5, "e2");
        service.setLoadControlParameter(hanDevice, new LoadControlParameter(), "e3");
        service.cancelLoadControlEvent(hanInterface, event, "e4");
        service.initCriticalPeakPriceEvent(hanInterface, cppEvent, "e5");
        // Each await waits up to 5000 ms for a notification of the given type that carries the
        // given request id, which is how each reply is matched to its call.
        assertNotNull(sinks.await(InitLoadControlEventtResponse.class, "e1", 5000));
        assertNotNull(sinks.await(GetLoadControlEventReportResponse.class, "e2", 5000));
        assertNotNull(sinks.await(SetLoadControlParameterResponse.class, "e3", 5000));
        assertNotNull(sinks.await(CancelLoadControlEventtResponse.class, "e4", 5000));
        assertNotNull(sinks.await(CriticalPeakPricingResponse.class, "e5", 5000));

        controller.stopEvents();
        controller.stopEvents();
        service.initLoadControlEvent(hanInterface, event, "e6");
        // While stopped, e6's notification does not arrive within 1500 ms; after the restart it
        // does arrive, so it was held rather than dropped.
        assertNull(sinks.await(InitLoadControlEventtResponse.class, "e6", 1500));
        controller.startEvents();
        assertNotNull(sinks.await(InitLoadControlEventtResponse.class, "e6", 5000));
        // Stops again so that tests sharing this context do not receive notifications.
        controller.stopEvents();
    }

    @Test
    public void aFailedReplyGivesItsSubstatusAndOnlySetLoadControlParametersAddsItsMessages() {
        headEnd.answerNext(failure(new InitLoadControlEventtResponse()));
        // A failed init reply gives only its substatus, while setLoadControlParameters also
        // appends the reply's messages after the substatus.
        assertEquals(Collections.singletonList("BUSY"), service.initLoadControlEvent(hanInterface, event, "r1"));
        headEnd.answerNext(failure(new DemandResponseSetupResponse()));
        assertEquals(Arrays.asList("BUSY", "m1", "m2"),
            service.setLoadControlParameters(hanDevice, Collections.singletonList(new LoadControlParam()), null, "r2"));
    }

    @Test
    public void anExceptionOrAMissingReplyGivesGeneralError() {
        // The head end answers with a reply of a different type than the request expects, and the
        // service reports "General error".
        headEnd.answerNext(new CancelLoadControlEventtResponse());
        assertEquals(Collections.singletonList("General error"),
            service.setLoadControlParameters(hanDevice, Collections.singletonList(new LoadControlParam()), null, "r1"));
        // A request that gets no reply at all also reports "General error".
        headEnd.answerNext(RecordingHeadEnd.NO_REPLY);
        assertEquals(Collections.singletonList("General error"), service.getLoadControlEventReport(hanInterface, 7, 5, "r2"));
    }

    @Test
    public void aCustomerThatIsNotTheUsersIsRefused() {
        // A group of customer C2 and a device with a null customer are both denied, and the idle
        // check shows that nothing was sent for either.
        group.setCustomerId("C2");
        assertThrows(AccessDeniedException.class, () -> service.cancelLoadControlEventToGroup(group, event, "r1"));
        hanDevice.setCustomerId(null);
        assertThrows(AccessDeniedException.class, () -> service.setLoadControlParameter(hanDevice, new LoadControlParameter(), "r2"));
        assertTrue(headEnd.isIdle());
    }
}
