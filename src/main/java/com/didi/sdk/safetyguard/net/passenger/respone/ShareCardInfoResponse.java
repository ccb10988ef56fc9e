package com.didi.sdk.safetyguard.net.passenger.respone;

import com.didi.sdk.safetyguard.net.BaseResponse;

/**
 * Live trip share card: what the share dialog shows (in data).
 */
public class ShareCardInfoResponse extends BaseResponse<ShareCardInfoResponse> {
    public String icon;
    public String title;
    public String introduceTitle;
    public String introduceContent;
    public String buttonText;
    public String closeButtonText;
}
