package com.norvovia.api;

/**
 * Stand-in for the maker's messaging API: the header sent with each request. The services only
 * create it, so it carries no fields.
 */
public class MsgHeader
{
}
