/*
 * Turns a Meter into a one-element list holding its customer id, to be used as a restriction value
 * under the RESTRICT_CUSTOMERID_FROM_METER key. If the meter's identity has no customer id, the
 * default id from an injected container is used. That default is also written back onto the
 * identity, so the caller's meter keeps it after the call.
 */
package com.norvovia.bcf.security.restrictions;

import com.norvovia.bcf.systemconfig.util.DefaultCustomerIdContainer;
import com.norvovia.common.messagetypes.meter.MeterIdentity;
import com.norvovia.common.messagetypes.meterinfo.Meter;
import com.norvovia.security.authorization.restriction.AbstractRestrictionsProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class CustomerIdFromMeterRestrictionsProvider extends AbstractRestrictionsProvider {

    /**
     * Spring injects this container. It is read only when a meter identity has no customer id.
     */
    @Autowired
    private DefaultCustomerIdContainer defaultCustomerIdContainer;

    public static final String RESTRICT_CUSTOMERID_FROM_METER = "RESTRICT_CUSTOMERID_FROM_METER";

    private static Logger logger = Logger.getLogger(CustomerIdFromMeterRestrictionsProvider.class);

    /**
     * @see
     * com.norvovia.security.authorization.restriction.AbstractRestrictionsProvider#supports(
     *java.lang.Class)
     */
    @Override
    public boolean supports(Class<?> restrictedObjectClass) {
        // Accepts Meter and any subclass of it. The cast in getRestrictionsForValidObject depends
        // on this check.
        return Meter.class.isAssignableFrom(restrictedObjectClass);
    }

    /**
     * Returns the meter's customerId, falling back to the default customer
     * (and storing it on the meter identity) when none is set.
     */
    public List<String> getRestrictionsForValidObject(Object restrictedObject) {
        // The assert runs only when assertions are enabled. Without them, an unsupported object
        // fails at the cast with a ClassCastException.
        assert supports(restrictedObject.getClass());
        Meter meter = (Meter) restrictedObject;
        MeterIdentity meterIdentity = meter.getMeterIdentity();
        ArrayList<String> result = new ArrayList<String>(1);

        if (meterIdentity.getCustomerId() == null) {
            String defaultCustomerId = defaultCustomerIdContainer.getDefaultCustomerId();

            if (logger.isDebugEnabled()) {
                logger.debug("Customer not set on meterIdentity.  Using default customer: "
                        + defaultCustomerId);
            }

            // This changes the caller's meter identity, so later readers of the same meter see the
            // default customer id.
            meterIdentity.setCustomerId(defaultCustomerId);
        }

        // After the default is filled in, the list holds one id. It holds null only if the
        // container also returned null.
        result.add(meterIdentity.getCustomerId());

        return result;
    }

}
