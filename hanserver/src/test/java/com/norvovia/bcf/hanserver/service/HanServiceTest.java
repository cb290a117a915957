/*
 * Tests the HAN service in a Spring context with a recording head end and recording sinks. Before
 * each test the shared head end is cleared, "alice" is signed in with three HAN roles and customer
 * C1, and the fixtures are filled with known ids and message values. Most tests call one service
 * method, take the recorded request and check how fields were mapped. These include the token type
 * choosing which key is sent, float seconds being truncated, a relay id of 0 being left out, and a
 * message id parsed from text. Other tests queue replies with answerNext to show how each method
 * turns failures and exceptions into results. One starts and stops the event controller to check
 * delivery of each notification kind, and one checks that a foreign customer is refused.
 */
package com.norvovia.bcf.hanserver.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvovia.api.canceltexttogroup.messages.CancelTextToGroupRequest;
import com.norvovia.api.createhanendpoint.messages.CreateHanEndpointRequest;
import com.norvovia.api.deletehanendpoint.messages.DeleteHanEndpointRequest;
import com.norvovia.api.sendtexttogroup.messages.SendTextGroupRequest;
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
import com.norvovia.api.zigbeesimplemessage.messages.ConfirmMessageResponse;
import com.norvovia.api.zigbeesimplemessage.messages.GetHanDeviceIdRequest;
import com.norvovia.api.zigbeesimplemessage.messages.GetHanDeviceIdResponse;
import com.norvovia.api.zigbeesimplemessage.messages.GetHanNetworkStatusRequest;
import com.norvovia.api.zigbeesimplemessage.messages.GetHanNetworkStatusResponse;
import com.norvovia.api.zigbeesimplemessage.messages.JoinHanRequest;
import com.norvovia.api.zigbeesimplemessage.messages.JoinHanResponse;
import com.norvovia.api.zigbeesimplemessage.messages.SendBillingConsumptionRequest;
import com.norvovia.api.zigbeesimplemessage.sendtext.messages.SendTextRequest;
import com.norvovia.api.zigbeesimplemessage.sendtext.messages.SendTextResponse;
import com.norvovia.bcf.hanserver.notif.HanEventController;
import com.norvovia.common.messagetypes.ApiResponse;
import com.norvovia.common.messagetypes.group.Group;
import com.norvovia.common.messagetypes.han.HanDevice;
import com.norvovia.common.messagetypes.han.HanDeviceDetail;
import com.norvovia.common.messagetypes.han.HanIHDBillingConsumption;
import com.norvovia.common.messagetypes.han.HanIHDMessage;
import com.norvovia.common.messagetypes.han.HanInterface;
import com.norvovia.common.messagetypes.han.HanPriceFormat;
import com.norvovia.common.messagetypes.han.HanPriceTier;
import com.norvovia.common.messagetypes.han.HanSecurityToken;
import com.norvovia.headend.RecordingHeadEnd;
import com.norvovia.headend.RecordingSinks;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:hanserver-test-context.xml")
public class HanServiceTest {

	@Autowired
	private HanService service;

	@Autowired
	private HanEventController controller;

	@Autowired
	private RecordingHeadEnd headEnd;

	@Autowired
	private RecordingSinks sinks;

	/**
	 * A new test instance per method means these start fresh, and signIn fills them again each
	 * time.
	 */
	private final HanDevice device = new HanDevice();
	private final HanInterface hanInterface = new HanInterface();
	private final Group group = new Group();
	private final HanIHDMessage message = new HanIHDMessage();

	@BeforeEach
	public void signIn() {
		// The head end is shared through the cached context, so state left by earlier tests is
		// cleared before this test records anything.
		headEnd.clear();
		// Grants three HAN roles and customer C1; aDeviceOfAnotherCustomerIsRefused changes only
		// the device's customer to test refusal.
		SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("alice", null,
			"ROLE_HAN Device Management", "ROLE_HAN Connectivity Management", "ROLE_HAN Display Management", "CUSTOMER_C1"));
		device.setCustomerId("C1");
		device.setEndpointId("E1");
		hanInterface.setCustomerId("C1");
		hanInterface.setMeterId("M1");
		group.setCustomerId("C1");
		group.setGroupId("G1");
		message.setMessageID(5);
		message.setMessageText("Peak tonight");
		message.setIsComfirmationRequired(true);
		message.setMessageControlPriority("high");
	}

	@AfterEach
	public void signOut() {
		SecurityContextHolder.clearContext();
	}

	/**
	 * Sets both the install code and the link key, so the joinHan tests show that the token type
	 * alone decides which key is sent.
	 */
	private static HanSecurityToken token(String tokenType) {
		HanSecurityToken token = new HanSecurityToken();
		token.setTokenType(tokenType);
		token.setInstallCode("IC");
		token.setPreConfigLinkKey("LK");
		return token;
	}

	/**
	 * The messages are varargs, so calling it with none gives a failure reply whose only detail is
	 * its substatus.
	 */
	private static <T extends ApiResponse> T failure(T response, String... messages) {
		response.setStatus("FAILURE");
		response.setSubstatus("BUSY");
		response.getMessages().addAll(Arrays.asList(messages));
		return response;
	}

	@Test
	public void createHanEndpoint() throws Exception {
		HanDeviceDetail detail = new HanDeviceDetail();
		detail.setMacAddress("00:11");
		detail.setFirmwareVersion("2.1");
		assertTrue(service.createHanEndpoint(device, detail, "r1").isEmpty());
		CreateHanEndpointRequest request = headEnd.take(CreateHanEndpointRequest.class);
		// The MAC address is sent as the address and the firmware as the endpoint firmware
		// version, alongside the device's endpoint and customer ids.
		assertEquals(Arrays.asList("00:11", "2.1", "E1", "C1", "r1"), Arrays.asList(request.getAddress(),
			request.getEndpointFirmwareVersion(), request.getEndpointId(), request.getCustomerId(), request.getRequestId()));
	}

	@Test
	public void deleteHanEndpoint() throws Exception {
		assertTrue(service.deleteHanEndpoint(device, "r1").isEmpty());
		assertEquals("E1", headEnd.take(DeleteHanEndpointRequest.class).getEndpointId());
	}

	@Test
	public void joinHanSendsTheKeyOfTheTokenType() throws Exception {
		// 12.9f seconds arrive as 12, so the fraction is truncated, not rounded. The install-code
		// token type sends "IC" and no link key.
		assertTrue(service.joinHan(device, hanInterface, token("zigbee_install_code"), 12.9f, "r1").isEmpty());
		JoinHanRequest request = headEnd.take(JoinHanRequest.class);
		assertEquals(Arrays.asList("M1", "C1", "E1", 12, "IC"), Arrays.asList(request.getMeterId(),
			request.getMeterCustomerId(), request.getEndpointId(), request.getTimeInSecond(), request.getInstallCode()));
		assertNull(request.getPreconfigLinkKey());

		// The link-key token type sends "LK" and no install code.
		service.joinHan(device, hanInterface, token("zigbee_link_key"), 10f, "r2");
		request = headEnd.take(JoinHanRequest.class);
		assertEquals(Arrays.asList(null, "LK"), Arrays.asList(request.getInstallCode(), request.getPreconfigLinkKey()));
	}

	@Test
	public void anUnknownTokenTypeSendsNoKey() throws Exception {
		// A token type matching neither known value sends neither key, without raising an error.
		service.joinHan(device, hanInterface, token("zigbee_other"), 10f, "r1");
		JoinHanRequest request = headEnd.take(JoinHanRequest.class);
		assertEquals(Arrays.asList(null, null), Arrays.asList(request.getInstallCode(), request.getPreconfigLinkKey()));
	}

	@Test
	public void leaveHanWithAndWithoutTheInterface() throws Exception {
		// With the interface, its meter id "M1" is sent; without it, no meter id is sent, and the
		// device's endpoint id "E1" and request id "r2" still are.
		assertTrue(service.leaveHan(device, hanInterface, "r1").isEmpty());
		assertEquals("M1", headEnd.take(LeaveHanRequest.class).getMeterId());
		assertTrue(service.leaveHan(device, "r2").isEmpty());
		LeaveHanRequest request = headEnd.take(LeaveHanRequest.class);
		assertEquals(Arrays.asList(null, "E1", "r2"), Arrays.asList(request.getMeterId(), request.getEndpointId(), request.getRequestId()));
	}

	@Test
	public void sendText() throws Exception {
		assertTrue(service.sendText(hanInterface, message, "r1").isEmpty());
		SendTextRequest request = headEnd.take(SendTextRequest.class);
		// For text, the interface's meter id "M1" is sent as the endpoint id, and the message's
		// id, text, confirmation flag and priority are copied across.
		assertEquals(Arrays.asList("M1", 5, "Peak tonight", true, "high"), Arrays.asList(request.getEndpointId(), request.getMessageId(),
			request.getMessage(), request.isMessageControlConfirmationRequired(), request.getMessageControlPriority()));
	}

	@Test
	public void sendTextToGroup() throws Exception {
		assertTrue(service.sendTextToGroup(group, message, "r1").isEmpty());
		SendTextGroupRequest request = headEnd.take(SendTextGroupRequest.class);
		assertEquals(Arrays.asList("G1", 5, "Peak tonight"), Arrays.asList(request.getEndpointGroupId(), request.getMessageId(), request.getMessage()));
	}

	@Test
	public void cancelText() throws Exception {
		assertTrue(service.cancelText(hanInterface, 5, "r1").isEmpty());
		CancelTextRequest request = headEnd.take(CancelTextRequest.class);
		assertEquals(Arrays.asList("M1", 5), Arrays.asList(request.getEndpointId(), request.getMessageId()));
	}

	@Test
	public void cancelTextToGroupParsesTheMessageId() throws Exception {
		// The text "5" is parsed to 5. "five" throws NumberFormatException, and the idle check
		// shows this happens before anything is sent.
		assertTrue(service.cancelTextToGroup(group, "5", "r1").isEmpty());
		CancelTextToGroupRequest request = headEnd.take(CancelTextToGroupRequest.class);
		assertEquals(Arrays.asList("G1", 5), Arrays.asList(request.getEndpointGroupId(), request.getMessageId()));
		assertThrows(NumberFormatException.class, () -> service.cancelTextToGroup(group, "five", "r2"));
		assertTrue(headEnd.isIdle());
	}

	@Test
	public void getHanNetworkStatus() throws Exception {
		assertTrue(service.getHanNetworkStatus(hanInterface, "r1").isEmpty());
		GetHanNetworkStatusRequest request = headEnd.take(GetHanNetworkStatusRequest.class);
		// The request id travels as the transaction id, the control byte is 1, and the response
		// URI names a topic rather than a queue.
		assertEquals(Arrays.asList("M1", "r1", 1, "orch.gethannetworkstatus.notify.topic"), Arrays.asList(
			request.getMeterId(), request.getTransactionId(), request.getControlByte(), request.getResponseURI()));
	}

	@Test
	public void getHanDeviceId() throws Exception {
		assertTrue(service.getHanDeviceId(device, "r1").isEmpty());
		assertEquals("E1", headEnd.take(GetHanDeviceIdRequest.class).getEndpointId());
	}

	@Test
	public void getLoadControlParameterSendsNoRelayIdOfZero() throws Exception {
		// A relay id of 2 is sent unchanged; the call with 0 below sends no relay id at all.
		assertTrue(service.getLoadControlParameter(device, "dutyCycle", "r1", 2).isEmpty());
		GetLoadControlParameterRequest request = headEnd.take(GetLoadControlParameterRequest.class);
		assertEquals(Arrays.asList("E1", "dutyCycle", "r1", 2),
			Arrays.asList(request.getEndpointId(), request.getParameterIdentifier(), request.getRequestId(), request.getRelayId()));
		service.getLoadControlParameter(device, "dutyCycle", "r2", 0);
		assertNull(headEnd.take(GetLoadControlParameterRequest.class).getRelayId());
	}

	@Test
	public void configHanPricingSendsTheFormatAndTiers() throws Exception {
		HanPriceFormat format = new HanPriceFormat();
		format.setTrailingDigit(4);
		format.setNumberOfTiers(1);
		HanPriceTier tier = new HanPriceTier();
		tier.setPrice(1234L);
		tier.setRateLabel("Peak");
		assertTrue(service.configHanPricing(hanInterface, format, Collections.singletonList(tier), "r1").isEmpty());
		ConfigHanPricingRequest request = headEnd.take(ConfigHanPricingRequest.class);
		// The price format's trailing digit and tier count, and the single tier's price and label,
		// arrive unchanged.
		assertEquals(Arrays.asList(4, 1), Arrays.asList(request.getPriceFormat().getTrailingDigit(), request.getPriceFormat().getNumberOfTiers()));
		assertEquals(1, request.getPriceTiers().size());
		assertEquals(Arrays.asList(1234L, "Peak"), Arrays.asList(request.getPriceTiers().get(0).getPrice(), request.getPriceTiers().get(0).getRateLabel()));
	}

	@Test
	public void commissionHan() throws Exception {
		// A timeout of 30.7f is sent as 30, truncated like joinHan's seconds.
		assertTrue(service.commissionHan(hanInterface, "r1", "zigbee_sep_1", 30.7f).isEmpty());
		CommissionHanRequest request = headEnd.take(CommissionHanRequest.class);
		assertEquals(Arrays.asList("M1", "r1", "zigbee_sep_1", 30),
			Arrays.asList(request.getInterfaceId(), request.getRequestId(), request.getProtocolType(), request.getTimeout()));
	}

	@Test
	public void sendBillConsumptionMessage() throws Exception {
		HanIHDBillingConsumption billing = new HanIHDBillingConsumption();
		billing.setBillToDate(42.5);
		billing.setDaysOfService(12);
		// The interface and the second argument both carry "M1" here, so this test cannot show
		// which of them becomes the endpoint id.
		assertTrue(service.sendBillConsumptionMessage(hanInterface, "M1", billing).isEmpty());
		SendBillingConsumptionRequest request = headEnd.take(SendBillingConsumptionRequest.class);
		assertEquals(Arrays.asList("M1", 42.5, 12), Arrays.asList(request.getEndpointId(), request.getBillToDate(), request.getDaysOfService()));
	}

	@Test
	public void notificationsOfEachKindReachTheirSinksOnlyWhileTheEventsRun() throws Exception {
		controller.startEvents();
		service.joinHan(device, hanInterface, token("zigbee_link_key"), 10f, "e1");
		service.leaveHan(device, "e2");
		service.sendText(hanInterface, message, "e3");
		service.cancelText(hanInterface, 5, "e4");
		service.configHanPricing(hanInterface, new HanPriceFormat(), Collections.emptyList(), "e5");
		service.getHanDeviceId(device, "e6");
		service.getLoadControlParameter(device, "dutyCycle", "e7", 0);
		service.commissionHan(hanInterface, "e8", "zigbee_sep_1", 30f);
		List<Class<? extends ApiResponse>> kinds = Arrays.asList(JoinHanResponse.class, LeaveHanResponse.class, SendTextResponse.class,
			CancelTextResponse.class, ConfigHanPricingResponse.class, GetHanDeviceIdResponse.class, GetLoadControlParameterResponse.class,
			CommissionHanResponse.class);
		// Pairs each kind at index i with request id "e" + (i + 1), so JoinHanResponse is matched
		// with e1 and CommissionHanResponse with e8; the message names the kind that did not
		// arrive.
		for (int i = 0; i < kinds.size(); i++) {
			assertNotNull(sinks.await(kinds.get(i), "e" + (i + 1), 5000), kinds.get(i).getSimpleName());
		}
		// The text was sent with confirmation required, and a ConfirmMessageResponse arrives under
		// the same request id "e3" as the text's own reply.
		assertNotNull(sinks.await(ConfirmMessageResponse.class, "e3", 5000));
		service.getHanNetworkStatus(hanInterface, "e9");
		assertNotNull(sinks.await(GetHanNetworkStatusResponse.class, "e9", 5000));

		controller.stopEvents();
		service.getHanDeviceId(device, "e10");
		// While stopped, e10's notification does not arrive within 1500 ms; after the restart it
		// arrives, so it was held rather than dropped.
		assertNull(sinks.await(GetHanDeviceIdResponse.class, "e10", 1500));
		controller.startEvents();
		assertNotNull(sinks.await(GetHanDeviceIdResponse.class, "e10", 5000));
		// Stops again so that tests sharing this context do not receive notifications.
		controller.stopEvents();
	}

	@Test
	public void aFailedReplyGivesSubstatusThenMessagesButNetworkStatusOne() {
		headEnd.answerNext(failure(new SendTextResponse(), "m1"));
		// sendText and leaveHan give the substatus followed by the messages.
		assertEquals(Arrays.asList("BUSY", "m1"), service.sendText(hanInterface, message, "r1"));
		headEnd.answerNext(failure(new LeaveHanResponse(), "m1"));
		assertEquals(Arrays.asList("BUSY", "m1"), service.leaveHan(device, "r2"));
		headEnd.answerNext(failure(new LeaveHanResponse()));
		// The form with the interface, given a reply with no messages, yields only the substatus.
		assertEquals(Collections.singletonList("BUSY"), service.leaveHan(device, hanInterface, "r2"));
		headEnd.answerNext(failure(new GetHanNetworkStatusResponse(), "m1", "m2"));
		// Network status returns only the messages when there are some, and falls back to the
		// substatus when there are none.
		assertEquals(Arrays.asList("m1", "m2"), service.getHanNetworkStatus(hanInterface, "r3"));
		headEnd.answerNext(failure(new GetHanNetworkStatusResponse()));
		assertEquals(Collections.singletonList("BUSY"), service.getHanNetworkStatus(hanInterface, "r4"));
	}

	@Test
	public void anExceptionIsAnInternalErrorButReachesTheCallerOfGetLoadControlParameter() {
		headEnd.answerNext(RecordingHeadEnd.NO_REPLY);
		// When no reply comes back, deleteHanEndpoint catches the failure and returns a single
		// string starting with "Internal error occurred: ".
		List<String> errors = service.deleteHanEndpoint(device, "r1");
		assertEquals(1, errors.size());
		assertTrue(errors.get(0).startsWith("Internal error occurred: "), errors.get(0));
		headEnd.answerNext(RecordingHeadEnd.NO_REPLY);
		// getLoadControlParameter does not catch the failure, so the NullPointerException reaches
		// the caller.
		assertThrows(NullPointerException.class, () -> service.getLoadControlParameter(device, "dutyCycle", "r2", 0));
	}

	@Test
	public void aDeviceOfAnotherCustomerIsRefused() {
		// A device of customer C2 is denied, and nothing is sent to the head end.
		device.setCustomerId("C2");
		assertThrows(AccessDeniedException.class, () -> service.getHanDeviceId(device, "r1"));
		assertTrue(headEnd.isIdle());
	}
}
