package com.norvovia.security.authorization.restriction;

/**
 * Stand-in for the maker's restriction framework: registers one restrictions provider for one
 * RESTRICT_* attribute. Any bean file may add registrations; the RestrictionsVoter collects all of
 * them, so several providers can serve one attribute.
 */
public class RestrictionsProviderRegistration
{
    private String attribute;
    private AbstractRestrictionsProvider provider;

    public String getAttribute()
    {
        return attribute;
    }

    public void setAttribute(String attribute)
    {
        this.attribute = attribute;
    }

    public AbstractRestrictionsProvider getProvider()
    {
        return provider;
    }

    public void setProvider(AbstractRestrictionsProvider provider)
    {
        this.provider = provider;
    }
}
