package com.norvovia.common.messagetypes.meter;

/**
 * Stand-in for the maker's message types: a message part that names a list of meters.
 */
public interface MeterIdentityListAware
{
    MeterIdentityList getMeterIdentityList();
}
