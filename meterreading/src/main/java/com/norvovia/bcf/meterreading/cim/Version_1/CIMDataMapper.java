/*
 * Converts meter-read channel descriptions into CIM version 1 reading-type codes, maps read
 * statuses to configured strings, and builds CIM event codes. The public getReadingTypeCode
 * overloads all funnel into the private three-argument version, which looks up each reading-type
 * attribute through an injected map, with a fallback code when the map has no entry. It then
 * applies overrides for peak demand, summation, tier readings and interval or indicating time. The
 * attribute codes are joined with periods into the mRID, and each code is turned into a fragment
 * of the readable name through the name maps. All maps are injected by bean name via @Resource and
 * are only read here.
 */
package com.norvovia.bcf.meterreading.cim.Version_1;

import ch.iec.tc57._2009.getmeterreadings.ReadingType;

import com.norvovia.common.messagetypes.endpointevents.EventID;
import com.norvovia.common.messagetypes.measurements.DataQualifier;
import com.norvovia.common.messagetypes.measurements.Multiplier;
import com.norvovia.common.messagetypes.measurements.NetFlowType;
import com.norvovia.common.messagetypes.measurements.QuantityType;
import com.norvovia.common.messagetypes.measurements.Segmentation;
import com.norvovia.common.messagetypes.meterread.Channel;
import com.norvovia.common.messagetypes.meterread.ChannelType;
import com.norvovia.common.messagetypes.meterread.TierMeasurementValue;
import com.norvovia.common.messagetypes.meterread.TimeAttribute;
import com.norvovia.common.messagetypes.meterread.UnitOfMeasure;
import com.norvovia.common.messagetypes.read.ReadingValueStatus;
import com.norvovia.common.messagetypes.read.status.CommonReadStatus;
import com.norvovia.common.messagetypes.service.ServiceType;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

public class CIMDataMapper
{
	private static final Logger logger = Logger.getLogger(CIMDataMapper.class);

	/**
	 * Fixed attribute codes written straight into reading-type positions rather than looked up;
	 * several share a value, so each is named for the position it fills.
	 */
	private static final String RTC_TIER_MEASURMENT_CATEGORY_FAMILY = "3";
	private static final String RTC_NOT_APPLICABLE = "0";
	private static final String RTC_UOM_SUBCLASS_SECONDARY_METERED_VALUE = "0";
	private static final String RTC_UOM_CATEGORY_DEMAND = "8";
	private static final String RTC_DATA_QUALIFIER_MAXIMUM = "8";
	private static final String RTC_TIME_BILLING = "8";
	private static final String RTC_SUMMATION_ACCUMULATION = "9";
	private static final String RTC_DIRECTION_OF_FLOW_FORWARD = "1";

	/**
	 * The maps from here down to the name maps turn API enum values into attribute codes, and each
	 * is read by one lookup method below.
	 */
	@Resource(name = "cimVersion1.timeAttribute_to_rtcTimeMap")
	private Map< TimeAttribute, String > timeAttributeRtcTimeMap;

	@Resource(name = "cimVersion1.dataQualifier_to_rtcDataQualifierMap")
	private Map< DataQualifier, String > dataQualifierToRtcDataQualifierMap;

	@Resource(name = "cimVersion1.netFlowType_to_RtcDirectionMap")
	private Map< NetFlowType, String > netFlowTypeRtcDirectionMap;

	@Resource(name = "cimVersion1.unitOfMeasure_to_RtcMultiplerAndUOMMap")
	private Map< String, String > unitOfMeasureRtcMultiplerAndUOMMap;

	@Resource(name = "cimVersion1.channelType_to_RtcUOMCategoryMap")
	private Map< ChannelType, String > channelTypeRtcUOMCategoryMap;

	@Resource(name = "cimVersion1.unitOfMeasure_to_RtcUOMCategoryMap")
	private Map< UnitOfMeasure, String > unitOfMeasureRtcUOMCategoryMap;

	@Resource(name = "cimVersion1.quantityType_to_RtcAccumulationBehaviorMap")
	private Map< QuantityType, String > quantityTypeRtcAccumulationBehaviorMap;

	@Resource(name = "cimVersion1.multiplier_to_RtcMultiplerMap")
	private Map< Multiplier, String > multiplierRTCMultiplierMap;

	@Resource(name = "cimVersion1.unitOfMeasure_to_RtcDisplayableUOM")
	private Map< UnitOfMeasure, String > unitOfMeasureRTCDisplayableUOMMap;

	/**
	 * The name maps turn an attribute code back into a text fragment of the reading-type name, so
	 * they must hold every code the lookups and constants can produce.
	 */
	@Resource(name = "cimVersion1.rtcDirectionOfFlowNameMap")
	private Map< String, String > rtcDirectionOfFlowNameMap;

	@Resource(name = "cimVersion1.rtcTimeNameMap")
	private Map< String, String > rtcTimeNameMap;

	@Resource(name = "cimVersion1.rtcDataQualifierNameMap")
	private Map< String, String > rtcDataQualifierNameMap;

	@Resource(name = "cimVersion1.rtcAccumulationBehaviourNameMap")
	private Map< String, String > rtcAccumulationBehaviourNameMap;

	@Resource(name = "cimVersion1.rtcUnitOfMeasureCategoryNameMap")
	private Map< String, String > rtcUnitOfMeasureCategoryNameMap;

	@Resource(name = "cimVersion1.rtcMeasurementCategoryNameMap")
	private Map< String, String > rtcMeasurementCategoryNameMap;

	@Resource(name = "cimVersion1.rtcPhaseNameMap")
	private Map< String, String > rtcPhaseNameMap;

	@Resource(name = "cimVersion1.rtcMultiplierNameMap")
	private Map< String, String > rtcMultiplierNameMap;

	@Resource(name = "cimVersion1.rtcUnitOfMeasureNameMap")
	private Map< String, String > rtcUnitOfMeasureNameMap;

	@Resource(name = "cimVersion1.commonStatusMap")
	private Map< CommonReadStatus, String > commonStatusMap;

	@Resource(name = "cimVersion1.statusMap")
	private Map< ReadingValueStatus, String > statusMap;

	/**
	 * Used only when a tier measurement value is turned into a Channel, to infer its net flow type
	 * from its channel type.
	 */
	@Resource(name = "cimUtility.ApiChannelTypeToApiNetFlowTypeMap")
	private Map< ChannelType, NetFlowType > apiChannelTypeToApiNetFlowTypeMap;

	@Resource(name = "cimVersion1.segmentation_to_RtcPhase")
	private Map< Segmentation, String > segmentationAttributeRtcPhaseMap;

	/**
	 * Each entry's getEventCode() array is read at indexes 0 to 4 by getEventCode, so every
	 * configured array needs at least five elements.
	 */
	@Resource(name = "cimVersion1.eventCode")
	private Map< EventID, CIMEventCodeData > eventCodeMap;

	@Resource(name = "cimVersion1.serivceType.eventCodeDomainMap")
	private Map< ServiceType, String > eventServiceTypeCodeDomainMap;

	/**
	 * Like the other single-code lookups below, returns "0" when the map has no entry for the
	 * value.
	 */
	private String lookupRtcFlowDirection(NetFlowType netFlowType)
	{
		String rtcFlow = netFlowTypeRtcDirectionMap.get(netFlowType);
		if (rtcFlow == null)
		{
			return RTC_NOT_APPLICABLE;
		}
		return rtcFlow;
	}

	/**
	 * Returns a combined "multiplier.unit" value that the tier branch splits on the period; the
	 * fallback "0.0" splits into multiplier "0" and unit "0".
	 */
	private String lookupRtcMultiplierAndUom(String uom)
	{
		String rtcMultiplierAndUom = unitOfMeasureRtcMultiplerAndUOMMap.get(uom);
		if (rtcMultiplierAndUom == null)
		{
			return "0.0"; // Can't use RTC_NOT_APPLICABLE here because of requirement to have a period.
		}
		return rtcMultiplierAndUom;
	}

	/**
	 * Attribute 5 holds both UOM subclass and category, which adds an extra period-separated field
	 * to the mRID, so the fallback must also have two parts.
	 */
	private String lookupRtcUOMCategory(ChannelType channelType)
	{
		String rtcUOMCategory = channelTypeRtcUOMCategoryMap.get(channelType);
		if (rtcUOMCategory == null)
		{
			return "0.0"; // Can't use RTC_NOT_APPLICABLE here because of requirement to have a period.
		}
		return rtcUOMCategory;
	}

	private String lookupRtcMultiplier(Multiplier multiplier)
	{
		String rtcMultiplier = multiplierRTCMultiplierMap.get(multiplier);
		if (rtcMultiplier == null)
		{
			return RTC_NOT_APPLICABLE;
		}
		return rtcMultiplier;
	}

	private String lookupRtcDisplayableUOM(UnitOfMeasure uom)
	{
		String rtcDisplayUOM = unitOfMeasureRTCDisplayableUOMMap.get(uom);
		if (rtcDisplayUOM == null)
		{
			return RTC_NOT_APPLICABLE;
		}
		return rtcDisplayUOM;
	}

	private String lookupRtcUOMCategoryUsingUnitOfMeasure(UnitOfMeasure uom)
	{
		String rtcUOMCategory = unitOfMeasureRtcUOMCategoryMap.get(uom);
		if (rtcUOMCategory == null)
		{
			return RTC_NOT_APPLICABLE;
		}
		return rtcUOMCategory;
	}

	private String lookupRtcAccumulation(QuantityType quantityType)
	{
		String rtcAccumulation = quantityTypeRtcAccumulationBehaviorMap.get(quantityType);
		if (rtcAccumulation == null)
		{
			return RTC_NOT_APPLICABLE;
		}
		return rtcAccumulation;
	}

	private String lookupRtcTime(TimeAttribute timeAttribute)
	{
		String rtcTime = timeAttributeRtcTimeMap.get(timeAttribute);
		if (rtcTime == null)
		{
			return RTC_NOT_APPLICABLE;
		}
		return rtcTime;
	}

	private String lookupPhase(Segmentation segmentation)
	{
		String phase = segmentationAttributeRtcPhaseMap.get(segmentation);
		if (phase == null)
		{
			return RTC_NOT_APPLICABLE;
		}
		return phase;
	}

	private String lookupDataQualifier(DataQualifier dataQualifier)
	{
		String rtcDataQualifier = dataQualifierToRtcDataQualifierMap.get(dataQualifier);
		if (rtcDataQualifier == null)
		{
			return RTC_NOT_APPLICABLE;
		}
		return rtcDataQualifier;
	}

	/**
	 * The attribute variables start from lookups or "0" and are then overwritten in a fixed order:
	 * quantity-type rules, then the tier branch, then the interval/indicating time rule. The last
	 * writer wins, so moving a block changes the result. The channel must be non-null, and tierId
	 * is non-null only on the tier path.
	 */
	private ReadingType getReadingTypeCode(final Channel channel, final String tierId, final boolean isBackfill)
	{
		if (logger.isDebugEnabled())
		{
			logger.debug("Enter getReadingTypeCode Input for conversion: ");
			logger.debug("   UnitOfMeasure- " + channel.getUnit());
			logger.debug("   ChannelType  - " + channel.getType());
			logger.debug("   QuantityType - " + channel.getQuantityType());
			logger.debug("   tierId       - " + tierId);
			logger.debug("   timeAttribute- " + channel.getTimeAttribute());
			logger.debug("   dataQualifier- " + channel.getQualifier());
			logger.debug("   segmentation-  " + channel.getSegmentation());
			logger.debug("   netFlowType  - " + channel.getNetFlowType());
			logger.debug("   isBackfill   - " + isBackfill);
		}
		//
		// Initialize defaults and data that isn't supported in API / CIM mapping.
		//
		final ReadingType cimRTC = new ReadingType();
		// Time stays "0" unless peak demand (non-backfill), summation with PRESENT, a tier
		// DEMAND_TIME channel, or an interval/indicating channel with a time attribute sets it.
		String Attribute1_Time = RTC_NOT_APPLICABLE;
		String Attribute2_DataQualifier = lookupDataQualifier(channel.getQualifier());
		String Attribute3_AccumulationBehavior = lookupRtcAccumulation(channel.getQuantityType());
		String Attribute4_DirectionOfFlow = lookupRtcFlowDirection(channel.getNetFlowType());
		String Attribute5_UOM_CategoryAndSubclass = lookupRtcUOMCategory(channel.getType());
		String Attribute6_a_MeasurementCategoryFamily = RTC_NOT_APPLICABLE;
		String Attribute6_b_MeasurementCategory = RTC_NOT_APPLICABLE;
		String Attribute7_Phase = lookupPhase(channel.getSegmentation());
		String Attribute8_Multiplier = lookupRtcMultiplier(channel.getMultiplier());
		String Attribute9_DisplayableUOM = lookupRtcDisplayableUOM(channel.getUnit());
		//
		// Determine if a peak demand type has some unique requirements.
		//
		if (channel.getQuantityType() == QuantityType.PEAK_DEMAND)
		{
			// Peak demand ignores the mapped qualifier and flow direction and always uses the
			// maximum qualifier and forward flow.
			Attribute2_DataQualifier = RTC_DATA_QUALIFIER_MAXIMUM;
			Attribute4_DirectionOfFlow = RTC_DIRECTION_OF_FLOW_FORWARD;
			//
			// Peak demand uses billing time except when the measurement is a backfill.
			//
			if (!isBackfill)
			{
				Attribute1_Time = RTC_TIME_BILLING;
			}
		}
		//
		// Summation only maps the time attribute when it is PRESENT; otherwise it is not applicable.
		//
		else if (channel.getQuantityType() == QuantityType.SUMMATION)
		{
			if (channel.getTimeAttribute() == TimeAttribute.PRESENT)
			{
				Attribute1_Time = lookupRtcTime(channel.getTimeAttribute());
			}
			else
			{
				Attribute1_Time = RTC_NOT_APPLICABLE;
			}
		}
		//
		// Tier readings override the unit of measure, measurement category, multiplier and displayable unit.
		//
		if (tierId != null)
		{
			// Tier readings take the UOM category from the unit rather than the channel type, and
			// they always use subclass "0" and measurement family "3".
			String Attribute5_a_UnitOfMeasureSubclass = RTC_UOM_SUBCLASS_SECONDARY_METERED_VALUE;
			String Attribute5_b_UnitOfMeasureCategory = lookupRtcUOMCategoryUsingUnitOfMeasure(channel.getUnit());
			// channel.getUnit() must be non-null here, because value() is called on it to key the
			// combined multiplier/unit map.
			final String Attribute8_9_MultiplierAndUom = lookupRtcMultiplierAndUom(channel.getUnit().value());
			Attribute6_a_MeasurementCategoryFamily = RTC_TIER_MEASURMENT_CATEGORY_FAMILY;

			if (channel.getQuantityType() == QuantityType.SUMMATION)
			{
				// Summation tiers replace the mapped accumulation behaviour with the fixed
				// summation code "9".
				Attribute3_AccumulationBehavior = RTC_SUMMATION_ACCUMULATION;
			}

			// A DEMAND_TIME tier is forced to billing time, maximum qualifier and demand category;
			// for example, subclass "0" and category "8" become attribute 5 "0.8".
			if (channel.getType() == ChannelType.DEMAND_TIME)
			{
				Attribute1_Time = RTC_TIME_BILLING;
				Attribute2_DataQualifier = RTC_DATA_QUALIFIER_MAXIMUM;
				Attribute5_b_UnitOfMeasureCategory = RTC_UOM_CATEGORY_DEMAND;

			}

			// Rebuilds attribute 5 as "subclass.category", replacing the channel-type lookup made
			// earlier.
			Attribute5_UOM_CategoryAndSubclass = Attribute5_a_UnitOfMeasureSubclass + "." + Attribute5_b_UnitOfMeasureCategory;

			// The caller's tier id becomes the measurement category field, so it appears verbatim
			// in the mRID and keys the category name map as "3.<tierId>".
			Attribute6_b_MeasurementCategory = tierId;

			// The period is escaped because split takes a regex. Every configured combined value
			// must contain a period, or index 1 is out of range.
			final String[] multiplierAndUom = Attribute8_9_MultiplierAndUom.split("\\.");
			Attribute8_Multiplier = multiplierAndUom[0];
			Attribute9_DisplayableUOM = multiplierAndUom[1];
		}

		// On the tier path the channel comes from convertTierMeasurementValueToChannel with a null
		// time attribute, so this block only affects non-tier channels; for interval and
		// indicating types it overrides any earlier time.
		if ( channel.getTimeAttribute() != null )
		{
			if (( channel.getQuantityType() == QuantityType.INTERVAL ) || ( channel.getQuantityType() == QuantityType.INDICATING ) )
			{
				Attribute1_Time = lookupRtcTime(channel.getTimeAttribute());
			}
		}

		// A code missing from a name map is appended by string concatenation as the text "null"
		// rather than failing.
		final String name = rtcTimeNameMap.get(Attribute1_Time) +
							rtcDataQualifierNameMap.get(Attribute2_DataQualifier) +
							rtcAccumulationBehaviourNameMap.get(Attribute3_AccumulationBehavior) +
							rtcDirectionOfFlowNameMap.get(Attribute4_DirectionOfFlow) +
							rtcUnitOfMeasureCategoryNameMap.get(Attribute5_UOM_CategoryAndSubclass) +
							rtcMeasurementCategoryNameMap.get(Attribute6_a_MeasurementCategoryFamily + "." + Attribute6_b_MeasurementCategory) +
							rtcPhaseNameMap.get(Attribute7_Phase) + "(" +
							rtcMultiplierNameMap.get(Attribute8_Multiplier) +
							rtcUnitOfMeasureNameMap.get(Attribute9_DisplayableUOM) + ")";

		cimRTC.setName(name);
		cimRTC.setAliasName(name);

		// Ten attributes joined by periods, with attribute 5 holding two parts, give eleven fields
		// in CimRtcIndex order, which CIMReadingTypeParser reads back by position.
		cimRTC.setMRID(Attribute1_Time + "." + Attribute2_DataQualifier + "." + Attribute3_AccumulationBehavior + "." +
					Attribute4_DirectionOfFlow + "." + Attribute5_UOM_CategoryAndSubclass + "." +
					Attribute6_a_MeasurementCategoryFamily + "." + Attribute6_b_MeasurementCategory + "." + Attribute7_Phase + "." +
					Attribute8_Multiplier + "." + Attribute9_DisplayableUOM);
		//
		// Start debug line for setting reading type.
		//
		if (logger.isDebugEnabled())
		{
			logger.debug("getReadingTypeCode derived CIMv1 mRID:  " + cimRTC.getMRID());
			logger.debug("getReadingTypeCode derived CIMv1 Name:  " + cimRTC.getName());
		}
		//
		// End debug line for setting reading type.
		//
		return cimRTC;
	}

	/**
	 * Null-safe entry for a plain channel: no tier and not a backfill.
	 */
	public ReadingType getReadingTypeCode(final Channel channel)
	{
		if (channel == null)
		{
			return null;
		}
		return getReadingTypeCode(channel, null, false);
	}

	/**
	 * Tier entry: the value is first turned into a Channel, and tierId drives the tier branch.
	 */
	public ReadingType getReadingTypeCode(final TierMeasurementValue tierMeasurementValue, final String tierId)
	{
		if (tierMeasurementValue == null)
		{
			return null;
		}
		return getReadingTypeCode(convertTierMeasurementValueToChannel(tierMeasurementValue), tierId, false);
	}

	/**
	 * Copies only unit, channel type and quantity type; the time attribute is set to null, and the
	 * net flow type is inferred from the channel type. Multiplier, qualifier and segmentation are
	 * not set here.
	 */
	public Channel convertTierMeasurementValueToChannel(TierMeasurementValue tierMeasurementValue)
	{
		if (tierMeasurementValue == null)
		{
			return null;
		}

		final Channel channel = new Channel();
		channel.setUnit(tierMeasurementValue.getUnit());
		channel.setType(tierMeasurementValue.getType());
		channel.setQuantityType(tierMeasurementValue.getQuantityType());
		channel.setTimeAttribute(null);
		channel.setNetFlowType(apiChannelTypeToApiNetFlowTypeMap.get(tierMeasurementValue.getType()));

		return channel;
	}

	/**
	 * The backfill flag only changes peak demand, where it keeps the time at "0" instead of
	 * billing time.
	 */
	public ReadingType getReadingTypeCode(final Channel channel, final boolean isBackfill)
	{
		if (channel == null)
		{
			return null;
		}
		return getReadingTypeCode(channel, null, isBackfill);
	}

	/**
	 * Returns the configured string for the status, or an empty string when there is no entry.
	 */
	public String getCommonStatus(CommonReadStatus commonStatus)
	{
		if (commonStatusMap.get(commonStatus) != null)
		{
			return commonStatusMap.get(commonStatus);
		}

		return "";
	}

	/**
	 * Same contract as getCommonStatus, using the reading-value status map.
	 */
	public String getChannelStatus(ReadingValueStatus channelStatus)
	{
		if (statusMap.get(channelStatus) != null)
		{
			return statusMap.get(channelStatus);
		}

		return "";
	}

	/**
	 * Uses the configured numbered value, with no override.
	 */
	public CIMEventCode getEventCode(final EventID eventId, final ServiceType serviceType)
	{
		return getEventCode(eventId, serviceType, null);
	}

	/**
	 * Returns null for a null event id or an unmapped one. Array element 0 is the domain, where
	 * "*" means it is taken from the service type map; that can give null if the service type has
	 * no entry, or "0" when no service type is given. Elements 1 to 3 are copied as they are, and
	 * element 4 is used unless an override is passed.
	 */
	public CIMEventCode getEventCode(final EventID eventId, final ServiceType serviceType, final String numberedValueOverride)
	{
		if (eventId == null)
		{
			return null;
		}
		final CIMEventCodeData eventCodeData = eventCodeMap.get(eventId);
		if (eventCodeData != null && eventCodeData.getEventCode() != null)
		{
			String domainCode = eventCodeData.getEventCode()[0];
			if (domainCode.equals("*"))
			{
				if (serviceType != null)
				{
					domainCode = eventServiceTypeCodeDomainMap.get(serviceType);
				}
				else
				{
					domainCode = "0";
				}
			}

			final String[] eventCode = eventCodeData.getEventCode();
			// For example, a configured array of "*", "a", "b", "c", "d", an unmapped service
			// type... with override "7" and serviceType null, gives domain "0" and the code
			// "0.a.b.c.7".
			return new CIMEventCode(domainCode, eventCode[1], eventCode[2], eventCode[3], (numberedValueOverride != null) ? numberedValueOverride : eventCode[4], eventCodeData.getCodeString());
		}
		//
		// Return nothing, no mappable event code exists.
		//
		return null;
	}

}
