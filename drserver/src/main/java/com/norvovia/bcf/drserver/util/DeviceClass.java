/*
 * Holds string constants that name device classes. Each value is spelled exactly like its field
 * name, so callers can refer to a class through a constant instead of retyping the literal.
 */
package com.norvovia.bcf.drserver.util;

public class DeviceClass {

	/**
	 * Compare incoming strings against these with equals, not ==, since text read at run time is a
	 * separate object from these literals.
	 */
	public static final String HVACCompressor = "HVACCompressor";
	public static final String StripHeaters = "StripHeaters";
	public static final String WaterHeater = "WaterHeater";
	public static final String PoolPump = "PoolPump";
	public static final String SmartAppliances = "SmartAppliances";
	public static final String IrrigationPump = "IrrigationPump";
	public static final String IndustrialLoads = "IndustrialLoads";
	public static final String SimpleMiscLoads = "SimpleMiscLoads";
	public static final String ExteriorLighting = "ExteriorLighting";
	public static final String InteriorLighting = "InteriorLighting";
	public static final String ElectricVehicle = "ElectricVehicle";
	public static final String GenerationSystems = "GenerationSystems";
	public static final String All = "All";
	
}
