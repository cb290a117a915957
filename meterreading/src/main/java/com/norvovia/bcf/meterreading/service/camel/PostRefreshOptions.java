/*
 * Holds the two flags that onDemandReadPing turns into a post-refresh reading request: TOU versus
 * normal read format, and whether a TOU rate code is required.
 */
package com.norvovia.bcf.meterreading.service.camel;

public class PostRefreshOptions {

    private boolean pingTOU;
    private boolean requireTouRateCode;

    public PostRefreshOptions() {
    }

    public boolean isPingTOU() {
        return this.pingTOU;
    }

    public void setPingTOU(boolean pingTOU) {
        this.pingTOU = pingTOU;
    }

    public boolean isRequireTouRateCode() {
        return this.requireTouRateCode;
    }

    public void setRequireTouRateCode(boolean requireTouRateCode) {
        this.requireTouRateCode = requireTouRateCode;
    }

}
