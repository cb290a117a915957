package com.norvovia.api;

/**
 * Stand-in for the maker's messaging API: receives the notifications of one kind.
 *
 * @param <T> the notification message type
 */
public interface MessageReceiver<T>
{
    void onMessage(T message);
}
