package com.norvovia.security.authorization.restriction;

import java.util.List;

/**
 * Stand-in for the maker's restriction framework: turns a restricted object, such as an argument
 * of a secured call, into the customer ids that the caller must hold.
 */
public abstract class AbstractRestrictionsProvider
{
    /**
     * @return whether this provider can give the restrictions of objects of the class
     */
    public abstract boolean supports(Class<?> restrictedObjectClass);

    /**
     * @return the customer ids of an object whose class this provider supports
     * @throws InvalidRestrictedObjectException when the object names no customer
     */
    public abstract List<String> getRestrictionsForValidObject(Object restrictedObject)
        throws InvalidRestrictedObjectException;
}
