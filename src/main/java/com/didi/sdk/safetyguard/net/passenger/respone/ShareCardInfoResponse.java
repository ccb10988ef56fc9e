package com.didi.sdk.safetyguard.net.passenger.respone;

import java.io.Serializable;

/**
 * Live trip share card: what the share dialog shows.
 */
public class ShareCardInfoResponse implements Serializable {
    public int errno;
    public String errmsg;
    public String icon;
    public String title;
    public String introduceTitle;
    public String introduceContent;
    public String buttonText;
    public String closeButtonText;
}
