/*
 * Reads a customer id from either a plain String or a CustomerIdAware object and returns it as a
 * one-element restriction list. Any case that yields no id throws
 * InvalidRestrictedObjectException. For example, "C42" gives ["C42"], and a CustomerIdAware whose
 * getCustomerId is null throws.
 */
package com.norvovia.bcf.security.restrictions;

import com.norvovia.common.messagetypes.customer.CustomerIdAware;
import com.norvovia.security.authorization.restriction.AbstractRestrictionsProvider;
import com.norvovia.security.authorization.restriction.InvalidRestrictedObjectException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A restrictions provider that extracts a customerId from a restriction object.
 * The object can either be a string with the customerId or an object that's
 * CustomerIdAware
 */
public class CustomerIdRestrictionsProvider extends AbstractRestrictionsProvider {
    
    private static final Logger logger =
        Logger.getLogger(CustomerIdRestrictionsProvider.class);

    public static final String RESTRICT_CUSTOMERID = "RESTRICT_CUSTOMERID";

    /**
     * @see
     * com.norvovia.security.authorization.restriction.AbstractRestrictionsProvider#supports(java.lang.Class)
     */
    @Override
    public boolean supports(Class<?> restrictedObjectClass) {
        // Logs the class name on every call when debug logging is on.
        logger.debug("supports : " + restrictedObjectClass.getName() );
        // String is final and so cannot also implement CustomerIdAware. That means at most one
        // branch of this test matches any class.
        return String.class.isAssignableFrom(restrictedObjectClass)
            || CustomerIdAware.class.isAssignableFrom(restrictedObjectClass);
    }

    public List<String> getRestrictionsForValidObject(Object restrictedObject)
        throws InvalidRestrictedObjectException {
        assert supports(restrictedObject.getClass());

        // With assertions disabled, a null object reaches this check and ends in the exception at
        // the bottom.
        if (null != restrictedObject) {
            logger.debug("getRestrictionsForValidObject:"
                + restrictedObject );

            String customerId = null;

            if (restrictedObject instanceof CustomerIdAware) {
                customerId = ((CustomerIdAware) restrictedObject).getCustomerId();
            } else {
                // supports allowed only String or CustomerIdAware, so this cast succeeds for every
                // supported object.
                customerId = (String) restrictedObject;
            }

            // A CustomerIdAware object that returns a null id is rejected here rather than
            // returned as a null entry.
            if (null != customerId) {
                ArrayList<String> result = new ArrayList<String>(1);
                result.add(customerId);

                return result;
            }
        }

        throw new InvalidRestrictedObjectException(restrictedObject);
    }
}
