package com.norvovia.bcf.connectdisconnect;

import com.norvovia.api.getcdsupportedmeters.messages.GetCDSupportedMetersResponse;
import com.norvovia.api.getconnectionstate.messages.GetConnectionStateResponse;
import com.norvovia.common.messagetypes.loadshed.MeterRelay;
import com.norvovia.common.messagetypes.loadshed.MeterRelays;
import com.norvovia.common.messagetypes.meter.MeterError;

import java.math.BigInteger;
import java.util.List;

import org.springframework.security.access.annotation.Secured;

/**
 * Each relay operation is declared twice, with and without a trailing profile argument. The
 * implementation's short forms pass a null profile. All relay and state calls require a role plus
 * RESTRICT_METERID. getCDSupportedMeters requires only ROLE_Get Meter, because it pages by meter
 * ID rather than taking a meter list. Role names must match granted authority names exactly,
 * spaces included, as in "ROLE_Arm for Connect". For connect, disconnect and arm, the
 * implementation sends !bAllowOnlyValidChanges as sendDirectlyToMeter: true becomes false.
 * getRemoteConnectionState instead passes its sendDirectlyToMeter flag through unchanged, so the
 * two similar booleans have opposite senses. The implementation rejects a null or empty meter list
 * with IllegalArgumentException before anything is sent. For paging, lastReceivedId is the last
 * meter ID the caller already holds and maxFetchCount caps the page size. A response with
 * remaining 0 marks the end.
 */
public interface ConnectDisconnectService
{ 

	/**
	 * Connect relay states
	 * 
	 * @param meterRelaysList
	 *            Collection of meters.
	 * @param clientContext
	 *            Client Request ID
	 * @param bAllowOnlyValidChanges
	 *            true - RNI does the update validity check false - UIS does the
	 *            update validity checkS
	 * @return List of MeterError. If empty, no errors was detected.
	 */
	@Secured({ "ROLE_Reconnect", "RESTRICT_METERID" })
	public List<MeterError> remoteConnect(List<MeterRelays> meterRelaysList,
			String clientContext, boolean bAllowOnlyValidChanges,
			String profile); 

	/**
	 * Disconnect relay states
	 * 
	 * @param meterRelaysList
	 *            Collection of meters.
	 * @param clientContext
	 *            Client Request ID
	 * @param bAllowOnlyValidChanges
	 *            true - RNI does the update validity check false - UIS does the
	 *            update validity checks
	 * @return List of MeterError. If empty, no errors was detected.
	 */
	@Secured({ "ROLE_Disconnect", "RESTRICT_METERID" })
	public List<MeterError> remoteDisconnect(
			List<MeterRelays> meterRelaysList, String clientContext,
			boolean bAllowOnlyValidChanges, String profile);

	/**
	 * Arm relay states
	 * 
	 * @param meterRelaysList
	 *            Collection of {@link MeterRelays} types.
	 * @param clientContext
	 *            Client Request ID
	 * @param bAllowOnlyValidChanges
	 *            true - RNI does the update validity check false - UIS does the
	 *            update validity checks
	 * @return List of MeterError. If empty, no errors was detected.
	 */
	@Secured({ "ROLE_Arm for Connect", "RESTRICT_METERID" })
	public List<MeterError> remoteArm(List<MeterRelays> meterRelaysList,
			String clientContext, boolean bAllowOnlyValidChanges,
			String profile);

	/**
	 * Connect relay states
	 * 
	 * @param meterRelaysList
	 *            Collection of meters.
	 * @param clientContext
	 *            Client Request ID
	 * @param bAllowOnlyValidChanges
	 *            true - RNI does the update validity check false - UIS does the
	 *            update validity checkS
	 * @return List of MeterError. If empty, no errors was detected.
	 */
	@Secured({ "ROLE_Reconnect", "RESTRICT_METERID" })
	public List<MeterError> remoteConnect(List<MeterRelays> meterRelaysList,
			String clientContext, boolean bAllowOnlyValidChanges); 

	/**
	 * Disconnect relay states
	 * 
	 * @param meterRelaysList
	 *            Collection of meters.
	 * @param clientContext
	 *            Client Request ID
	 * @param bAllowOnlyValidChanges
	 *            true - RNI does the update validity check false - UIS does the
	 *            update validity checks
	 * @return List of MeterError. If empty, no errors was detected.
	 */
	@Secured({ "ROLE_Disconnect", "RESTRICT_METERID" })
	public List<MeterError> remoteDisconnect(
			List<MeterRelays> meterRelaysList, String clientContext,
			boolean bAllowOnlyValidChanges); 

	/**
	 * Arm relay states
	 * 
	 * @param meterRelaysList
	 *            Collection of {@link MeterRelays} types.
	 * @param clientContext
	 *            Client Request ID
	 * @param bAllowOnlyValidChanges
	 *            true - RNI does the update validity check false - UIS does the
	 *            update validity checks
	 * @return List of MeterError. If empty, no errors was detected.
	 */
	@Secured({ "ROLE_Arm for Connect", "RESTRICT_METERID" })
	public List<MeterError> remoteArm(List<MeterRelays> meterRelaysList,
			String clientContext, boolean bAllowOnlyValidChanges); 

	/**
	 * Get ConnectionState relay states
	 * 
	 * @param meterRelaysList
	 *            Collection of {@link MeterRelays} types.
	 * @param clientContext
	 *            Client Request ID (Optional)
	 * @param sendDirectlyToMeter
	 *            true - RNI does the update validity check false - UIS does the
	 *            update validity checks
	 */
	@Secured({ "ROLE_Get Meter", "RESTRICT_METERID" })
	public List<MeterError> getRemoteConnectionState(
			List<MeterRelays> meterRelaysList, String clientContext,
			boolean sendDirectlyToMeter); 

	/**
	 * getConnectionState
	 */
	@Secured({ "ROLE_Get Meter", "RESTRICT_METERID" })
	public GetConnectionStateResponse getConnectionState(
			List<MeterRelay> meterRelays);

	/**
	 * Get Remote ConnectionState relay states
	 * 
	 * @param meterRelaysList
	 *            Collection of {@link MeterRelays} types.
	 * @param clientContext
	 *            Client Request ID
	 * @param sendDirectlyToMeter
	 *            true - RNI does the update validity check false - UIS does the
	 *            update validity checks
	 * @param profile
	 */
	@Secured({ "ROLE_Get Meter", "RESTRICT_METERID" })
	public List<MeterError> getRemoteConnectionState(
			List<MeterRelays> meterRelaysList, String clientContext,
			boolean sendDirectlyToMeter, String profile);

	/**
	 * Fetches connect/disconnect supported meter IDs.
	 * 
	 * @param lastReceivedId
	 *            Last received id.
	 * @param maxFetchCount
	 *            Maximum number of entries to fetch.
	 * @return Response containing Meter Ids.
	 */
	@Secured({ "ROLE_Get Meter" })
	public GetCDSupportedMetersResponse getCDSupportedMeters(
			String lastReceivedId, BigInteger maxFetchCount);
}
