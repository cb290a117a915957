package com.norvovia.headend;

import com.norvovia.common.messagetypes.ApiResponse;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Test helper: makes sinks of any sink interface, whose processEvent keeps each notification for
 * the tests to await.
 */
public class RecordingSinks
{
    private final List<ApiResponse> events = new ArrayList<ApiResponse>();

    public Object sink(Class<?> type)
    {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            switch (method.getName())
            {
                case "processEvent":
                    synchronized (events)
                    {
                        events.add((ApiResponse) args[0]);
                    }
                    return null;
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return type.getSimpleName();
            }
        });
    }

    /**
     * @return the notification of the type for the request, once it arrives, or null when none
     *         arrives within the time
     */
    public <T extends ApiResponse> T await(Class<T> type, String requestId, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + millis;
        do
        {
            synchronized (events)
            {
                for (Iterator<ApiResponse> it = events.iterator(); it.hasNext();)
                {
                    ApiResponse event = it.next();
                    if (type.isInstance(event) && requestId.equals(event.getRequestId()))
                    {
                        it.remove();
                        return type.cast(event);
                    }
                }
            }
            Thread.sleep(20);
        }
        while (System.currentTimeMillis() < end);
        return null;
    }
}
