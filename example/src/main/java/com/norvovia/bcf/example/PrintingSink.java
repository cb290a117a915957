/*
 * Implements each of the listed DR and HAN notification sink interfaces with one handler per type,
 * and every handler forwards to print. print writes the notification's class name, request id and
 * status to standard output, then releases one semaphore permit. The semaphore starts with no
 * permits, so its permits count the notifications received. await lets a caller block until a
 * given number have arrived or a timeout passes. Permits accumulate, so notifications that arrive
 * before await is called still count.
 */
package com.norvovia.bcf.example;

import com.norvovia.api.criticalpeakpricing.messages.CriticalPeakPricingResponse;
import com.norvovia.api.getloadcontroleventreport.messages.GetLoadControlEventReportResponse;
import com.norvovia.api.simplehanmessage.messages.CommissionHanResponse;
import com.norvovia.api.zigbee.getloadcontrolparameter.messages.GetLoadControlParameterResponse;
import com.norvovia.api.zigbeesetloadcontrolparameter.messages.SetLoadControlParameterResponse;
import com.norvovia.api.zigbeesimplemessage.cancelloadcontrol.messages.CancelLoadControlEventtResponse;
import com.norvovia.api.zigbeesimplemessage.canceltext.messages.CancelTextResponse;
import com.norvovia.api.zigbeesimplemessage.initloadcontrol.messages.InitLoadControlEventtResponse;
import com.norvovia.api.zigbeesimplemessage.leavehan.messages.LeaveHanResponse;
import com.norvovia.api.zigbeesimplemessage.messages.ConfigHanPricingResponse;
import com.norvovia.api.zigbeesimplemessage.messages.ConfirmMessageResponse;
import com.norvovia.api.zigbeesimplemessage.messages.GetHanDeviceIdResponse;
import com.norvovia.api.zigbeesimplemessage.messages.GetHanNetworkStatusResponse;
import com.norvovia.api.zigbeesimplemessage.messages.JoinHanResponse;
import com.norvovia.api.zigbeesimplemessage.sendtext.messages.SendTextResponse;
import com.norvovia.bcf.drserver.notif.CancelLoadControlEventSink;
import com.norvovia.bcf.drserver.notif.CriticalPeakPricingSink;
import com.norvovia.bcf.drserver.notif.GetLoadControlEventReportSink;
import com.norvovia.bcf.drserver.notif.InitLoadControlEventSink;
import com.norvovia.bcf.drserver.notif.SetLoadControlParameterSink;
import com.norvovia.bcf.hanserver.notif.CancelTextSink;
import com.norvovia.bcf.hanserver.notif.CommissionHanSink;
import com.norvovia.bcf.hanserver.notif.ConfigHanPricingSink;
import com.norvovia.bcf.hanserver.notif.ConfirmMessageSink;
import com.norvovia.bcf.hanserver.notif.GetHanDeviceIdSink;
import com.norvovia.bcf.hanserver.notif.GetHanNetworkStatusSink;
import com.norvovia.bcf.hanserver.notif.GetLoadControlParameterSink;
import com.norvovia.bcf.hanserver.notif.JoinHanSink;
import com.norvovia.bcf.hanserver.notif.LeaveHanSink;
import com.norvovia.bcf.hanserver.notif.SendTextSink;
import com.norvovia.common.messagetypes.ApiResponse;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The example's sink of every kind of notification: prints each one it receives.
 */
public class PrintingSink implements InitLoadControlEventSink,
    GetLoadControlEventReportSink,
    SetLoadControlParameterSink,
    CancelLoadControlEventSink,
    CriticalPeakPricingSink,
    JoinHanSink,
    LeaveHanSink,
    SendTextSink,
    CancelTextSink,
    ConfigHanPricingSink,
    ConfirmMessageSink,
    GetHanDeviceIdSink,
    GetHanNetworkStatusSink,
    GetLoadControlParameterSink,
    CommissionHanSink
{
    /**
     * Starts with no permits and gains one per notification. For example, three notifications
     * leave three permits, and await(3, 10) then takes all of them at once.
     */
    private final Semaphore received = new Semaphore(0);

    /**
     * @return whether the count of notifications arrived within the seconds
     */
    public boolean await(int count, long seconds) throws InterruptedException
    {
        // tryAcquire takes all count permits together or none of them. On a timeout it returns
        // false and leaves the permits already gathered in place. It throws InterruptedException
        // if the waiting thread is interrupted.
        return received.tryAcquire(count, seconds, TimeUnit.SECONDS);
    }

    /**
     * Runs on whatever thread delivers the notification; the permit is released only after
     * printing, so a waiter woken by await finds the line already written.
     */
    private void print(ApiResponse event)
    {
        System.out.println("Notification " + event.getClass().getSimpleName() + " of request " + event.getRequestId()
            + ": " + event.getStatus());
        received.release();
    }

    /**
     * Java picks the overload by the notification's type, and every overload goes through print,
     * so each kind is printed and counted the same way.
     */
    @Override
    public void processEvent(InitLoadControlEventtResponse event)
    {
        print(event);
    }

    @Override
    public void processEvent(GetLoadControlEventReportResponse event)
    {
        print(event);
    }

    @Override
    public void processEvent(SetLoadControlParameterResponse event)
    {
        print(event);
    }

    @Override
    public void processEvent(CancelLoadControlEventtResponse event)
    {
        print(event);
    }

    @Override
    public void processEvent(CriticalPeakPricingResponse event)
    {
        print(event);
    }

    @Override
    public void processEvent(JoinHanResponse event)
    {
        print(event);
    }

    @Override
    public void processEvent(LeaveHanResponse event)
    {
        print(event);
    }

    @Override
    public void processEvent(SendTextResponse event)
    {
        print(event);
    }

    @Override
    public void processEvent(CancelTextResponse event)
    {
        print(event);
    }

    @Override
    public void processEvent(ConfigHanPricingResponse event)
    {
        print(event);
    }

    @Override
    public void processEvent(ConfirmMessageResponse event)
    {
        print(event);
    }

    @Override
    public void processEvent(GetHanDeviceIdResponse event)
    {
        print(event);
    }

    @Override
    public void processEvent(GetHanNetworkStatusResponse event)
    {
        print(event);
    }

    @Override
    public void processEvent(GetLoadControlParameterResponse event)
    {
        print(event);
    }

    @Override
    public void processEvent(CommissionHanResponse event)
    {
        print(event);
    }
}
