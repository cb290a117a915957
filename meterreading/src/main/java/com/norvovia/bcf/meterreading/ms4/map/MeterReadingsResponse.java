/*
 * Bundles the result of reading one meter. It holds the meter's identity and numeric id, the
 * caller's request context, three kinds of reads (normal, time-of-use tier and interval), errors
 * and a total count. The constructor sets every field at once, and setters can later replace each
 * field on its own. Lists and objects are stored by reference, so changes made through a returned
 * list show up in this object.
 */
package com.norvovia.bcf.meterreading.ms4.map;

import com.norvovia.api.getmeterreadings.messages.GetMeterReadingsRequestContext;
import com.norvovia.common.messagetypes.meter.MeterError;
import com.norvovia.common.messagetypes.meter.MeterIdentity;
import com.norvovia.common.messagetypes.meterread.IntervalRead;
import com.norvovia.common.messagetypes.meterread.MeterRead;
import com.norvovia.common.messagetypes.meterread.TierRead;

import java.math.BigInteger;
import java.util.List;

public class MeterReadingsResponse {
    protected MeterIdentity meterIdentity;
    /**
     * A primitive int, so it defaults to 0 and cannot be null, unlike every other field.
     */
    protected int flexnetId;
    protected GetMeterReadingsRequestContext clientContext;
    protected List<MeterRead> normalMeterRead;
    protected List<TierRead> touMeterRead;
    /**
     * None of the lists gets a default, so null passed to the constructor or a setter comes back
     * as null from the getter.
     */
    protected List<IntervalRead> intervalRead;
    protected List<MeterError> errors;
    /**
     * BigInteger gives the count no fixed upper bound; like the lists, it may be null.
     */
    protected BigInteger nonTouTotalMasterCount;

    /**
     * Arguments map one to one onto fields, in field order, with no validation and no copying.
     */
    public MeterReadingsResponse(MeterIdentity meterIdentity, int flexnetId, GetMeterReadingsRequestContext clientContext,
                                 List<MeterRead> normalMeterRead, List<TierRead> touMeterRead, List<IntervalRead> intervalRead,
                                 List<MeterError> errors, BigInteger nonTouTotalMasterCount) {
        this.meterIdentity = meterIdentity;
        this.flexnetId = flexnetId;
        this.clientContext = clientContext;
        this.normalMeterRead = normalMeterRead;
        this.touMeterRead = touMeterRead;
        this.intervalRead = intervalRead;
        this.errors = errors;
        this.nonTouTotalMasterCount = nonTouTotalMasterCount;
    }

    public MeterIdentity getMeterIdentity() {
        return meterIdentity;
    }

    /**
     * Setters do no checks, so any field can be cleared to null after construction.
     */
    public void setMeterIdentity(MeterIdentity meterIdentity) {
        this.meterIdentity = meterIdentity;
    }

    public int getFlexnetId() {
        return flexnetId;
    }

    public void setFlexnetId(int flexnetId) {
        this.flexnetId = flexnetId;
    }

    public GetMeterReadingsRequestContext getClientContext() {
        return clientContext;
    }

    public void setClientContext(GetMeterReadingsRequestContext clientContext) {
        this.clientContext = clientContext;
    }

    public List<MeterRead> getNormalMeterRead() {
        return normalMeterRead;
    }

    public void setNormalMeterRead(List<MeterRead> normalMeterRead) {
        this.normalMeterRead = normalMeterRead;
    }

    public List<TierRead> getTouMeterRead() {
        return touMeterRead;
    }

    public void setTouMeterRead(List<TierRead> touMeterRead) {
        this.touMeterRead = touMeterRead;
    }

    public List<IntervalRead> getIntervalRead() {
        return intervalRead;
    }

    public void setIntervalRead(List<IntervalRead> intervalRead) {
        this.intervalRead = intervalRead;
    }

    public List<MeterError> getErrors() {
        return errors;
    }

    public void setErrors(List<MeterError> errors) {
        this.errors = errors;
    }

    public BigInteger getNonTouTotalMasterCount() {
        return nonTouTotalMasterCount;
    }

    public void setNonTouTotalMasterCount(BigInteger nonTouTotalMasterCount) {
        this.nonTouTotalMasterCount = nonTouTotalMasterCount;
    }
}
