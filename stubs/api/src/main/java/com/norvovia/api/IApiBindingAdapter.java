package com.norvovia.api;

/**
 * Stand-in for the maker's messaging API: sends one request to the head-end and returns its reply.
 *
 * @param <Req> the request message type
 * @param <Resp> the response message type
 */
public interface IApiBindingAdapter<Req, Resp>
{
    /**
     * Sends the request and waits for the head-end's reply.
     *
     * @return the reply, or null when none came in time
     */
    Resp sendAndRecvMsg(MsgHeader header, Req request);
}
