package com.norvovia.bcf.connectdisconnect.security;

import com.norvovia.bcf.security.restrictions.MeterIdentityAwareRestrictionsProvider;
import com.norvovia.common.messagetypes.loadshed.MeterRelay;
import com.norvovia.common.messagetypes.loadshed.MeterRelays;
import com.norvovia.common.messagetypes.meter.MeterIdentity;

import java.util.ArrayList;
import java.util.List;

/**
 * Restrictions provider implementation for
 * MeterRelays and MeterRelay. Extends {@link MeterIdentityAwareRestrictionsProvider}.
 * Uses the MeterIdentity found in the object being processed.
 * @see com.norvovia.bcf.security.restrictions.MeterIdentityAwareRestrictionsProvider
 * @see MeterRelays
 * @see MeterRelay
 * @see MeterIdentity
 *
 */
public class MeterRelaysRestrictionsProvider extends MeterIdentityAwareRestrictionsProvider {

	public MeterRelaysRestrictionsProvider(){
		super();
	}

	@Override
	public List<MeterIdentity> getMeterIdentities(Object restrictedObject) {

    	// Each supported type carries one identity, so a returned list always holds exactly one
    	// element.
    	List<MeterIdentity> meterIdentities = new ArrayList<MeterIdentity>();

    	// A null argument fails both instanceof tests and reaches the else branch, where getClass
    	// throws NullPointerException instead of IllegalArgumentException.
    	if(restrictedObject instanceof MeterRelays){
    		//if the restricted object is a MeterRelays
    		//grab the MeterIdentity
    		MeterRelays meterWithRelays = (MeterRelays) restrictedObject;
    		meterIdentities.add(meterWithRelays.getMeterIdentity());
    		return meterIdentities;
    	} else if (restrictedObject instanceof MeterRelay){
    		//if the restricted object is a MeterRelay
    		//grab the MeterIdentity
    		MeterRelay meterRelay = (MeterRelay) restrictedObject;
    		meterIdentities.add(meterRelay.getMeterIdentity());
    		return meterIdentities;
    	} else {
    		//any other type is not supported by this provider
    		throw new IllegalArgumentException("Unsupported type " + restrictedObject.getClass());
    	}
	}

	@Override
	public boolean supports(Class<?> restrictedObjectClass) {
    	// Subclasses count too, matching the instanceof checks in getMeterIdentities, so every
    	// class accepted here yields an identity there rather than the exception.
    	return MeterRelays.class.isAssignableFrom(restrictedObjectClass)||
    			MeterRelay.class.isAssignableFrom(restrictedObjectClass);
	}

}
