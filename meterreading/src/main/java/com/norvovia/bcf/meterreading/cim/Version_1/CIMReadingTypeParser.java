/*
 * Turns a CIM version 1 reading-type code string back into a ReadingTypeSelector. The code is
 * split on periods, and each field, found by its CimRtcIndex ordinal, is looked up in an injected
 * map. Accumulation behaviour, direction of flow, unit of measure and time must all map, or the
 * method logs warnings and returns null; channel type, data qualifier and segmentation may stay
 * null. A measurement category found in the TOU map marks the selector as time-of-use.
 */
package com.norvovia.bcf.meterreading.cim.Version_1;

import com.norvovia.common.messagetypes.measurements.DataQualifier;
import com.norvovia.common.messagetypes.measurements.NetFlowType;
import com.norvovia.common.messagetypes.measurements.QuantityType;
import com.norvovia.common.messagetypes.measurements.Segmentation;
import com.norvovia.common.messagetypes.meterread.ChannelType;
import com.norvovia.common.messagetypes.meterread.TimeAttribute;

import java.util.Map;
import java.util.StringTokenizer;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

public class CIMReadingTypeParser
{
	private static final Logger logger = Logger.getLogger(CIMReadingTypeParser.class);

	@Resource(name = "cimVersion1.rtcDirectionOfFlow_to_NetFlowTypeMap")
	private Map< String, NetFlowType > netFlowTypeMap;

	@Resource(name = "cimVersion1.rtcAccumulationBehavior_to_QuantityTypeMap")
	private Map< String, QuantityType > quantityTypeMap;

	@Resource(name = "cimVersion1.rtcUnitOfMeasureUOMMap")
	private Map< String, String > uomMap;

	@Resource(name = "cimVersion1.rtcMeasurementCategory_to_TOUMap")
	private Map< String, String> touMap;

	@Resource(name = "cimVersion1.rtcTime_to_TimeAttributeMap")
	private Map< String, TimeAttribute > timeValidationMap;

	@Resource(name = "cimVersion1.rtcUnitOfMeasureCategory_to_ChannelTypeMap")
	private Map< String, ChannelType > channelTypeMap;

	@Resource(name = "cimVersion1.rtcPhase_to_SegmentationMap")
	private Map< String, Segmentation> segmentationMap;

	@Resource(name = "cimVersion1.rtcDataQualifier_to_DataQualifierMap")
	private Map< String, DataQualifier> dataQualifierMap;

	/**
	 * An unsupported code returns null rather than throwing. A null code, or one with too few
	 * fields for an index read below, throws; the exception is logged and rethrown.
	 */
	public ReadingTypeSelector parse(String rtCode) throws Exception
	{
		ReadingTypeSelector rtSelector = null;
		boolean rtcSupported = true;
		try
		{
			// StringTokenizer drops empty tokens, so two adjacent periods shift every later field
			// to a lower index.
			StringTokenizer st = new StringTokenizer(rtCode,".");
			String readingTypeCodes[] = new String[st.countTokens()];
			int i=0;
			while(st.hasMoreTokens())
			{
				readingTypeCodes[i++] = st.nextToken();
			}
			QuantityType quantityType = quantityTypeMap.get(readingTypeCodes[CimRtcIndex.ACCUMULATION_BEHAVIOR.ordinal()]);
			NetFlowType netFlowType = netFlowTypeMap.get(readingTypeCodes[CimRtcIndex.DIRECTION_OF_FLOW.ordinal()]);
			String uom = uomMap.get(readingTypeCodes[CimRtcIndex.UNIT_OF_MEASURE.ordinal()]);
			TimeAttribute time = timeValidationMap.get(readingTypeCodes[CimRtcIndex.TIME.ordinal()]);
			// The channel type is keyed on subclass and category joined by a period, the same
			// two-part form the mapper writes into attribute 5.
			ChannelType channelType = channelTypeMap.get(readingTypeCodes[CimRtcIndex.UOM_SUBCLASS.ordinal()] +
					"." + readingTypeCodes[CimRtcIndex.UOM_ENUMERATION.ordinal()]);
			DataQualifier dataQualifier = dataQualifierMap.get(readingTypeCodes[CimRtcIndex.DATA_QUALTIFIER.ordinal()]);
			Segmentation segmentation =  segmentationMap.get(readingTypeCodes[CimRtcIndex.PHASE.ordinal()]);

			// All four checks run before the decision, so every unsupported field of one code is
			// logged, not just the first.
			if(quantityType==null)
			{
				logger.warn("Unsupported quantityType: " + readingTypeCodes[CimRtcIndex.ACCUMULATION_BEHAVIOR.ordinal()]);
				rtcSupported = false;
			}
			if(netFlowType==null)
			{
				logger.warn("Unsupported netFlowType: " + readingTypeCodes[CimRtcIndex.DIRECTION_OF_FLOW.ordinal()]);
				rtcSupported = false;
			}
			if(uom==null)
			{
				logger.warn("Unsupported uom: " + readingTypeCodes[CimRtcIndex.UNIT_OF_MEASURE.ordinal()]);
				rtcSupported = false;
			}
			if(time==null)
			{
				logger.warn("Unsupported time: " + readingTypeCodes[CimRtcIndex.TIME.ordinal()]);
				rtcSupported = false;
			}
			// A demand channel gets no net flow type even when the direction maps, but the
			// direction check above has already run, so it still had to be supported.
			if(channelType==ChannelType.DEMAND)
			{
				netFlowType = null;
			}

			boolean pingTOU = false;
			// Reads the seventh field, which the mapper fills with the measurement category
			// family; only whether it has a TOU entry matters.
			String tou = touMap.get(readingTypeCodes[CimRtcIndex.MEASUREMENT_CATEGORY.ordinal()]);
			if (tou != null)
			{
				pingTOU = true;
			}

			if(rtcSupported)
			{
				rtSelector = new ReadingTypeSelector(netFlowType, quantityType, uom, pingTOU, rtCode, channelType, segmentation, dataQualifier);
			}
			else
			{
				logger.warn("Unsupported reading type:" + rtCode);
			}
		}
		catch (Exception e)
		{
			// Logged here and rethrown unchanged, so callers still see the original exception.
			logger.error("Error parsing CIM ReadingType:", e);
			throw e;
		}

		return rtSelector;
	}
}
