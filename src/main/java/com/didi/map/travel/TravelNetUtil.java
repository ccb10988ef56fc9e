/*
 * Wraps the NetUtil GET and POST calls so that only the response body bytes come back. Each
 * returns null when NetUtil returns no response, and NetUtil's exceptions pass through to the
 * caller.
 */
package com.didi.map.travel;

import com.didi.hawaii.net.NetUtil;

public class TravelNetUtil {
    public static byte[] doGet(String url) throws Exception {
        NetUtil.NetResponse response = NetUtil.doGet(url);
        if (response == null) {
            return null;
        }
        return response.bytResponse;
    }

    public static byte[] doPost(String url, byte[] params) throws Exception {
        NetUtil.NetResponse response = NetUtil.doPost(url, params);
        if (response == null) {
            return null;
        }
        return response.bytResponse;
    }
}
