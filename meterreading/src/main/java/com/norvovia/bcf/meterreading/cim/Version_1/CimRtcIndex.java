/*
 * Positions of the eleven period-separated fields in a CIM version 1 reading-type code, read
 * through ordinal().
 */
package com.norvovia.bcf.meterreading.cim.Version_1;

public enum CimRtcIndex
{
	TIME,
	DATA_QUALTIFIER,
	ACCUMULATION_BEHAVIOR,
	DIRECTION_OF_FLOW,
	UOM_SUBCLASS,
	UOM_ENUMERATION,
	MEASUREMENT_CATEGORY,
	MEASUREMENT_CATEGORY_ENUMERATION,
	PHASE,
	MULTIPLIER,
	UNIT_OF_MEASURE,
}
