/*
 * Base for providers that read customer ids from one or more MeterIdentity objects. Subclasses
 * decide which classes supports accepts and how getMeterIdentities extracts the identities. The
 * final getRestrictionsForValidObject gathers their non-null customer ids, or throws
 * InvalidRestrictedObjectException when there are none.
 */
package com.norvovia.bcf.security.restrictions;

import com.norvovia.common.messagetypes.meter.MeterIdentity;
import com.norvovia.security.authorization.restriction.AbstractRestrictionsProvider;
import com.norvovia.security.authorization.restriction.InvalidRestrictedObjectException;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;

public abstract class MeterIdentityAwareRestrictionsProvider extends AbstractRestrictionsProvider {

    private static Logger logger =
        Logger.getLogger(MeterIdentityAwareRestrictionsProvider.class);

    /**
     * This lifecycle hook is empty.
     */
    @PostConstruct
    public void postConstruct() {
    }

    /**
     * Collects the non-null customerIds of all meter identities of the object;
     * fails if there are none.
     */
    public final List<String> getRestrictionsForValidObject(Object restrictedObject)
        throws InvalidRestrictedObjectException {
        assert supports(restrictedObject.getClass());

        if (null != restrictedObject) {
            List<MeterIdentity> meterIdentities =
                getMeterIdentities(restrictedObject);

			// The capacity of 1 is only the starting size, and the list grows when there are
			// several identities.
			ArrayList<String> result = new ArrayList<String>(1);

            // Duplicates are kept. Identities with customer ids "A", null and "A" give ["A", "A"].
            for (MeterIdentity meterIdentity : meterIdentities) {
                String customerId = meterIdentity.getCustomerId();

                if (null != customerId) {
                    result.add(customerId);
                }
            }

            // An empty identity list, or one where every customer id is null, falls through to the
            // exception.
            if (!result.isEmpty()) {
                return result;
            }
        }

        throw new InvalidRestrictedObjectException(restrictedObject);
    }

    /**
     * Only called with a non-null object. The implementation casts it to the type its supports
     * method accepts.
     */
    public abstract List<MeterIdentity> getMeterIdentities(Object restrictedObject);
}
