// Stand-in for the eID card reader SDK (vendor, not served by Maven Central).
package com.eidlink.idocr.sdk.bean;

/** A card the reader read: the vendor service's request id of the read. */
public class EidlinkResult {
    public String reqId;

    public EidlinkResult(String reqId) {
        this.reqId = reqId;
    }
}
