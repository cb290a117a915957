package com.norvovia.security.authorization.restriction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.aopalliance.intercept.MethodInvocation;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

/**
 * Stand-in for the maker's restriction framework: votes on the RESTRICT_* attributes of a secured
 * method call. The first argument that a provider registered for the attribute supports (for a
 * collection, its elements) is turned into customer ids, and the call is granted only when each of
 * them is one of the signed-in user's customers, the authorities named CUSTOMER_&lt;customerId&gt;.
 */
public class RestrictionsVoter implements AccessDecisionVoter<MethodInvocation>
{
    private static final Logger logger = Logger.getLogger(RestrictionsVoter.class);

    public static final String RESTRICT_PREFIX = "RESTRICT_";
    public static final String CUSTOMER_PREFIX = "CUSTOMER_";

    private List<RestrictionsProviderRegistration> registrations = Collections.emptyList();

    @Autowired(required = false)
    public void setRegistrations(List<RestrictionsProviderRegistration> registrations)
    {
        this.registrations = registrations;
    }

    /**
     * @return the ids of the customers that the user may act for
     */
    public static List<String> getCustomerIds(Authentication authentication)
    {
        List<String> customerIds = new ArrayList<String>();
        if (authentication != null)
        {
            for (GrantedAuthority authority : authentication.getAuthorities())
            {
                String name = authority.getAuthority();
                if (name != null && name.startsWith(CUSTOMER_PREFIX))
                {
                    customerIds.add(name.substring(CUSTOMER_PREFIX.length()));
                }
            }
        }
        return customerIds;
    }

    @Override
    public boolean supports(ConfigAttribute attribute)
    {
        return attribute.getAttribute() != null && attribute.getAttribute().startsWith(RESTRICT_PREFIX);
    }

    @Override
    public boolean supports(Class<?> clazz)
    {
        return MethodInvocation.class.isAssignableFrom(clazz);
    }

    @Override
    public int vote(Authentication authentication, MethodInvocation invocation, Collection<ConfigAttribute> attributes)
    {
        int result = ACCESS_ABSTAIN;
        List<String> customerIds = getCustomerIds(authentication);
        for (ConfigAttribute attribute : attributes)
        {
            if (!supports(attribute))
            {
                continue;
            }
            List<AbstractRestrictionsProvider> providers = new ArrayList<AbstractRestrictionsProvider>();
            for (RestrictionsProviderRegistration registration : registrations)
            {
                if (attribute.getAttribute().equals(registration.getAttribute()))
                {
                    providers.add(registration.getProvider());
                }
            }
            for (Object argument : invocation.getArguments())
            {
                Collection<?> restrictedObjects = argument instanceof Collection
                    ? (Collection<?>) argument : Collections.singletonList(argument);
                boolean supported = false;
                for (Object restrictedObject : restrictedObjects)
                {
                    AbstractRestrictionsProvider provider = providerFor(providers, restrictedObject);
                    if (provider == null)
                    {
                        continue;
                    }
                    supported = true;
                    try
                    {
                        List<String> restrictions = provider.getRestrictionsForValidObject(restrictedObject);
                        if (!customerIds.containsAll(restrictions))
                        {
                            logger.warn(attribute + " denied: " + restrictions + " not all among " + customerIds);
                            return ACCESS_DENIED;
                        }
                    }
                    catch (InvalidRestrictedObjectException e)
                    {
                        logger.warn(attribute + " denied: " + e.getMessage());
                        return ACCESS_DENIED;
                    }
                }
                if (supported)
                {
                    result = ACCESS_GRANTED;
                    break;
                }
            }
        }
        return result;
    }

    private static AbstractRestrictionsProvider providerFor(List<AbstractRestrictionsProvider> providers, Object restrictedObject)
    {
        if (restrictedObject != null)
        {
            for (AbstractRestrictionsProvider provider : providers)
            {
                if (provider.supports(restrictedObject.getClass()))
                {
                    return provider;
                }
            }
        }
        return null;
    }
}
