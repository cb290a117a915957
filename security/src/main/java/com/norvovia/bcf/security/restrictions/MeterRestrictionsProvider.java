/*
 * Restriction provider for a Meter. It passes the meter's own identity to the base class, which
 * turns that identity's customer id into the restriction.
 */
package com.norvovia.bcf.security.restrictions;

import com.norvovia.common.messagetypes.meter.MeterIdentity;
import com.norvovia.common.messagetypes.meterinfo.Meter;

import java.util.ArrayList;
import java.util.List;

public final class MeterRestrictionsProvider extends MeterIdentityAwareRestrictionsProvider {

    public static final String RESTRICT_METER = "RESTRICT_METER";

    /**
     * @see com.norvovia.security.authorization.restriction.AbstractRestrictionsProvider#supports(java.lang.Class)
     */
    @Override
    public boolean supports(Class<?> restrictedObjectClass) {
        return Meter.class.isAssignableFrom(restrictedObjectClass);
    }

    @Override
    public List<MeterIdentity> getMeterIdentities(Object restrictedObject) {
    	List<MeterIdentity> identities = new ArrayList<MeterIdentity>();
        Meter meter = (Meter) restrictedObject;
        // If the meter's identity is null, the base loop fails when it reads the customer id. If
        // the customer id is null, the base method throws InvalidRestrictedObjectException.
        identities.add(meter.getMeterIdentity());
        return identities;
    }
}
