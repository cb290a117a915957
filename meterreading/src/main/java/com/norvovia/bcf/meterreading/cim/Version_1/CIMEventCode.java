/*
 * Holds one CIM event code built by CIMDataMapper.getEventCode, with its domain, domain part,
 * type, index, numbered value and code string; it has no setters.
 */
package com.norvovia.bcf.meterreading.cim.Version_1;

public class CIMEventCode
{
	private String domain;
	private String domainPart;
	private String type;
	private String index;
	private String codeString;
	private String numberedValue;

	public CIMEventCode(final String domain, final String domainPart, final String type, final String index, final String numberedValue, final String codeString)
	{
		super();
		this.domain = domain;
		this.domainPart = domainPart;
		this.type = type;
		this.index = index;
		this.numberedValue = numberedValue;
		this.codeString = codeString;
	}

	public String getCodeString()
	{
		return codeString;
	}

	public String getDomain()
	{
		return domain;
	}

	public String getDomainPart()
	{
		return domainPart;
	}

	public String getType()
	{
		return type;
	}

	public String getIndex()
	{
		return index;
	}

	public String getNumberedValue()
	{
		return numberedValue;
	}

	public String getCode()
	{
		// Joins the five code parts in constructor order with periods and leaves out codeString; a
		// null part appears as the text "null".
		return domain + "." + domainPart + "." + type + "." + index + "." + numberedValue;
	}

}
