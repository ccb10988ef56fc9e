package com.didi.sdk.keyreport.unity;

/** The answer to an event verification: the request's search id, the mission's result and the toast to show. */
public class VerificationEventResult {
    public String searchid;
    public int missionErrno = -1;
    public String missionErrormsg;
    public String toastString;
}
