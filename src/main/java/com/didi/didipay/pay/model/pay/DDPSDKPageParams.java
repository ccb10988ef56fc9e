/*
 * Builds the URL query string a pay page opens with from the token, an optional present mode and
 * optional UTM info, with each value UTF-8 URL-encoded.
 */
package com.didi.didipay.pay.model.pay;

import android.text.TextUtils;

import com.didi.didipay.pay.DidipayUtmInfo;

import java.io.Serializable;
import java.net.URLEncoder;

/**
 * Params of a pay SDK page. toString gives the query string the page is opened with.
 */
public class DDPSDKPageParams extends AbsParams implements Serializable {

    public PageType pageType = PageType.UNKNOW;

    public String token;

    public String presentMode;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The token pair is always written first, and left empty when token is null; a token "a b"
        // comes out as token=a+b.
        sb.append("token=").append(encode(token));
        if (!TextUtils.isEmpty(presentMode)) {
            sb.append("&presentMode=").append(encode(presentMode));
        }
        DidipayUtmInfo utm = getUtmInfo();
        if (utm != null) {
            sb.append("&utmSource=").append(encode(utm.getApp()));
            sb.append("&utmMedium=").append(encode(utm.getScene()));
            sb.append("&utmCampaign=").append(encode(utm.getChannel()));
            sb.append("&channelId=").append(encode(utm.getChannelId()));
        }
        return sb.toString();
    }

    /**
     * Null becomes an empty string, and if encoding throws, the raw value is returned unchanged.
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
