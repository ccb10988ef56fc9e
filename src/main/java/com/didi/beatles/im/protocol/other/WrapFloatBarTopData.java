package com.didi.beatles.im.protocol.other;

/**
 * What a top float bar is built from: the session's payload and who/what it is about.
 */
public class WrapFloatBarTopData {
    private String payLoad;
    private int imId;
    private String soid;
    private long uid;

    public String getPayLoad() { return payLoad; }

    public void setPayLoad(String payLoad) { this.payLoad = payLoad; }

    public int getImId() { return imId; }

    public void setImId(int imId) { this.imId = imId; }

    public String getSoid() { return soid; }

    public void setSoid(String soid) { this.soid = soid; }

    public long getUid() { return uid; }

    public void setUid(long uid) { this.uid = uid; }
}
