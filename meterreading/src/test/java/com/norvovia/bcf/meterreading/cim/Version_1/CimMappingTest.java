/*
 * Tests the round trip between meter data and CIM codes: CIMDataMapper turns channels, tier
 * values, read statuses and event ids into CIM reading types, status strings and event codes, and
 * CIMReadingTypeParser turns a reading type's mRID back into a ReadingTypeSelector. Both beans
 * come from the same Spring test context, so the codes the mapper emits must be ones the parser's
 * table knows. Each test passes a code from the mapper straight to the parser and checks both the
 * code string and the selector it parses back to.
 */
package com.norvovia.bcf.meterreading.cim.Version_1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ch.iec.tc57._2009.getmeterreadings.ReadingType;

import com.norvovia.common.messagetypes.endpointevents.EventID;
import com.norvovia.common.messagetypes.measurements.DataQualifier;
import com.norvovia.common.messagetypes.measurements.Multiplier;
import com.norvovia.common.messagetypes.measurements.NetFlowType;
import com.norvovia.common.messagetypes.measurements.QuantityType;
import com.norvovia.common.messagetypes.measurements.UnitOfMeasure;
import com.norvovia.common.messagetypes.meterread.Channel;
import com.norvovia.common.messagetypes.meterread.ChannelType;
import com.norvovia.common.messagetypes.meterread.TierMeasurementValue;
import com.norvovia.common.messagetypes.meterread.TimeAttribute;
import com.norvovia.common.messagetypes.read.ReadingValueStatus;
import com.norvovia.common.messagetypes.read.status.CommonReadStatus;
import com.norvovia.common.messagetypes.service.ServiceType;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:meterreading-test-context.xml")
public class CimMappingTest
{
	@Autowired
	private CIMDataMapper mapper;

	@Autowired
	private CIMReadingTypeParser parser;

	/**
	 * Fixes the net flow to FORWARD and the multiplier to KILO, so the tests vary only unit,
	 * channel type, quantity type and time attribute, and every expected name reads "Forward".
	 */
	private static Channel channel(com.norvovia.common.messagetypes.meterread.UnitOfMeasure unit, ChannelType type,
			QuantityType quantityType, TimeAttribute timeAttribute)
	{
		Channel channel = new Channel();
		channel.setUnit(unit);
		channel.setType(type);
		channel.setQuantityType(quantityType);
		channel.setTimeAttribute(timeAttribute);
		channel.setNetFlowType(NetFlowType.FORWARD);
		channel.setMultiplier(Multiplier.KILO);
		return channel;
	}

	/**
	 * Compares the mRID, name and alias in one list, so a failure shows all three at once; the
	 * name and alias must be equal.
	 */
	private static void assertCode(String mRID, String name, ReadingType readingType)
	{
		assertEquals(Arrays.asList(mRID, name, name), Arrays.asList(readingType.getMRID(), readingType.getName(), readingType.getAliasName()));
	}

	/**
	 * Checks the six selector fields in one list; a null expected value means the parsed code
	 * selects nothing for that field.
	 */
	private static void assertSelector(ReadingTypeSelector selector, NetFlowType netFlowType, QuantityType quantityType, UnitOfMeasure uom,
			boolean tou, ChannelType channelType, DataQualifier dataQualifier)
	{
		assertEquals(Arrays.asList(netFlowType, quantityType, uom, tou, channelType, dataQualifier), Arrays.asList(selector.getNetFlowType(),
				selector.getQuantityType(), selector.getUnitOfMeasure(), selector.isTou(), selector.getChannelType(), selector.getDataQualifier()));
	}

	@Test
	public void channelsMapToCodesThatParseBackToTheirSelectors() throws Exception
	{
		ReadingType summation = mapper.getReadingTypeCode(channel(com.norvovia.common.messagetypes.meterread.UnitOfMeasure.KWH,
				ChannelType.CONSUMPTION, QuantityType.SUMMATION, TimeAttribute.PREVIOUS));
		assertCode("0.0.9.1.0.12.0.0.0.3.72", "Summation Forward Energy (kWh)", summation);
		assertSelector(parser.parse(summation.getMRID()), NetFlowType.FORWARD, QuantityType.SUMMATION, UnitOfMeasure.KWH, false,
				ChannelType.CONSUMPTION, null);

		// A peak demand channel takes no time attribute, yet still maps to a full code.
		ReadingType peakDemand = mapper.getReadingTypeCode(channel(com.norvovia.common.messagetypes.meterread.UnitOfMeasure.KW,
				ChannelType.DEMAND, QuantityType.PEAK_DEMAND, null));
		assertCode("8.8.6.1.0.8.0.0.0.3.38", "Billing Maximum Peak Forward Demand (kW)", peakDemand);
		// a demand code selects no direction of flow
		assertSelector(parser.parse(peakDemand.getMRID()), null, QuantityType.PEAK_DEMAND, UnitOfMeasure.KW, false,
				ChannelType.DEMAND, DataQualifier.MAXIMUM);

		ReadingType interval = mapper.getReadingTypeCode(channel(com.norvovia.common.messagetypes.meterread.UnitOfMeasure.KWH,
				ChannelType.CONSUMPTION, QuantityType.INTERVAL, TimeAttribute.FIFTEEN_MINUTES));
		assertCode("2.0.4.1.0.12.0.0.0.3.72", "15-minute Delta Forward Energy (kWh)", interval);
		assertSelector(parser.parse(interval.getMRID()), NetFlowType.FORWARD, QuantityType.INTERVAL, UnitOfMeasure.KWH, false,
				ChannelType.CONSUMPTION, null);
	}

	/**
	 * The extra true argument marks the read as backfilled: the code differs from the billing peak
	 * demand code only in its first part (0 instead of 8), and the name loses "Billing".
	 */
	@Test
	public void aBackfilledPeakDemandHasNoBillingTime()
	{
		ReadingType backfill = mapper.getReadingTypeCode(channel(com.norvovia.common.messagetypes.meterread.UnitOfMeasure.KW,
				ChannelType.DEMAND, QuantityType.PEAK_DEMAND, null), true);
		assertCode("0.8.6.1.0.8.0.0.0.3.38", "Maximum Peak Forward Demand (kW)", backfill);
	}

	@Test
	public void tierValuesMapToTouCodes() throws Exception
	{
		TierMeasurementValue energy = new TierMeasurementValue();
		energy.setUnit(com.norvovia.common.messagetypes.meterread.UnitOfMeasure.KWH);
		energy.setType(ChannelType.CONSUMPTION);
		energy.setQuantityType(QuantityType.SUMMATION);
		// The tier "1" shows up as "3.1" in the eighth and ninth parts, where the plain summation
		// code has "0.0", and the parsed selector has tou set to true.
		ReadingType tier = mapper.getReadingTypeCode(energy, "1");
		assertCode("0.0.9.1.0.12.3.1.0.3.72", "Summation Forward Energy Tier 1 (kWh)", tier);
		assertSelector(parser.parse(tier.getMRID()), NetFlowType.FORWARD, QuantityType.SUMMATION, UnitOfMeasure.KWH, true,
				ChannelType.CONSUMPTION, null);

		TierMeasurementValue demand = new TierMeasurementValue();
		demand.setUnit(com.norvovia.common.messagetypes.meterread.UnitOfMeasure.KW);
		// A DEMAND_TIME tier value yields the same billing peak demand code as the DEMAND channel,
		// except that tier 2 puts "3.2" into the same two parts.
		demand.setType(ChannelType.DEMAND_TIME);
		demand.setQuantityType(QuantityType.PEAK_DEMAND);
		assertCode("8.8.6.1.0.8.3.2.0.3.38", "Billing Maximum Peak Forward Demand Tier 2 (kW)", mapper.getReadingTypeCode(demand, "2"));
	}

	@Test
	public void statusesMapToTheirCimValuesOrEmpty()
	{
		// A null channel status maps to an empty string, not to null.
		assertEquals(Arrays.asList("Valid", "Estimated", ""), Arrays.asList(mapper.getCommonStatus(CommonReadStatus.SUCCESS),
				mapper.getChannelStatus(ReadingValueStatus.ESTIMATED), mapper.getChannelStatus(null)));
	}

	@Test
	public void eventCodesResolveTheWildcardDomainByServiceType()
	{
		// POWER_OUTAGE has a wildcard domain, so only the first part follows the service type: 3
		// for electric, 7 for gas and 0 when no service type is given.
		assertEquals("3.26.0.85.0", mapper.getEventCode(EventID.POWER_OUTAGE, ServiceType.ELECTRIC).getCode());
		assertEquals("7.26.0.85.0", mapper.getEventCode(EventID.POWER_OUTAGE, ServiceType.GAS).getCode());
		assertEquals("0.26.0.85.0", mapper.getEventCode(EventID.POWER_OUTAGE, null).getCode());
		// The third argument "7" becomes the last part of the code, and the descriptive string
		// comes with the event's bean data.
		CIMEventCode lowBattery = mapper.getEventCode(EventID.LOW_BATTERY, ServiceType.WATER, "7");
		assertEquals(Arrays.asList("3.2.22.150.7", "Low battery"), Arrays.asList(lowBattery.getCode(), lowBattery.getCodeString()));
		// A null event id yields null rather than an exception.
		assertNull(mapper.getEventCode(null, ServiceType.GAS));
	}

	@Test
	public void anUnsupportedCodeParsesToNull() throws Exception
	{
		// Each code differs from the supported summation code in one part only (the third, then
		// the last), and the parser answers null instead of throwing.
		assertNull(parser.parse("0.0.5.1.0.12.0.0.0.3.72"));
		assertNull(parser.parse("0.0.9.1.0.12.0.0.0.3.99"));
	}
}
