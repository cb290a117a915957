package com.norvovia.security.authorization.restriction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Stand-in for the maker's restriction framework: answers a call of a service method by calling
 * the delegate's method of the same name plus SECURED, with the signed-in user's customer ids
 * before the call's own arguments.
 */
public class SecuredMethodRoutingInterceptor implements MethodInterceptor
{
    public static final String SECURED_SUFFIX = "SECURED";

    private Object delegate;

    public void setDelegate(Object delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable
    {
        Method method = invocation.getMethod();
        Class<?>[] parameterTypes = new Class<?>[method.getParameterCount() + 1];
        Object[] arguments = new Object[parameterTypes.length];
        parameterTypes[0] = List.class;
        arguments[0] = RestrictionsVoter.getCustomerIds(SecurityContextHolder.getContext().getAuthentication());
        System.arraycopy(method.getParameterTypes(), 0, parameterTypes, 1, method.getParameterCount());
        System.arraycopy(invocation.getArguments(), 0, arguments, 1, method.getParameterCount());
        Method securedMethod = delegate.getClass().getMethod(method.getName() + SECURED_SUFFIX, parameterTypes);
        try
        {
            return securedMethod.invoke(delegate, arguments);
        }
        catch (InvocationTargetException e)
        {
            throw e.getTargetException();
        }
    }
}
