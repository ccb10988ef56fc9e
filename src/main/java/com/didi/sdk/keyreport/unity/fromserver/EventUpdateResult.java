package com.didi.sdk.keyreport.unity.fromserver;

/** Answer to an event update: errno for the request, updateErrno for the update itself (0 = done). */
public class EventUpdateResult {
    public int errno = -1;
    public int updateErrno = -1;
    public String errmsg;

    @Override
    public String toString() {
        return "EventUpdateResult{errno=" + errno + ", updateErrno=" + updateErrno + ", errmsg='" + errmsg + "'}";
    }
}
