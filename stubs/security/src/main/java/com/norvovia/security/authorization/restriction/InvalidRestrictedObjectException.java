package com.norvovia.security.authorization.restriction;

/**
 * Stand-in for the maker's restriction framework: a restricted object gives no customer to check,
 * so the call is denied.
 */
public class InvalidRestrictedObjectException extends Exception
{
    private static final long serialVersionUID = 1L;

    public InvalidRestrictedObjectException(Object restrictedObject)
    {
        super("Invalid restricted object: " + restrictedObject);
    }
}
