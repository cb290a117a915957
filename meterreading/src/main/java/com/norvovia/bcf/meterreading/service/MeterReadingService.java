package com.norvovia.bcf.meterreading.service;

import com.norvovia.api.clearerrorandwarningalarms.messages.ClearAlarms;
import com.norvovia.api.clearerrorandwarningalarms.messages.ClearAlarmsResponse;
import com.norvovia.api.getlatestreading.messages.GetLatestReadingResponse;
import com.norvovia.api.getmeterreadings.messages.GetMeterReadingsRequestContext;
import com.norvovia.api.getmeterreadings.messages.GetMeterReadingsResponse;
import com.norvovia.api.getmeterreadings.messages.ReadingTypeSelector;
import com.norvovia.api.ontheglassreadping.messages.OnTheGlassReadPingResponse;
import com.norvovia.bcf.meterreading.service.camel.PostRefreshOptions;
import com.norvovia.common.messagetypes.meter.MeterError;
import com.norvovia.common.messagetypes.meter.MeterIdentity;

import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import org.springframework.security.access.annotation.Secured;

public interface MeterReadingService {

    /**
     * Gets the Last Meter Reading for a specific meter.
     * 
     * @param pingTOU Read in the TOU format instead of the normal one.
     * @param requireTouRateCode Require the TOU rate code; sent only with pingTOU.
     * @param meterIdentity Meter Identity information
     * @return Last Meter Reading for specified meter.
     */
    @Secured({"ROLE_Get Meter Read", "RESTRICT_METERID"})
    GetLatestReadingResponse getLatestMeterReading(boolean pingTOU, boolean requireTouRateCode, MeterIdentity meterIdentity);

    /**
     * Gets the meter readings for a specific meter
     * 
     * @param readingTypeSelectors - List of readTypeSelectors
     * @param meterIdentity - Used meterIdentity
     * @param startDate The Start Date / Time.
     * @param endDate The End Date / Time.
     * @param pageSize restrict results to this count.
     * @param lastReceived The lastSent of the previous page; replaces startDate.
     * @param clientContext Client data defined per meterId
     * @param includeEndReading Include the master (end) readings
     * @param async Have the response sent to the response endpoint as well
     */    
    @Secured({"ROLE_Get Meter Read", "RESTRICT_METERID"})
    GetMeterReadingsResponse getMeterReadings(List<ReadingTypeSelector> readingTypeSelectors, MeterIdentity meterIdentity, XMLGregorianCalendar startDate, XMLGregorianCalendar endDate, Integer pageSize, String lastReceived, GetMeterReadingsRequestContext clientContext, boolean includeEndReading, boolean async );

    /**
     * On the Glass Read flow.
     */
    OnTheGlassReadPingResponse getOnTheGlassRead(List<com.norvovia.bcf.meterreading.cim.Version_1.ReadingTypeSelector> readingTypeSelectors, MeterIdentity meterIdentity, String transactionId, String destinationURI);

    /**
     * On-demand Ping flow.
     */
    @Secured({"ROLE_Billing Ping", "RESTRICT_METERID"})
    List<MeterError> onDemandReadPing(List<MeterIdentity> meterIdentities, List<com.norvovia.bcf.meterreading.cim.Version_1.ReadingTypeSelector> readingTypeSelectors, String transactionId, String destinationURI, PostRefreshOptions postRefreshOptions, String profile);
    
    /**
     * Demand Reset flow.
     */
    @Secured({"ROLE_Demand Reset", "RESTRICT_METERID"})
    List<MeterError> sendDemandReset(List<MeterIdentity> meterIdentities, String correlationId, Long minus2MonthTimeInSeconds,Long minus30DayTimeInSeconds, String clientContext);

    /**
     * Clear Alarm Reset Flow
     */
    @Secured({"ROLE_Clear Alarms", "RESTRICT_METER_IDENTITY_LIST"})
	ClearAlarmsResponse sendMeterEventsReset(List<ClearAlarms> clearAlarmsList,String clientContext);
}
