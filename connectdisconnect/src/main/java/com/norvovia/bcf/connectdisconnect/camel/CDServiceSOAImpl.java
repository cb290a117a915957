/*
 * Carries out the connect/disconnect service by copying the caller's meter relay lists into
 * request messages, sending each through an injected binding adapter and returning the error list
 * from the reply. Before sending, the remote connect, disconnect, arm and connection-state
 * requests also get the configured response endpoint, the profile and the authenticated user's
 * name. The three-argument overloads pass a null profile to their four-argument forms. Each
 * operation reads only its own adapter and the shared responseEndpoint, so the matching setter
 * must have run first. getCDSupportedMeters is not served here and always throws.
 */
package com.norvovia.bcf.connectdisconnect.camel;

import com.norvovia.api.IApiBindingAdapter;
import com.norvovia.api.MsgHeader;
import com.norvovia.api.getcdsupportedmeters.messages.GetCDSupportedMetersResponse;
import com.norvovia.api.getconnectionstate.messages.GetConnectionStateRequest;
import com.norvovia.api.getconnectionstate.messages.GetConnectionStateResponse;
import com.norvovia.api.remoteloadshed.messages.ObjectFactory;
import com.norvovia.api.remoteloadshed.messages.RemoteArmRequest;
import com.norvovia.api.remoteloadshed.messages.RemoteArmResponse;
import com.norvovia.api.remoteloadshed.messages.RemoteConnectRequest;
import com.norvovia.api.remoteloadshed.messages.RemoteConnectResponse;
import com.norvovia.api.remoteloadshed.messages.RemoteConnectionStateRequest;
import com.norvovia.api.remoteloadshed.messages.RemoteConnectionStateResponse;
import com.norvovia.api.remoteloadshed.messages.RemoteDisconnectRequest;
import com.norvovia.api.remoteloadshed.messages.RemoteDisconnectResponse;
import com.norvovia.api.remoteloadshed.messages.RemoteLoadshedRequestType;
import com.norvovia.bcf.connectdisconnect.ConnectDisconnectService;
import com.norvovia.common.messagetypes.loadshed.MeterRelay;
import com.norvovia.common.messagetypes.loadshed.MeterRelays;
import com.norvovia.common.messagetypes.meter.MeterError;

import java.math.BigInteger;
import java.util.List;

import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.util.Assert;

public class CDServiceSOAImpl implements ConnectDisconnectService
{

	/**
	 * Used only by getConnectionState, the one call that returns the whole response rather than
	 * just its error list.
	 */
	private IApiBindingAdapter<GetConnectionStateRequest, GetConnectionStateResponse> connectionStateAdapter;
	private IApiBindingAdapter<RemoteConnectRequest, RemoteConnectResponse> remoteConnectAdapter;
	private IApiBindingAdapter<RemoteDisconnectRequest, RemoteDisconnectResponse> remoteDisconnectAdapter;
	private IApiBindingAdapter<RemoteArmRequest, RemoteArmResponse> remoteArmAdapter;
	private IApiBindingAdapter<RemoteConnectionStateRequest, RemoteConnectionStateResponse> remoteConnectionStateAdapter;
	/**
	 * Shared by every remote request built here; if the setter was never called, each request
	 * carries a null endpoint.
	 */
	private String responseEndpoint;
	
	/**
	 * @param responseEndpoint the responseEndpoint to set
	 */
	public void setResponseEndpoint(String responseEndpoint)
	{
		this.responseEndpoint = responseEndpoint;
	}

	/**
	 * @param remoteConnectAdapter
	 *            the remoteConnectAdapter to set
	 */
	public void setRemoteConnectAdapter(IApiBindingAdapter<RemoteConnectRequest, RemoteConnectResponse> remoteConnectAdapter)
	{
		this.remoteConnectAdapter = remoteConnectAdapter;
	}

	/**
	 * @param remoteDisconnectAdapter
	 *            the remoteDisconnectAdapter to set
	 */
	public void setRemoteDisconnectAdapter(IApiBindingAdapter<RemoteDisconnectRequest, RemoteDisconnectResponse> remoteDisconnectAdapter)
	{
		this.remoteDisconnectAdapter = remoteDisconnectAdapter;
	}

	/**
	 * @param remoteArmAdapter
	 *            the remoteArmAdapter to set
	 */
	public void setRemoteArmAdapter(IApiBindingAdapter<RemoteArmRequest, RemoteArmResponse> remoteArmAdapter)
	{
		this.remoteArmAdapter = remoteArmAdapter;
	}

	/**
	 * @param getConnectionStateAdapter
	 *            the connectionStateAdapter to set
	 */
	public void setGetConnectionStateAdapter(
			IApiBindingAdapter<GetConnectionStateRequest, GetConnectionStateResponse> getConnectionStateAdapter)
	{
		this.connectionStateAdapter = getConnectionStateAdapter;
	}

	/**
	 * @param remoteConnectionStateAdapter
	 *            the remoteConnectionStateAdapter to set
	 */
	public void setRemoteConnectionStateAdapter(
			IApiBindingAdapter<RemoteConnectionStateRequest, RemoteConnectionStateResponse> remoteConnectionStateAdapter)
	{
		this.remoteConnectionStateAdapter = remoteConnectionStateAdapter;
	}

	@Override
	public List<MeterError> remoteConnect(List<MeterRelays> meterRelaysList, String clientContext,
			boolean bAllowOnlyValidChanges)
	{
		// A null profile reaches request.setProfile(null), so these overloads behave exactly like
		// the profile forms with no profile given.
		return remoteConnect(meterRelaysList, clientContext, bAllowOnlyValidChanges, null);
	}

	@Override
	public List<MeterError> remoteDisconnect(List<MeterRelays> meterRelaysList, String clientContext,
			boolean bAllowOnlyValidChanges)
	{
		return remoteDisconnect(meterRelaysList, clientContext, bAllowOnlyValidChanges, null);
	}

	@Override
	public List<MeterError> remoteArm(List<MeterRelays> meterRelaysList, String clientContext,
			boolean bAllowOnlyValidChanges)
	{

		return remoteArm(meterRelaysList, clientContext, bAllowOnlyValidChanges, null);
	}

	@Override
	public List<MeterError> remoteConnect(List<MeterRelays> meterRelaysList, String clientContext,
			boolean bAllowOnlyValidChanges, String profile)
	{
		// Spring's Assert throws IllegalArgumentException, so a null or empty list fails here
		// before any message is built or any adapter is called.
		Assert.notNull(meterRelaysList, "meter collection can not be null");
		Assert.notEmpty(meterRelaysList, "meter collection can not be empty");

		ObjectFactory rcObjectFactory = new ObjectFactory();
		RemoteConnectRequest request = rcObjectFactory.createRemoteConnectRequest();
		request.getMeterRelays().addAll(meterRelaysList);
		// The flag is inverted: a caller passing true, which the interface documents as asking the
		// RNI to check validity, sends false for sendDirectlyToMeter.
		request.setSendDirectlyToMeter(!bAllowOnlyValidChanges);
		request.setResponseEndpoint(responseEndpoint);
		request.setProfile(profile);
		// Runs before sending so the user name travels with the request; with no authenticated
		// user the request goes out without a security context.
		setSecurityContext(request);
		/*
		 * Optional Client Context
		 */
		if (clientContext != null)
		{
			request.setClientContext(clientContext);
		}
		// A fresh, empty header is built for every call; nothing from the caller goes into it.
		MsgHeader header = new MsgHeader();
		RemoteConnectResponse response = remoteConnectAdapter.sendAndRecvMsg(header, request);
		// A null reply becomes an IllegalArgumentException naming the adapter, so callers never
		// receive null here; per the interface, an empty error list means no errors.
		Assert.notNull(response, "Unexpected null return from " + remoteConnectAdapter);
		return response.getErrors();
	}

	@Override
	public List<MeterError> remoteDisconnect(List<MeterRelays> meterRelaysList, String clientContext,
			boolean bAllowOnlyValidChanges, String profile)
	{
		Assert.notNull(meterRelaysList, "meter collection can not be null");
		Assert.notEmpty(meterRelaysList, "meter collection can not be empty");

		ObjectFactory rdObjectFactory = new ObjectFactory();
		RemoteDisconnectRequest request = rdObjectFactory.createRemoteDisconnectRequest();
		request.getMeterRelays().addAll(meterRelaysList);
		// Inverted the same way as in remoteConnect: true for bAllowOnlyValidChanges gives false
		// for sendDirectlyToMeter.
		request.setSendDirectlyToMeter(!bAllowOnlyValidChanges);
		request.setResponseEndpoint(responseEndpoint);
		request.setProfile(profile);
		setSecurityContext(request);
		/*
		 * Optional Client context
		 */
		if (clientContext != null)
		{
			request.setClientContext(clientContext);
		}
		MsgHeader header = new MsgHeader();
		RemoteDisconnectResponse response = remoteDisconnectAdapter.sendAndRecvMsg(header, request);
		Assert.notNull(response, "Unexpected null return from " + remoteDisconnectAdapter);
		return response.getErrors();
	}

	@Override
	public List<MeterError> remoteArm(List<MeterRelays> meterRelaysList, String clientContext,
			boolean bAllowOnlyValidChanges, String profile)
	{

		Assert.notNull(meterRelaysList, "meter collection can not be null");
		Assert.notEmpty(meterRelaysList, "meter collection can not be empty");

		ObjectFactory rcObjectFactory = new ObjectFactory();
		RemoteArmRequest request = rcObjectFactory.createRemoteArmRequest();
		request.getMeterRelays().addAll(meterRelaysList);
		// Same inversion as connect and disconnect.
		request.setSendDirectlyToMeter(!bAllowOnlyValidChanges);
		request.setResponseEndpoint(responseEndpoint);
		request.setProfile(profile);
		setSecurityContext(request);
		// Optional Client Context
		if (clientContext != null)
		{
			request.setClientContext(clientContext);
		}
		MsgHeader header = new MsgHeader();
		RemoteArmResponse response = remoteArmAdapter.sendAndRecvMsg(header, request);
		Assert.notNull(response, "Unexpected null return from " + remoteArmAdapter);
		return response.getErrors();
	}

	@Override
	public GetConnectionStateResponse getConnectionState(List<MeterRelay> meterRelayList)
	{
		Assert.notNull(meterRelayList, "meter collection can not be null");
		Assert.notEmpty(meterRelayList, "meter collection can not be empty");

		// Fully qualified because the simple name ObjectFactory is already imported from the
		// remote loadshed message package.
		com.norvovia.api.getconnectionstate.messages.ObjectFactory cdObjectFactory = new com.norvovia.api.getconnectionstate.messages.ObjectFactory();
		GetConnectionStateRequest request = cdObjectFactory.createGetConnectionStateRequest();
		// Only the relays are sent: no response endpoint, profile, client context or security
		// context is set on this request.
		request.getMeterRelay().addAll(meterRelayList);
		MsgHeader header = new MsgHeader();
		GetConnectionStateResponse response = connectionStateAdapter.sendAndRecvMsg(header, request);
		Assert.notNull(response, "Unexpected null return from " + connectionStateAdapter);
		return response;
	}

	@Override
	public List<MeterError> getRemoteConnectionState(List<MeterRelays> meterRelayList, String clientContext,
			boolean sendDirectlyToMeter)
	{
		return getRemoteConnectionState(meterRelayList, clientContext, sendDirectlyToMeter, null);
	}

	@Override
	public List<MeterError> getRemoteConnectionState(List<MeterRelays> meterRelayList, String clientContext,
			boolean sendDirectlyToMeter, String profile)
	{
		Assert.notNull(meterRelayList, "meter collection can not be null");
		Assert.notEmpty(meterRelayList, "meter collection can not be empty");

		ObjectFactory objFactory = new ObjectFactory();
		RemoteConnectionStateRequest request = objFactory.createRemoteConnectionStateRequest();
		request.getMeterRelays().addAll(meterRelayList);
		/*
		 * Optional Client context
		 */
		if (clientContext != null)
		{
			request.setClientContext(clientContext);
		}
		// Unlike connect, disconnect and arm, this flag is passed through as given, not inverted.
		request.setSendDirectlyToMeter(sendDirectlyToMeter);
		request.setResponseEndpoint(responseEndpoint);
		request.setProfile(profile);
		// Called after every other field is set; the order does not matter for the user name,
		// which comes only from the security holder.
		setSecurityContext(request);
		MsgHeader header = new MsgHeader();
		// A reply reaching this point has passed the same null check as the other remote calls,
		// and only its error list goes back.
		RemoteConnectionStateResponse response = remoteConnectionStateAdapter.sendAndRecvMsg(header, request);
		Assert.notNull(response, "Unexpected null return from " + remoteConnectionStateAdapter);
		return response.getErrors();

	}

	@Override
	public GetCDSupportedMetersResponse getCDSupportedMeters(String lastReceivedMeterId, BigInteger maxFetchCount) {
		// Always throws IllegalStateException; the supported-meter lookup is served by
		// CDServiceDelegate, which sends the request built from customer ids through its own
		// adapter.
		throw new IllegalStateException("This method should be secured by " + CDServiceDelegate.class + ". Please check bean configuration.");
	}

	/**
	 * Inject the Spring security user into the request.
	 * @param request
	 */
	private void setSecurityContext(RemoteLoadshedRequestType request)
	{
		// Reads the Spring security context bound to the current thread, so this must run on the
		// caller's thread, not on a later one.
		SecurityContext securityContext = SecurityContextHolder.getContext();
		//Can be null
		if (securityContext != null && securityContext.getAuthentication() != null)
		{
			// Fully qualified because it is the message model's own SecurityContext type, not
			// Spring's imported one; only the principal's name is copied into it.
			com.norvovia.common.messagetypes.security.SecurityContext rniSecurityContext = new com.norvovia.common.messagetypes.security.SecurityContext();
			rniSecurityContext.setUserId(securityContext.getAuthentication().getName());
			request.setSecurityContext(rniSecurityContext);
		}
	}
}
