package com.norvovia.headend;

import com.norvovia.api.zigbeesimplemessage.messages.ConfirmMessageResponse;
import com.norvovia.api.zigbeesimplemessage.sendtext.messages.SendTextRequest;
import com.norvovia.common.messagetypes.ApiResponse;
import com.norvovia.common.messagetypes.Status;

import java.beans.PropertyDescriptor;
import java.util.List;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanUtils;
import org.springframework.jms.listener.SessionAwareMessageListener;
import org.springframework.jms.support.converter.MessageConverter;
import org.springframework.util.ClassUtils;

/**
 * Stand-in head-end: the network system that commands the meters and home-area devices is not
 * rebuilt. It logs each request that reaches a request queue, answers it with its response type
 * (status SUCCESS, with the request's id, meter identities, relays and customers copied back) and
 * then sends the same response as the notification to the request's responseURI.
 */
public class HeadEnd implements SessionAwareMessageListener<Message>
{
    private static final Logger logger = Logger.getLogger(HeadEnd.class);

    /** Where the confirmation of a text that asks for one is sent. */
    static final String CONFIRM_MESSAGE_QUEUE = "orch.confirmmessage.notification.queue";

    private MessageConverter messageConverter;

    public void setMessageConverter(MessageConverter messageConverter)
    {
        this.messageConverter = messageConverter;
    }

    @Override
    public void onMessage(Message message, Session session) throws JMSException
    {
        logger.info("Request on " + message.getJMSDestination() + ": " + ((TextMessage) message).getText());
        Object request = messageConverter.fromMessage(message);
        Object response = respond(request);
        send(session, message.getJMSReplyTo(), response);

        PropertyDescriptor responseURI = BeanUtils.getPropertyDescriptor(request.getClass(), "responseURI");
        String uri = responseURI == null ? null : (String) invoke(responseURI, request);
        if (uri != null)
        {
            send(session, uri.endsWith(".topic") ? session.createTopic(uri) : session.createQueue(uri), response);
        }
        if (request instanceof SendTextRequest
                && Boolean.TRUE.equals(((SendTextRequest) request).isMessageControlConfirmationRequired()))
        {
            ConfirmMessageResponse confirmation = new ConfirmMessageResponse();
            confirmation.setStatus(Status.SUCCESS.value());
            confirmation.setRequestId(((SendTextRequest) request).getRequestId());
            send(session, session.createQueue(CONFIRM_MESSAGE_QUEUE), confirmation);
        }
    }

    /**
     * Builds the response of the request's type: XRequest is answered by XResponse, or by
     * XtResponse where the API names it so.
     */
    @SuppressWarnings("unchecked")
    Object respond(Object request)
    {
        String name = request.getClass().getName().replaceAll("Request$", "");
        Class<?> responseType;
        try
        {
            responseType = Class.forName(name + "Response");
        }
        catch (ClassNotFoundException e)
        {
            responseType = ClassUtils.resolveClassName(name + "tResponse", getClass().getClassLoader());
        }
        Object response = BeanUtils.instantiateClass(responseType);
        if (response instanceof ApiResponse)
        {
            ((ApiResponse) response).setStatus(Status.SUCCESS.value());
        }
        // Copies the request's properties of the same name: single values through their setters,
        // lists (which have no setters) into the response's own list.
        BeanUtils.copyProperties(request, response);
        for (PropertyDescriptor target : BeanUtils.getPropertyDescriptors(responseType))
        {
            PropertyDescriptor source = BeanUtils.getPropertyDescriptor(request.getClass(), target.getName());
            if (source != null && target.getWriteMethod() == null && List.class.equals(target.getPropertyType())
                    && List.class.equals(source.getPropertyType()))
            {
                ((List<Object>) invoke(target, response)).addAll((List<Object>) invoke(source, request));
            }
        }
        return response;
    }

    private void send(Session session, Destination destination, Object response) throws JMSException
    {
        if (destination == null)
        {
            return;
        }
        MessageProducer producer = session.createProducer(destination);
        try
        {
            producer.send(messageConverter.toMessage(response, session));
        }
        finally
        {
            producer.close();
        }
    }

    private static Object invoke(PropertyDescriptor property, Object bean)
    {
        try
        {
            return property.getReadMethod().invoke(bean);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException("Cannot read " + property.getName() + " of " + bean, e);
        }
    }
}
