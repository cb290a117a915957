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
     * @param details Include additional details.
     * @param errors Indicates whether to also return current outstanding errors & warnings in the response
     * @param meterIdentity Meter Identity information
     * @return Last Meter Reading and other details for specified meter, if requested.
     */
    @Secured({"ROLE_Get Meter Read", "RESTRICT_METERID"})
    GetLatestReadingResponse getLatestMeterReading(boolean details, boolean errors, MeterIdentity meterIdentity);

    /**
     * Gets the meter readings for a specific meter
     * 
     * @param readingTypeSelectors - List of readTypeSelectors
     * @param meterIdentity - Used meterIdentity
     * @param fromDate The Start Date / Time.
     * @param toDate The End Date / Time.
     * @param maxResults restrict results to this count.
     * @param clientId Application managing the meters request this operation.
     * @param clientContext Client data defined per meterId
     * @param isTou boolean to check for Tou meter read request
     * @param includeIntervals Include Interval Reads
     */    
    @Secured({"ROLE_Get Meter Read", "RESTRICT_METERID"})
    GetMeterReadingsResponse getMeterReadings(List<ReadingTypeSelector> readingTypeSelectors, MeterIdentity meterIdentity, XMLGregorianCalendar fromDate, XMLGregorianCalendar toDate, Integer maxResults, String clientId, GetMeterReadingsRequestContext clientContext, boolean isTou, boolean includeIntervals );

    /**
     * On the Glass Read flow.
     */
    OnTheGlassReadPingResponse getOnTheGlassRead(List<com.norvovia.bcf.meterreading.cim.Version_1.ReadingTypeSelector> readingTypeSelectors, MeterIdentity meterIdentity, String requestor, String clientId);

    /**
     * On-demand Ping flow.
     */
    @Secured({"ROLE_Billing Ping", "RESTRICT_METERID"})
    List<MeterError> onDemandReadPing(List<MeterIdentity> meterIdentities, List<com.norvovia.bcf.meterreading.cim.Version_1.ReadingTypeSelector> readingTypeSelectors, String originator, String idempotencyKey, PostRefreshOptions postRefreshOptions, String soapHeaderXml);
    
    /**
     * Demand Reset flow.
     */
    @Secured({"ROLE_Demand Reset", "RESTRICT_METERID"})
    List<MeterError> sendDemandReset(List<MeterIdentity> meterIdentities, String originator, Long minus2MonthTimeInSeconds,Long minus30DayTimeInSeconds, String reason);

    /**
     * Clear Alarm Reset Flow
     */
    @Secured({"ROLE_Clear Alarms", "RESTRICT_METER_IDENTITY_LIST"})
	ClearAlarmsResponse sendMeterEventsReset(List<ClearAlarms> clearAlarmsList,String originator);
}
