package com.norvovia.api;

import javax.jms.Message;

import org.apache.log4j.Logger;
import org.springframework.jms.core.support.JmsGatewaySupport;
import org.springframework.jms.support.JmsUtils;
import org.springframework.jms.support.converter.MessageConverter;

/**
 * Stand-in for the maker's messaging API: sends each request as XML to its request queue and waits
 * for the reply on a temporary queue.
 *
 * @param <Req> the request message type
 * @param <Resp> the response message type
 */
public class JmsAdapter<Req, Resp> extends JmsGatewaySupport implements IApiBindingAdapter<Req, Resp>
{
    private static final Logger logger = Logger.getLogger(JmsAdapter.class);

    private String requestQueue;
    private MessageConverter messageConverter;
    private long receiveTimeout;

    public void setRequestQueue(String requestQueue)
    {
        this.requestQueue = requestQueue;
    }

    public void setMessageConverter(MessageConverter messageConverter)
    {
        this.messageConverter = messageConverter;
    }

    /**
     * @param receiveTimeout how long to wait for a reply, in milliseconds
     */
    public void setReceiveTimeout(long receiveTimeout)
    {
        this.receiveTimeout = receiveTimeout;
    }

    @Override
    protected void initGateway()
    {
        getJmsTemplate().setReceiveTimeout(receiveTimeout);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Resp sendAndRecvMsg(MsgHeader header, Req request)
    {
        Message reply = getJmsTemplate().sendAndReceive(requestQueue,
                session -> messageConverter.toMessage(request, session));
        if (reply == null)
        {
            logger.warn("No reply on " + requestQueue + " within " + receiveTimeout + " ms");
            return null;
        }
        try
        {
            return (Resp) messageConverter.fromMessage(reply);
        }
        catch (javax.jms.JMSException e)
        {
            throw JmsUtils.convertJmsAccessException(e);
        }
    }

    @Override
    public String toString()
    {
        return "JmsAdapter[" + requestQueue + "]";
    }
}
