/*
 * Holds one set of reading filters: net flow, quantity, unit of measure, time-of-use flag, client
 * id, channel, segmentation and data qualifier. They are fixed by the constructor and exposed only
 * through getters. The constructor normalises its input so that null, the NA enum constants and an
 * empty unit string all leave the matching field null. A null getter result therefore marks a
 * criterion the caller did not set.
 */
package com.norvovia.bcf.meterreading.cim.Version_1;

import com.norvovia.common.messagetypes.measurements.DataQualifier;
import com.norvovia.common.messagetypes.measurements.NetFlowType;
import com.norvovia.common.messagetypes.measurements.QuantityType;
import com.norvovia.common.messagetypes.measurements.Segmentation;
import com.norvovia.common.messagetypes.measurements.UnitOfMeasure;
import com.norvovia.common.messagetypes.meterread.ChannelType;

import org.apache.log4j.Logger;

public class ReadingTypeSelector
{

    private static final Logger logger = Logger.getLogger( ReadingTypeSelector.class );

    private NetFlowType netFlowType = null;
    private QuantityType quantityType = null;
    private UnitOfMeasure uom = null;
    private boolean tou = false;
    private String clientId = null;
    private ChannelType channelType = null;
    private DataQualifier dataQualifier = null;
    private Segmentation segmentation = null;

    @Override
    public String toString()
    {
        return "ReadingTypeSelector[netFlowType=" + netFlowType + " quantityType=" + quantityType + " uom=" + uom + " tou=" + tou + " channelType=" + channelType + " dataQualifier=" + dataQualifier + " segmentaiton= " + segmentation;
    }
    
    public NetFlowType getNetFlowType()
    {
        return netFlowType;
    }

    public QuantityType getQuantityType()
    {
        return quantityType;
    }

    public UnitOfMeasure getUnitOfMeasure()
    {
        return uom;
    }

    public boolean isTou()
    {
        return tou;
    }

    public String getClientId()
    {
        return clientId;
    }

    public ChannelType getChannelType()
    {
        return channelType;
    }
    
    public DataQualifier getDataQualifier()
    {
        return dataQualifier;
    }

    public Segmentation getSegmentation()
    {
        return segmentation;
    }

    /**
     * Every criterion except tou and clientId starts null and is assigned only when its argument
     * carries a real value, so these getters never return NA.
     */
    public ReadingTypeSelector( NetFlowType netFlowType, QuantityType quantityType, String uom, boolean tou, String clientId, ChannelType channelType, Segmentation segmentation,DataQualifier dataQualifier )
    {

        if ( netFlowType != null && netFlowType != NetFlowType.NA ) {
            this.netFlowType = netFlowType;
        }

        if ( quantityType != null && quantityType != QuantityType.NA ) {
            this.quantityType = quantityType;
        }

        // The unit arrives as text and is converted through UnitOfMeasure.valueOf; null or ""
        // skips the call and leaves uom null.
        if ( uom != null && uom.length() > 0 ) {
            this.uom = UnitOfMeasure.valueOf( uom );
        }

        // Channel type has no NA check, so any non-null value is kept as given.
        if ( channelType != null ) {
            this.channelType = channelType;
        }

        if ( segmentation != null && segmentation !=Segmentation.NA) {
            this.segmentation = segmentation;
        }
        if ( dataQualifier != null && dataQualifier !=DataQualifier.NA) {
            this.dataQualifier = dataQualifier;
        }
        
        // tou and clientId are copied without checks, so a null clientId stays null.
        this.tou = tou;
        this.clientId = clientId;
    }

}
