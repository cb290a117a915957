package com.norvovia.headend;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;

/**
 * Test helper: the stand-in head-end, keeping each request it receives for the tests to read. A
 * test may have the next request answered with a response of its own, or not answered at all.
 */
public class RecordingHeadEnd extends HeadEnd
{
    /** Given to {@link #answerNext(Object)}: the next request gets no reply. */
    public static final Object NO_REPLY = new Object();

    private final BlockingQueue<Object> requests = new LinkedBlockingQueue<Object>();
    private volatile Object nextAnswer;

    public void answerNext(Object answer)
    {
        nextAnswer = answer;
    }

    /**
     * @return the oldest request not yet taken, waiting for it a few seconds
     */
    public <T> T take(Class<T> type) throws InterruptedException
    {
        Object request = requests.poll(5, TimeUnit.SECONDS);
        if (request == null)
        {
            throw new AssertionError("no request reached the head-end");
        }
        return type.cast(request);
    }

    /**
     * Forgets the requests received so far, and any answer given for the next one.
     */
    public void clear()
    {
        requests.clear();
        nextAnswer = null;
    }

    public boolean isIdle()
    {
        return requests.isEmpty();
    }

    @Override
    public void onMessage(Message message, Session session) throws JMSException
    {
        if (nextAnswer == NO_REPLY)
        {
            nextAnswer = null;
            return;
        }
        super.onMessage(message, session);
    }

    @Override
    Object respond(Object request)
    {
        requests.add(request);
        Object answer = nextAnswer;
        nextAnswer = null;
        return answer != null ? answer : super.respond(request);
    }
}
