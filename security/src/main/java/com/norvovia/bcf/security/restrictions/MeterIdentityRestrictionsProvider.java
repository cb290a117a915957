/*
 * Restriction provider for a single MeterIdentity. It wraps the identity in a new list so the base
 * class can read its customer id.
 */
package com.norvovia.bcf.security.restrictions;

import com.norvovia.common.messagetypes.meter.MeterIdentity;

import java.util.ArrayList;
import java.util.List;

public final class MeterIdentityRestrictionsProvider extends MeterIdentityAwareRestrictionsProvider {

    public static final String RESTRICT_METERID = "RESTRICT_METERID";

    /**
     * @see com.norvovia.security.authorization.restriction.AbstractRestrictionsProvider#supports(java.lang.Class)
     */
    @Override
    public boolean supports(Class<?> restrictedObjectClass) {
        return MeterIdentity.class.isAssignableFrom(restrictedObjectClass);
    }

    @Override
    public List<MeterIdentity> getMeterIdentities(Object restrictedObject)
        {
        List<MeterIdentity> meterIdentities = new ArrayList<MeterIdentity>();
        // The list always has exactly one element, so the result depends only on whether this
        // identity's customer id is null.
        meterIdentities.add((MeterIdentity)restrictedObject);
        return meterIdentities;
    }
}
