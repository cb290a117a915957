/*
 * Builds request messages for six meter operations (latest reading, ranged readings, on-the-glass
 * ping, on-demand ping, alarm clearing and demand reset) and sends each one through its own
 * injected IApiBindingAdapter with a fresh MsgHeader. Each method then returns the adapter's
 * reply, or the meter errors taken from it. Adapters, response endpoints and the initiator id
 * arrive through setters and must be set before the matching method runs. getMeterReadings can
 * answer on its own, without sending, for gas and water meters that have no date range. A null
 * reply fails a Spring assertion (IllegalArgumentException) in getLatestMeterReading,
 * getMeterReadings, getOnTheGlassRead and onDemandReadPing.
 */
package com.norvovia.bcf.meterreading.service.camel;

import com.norvovia.api.IApiBindingAdapter;
import com.norvovia.api.MsgHeader;
import com.norvovia.api.clearerrorandwarningalarms.messages.ClearAlarms;
import com.norvovia.api.clearerrorandwarningalarms.messages.ClearAlarmsRequest;
import com.norvovia.api.clearerrorandwarningalarms.messages.ClearAlarmsResponse;
import com.norvovia.api.demandresetinitiation.messages.DemandResetInitiationRequest;
import com.norvovia.api.demandresetinitiation.messages.DemandResetInitiationResponse;
import com.norvovia.api.demandresetinitiation.messages.ObjectFactory;
import com.norvovia.api.getlatestreading.messages.GetLatestReadingRequest;
import com.norvovia.api.getlatestreading.messages.GetLatestReadingResponse;
import com.norvovia.api.getlatestreading.messages.ReadFormatType;
import com.norvovia.api.getmeterreadings.messages.DateRange;
import com.norvovia.api.getmeterreadings.messages.GetMeterReadingsRequest;
import com.norvovia.api.getmeterreadings.messages.GetMeterReadingsRequestContext;
import com.norvovia.api.getmeterreadings.messages.GetMeterReadingsResponse;
import com.norvovia.api.getmeterreadings.messages.ReadingTypeSelector;
import com.norvovia.api.ondemandread.messages.OnDemandReadPingRequest;
import com.norvovia.api.ondemandread.messages.OnDemandReadPingRequestContext;
import com.norvovia.api.ondemandread.messages.OnDemandReadPingResponse;
import com.norvovia.api.ondemandread.messages.PostRefreshReadingRequest;
import com.norvovia.api.ontheglassreadping.messages.OnTheGlassReadPingRequest;
import com.norvovia.api.ontheglassreadping.messages.OnTheGlassReadPingRequestContext;
import com.norvovia.api.ontheglassreadping.messages.OnTheGlassReadPingResponse;
import com.norvovia.bcf.meterreading.excep.IllegalDateRangeException;
import com.norvovia.bcf.meterreading.service.MeterReadingService;
import com.norvovia.common.messagetypes.error.ErrorDetail;
import com.norvovia.common.messagetypes.error.ErrorDomain;
import com.norvovia.common.messagetypes.error.ErrorType;
import com.norvovia.common.messagetypes.events.InitiatorId;
import com.norvovia.common.messagetypes.meter.MeterError;
import com.norvovia.common.messagetypes.meter.MeterIdentity;
import com.norvovia.common.messagetypes.service.ServiceType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Resource;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

public class MeterReadingServiceSOAImpl implements MeterReadingService {

    private static final Logger logger = LoggerFactory
            .getLogger(MeterReadingServiceSOAImpl.class);

    /**
     * Both failure cases in validateDates use this message: an end before the start, and an end
     * equal to the start.
     */
    private static final String DATE_SANITY_MSG =
        "The supplied endDate needs to be later than the startDate";
    /**
     * Shared across calls and used only to create demand reset requests; the other operations
     * create their own factory on each call.
     */
    private static final ObjectFactory DRI_OF = new ObjectFactory();
    private static final com.norvovia.common.messagetypes.endpointdescriptor.ObjectFactory ENDPOINTDESCRIPTOR_OBJECTFACTORY =
        new com.norvovia.common.messagetypes.endpointdescriptor.ObjectFactory();

    /**
     * One adapter per operation. A method whose adapter was never set fails with a
     * NullPointerException when it tries to send.
     */
    private IApiBindingAdapter<GetLatestReadingRequest, GetLatestReadingResponse> getLatestReadingAdapter;
    private IApiBindingAdapter<GetMeterReadingsRequest, GetMeterReadingsResponse> getMeterReadingsAdapter;
    private IApiBindingAdapter<OnTheGlassReadPingRequest, OnTheGlassReadPingResponse> onTheGlassReadPingAdapter;
    private IApiBindingAdapter<OnDemandReadPingRequest, OnDemandReadPingResponse> onDemandReadPingAdapter;
    private IApiBindingAdapter<DemandResetInitiationRequest, DemandResetInitiationResponse> demandResetInitiationAdapter;
    private IApiBindingAdapter<ClearAlarmsRequest, ClearAlarmsResponse> meterEventsResetAdapter;

    /**
     * Copied onto every demand reset request; sendDemandReset asserts it is non-null before
     * sending.
     */
    private InitiatorId initiatorId;

    /**
     * Used as the response URI only when getMeterReadings is called with async set to true.
     */
    private String responseEndpoint;
    /**
     * Always used as the response URI of on-the-glass pings; a caller's destinationURI goes into
     * the request context instead.
     */
    private String onTheGlassResponseEndpoint;
    /**
     * Sent as the on-the-glass response URI of every on-demand read ping.
     */
    private String onDemandReadPingResponseEndpoint;
    /**
     * Sent as the client response queue of every clear-alarms request.
     */
    private String clearAlarmsResponseEndpoint;

    /**
     * Injected by name. When true, getMeterReadings refuses gas and water meters that have neither
     * a start date nor an end date.
     */
    @Resource(name = "sendbillingping.rejectgaswater")
    private Boolean rejectGasWater = Boolean.TRUE;
    /**
     * Sent as the billing ping response URI of every on-demand read ping.
     */
    private String sendBillingPingResponseEndpoint;

    public void setResponseEndpoint(final String responseEndpoint) {
        this.responseEndpoint = responseEndpoint;
    }

    public void setOnTheGlassResponseEndpoint(
            final String onTheGlassResponseEndpoint) {
        this.onTheGlassResponseEndpoint = onTheGlassResponseEndpoint;
    }

    public void setOnDemandReadPingResponseEndpoint(
            final String onDemandReadPingResponseEndpoint) {
        this.onDemandReadPingResponseEndpoint = onDemandReadPingResponseEndpoint;
    }

    public void setSendBillingPingResponseEndpoint(
            final String sendBillingPingResponseEndpoint) {
        this.sendBillingPingResponseEndpoint = sendBillingPingResponseEndpoint;
    }

    public void setGetLatestReadingAdapter(
            final IApiBindingAdapter<GetLatestReadingRequest, GetLatestReadingResponse> getLatestReadingAdapter) {
        this.getLatestReadingAdapter = getLatestReadingAdapter;
    }

    public void setGetMeterReadingsAdapter(
            final IApiBindingAdapter<GetMeterReadingsRequest, GetMeterReadingsResponse> getMeterReadingsAdapter) {
        this.getMeterReadingsAdapter = getMeterReadingsAdapter;
    }

    public void setOnTheGlassReadPingAdapter(
            final IApiBindingAdapter<OnTheGlassReadPingRequest, OnTheGlassReadPingResponse> onTheGlassReadPingAdapter) {
        this.onTheGlassReadPingAdapter = onTheGlassReadPingAdapter;
    }

    public void setOnDemandReadPingAdapter(
            final IApiBindingAdapter<OnDemandReadPingRequest, OnDemandReadPingResponse> onDemandReadPingAdapter) {
        this.onDemandReadPingAdapter = onDemandReadPingAdapter;
    }

    public void setDemandResetInitiationAdapter(
            final IApiBindingAdapter<DemandResetInitiationRequest, DemandResetInitiationResponse> demandResetInitiationAdapter) {
        this.demandResetInitiationAdapter = demandResetInitiationAdapter;
    }

    public void setMeterEventsResetAdapter(
            final IApiBindingAdapter<ClearAlarmsRequest, ClearAlarmsResponse> meterEventsResetAdapter) {
        this.meterEventsResetAdapter = meterEventsResetAdapter;
    }

    public void setClearAlarmsResponseEndpoint(
            final String clearAlarmsResponseEndpoint) {
        this.clearAlarmsResponseEndpoint = clearAlarmsResponseEndpoint;
    }

    /**
     * Not required, so the context may leave this null; sendDemandReset then fails its assertion,
     * while the other operations do not use it.
     */
    @Autowired(required = false)
    public void setInitiatorId(final InitiatorId initiatorId) {
        this.initiatorId = initiatorId;
    }

    /**
     * Always asks for master readings. Read format is TOU when pingTOU is true, otherwise NORMAL.
     * requireTouRateCode is sent only in the TOU case and is ignored when pingTOU is false.
     */
    @Override
    public GetLatestReadingResponse getLatestMeterReading(boolean pingTOU,
        boolean requireTouRateCode, MeterIdentity meterId) {

        com.norvovia.api.getlatestreading.messages.ObjectFactory glObjectFactory =
            new com.norvovia.api.getlatestreading.messages.ObjectFactory();
        GetLatestReadingRequest request =
            glObjectFactory.createGetLatestReadingRequest();
        request.setMeterIdentity(meterId);
        request.setIncludeMasterReadings(true);
        if (pingTOU) {
            request.setReadFormatType(ReadFormatType.TOU);
            request.setRequireTouRateCode(requireTouRateCode);
        }
        else {
            request.setReadFormatType(ReadFormatType.NORMAL);
        }

        // A new empty header for each call; nothing in it is filled in here.
        MsgHeader header = new MsgHeader();
        GetLatestReadingResponse response =
            this.getLatestReadingAdapter.sendAndRecvMsg(header, request);
        Assert.notNull(response, "Unexpected null return from "
            + this.getLatestReadingAdapter);

        return response;
    }

    /**
     * The gas/water rejection runs first, then a lastReceived override of startDate, then either a
     * validated date range or a refresh-first flag. Paging, master readings and reading types are
     * added next, and the request is sent synchronously through the adapter.
     */
    @Override
    public GetMeterReadingsResponse getMeterReadings(
        List<ReadingTypeSelector> rtSelectors, MeterIdentity meterId,
        XMLGregorianCalendar startDate, XMLGregorianCalendar endDate,
        Integer pageSize, String lastReceived,
        GetMeterReadingsRequestContext reqContext, boolean includeEndReading,
        boolean async) {
        com.norvovia.api.getmeterreadings.messages.ObjectFactory objectFactory =
            new com.norvovia.api.getmeterreadings.messages.ObjectFactory();

        GetMeterReadingsRequest request =
            objectFactory.createGetMeterReadingsRequest();
        // without a date range, gas and water meters are rejected
        if (rejectGasWater && (startDate == null && endDate == null)) {
            // Reached only when both dates are null. The reply carries a single validation error
            // and the adapter is never called. The check runs before the lastReceived override, so
            // a gas meter with lastReceived but no dates is still refused.
            if (isGasWaterMeter(meterId)) {
                GetMeterReadingsResponse getMeterReadingsResponse =
                    objectFactory.createGetMeterReadingsResponse();
                getMeterReadingsResponse.setMeterIdentity(meterId);
                getMeterReadingsResponse.getErrors()
                    .add(createMeterError(meterId,
                        ErrorType.DATA_VALIDATION_FAILURE,
                        "This feature is not supported for Water/Gas Meters",
                        ErrorDomain.VALIDATION));
                return getMeterReadingsResponse;
            }
        }
        // A non-empty lastReceived replaces any supplied startDate. With lastReceived and an
        // endDate, the range runs from that instant to endDate. With lastReceived but no endDate,
        // the range branch below is skipped and a refresh is requested, so the parsed date goes
        // unused.
        if (lastReceived != null && lastReceived.length() > 0) {
            startDate = overrideStartDateWithLastReceived(lastReceived);
        }
        request.setMeterIdentity(meterId);
        // Synchronous calls leave responseURI unset.
        if (async) {
            request.setResponseURI(this.responseEndpoint);
        }

        request.setClientContext(reqContext);

        // A range is built only when both dates are present. If just one is given, it is dropped
        // and the request falls back to refresh-first.
        if (startDate != null && endDate != null) {
            // we have a date range so we'll need to do some sanity
            // then add a date range to the request
            validateDates(startDate, endDate);
            DateRange dateRange = objectFactory.createDateRange();
            dateRange.setStartDate(startDate);
            dateRange.setEndDate(endDate);
            request.setDateRange(dateRange);
        }
        else {
            // no date range, so ask for a refresh first
            request.setRefreshFirst(true);
        }

        // includeEndReading is what sets the master-readings flag here, unlike
        // getLatestMeterReading, which always sets it.
        request.setIncludeMasterReadings(includeEndReading);
        // A null pageSize leaves the non-TOU fetch count unset. For example, 50 becomes BigInteger
        // 50.
        if (pageSize != null) {
            request.setNonTOUMaxFetchCount(BigInteger.valueOf(
                pageSize.intValue()));
        }
        request.getReadTypes().addAll(rtSelectors);

        MsgHeader header = new MsgHeader();
        GetMeterReadingsResponse response =
            this.getMeterReadingsAdapter.sendAndRecvMsg(header, request);

        Assert.notNull(response, "Unexpected null return from "
            + this.getMeterReadingsAdapter);

        return response;
    }

    /**
     * The response URI is always the configured on-the-glass endpoint. transactionId, an optional
     * destinationURI and one client-data entry per selector go into the request context.
     * rtSelectors must not be null, because the for-each loop would throw NullPointerException.
     */
    @Override
    public OnTheGlassReadPingResponse getOnTheGlassRead(
        List<com.norvovia.bcf.meterreading.cim.Version_1.ReadingTypeSelector> rtSelectors,
        MeterIdentity meterId, String transactionId, String destinationURI) {
        com.norvovia.api.ontheglassreadping.messages.ObjectFactory objectFactory =
            new com.norvovia.api.ontheglassreadping.messages.ObjectFactory();
        OnTheGlassReadPingRequest request =
            objectFactory.createOnTheGlassReadPingRequest();

        request.setMeterIdentity(meterId);
        request.setResponseURI(this.onTheGlassResponseEndpoint);

        OnTheGlassReadPingRequestContext requestContext =
            objectFactory.createOnTheGlassReadPingRequestContext();
        requestContext.setTransactionId(transactionId);
        // optional override of the response destination
        if (destinationURI != null) {
            requestContext.setDestinationURI(destinationURI);
        }

        // carry each selector's client id as client data in the context
        for (com.norvovia.bcf.meterreading.cim.Version_1.ReadingTypeSelector rtSelector : rtSelectors) {
            // Client ids are added in selector order, duplicates included.
            requestContext.getClientData().add(rtSelector.getClientId());
        }

        request.setClientContext(requestContext);

        MsgHeader header = new MsgHeader();
        OnTheGlassReadPingResponse response =
            this.onTheGlassReadPingAdapter.sendAndRecvMsg(header, request);

        Assert.notNull(response, "Unexpected null return from "
            + this.onTheGlassReadPingAdapter);

        return response;
    }

    /**
     * Forwards an on demand read ping for the specified meter or list of
     * meters to SOA.
     *
     * @param metersList the meters for ping operations
     * @param rtSelectors the reading type for on demand read operations
     * @param transactionId intended to be populated with a unique identifier
     * to track this API call
     * @param destinationURI intended to be populated with the JMS, HTTP, or
     * FILE transport endpoint which is designated to handle the eventual
     * response, whether synchronous or asynchronous
     * @param postRefreshOptions options available for the "post refresh"
     * processing of this request
     * @param profile the profile set on the request
     * @return list of meter errors
     */
    @Override
    public List<MeterError> onDemandReadPing(
        List<MeterIdentity> metersList,
        List<com.norvovia.bcf.meterreading.cim.Version_1.ReadingTypeSelector> rtSelectors,
        String transactionId, String destinationURI,
        PostRefreshOptions postRefreshOptions, String profile) {

        com.norvovia.api.ondemandread.messages.ObjectFactory objectFactory =
            new com.norvovia.api.ondemandread.messages.ObjectFactory();
        OnDemandReadPingRequest request =
            objectFactory.createOnDemandReadPingRequest();
        // Capacity zero because this list is returned as it is, empty, when no meter survives
        // filtering.
        ArrayList<MeterError> meterErrors = new ArrayList<>(0);

        // LinkedHashSet drops repeats by MeterIdentity equality while keeping first-seen order;
        // for example [A, B, A] becomes [A, B].
        Set<MeterIdentity> metersSet = new LinkedHashSet<MeterIdentity>();
        boolean isAdded;
        for (MeterIdentity meter : metersList) {
            isAdded = metersSet.add(meter);
            // Duplicates are only logged, and only at debug level.
            if (!isAdded && logger.isDebugEnabled()) {
                logger.debug(
                    "Duplicate meterIdentity will be ommitted from request.  "
                        + "MeterIdentity: \"" + meter);
            }
        }
        for (MeterIdentity meter : metersSet) {
            // Filtering nulls after de-duplication means at most one null reached the set, and it
            // is skipped here.
            if (meter != null) {
                request.getMeterIdentity().add(meter);
            }
        }

        // An empty list, or one holding only nulls, returns an empty error list without calling
        // the adapter.
        if (request.getMeterIdentity().isEmpty()) {
            logger.debug("onDemandReadPing invoked with"
                + " no valid meters so nothing to do");
            return meterErrors;
        }

        // The post-refresh part is added only when options are given. Unlike
        // getLatestMeterReading, the TOU rate code flag is sent whether or not pingTOU is set.
        if (postRefreshOptions != null) {
            PostRefreshReadingRequest postRefreshReadRequest =
                objectFactory.createPostRefreshReadingRequest();

            postRefreshReadRequest.setRequireTouRateCode(
                postRefreshOptions.isRequireTouRateCode());
            if (postRefreshOptions.isPingTOU()) {
                postRefreshReadRequest.setReadFormatType(
                    com.norvovia.common.messagetypes.meterread.ReadFormatType.TOU);
            }
            else {
                postRefreshReadRequest.setReadFormatType(
                    com.norvovia.common.messagetypes.meterread.ReadFormatType.NORMAL);
            }
            request.setPostRefreshReadRequest(postRefreshReadRequest);
        }

        // Both response URIs come from configuration and do not depend on the caller's
        // destinationURI.
        request.setOnTheGlassResponseURI(
            this.onDemandReadPingResponseEndpoint);
        request.setBillingPingResponseURI(
            this.sendBillingPingResponseEndpoint);

        OnDemandReadPingRequestContext requestContext =
            objectFactory.createOnDemandReadPingRequestContext();

        requestContext.setTransactionId(transactionId);
        // optional override of the response destination
        if (destinationURI != null) {
            requestContext.setDestinationURI(destinationURI);
        }
        // carry each selector's client id as client data in the context
        for (com.norvovia.bcf.meterreading.cim.Version_1.ReadingTypeSelector rtSelector : rtSelectors) {
            requestContext.getClientData().add(rtSelector.getClientId());
        }
        // transactionId is carried twice, on the request itself and inside its client context.
        request.setTransactionId(transactionId);
        request.setClientContext(requestContext);
        request.setProfile(profile);

        MsgHeader header = new MsgHeader();
        OnDemandReadPingResponse response =
            this.onDemandReadPingAdapter.sendAndRecvMsg(header, request);

        Assert.notNull(response, "Unexpected null return from "
            + this.onDemandReadPingAdapter);

        // The adapter's meter errors are copied into the local list, so the caller receives an
        // ArrayList in both return paths.
        meterErrors.addAll(response.getMeterError());
        return meterErrors;
    }

    /**
     * A null or empty clearAlarmsList returns null without sending anything. The adapter's reply
     * is returned without a null check, so null can also come back after a send.
     */
    @Override
    public ClearAlarmsResponse
           sendMeterEventsReset(List<ClearAlarms> clearAlarmsList,
                                String clientContext) {
        ClearAlarmsResponse response = null;

        if (logger.isDebugEnabled()) {
            logger.debug("Entering sendMeterEventsReset");
        }

        if (CollectionUtils.isNotEmpty(clearAlarmsList)) {

            com.norvovia.api.clearerrorandwarningalarms.messages.ObjectFactory objectFactory =
                new com.norvovia.api.clearerrorandwarningalarms.messages.ObjectFactory();

            ClearAlarmsRequest request =
                objectFactory.createClearAlarmsRequest();

            // Replies are routed to the configured clear-alarms endpoint, whatever clientContext
            // the caller passes.
            request.setClientResponseQueue(this.clearAlarmsResponseEndpoint);
            request.setClientContext(clientContext);
            request.getClearAlarms().addAll(clearAlarmsList);

            MsgHeader header = new MsgHeader();
            response =
                this.meterEventsResetAdapter.sendAndRecvMsg(header, request);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Exiting sendMeterEventsReset: " + response);
        }
        return response;
    }

    /**
     * Reads lastReceived as decimal milliseconds since the epoch and converts it into an
     * XMLGregorianCalendar in the JVM default time zone; for example, "1000" gives one second
     * after the epoch. Any text Long.valueOf rejects, such as "12.5" or "abc", becomes a
     * RuntimeException that wraps the parse error.
     */
    private XMLGregorianCalendar overrideStartDateWithLastReceived(
        String lastReceived) {
        XMLGregorianCalendar startDate = null;
        // lastReceived is expected to hold milliseconds since the epoch
        Long sinceEpoch = null;
        try {
            sinceEpoch = Long.valueOf(lastReceived);
        }
        catch (NumberFormatException e1) {
            throw new RuntimeException(
                " lastReceived, if supplied, must include the lastSent as you received it",
                e1);
        }
        Date lastReceivedDate = new Date(sinceEpoch);
        GregorianCalendar gregCal = new GregorianCalendar();
        gregCal.setTime(lastReceivedDate);
        // A new DatatypeFactory is created on every call. Only a failure to create it reaches this
        // catch, and it reuses the same message.
        try {
            startDate = DatatypeFactory.newInstance()
                .newXMLGregorianCalendar(gregCal);
        }
        catch (DatatypeConfigurationException e) {
            throw new RuntimeException(
                    " lastReceived  if supplied, must include "
                            + "the lastSent as you received it", e);
        }

        return startDate;
    }

    /**
     * Uses endDate.compare(startDate), so LESSER means the end comes first. Both LESSER and EQUAL
     * throw; for example, a start of 10:00 with an end of 09:00 throws. INDETERMINATE, which
     * XMLGregorianCalendar returns when a zoned and an unzoned value are too close to order,
     * passes without an exception.
     */
    private void
            validateDates(XMLGregorianCalendar startDate,
                          XMLGregorianCalendar endDate) {
        int compare = endDate.compare(startDate);
        if (compare == DatatypeConstants.LESSER) {
            // easy out if the end is before the start
            throw new IllegalDateRangeException(DATE_SANITY_MSG);
        }
        // or if they are the same
        else if (compare == DatatypeConstants.EQUAL) {
            throw new IllegalDateRangeException(DATE_SANITY_MSG);
        }

    }

    /**
     * Wraps the type, description and domain in a single ErrorDetail attached to the meter. Here
     * it is used only for the gas/water rejection in getMeterReadings.
     */
    private MeterError
            createMeterError(MeterIdentity meter, ErrorType errorType,
                             String description, ErrorDomain errorDomain) {
        MeterError meterError = new MeterError();
        meterError.setMeterIdentity(meter);
        ErrorDetail errorDetail = new ErrorDetail();
        errorDetail.setType(errorType);
        errorDetail.setDescription(description);
        errorDetail.setDomain(errorDomain);
        meterError.setErrorDetail(errorDetail);
        return meterError;
    }

    /**
     * The meter must not be null; it is dereferenced directly. Electric and all other service
     * types return false.
     */
    private boolean isGasWaterMeter(MeterIdentity meter) {
        return ServiceType.WATER == meter.getServiceType()
            || ServiceType.GAS == meter.getServiceType();
    }

    /**
     * Null or empty meters return a new empty list without sending. Otherwise it sends one request
     * for all meters and returns the errors list taken from the response. startTime and endTime
     * pass through unchecked and may be null.
     */
    @Override
    public List<MeterError>
           sendDemandReset(List<MeterIdentity> meters, String correlationId,
                           Long startTime, Long endTime, String clientContext) {
        logger.debug("Got request for list of meters: {}", meters);
        final List<MeterError> errors;
        if (meters == null || meters.isEmpty()) {
            logger.debug("No meters present in request, returning.");
            errors = new ArrayList<MeterError>();
        }
        else {
            DemandResetInitiationRequest driReq =
                DRI_OF.createDemandResetInitiationRequest();
            if (correlationId == null) {
                // The generated id appears only in the debug log and on the request; the caller
                // never gets it back.
                correlationId = UUID.randomUUID().toString();
                logger.debug("CorrelationId was not supplied, "
                        + "using generated id: {}", correlationId);
            }

            // Checked after the correlation id is settled but before the request is filled; if no
            // InitiatorId was injected, this throws IllegalArgumentException and nothing is sent.
            Assert.notNull(this.initiatorId,
                "InitiatorId was null");

            driReq.setStartTime(startTime);
            driReq.setEndTime(endTime);
            driReq.setInitiatorId(this.initiatorId);
            driReq.setCorrelationId(correlationId);
            driReq.setClientContext(clientContext);
            driReq.getMeterIdentities().addAll(meters);

            logger.debug("Sending request: {}", driReq);

            MsgHeader header = new MsgHeader();
            DemandResetInitiationResponse driResp =
                this.demandResetInitiationAdapter.sendAndRecvMsg(header,
                    driReq);
            logger.debug("Got response: {}", driResp);

            errors = driResp.getErrors();
        }
        return errors;
    }

}
