package com.norvovia.bcf.systemconfig.util;

/**
 * Holds the default customer id, a setting of the bean, used for meters that name no customer.
 */
public class DefaultCustomerIdContainer {

    private String defaultCustomerId;

    public String getDefaultCustomerId() {
        return defaultCustomerId;
    }

    public void setDefaultCustomerId(String defaultCustomerId) {
        this.defaultCustomerId = defaultCustomerId;
    }
}
