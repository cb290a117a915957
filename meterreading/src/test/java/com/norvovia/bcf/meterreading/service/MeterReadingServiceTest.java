/*
 * Tests MeterReadingService against a RecordingHeadEnd that captures each request the service
 * builds, so a test calls a service method, takes the recorded request by its class and checks how
 * the arguments were carried over. Before each test the recorder is emptied and a user is signed
 * in with the roles of every operation and access to customer C1 only; the security context is
 * cleared after each test. Several tests end by asserting the recorder is idle, which proves that
 * empty, all-null or refused input sent nothing to the head end. The service also validates date
 * ranges, drops null and duplicate meters and fills in missing ids before sending.
 */
package com.norvovia.bcf.meterreading.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvovia.api.clearerrorandwarningalarms.messages.ClearAlarms;
import com.norvovia.api.clearerrorandwarningalarms.messages.ClearAlarmsRequest;
import com.norvovia.api.demandresetinitiation.messages.DemandResetInitiationRequest;
import com.norvovia.api.getlatestreading.messages.GetLatestReadingRequest;
import com.norvovia.api.getlatestreading.messages.ReadFormatType;
import com.norvovia.api.getmeterreadings.messages.GetMeterReadingsRequest;
import com.norvovia.api.getmeterreadings.messages.GetMeterReadingsResponse;
import com.norvovia.api.getmeterreadings.messages.ReadingTypeSelector;
import com.norvovia.api.ondemandread.messages.OnDemandReadPingRequest;
import com.norvovia.api.ontheglassreadping.messages.OnTheGlassReadPingRequest;
import com.norvovia.bcf.meterreading.excep.IllegalDateRangeException;
import com.norvovia.bcf.meterreading.service.camel.PostRefreshOptions;
import com.norvovia.common.messagetypes.error.ErrorType;
import com.norvovia.common.messagetypes.meter.MeterIdentity;
import com.norvovia.common.messagetypes.meter.MeterIdentityList;
import com.norvovia.common.messagetypes.service.ServiceType;
import com.norvovia.headend.RecordingHeadEnd;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

@SpringJUnitConfig(locations = "classpath:meterreading-test-context.xml")
public class MeterReadingServiceTest {

    @Autowired
    private MeterReadingService service;

    @Autowired
    private RecordingHeadEnd headEnd;

    /**
     * One selector with unit "KWH", no TOU and the summation code; the on-the-glass test expects
     * that code to reach the request's client data.
     */
    private final List<com.norvovia.bcf.meterreading.cim.Version_1.ReadingTypeSelector> selectors = Collections.singletonList(
        new com.norvovia.bcf.meterreading.cim.Version_1.ReadingTypeSelector(null, null, "KWH", false, "0.0.9.1.0.12.0.0.0.3.72", null, null, null));

    @BeforeEach
    public void signIn() {
        // Emptying the recorder keeps requests left over from an earlier test from being taken or
        // breaking the idle checks.
        headEnd.clear();
        // The "CUSTOMER_C1" authority is what lets meters of C1 through; the refusal test expects
        // any meter of C2 to be denied.
        SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("alice", null,
            "ROLE_Get Meter Read", "ROLE_Billing Ping", "ROLE_Demand Reset", "ROLE_Clear Alarms", "CUSTOMER_C1"));
    }

    @AfterEach
    public void signOut() {
        // Without this the signed-in user would stay on the thread into other tests.
        SecurityContextHolder.clearContext();
    }

    private static MeterIdentity meter(String customerId, String meterNumber, ServiceType serviceType) {
        MeterIdentity meterIdentity = new MeterIdentity();
        meterIdentity.setCustomerId(customerId);
        meterIdentity.setMeterNumber(meterNumber);
        meterIdentity.setServiceType(serviceType);
        return meterIdentity;
    }

    /**
     * Parses an XML Schema dateTime such as "2026-01-01T00:00:00Z" into the calendar type the
     * service takes.
     */
    private static XMLGregorianCalendar time(String lexical) throws Exception {
        return DatatypeFactory.newInstance().newXMLGregorianCalendar(lexical);
    }

    /**
     * Builds one ClearAlarms entry holding meter M1 of the given customer, so the customer decides
     * whether the request is allowed.
     */
    private static ClearAlarms clearAlarms(String customerId) {
        ClearAlarms clearAlarms = new ClearAlarms();
        clearAlarms.setMeterIdentityList(new MeterIdentityList());
        clearAlarms.getMeterIdentityList().getMeterIdentity().add(meter(customerId, "M1", null));
        return clearAlarms;
    }

    @Test
    public void getLatestMeterReadingNormalOrTou() throws Exception {
        MeterIdentity meter = meter("C1", "M1", ServiceType.ELECTRIC);
        // The service answers at once with the same meter identity, while the request it built is
        // left in the recorder.
        assertEquals(meter, service.getLatestMeterReading(false, true, meter).getMeterIdentity());
        GetLatestReadingRequest request = headEnd.take(GetLatestReadingRequest.class);
        // With the TOU flag false the format is NORMAL and requireTouRateCode stays null, not
        // false; the second flag comes through as includeMasterReadings.
        assertEquals(Arrays.asList(ReadFormatType.NORMAL, null, true),
            Arrays.asList(request.getReadFormatType(), request.isRequireTouRateCode(), request.isIncludeMasterReadings()));

        service.getLatestMeterReading(true, true, meter);
        request = headEnd.take(GetLatestReadingRequest.class);
        // With the TOU flag true the format switches to TOU and requireTouRateCode is set to true.
        assertEquals(Arrays.asList(ReadFormatType.TOU, true), Arrays.asList(request.getReadFormatType(), request.isRequireTouRateCode()));
    }

    @Test
    public void getMeterReadingsOverADateRangeOrAfterARefresh() throws Exception {
        MeterIdentity meter = meter("C1", "M1", ServiceType.GAS);
        List<ReadingTypeSelector> readTypes = Collections.singletonList(new ReadingTypeSelector());
        // A gas meter with a full date range, a fetch count of 10 and both trailing flags true.
        service.getMeterReadings(readTypes, meter, time("2026-01-01T00:00:00Z"), time("2026-02-01T00:00:00Z"), 10, null, null, true, true);
        GetMeterReadingsRequest request = headEnd.take(GetMeterReadingsRequest.class);
        assertEquals(time("2026-02-01T00:00:00Z"), request.getDateRange().getEndDate());
        // No refresh is asked for, replies go to the getmeterreadings notify queue, the single
        // read type is passed on and the count of 10 becomes the non-TOU fetch limit.
        assertEquals(Arrays.asList(null, "orch.getmeterreadings.notify.queue", 1, 10),
            Arrays.asList(request.isRefreshFirst(), request.getResponseURI(), request.getReadTypes().size(), request.getNonTOUMaxFetchCount().intValue()));

        service.getMeterReadings(readTypes, meter("C1", "M2", ServiceType.ELECTRIC), null, null, null, null, null, false, false);
        request = headEnd.take(GetMeterReadingsRequest.class);
        // An electric meter with no range and both flags false gets a refresh first, no date range
        // and no response queue.
        assertEquals(Arrays.asList(true, null, null), Arrays.asList(request.isRefreshFirst(), request.getDateRange(), request.getResponseURI()));

        service.getMeterReadings(readTypes, meter, time("2026-01-01T00:00:00Z"), time("2026-02-01T00:00:00Z"), null, "86400000", null, true, false);
        // The string "86400000" replaces the given start date: the request starts 86,400,000 ms
        // after the epoch, one day later, rather than on 2026-01-01.
        assertEquals(86400000L, headEnd.take(GetMeterReadingsRequest.class).getDateRange().getStartDate().toGregorianCalendar().getTimeInMillis());
    }

    @Test
    public void getMeterReadingsRefusesGasAndWaterWithoutARangeAndARangeThatDoesNotEndAfterItsStart() throws Exception {
        MeterIdentity water = meter("C1", "M1", ServiceType.WATER);
        // A water meter without a range is answered with a DATA_VALIDATION_FAILURE error in the
        // response rather than an exception.
        GetMeterReadingsResponse response = service.getMeterReadings(Collections.emptyList(), water, null, null, null, null, null, false, false);
        assertEquals(water, response.getMeterIdentity());
        assertEquals(ErrorType.DATA_VALIDATION_FAILURE, response.getErrors().get(0).getErrorDetail().getType());
        XMLGregorianCalendar start = time("2026-01-01T00:00:00Z");
        // A range whose end equals its start is thrown out as IllegalDateRangeException.
        assertThrows(IllegalDateRangeException.class,
            () -> service.getMeterReadings(Collections.emptyList(), water, start, start, null, null, null, false, false));
        // Neither refused call may reach the head end.
        assertTrue(headEnd.isIdle());
    }

    @Test
    public void getOnTheGlassRead() throws Exception {
        MeterIdentity meter = meter("C1", "M1", null);
        assertEquals(meter, service.getOnTheGlassRead(selectors, meter, "t1", "dest").getMeterIdentity());
        OnTheGlassReadPingRequest request = headEnd.take(OnTheGlassReadPingRequest.class);
        // The transaction id and destination go into the request's client context, and replies go
        // to the on-the-glass notify queue.
        assertEquals(Arrays.asList("orch.ontheglassreadping.notify.queue", "t1", "dest"), Arrays.asList(request.getResponseURI(),
            request.getClientContext().getTransactionId(), request.getClientContext().getDestinationURI()));
        assertEquals(Collections.singletonList("0.0.9.1.0.12.0.0.0.3.72"), request.getClientContext().getClientData());
    }

    @Test
    public void onDemandReadPingDropsDuplicatesAndNullsAndSendsNothingForNoMeters() throws Exception {
        PostRefreshOptions options = new PostRefreshOptions();
        options.setPingTOU(true);
        // The list holds M1 twice and a null; an empty return list means no errors were reported.
        assertTrue(service.onDemandReadPing(Arrays.asList(meter("C1", "M1", null), null, meter("C1", "M1", null), meter("C1", "M2", null)),
            selectors, "t1", null, options, "p1").isEmpty());
        OnDemandReadPingRequest request = headEnd.take(OnDemandReadPingRequest.class);
        // The request keeps M1 and M2 once each, in their first order; this relies on
        // MeterIdentity comparing by value, since fresh objects are compared.
        assertEquals(Arrays.asList(meter("C1", "M1", null), meter("C1", "M2", null)), request.getMeterIdentity());
        // pingTOU asks for a TOU read after the refresh, with requireTouRateCode false, and the
        // transaction id and profile are passed on.
        assertEquals(Arrays.asList(com.norvovia.common.messagetypes.meterread.ReadFormatType.TOU, false, "t1", "p1"), Arrays.asList(
            request.getPostRefreshReadRequest().getReadFormatType(), request.getPostRefreshReadRequest().isRequireTouRateCode(),
            request.getTransactionId(), request.getProfile()));

        // A list holding only null leaves no meters, so nothing is sent, and the result is still
        // empty.
        assertTrue(service.onDemandReadPing(Collections.singletonList(null), selectors, "t2", null, null, null).isEmpty());
        assertTrue(headEnd.isIdle());
    }

    @Test
    public void sendDemandResetGeneratesAMissingCorrelationIdAndSendsNothingForNoMeters() throws Exception {
        // The correlation id is passed as null.
        assertTrue(service.sendDemandReset(Collections.singletonList(meter("C1", "M1", null)), null, 1L, 2L, "ctx").isEmpty());
        DemandResetInitiationRequest request = headEnd.take(DemandResetInitiationRequest.class);
        // The service must fill in a correlation id and an initiator id when none is given.
        assertNotNull(request.getCorrelationId());
        assertNotNull(request.getInitiatorId());
        assertEquals(Arrays.asList(1L, 2L, "ctx"), Arrays.asList(request.getStartTime(), request.getEndTime(), request.getClientContext()));

        // An empty meter list sends nothing and still returns an empty list.
        assertTrue(service.sendDemandReset(Collections.emptyList(), null, null, null, null).isEmpty());
        assertTrue(headEnd.isIdle());
    }

    @Test
    public void sendMeterEventsResetSendsNothingForAnEmptyList() throws Exception {
        // The response lists the one ClearAlarms entry that was sent.
        assertEquals(1, service.sendMeterEventsReset(Collections.singletonList(clearAlarms("C1")), "ctx").getClearAlarms().size());
        ClearAlarmsRequest request = headEnd.take(ClearAlarmsRequest.class);
        // Replies go to the clear-alarms notify queue, and the client context is passed through.
        assertEquals(Arrays.asList("orch.clearalarms.notify.queue", "ctx"), Arrays.asList(request.getClientResponseQueue(), request.getClientContext()));

        // An empty list returns null rather than an empty response, and nothing is sent.
        assertNull(service.sendMeterEventsReset(Collections.emptyList(), "ctx"));
        assertTrue(headEnd.isIdle());
    }

    @Test
    public void aMeterOfAnotherCustomerIsRefused() {
        assertThrows(AccessDeniedException.class, () -> service.getLatestMeterReading(false, false, meter("C2", "M1", null)));
        // One meter of C2 is enough to refuse the whole list, even though M1 belongs to C1.
        assertThrows(AccessDeniedException.class,
            () -> service.sendDemandReset(Arrays.asList(meter("C1", "M1", null), meter("C2", "M2", null)), null, null, null, null));
        assertThrows(AccessDeniedException.class, () -> service.sendMeterEventsReset(Collections.singletonList(clearAlarms("C2")), "ctx"));
        // The access checks must run before any request is built, or the recorder would not be
        // idle.
        assertTrue(headEnd.isIdle());
    }
}
