package com.sdk.poibase.homecompany;

/** Outcome of a home/company batch request: errno 0 is success. */
public class BatchAddressResult {
    public int errno;
    public String errmsg;

    public BatchAddressResult() {
    }

    public BatchAddressResult(int errno, String errmsg) {
        this.errno = errno;
        this.errmsg = errmsg;
    }
}
