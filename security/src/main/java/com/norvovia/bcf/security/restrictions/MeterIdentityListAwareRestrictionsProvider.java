/*
 * Restriction provider for objects that implement MeterIdentityListAware. It hands the identities
 * inside the object's MeterIdentityList to the base class, which collects their customer ids.
 */
package com.norvovia.bcf.security.restrictions;

import com.norvovia.common.messagetypes.meter.MeterIdentity;
import com.norvovia.common.messagetypes.meter.MeterIdentityList;
import com.norvovia.common.messagetypes.meter.MeterIdentityListAware;

import java.util.List;

public class MeterIdentityListAwareRestrictionsProvider extends MeterIdentityAwareRestrictionsProvider {

    public static final String RESTRICT_METER_IDENTITY_LIST = "RESTRICT_METER_IDENTITY_LIST";

    /**
     * @see com.norvovia.security.authorization.restriction.AbstractRestrictionsProvider#supports(java.lang.Class)
     */
    @Override
    public boolean supports(Class<?> restrictedObjectClass) {
        // Any implementation of MeterIdentityListAware qualifies, whatever its concrete class.
        return MeterIdentityListAware.class.isAssignableFrom(restrictedObjectClass);
    }

    @Override
    public List<MeterIdentity> getMeterIdentities( Object restrictedObject) {
        MeterIdentityListAware identityListAware = (MeterIdentityListAware) restrictedObject;
        MeterIdentityList meterIdentityList = identityListAware.getMeterIdentityList();
        // Returns the list the object exposes. An empty list makes the base method throw
        // InvalidRestrictedObjectException.
        return meterIdentityList.getMeterIdentity();
    }
}
