package com.norvovia.common.messagetypes.customer;

/**
 * Stand-in for the maker's message types: a message part that belongs to one customer.
 */
public interface CustomerIdAware
{
    String getCustomerId();
}
