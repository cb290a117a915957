package com.norvovia.bcf.meterreading.cim.Version_1;

/**
 * The CIM event code of one event id, as set from the bean files: the five code parts (domain,
 * domain part, type, index, numbered value) and the code's descriptive string. A domain of "*" is
 * resolved by CIMDataMapper from the meter's service type.
 */
public class CIMEventCodeData
{
	private String[] eventCode;
	private String codeString;

	public String[] getEventCode()
	{
		return eventCode;
	}

	public void setEventCode(final String[] eventCode)
	{
		this.eventCode = eventCode;
	}

	public String getCodeString()
	{
		return codeString;
	}

	public void setCodeString(final String codeString)
	{
		this.codeString = codeString;
	}
}
