/*
 * Holds string keys for named parameters. Each value starts in lowercase, so a field name is not
 * itself the key.
 */
package com.norvovia.bcf.drserver.util;

public class ParameterIdentifier {

	public static final String UtilityEnrollmentGroup = "utilityEnrollmentGroup";
	/**
	 * The field name ends in Duration but the value ends in Time, and only the value is the string
	 * that gets matched.
	 */
	public static final String StartRandomizationDuration = "startRandomizationTime";
	public static final String StopRandomizationDuration = "stopRandomizationTime";
	public static final String DeviceClass = "deviceClass";
	public static final String SerialNumber = "serialNumber";
	public static final String TamperDetectTimeoutThreshold = "tamperDetectTimeoutThreshold";
	public static final String ColdLoadPickupDuration = "coldLoadPickupDuration";
	public static final String MaxControlDuration = "maxControlDuration";
	
}
