/*
 * Tests the connect/disconnect service against a recording head end inside a Spring test context.
 * Each test puts a user into the Spring Security context with role authorities and a CUSTOMER_
 * authority, and calls one service method. It then takes the request the head end recorded and
 * checks its fields, or checks that nothing was sent. The cases cover the flag that connect,
 * disconnect and arm send inverted, and the flag that connection state passes through unchanged.
 * They also cover customer-scoped queries for supported meters, and refusals of empty lists,
 * foreign customers and missing roles.
 */
package com.norvovia.bcf.connectdisconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvovia.api.getcdsupportedmeters.messages.GetCDSupportedMetersRequest;
import com.norvovia.api.getcdsupportedmeters.messages.GetCDSupportedMetersResponse;
import com.norvovia.api.getconnectionstate.messages.GetConnectionStateRequest;
import com.norvovia.api.getconnectionstate.messages.GetConnectionStateResponse;
import com.norvovia.api.remoteloadshed.messages.RemoteArmRequest;
import com.norvovia.api.remoteloadshed.messages.RemoteConnectRequest;
import com.norvovia.api.remoteloadshed.messages.RemoteConnectResponse;
import com.norvovia.api.remoteloadshed.messages.RemoteConnectionStateRequest;
import com.norvovia.api.remoteloadshed.messages.RemoteDisconnectRequest;
import com.norvovia.api.remoteloadshed.messages.RemoteLoadshedRequestType;
import com.norvovia.common.messagetypes.loadshed.MeterRelay;
import com.norvovia.common.messagetypes.loadshed.MeterRelays;
import com.norvovia.common.messagetypes.meter.MeterError;
import com.norvovia.common.messagetypes.meter.MeterIdentity;
import com.norvovia.headend.RecordingHeadEnd;

import java.math.BigInteger;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:connectdisconnect-test-context.xml")
public class ConnectDisconnectServiceTest
{
	/**
	 * The four role authorities that signInCustomer grants; the refusal tests call signIn directly
	 * so that they can grant fewer of them.
	 */
	private static final String ALL_ROLES[] = { "ROLE_Reconnect", "ROLE_Disconnect", "ROLE_Arm for Connect", "ROLE_Get Meter" };

	@Autowired
	private ConnectDisconnectService service;

	@Autowired
	private RecordingHeadEnd headEnd;

	/**
	 * Clears the thread's security context after each test so that one test's authorities cannot
	 * carry over into the next.
	 */
	@AfterEach
	public void signOut()
	{
		SecurityContextHolder.clearContext();
	}

	/**
	 * User "alice" with no credentials; assertSent checks that this name reaches each request as
	 * the security context's user id.
	 */
	private static void signIn(String... authorities)
	{
		SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("alice", null, authorities));
	}

	/**
	 * Builds an array one slot longer than ALL_ROLES and puts the customer authority last. For
	 * example, "C1" gives five authorities ending in "CUSTOMER_C1". The service checks meters
	 * against that authority, as aMeterOfAnotherCustomerIsRefused shows.
	 */
	private static void signInCustomer(String customerId)
	{
		String[] authorities = new String[ALL_ROLES.length + 1];
		System.arraycopy(ALL_ROLES, 0, authorities, 0, ALL_ROLES.length);
		authorities[ALL_ROLES.length] = "CUSTOMER_" + customerId;
		signIn(authorities);
	}

	private static MeterIdentity meter(String customerId, String meterNumber)
	{
		MeterIdentity meterIdentity = new MeterIdentity();
		meterIdentity.setCustomerId(customerId);
		meterIdentity.setMeterNumber(meterNumber);
		return meterIdentity;
	}

	/**
	 * A one-element list holding meter "M1" of the given customer; assertSent compares each
	 * recorded request with a freshly built list, not with the caller's instance.
	 */
	private static List<MeterRelays> relays(String customerId)
	{
		MeterRelays meterRelays = new MeterRelays();
		meterRelays.setMeterIdentity(meter(customerId, "M1"));
		return Collections.singletonList(meterRelays);
	}

	/**
	 * Checks the fields that every remote load-shed request is expected to carry: the C1 relays,
	 * the direct-to-meter flag, the notify queue, the profile, the client context "ctx" and the
	 * signed-in user id.
	 */
	private static void assertSent(RemoteLoadshedRequestType request, boolean sendDirectlyToMeter, String profile)
	{
		assertEquals(relays("C1"), request.getMeterRelays());
		assertEquals(sendDirectlyToMeter, request.isSendDirectlyToMeter());
		assertEquals("orch.remoteloadshed.notify.queue", request.getResponseEndpoint());
		assertEquals(profile, request.getProfile());
		assertEquals("ctx", request.getClientContext());
		assertEquals("alice", request.getSecurityContext().getUserId());
	}

	@Test
	public void remoteConnectSendsTheInvertedFlagAndReturnsTheHeadEndsErrors() throws Exception
	{
		signInCustomer("C1");
		// The four-argument overload with true and profile "p1"; the recorded request carries
		// sendDirectlyToMeter false.
		assertTrue(service.remoteConnect(relays("C1"), "ctx", true, "p1").isEmpty());
		assertSent(headEnd.take(RemoteConnectRequest.class), false, "p1");

		RemoteConnectResponse failure = new RemoteConnectResponse();
		failure.getErrors().add(new MeterError());
		// Queues this reply for the next request; its single MeterError comes back as the one
		// entry in the returned list.
		headEnd.answerNext(failure);
		// The three-argument overload: false is sent as true, and the profile is null.
		assertEquals(1, service.remoteConnect(relays("C1"), "ctx", false).size());
		assertSent(headEnd.take(RemoteConnectRequest.class), true, null);
	}

	@Test
	public void remoteDisconnect() throws Exception
	{
		signInCustomer("C1");
		assertTrue(service.remoteDisconnect(relays("C1"), "ctx", true, "p1").isEmpty());
		assertSent(headEnd.take(RemoteDisconnectRequest.class), false, "p1");
		assertTrue(service.remoteDisconnect(relays("C1"), "ctx", false).isEmpty());
		assertSent(headEnd.take(RemoteDisconnectRequest.class), true, null);
	}

	@Test
	public void remoteArm() throws Exception
	{
		signInCustomer("C1");
		assertTrue(service.remoteArm(relays("C1"), "ctx", true, "p1").isEmpty());
		assertSent(headEnd.take(RemoteArmRequest.class), false, "p1");
		assertTrue(service.remoteArm(relays("C1"), "ctx", false).isEmpty());
		assertSent(headEnd.take(RemoteArmRequest.class), true, null);
	}

	@Test
	public void getConnectionStateReturnsTheWholeResponse() throws Exception
	{
		signInCustomer("C1");
		MeterRelay relay = new MeterRelay();
		relay.setMeterIdentity(meter("C1", "M2"));
		// The head end's whole response is returned, and its relay list matches the relay that was
		// sent.
		GetConnectionStateResponse response = service.getConnectionState(Collections.singletonList(relay));
		assertEquals(Collections.singletonList(relay), response.getMeterRelay());
		assertEquals(Collections.singletonList(relay), headEnd.take(GetConnectionStateRequest.class).getMeterRelay());
	}

	@Test
	public void getRemoteConnectionStatePassesTheFlagThrough() throws Exception
	{
		signInCustomer("C1");
		// Unlike connect, disconnect and arm, this call sends the flag unchanged: true stays true
		// and false stays false.
		assertTrue(service.getRemoteConnectionState(relays("C1"), "ctx", true, "p1").isEmpty());
		assertSent(headEnd.take(RemoteConnectionStateRequest.class), true, "p1");
		assertTrue(service.getRemoteConnectionState(relays("C1"), "ctx", false).isEmpty());
		assertSent(headEnd.take(RemoteConnectionStateRequest.class), false, null);
	}

	@Test
	public void getCDSupportedMetersReachesTheDelegateWithTheUsersCustomers() throws Exception
	{
		signInCustomer("C1");
		// "M9" and TEN are passed through as lastReceived and maxFetchCount, while the customer
		// ids come from the user's CUSTOMER_ authorities rather than from an argument.
		GetCDSupportedMetersResponse response = service.getCDSupportedMeters("M9", BigInteger.TEN);
		assertEquals(0, response.getRemaining());
		GetCDSupportedMetersRequest request = headEnd.take(GetCDSupportedMetersRequest.class);
		assertEquals(Collections.singletonList("C1"), request.getCustomerId());
		assertEquals("M9", request.getLastReceived());
		assertEquals(BigInteger.TEN, request.getMaxFetchCount());
	}

	@Test
	public void getCDSupportedMetersOfAUserWithNoCustomersIsEmptyAndSendsNothing()
	{
		// The role is present but there is no CUSTOMER_ authority, so the service answers by
		// itself with lastSent "0" and remaining 0, and never calls the head end.
		signIn("ROLE_Get Meter");
		GetCDSupportedMetersResponse response = service.getCDSupportedMeters(null, BigInteger.TEN);
		assertEquals("0", response.getLastSent());
		assertEquals(0, response.getRemaining());
		assertTrue(headEnd.isIdle());
	}

	@Test
	public void aNullOrEmptyMeterListIsRefusedBeforeAnythingIsSent()
	{
		signInCustomer("C1");
		// Null and empty lists both raise IllegalArgumentException; the idle check below shows
		// that the argument check runs before any request is sent.
		assertThrows(IllegalArgumentException.class, () -> service.remoteConnect(null, "ctx", true));
		assertThrows(IllegalArgumentException.class, () -> service.remoteDisconnect(Collections.emptyList(), "ctx", true));
		assertThrows(IllegalArgumentException.class, () -> service.getConnectionState(Collections.emptyList()));
		assertTrue(headEnd.isIdle());
	}

	@Test
	public void aMeterOfAnotherCustomerIsRefused()
	{
		signInCustomer("C1");
		assertThrows(AccessDeniedException.class, () -> service.remoteArm(relays("C2"), "ctx", true));
		// A meter with a null customer id is refused just like one of another customer.
		assertThrows(AccessDeniedException.class, () -> service.remoteArm(relays(null), "ctx", true));
		assertTrue(headEnd.isIdle());
	}

	@Test
	public void aUserLackingTheRoleIsRefused()
	{
		// Holds customer C1 and the Reconnect role, but not Disconnect or Get Meter, so both calls
		// are denied.
		signIn("ROLE_Reconnect", "CUSTOMER_C1");
		assertThrows(AccessDeniedException.class, () -> service.remoteDisconnect(relays("C1"), "ctx", true));
		assertThrows(AccessDeniedException.class, () -> service.getCDSupportedMeters(null, BigInteger.TEN));
	}
}
