/*
 * Drives the services end to end from a main method, with four role authorities and one CUSTOMER_
 * authority in the thread's security context. The authentication is set before any service call
 * because each service checks roles and the customer authority. Both event controllers are started
 * before the requests so that notifications can be delivered while the calls run. The controllers
 * are stopped before the outcome of the wait is judged, so they are stopped even when
 * notifications are missing.
 */
package com.norvovia.bcf.example;

import com.norvovia.bcf.connectdisconnect.ConnectDisconnectService;
import com.norvovia.bcf.drserver.notif.DrEventController;
import com.norvovia.bcf.drserver.service.DrService;
import com.norvovia.bcf.hanserver.notif.HanEventController;
import com.norvovia.bcf.hanserver.service.HanService;
import com.norvovia.bcf.meterreading.service.MeterReadingService;
import com.norvovia.bcf.security.authorization.Authorities;
import com.norvovia.common.messagetypes.dr.LoadControlEvent;
import com.norvovia.common.messagetypes.han.HanIHDMessage;
import com.norvovia.common.messagetypes.han.HanInterface;
import com.norvovia.common.messagetypes.loadshed.MeterRelays;
import com.norvovia.common.messagetypes.meter.MeterIdentity;
import com.norvovia.common.messagetypes.service.ServiceType;

import java.util.Collections;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * The example caller: loads the services on the stand-ins, signs in an operator of customer 1001,
 * starts the event controllers, calls each service once and prints what comes back, then waits
 * for the notifications that the printing sinks show.
 */
public class Example
{
    /**
     * Used both in the CUSTOMER_ authority and on the meter and HAN interface, so that the
     * services' customer checks pass.
     */
    private static final String CUSTOMER_ID = "1001";

    public static void main(String[] args) throws Exception
    {
        // Try-with-resources closes the context when main ends, including when the check at the
        // end throws.
        try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("example-context.xml"))
        {
            // One role for each service called below: reconnect, DR events, HAN display and meter
            // reading.
            SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken("operator", null,
                AuthorityUtils.createAuthorityList(Authorities.ROLE_RECONNECT, Authorities.ROLE_DR_EVENT_MGMT,
                    Authorities.ROLE_HAN_DISPLAY_MGMT, Authorities.ROLE_GET_METER_READ, "CUSTOMER_" + CUSTOMER_ID)));
            DrEventController drEvents = context.getBean(DrEventController.class);
            HanEventController hanEvents = context.getBean(HanEventController.class);
            drEvents.startEvents();
            hanEvents.startEvents();

            MeterIdentity meter = new MeterIdentity();
            meter.setCustomerId(CUSTOMER_ID);
            meter.setMeterNumber("M-42");
            meter.setServiceType(ServiceType.ELECTRIC);
            HanInterface hanInterface = new HanInterface();
            hanInterface.setCustomerId(CUSTOMER_ID);
            hanInterface.setMeterId("M-42");

            MeterRelays relays = new MeterRelays();
            relays.setMeterIdentity(meter);
            // The returned list holds the errors the head end reported, so an empty list prints as
            // "[]".
            System.out.println("remoteConnect errors: " + context.getBean(ConnectDisconnectService.class)
                .remoteConnect(Collections.singletonList(relays), "example", true));

            LoadControlEvent event = new LoadControlEvent();
            event.setEventId(1);
            event.setDuration(60);
            System.out.println("initLoadControlEvent errors: "
                + context.getBean(DrService.class).initLoadControlEvent(hanInterface, event, "dr-1"));

            HanIHDMessage message = new HanIHDMessage();
            message.setMessageID(7);
            message.setMessageText("Peak pricing from 5 pm");
            message.setIsComfirmationRequired(true);
            System.out.println("sendText errors: " + context.getBean(HanService.class).sendText(hanInterface, message, "han-1"));

            // Prints only the meter number of the returned reading, which shows that the reading
            // came back for this meter.
            System.out.println("getLatestMeterReading of meter: " + context.getBean(MeterReadingService.class)
                .getLatestMeterReading(false, false, meter).getMeterIdentity().getMeterNumber());

            // the load control event, the text and its confirmation
            boolean notified = context.getBean(PrintingSink.class).await(3, 10);
            // Stopped whether or not every notification arrived, before the check below can throw.
            drEvents.stopEvents();
            hanEvents.stopEvents();
            // The exception propagates out of main, so a missing notification ends the run with an
            // error instead of passing silently.
            if (!notified)
            {
                throw new IllegalStateException("Not every notification arrived");
            }
        }
    }
}
