/*
 * Requests dynamic map-layer and tile data on a thread pool and passes the response bytes, or a
 * failure, back to the map view. When a request needs login but the token or uid is empty, the
 * view gets null data at once and nothing is sent. A successful layer check stores the gap between
 * the server time the view reports and the local clock. generateSignParams adds that gap to local
 * time, so signed requests carry a server-aligned timestamp.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.hawaii.HwMapGlobal;
import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.log.HWThreadPool;
import com.didi.hawaii.utils.AsyncNetUtils;
import com.didi.hawaii.utils.EncryptUtil;
import com.didi.hawaii.utils.HWSystem;
import com.didi.hawaii.utils.Md5Util;
import com.didi.map.alpha.adapt.MapUtil;
import com.didi.map.constant.NavUrls;
import com.didichuxing.omega.sdk.Omega;

import java.net.URLEncoder;

public class HWTrafficMapHandler {
    public static final String TAG = "HWTrafficMapHandler";

    @NonNull
    public final GLBaseMapView mapView;
    // Difference between server time and local time, in seconds
    public volatile long serverTimeDiff;

    public HWTrafficMapHandler(@NonNull GLBaseMapView mapView) {
        this.mapView = mapView;
        this.serverTimeDiff = 0;
    }

    /**
     * Both the token and the uid must be non-empty.
     */
    public final boolean hasLoginInfo() {
        return !TextUtils.isEmpty(HwMapGlobal.getToken()) && !TextUtils.isEmpty(HwMapGlobal.getUid());
    }

    /**
     * Without credentials, handleDynamicLayerData runs on the caller's thread with a null response
     * instead of a network call.
     */
    public void checkDynamicLayer(final boolean needLogin, final String urlParams) {
        if (needLogin && !hasLoginInfo()) {
            mapView.handleDynamicLayerData(urlParams, null);
            return;
        }
        HWThreadPool.execute(new Runnable() {
            public void run() {
                // The query is built inside the worker, so its signed time uses the serverTimeDiff
                // current at send time.
                String url = NavUrls.dynamicLayerUrl + "?" + generateParams(urlParams, needLogin);
                HWLog.log("doCheckDynamicLayer", "url = " + NavUrls.dynamicLayerUrl);
                AsyncNetUtils.Callback callback = new AsyncNetUtils.Callback() {
                    public void onSuccess(byte[] response) {
                        final int length = response == null ? 0 : response.length;

                        // The view returns the server time in seconds, and local milliseconds are
                        // divided to seconds to match. For example, server 1000 and local 990 give
                        // a diff of 10, so a later local 995 is signed as 1005.
                        long serverTime = mapView.handleDynamicLayerData(urlParams, response);
                        serverTimeDiff = serverTime - HWSystem.currentTime() / 1000L;

                        HWLog.log("doCheckDynamicLayer", "size = " + length + ", serverTime = " + serverTime + ", cacheDiffTime = " + serverTimeDiff);
                    }

                    public void onFailed(int error, Exception e) {
                        HWLog.log("doCheckDynamicLayer", "error = " + error + ", e = " + e);
                        mapView.handleDynamicLayerFailure(urlParams);
                    }
                };
                AsyncNetUtils.doGet(url, callback);
            }
        });
    }

    /**
     * data must be non-null, since its length is logged before any check. It is sent as the POST
     * body, while urlParams go into the query.
     */
    public void getDynamicLayer(final boolean needLogin, final String urlParams, final byte[] data) {

        HWLog.log(TAG, "doGetDynamicLayer||needLogin=" + needLogin + "||urlParams=" + urlParams + "||data.size=" + data.length);

        if (needLogin && !hasLoginInfo()) {
            mapView.handleDynamicTileData(urlParams, null);
            return;
        }

        HWThreadPool.execute(new Runnable() {
            public void run() {
                String url = NavUrls.dynamicTileUrl + "?" + generateParams(urlParams, needLogin);
                HWLog.log(TAG, "doGetDynamicLayer||url = " + NavUrls.dynamicTileUrl);
                AsyncNetUtils.Callback callback = new AsyncNetUtils.Callback() {
                    public void onSuccess(byte[] response) {
                        final int length = response == null ? 0 : response.length;

                        mapView.handleDynamicTileData(urlParams, response);

                        HWLog.log(TAG, "doGetDynamicLayer||size = " + length);
                    }

                    public void onFailed(int error, Exception e) {
                        HWLog.log(TAG, "doGetDynamicLayer||error = " + error + ", e = " + e);
                        mapView.handleDynamicLayerFailure(urlParams);
                    }
                };
                AsyncNetUtils.doPost(url, data, callback, true);
            }
        });
    }

    /**
     * The result begins with "&" so it can be appended straight after generateParams' output. The
     * signature is an HMAC-MD5 over mid, the raw oid, the raw token, uid, the fixed "ddbasemapsdk"
     * and the time, while the query carries the URL-encoded oid and token.
     */
    public final String generateSignParams() {
        String params = "";

        String mid = EncryptUtil.aesCbcPKCS7PaddingEncrypt(HwMapGlobal.getPhoneNum(), "YOUR_AES_KEY_16B");
        String oid = Omega.getOmegaId();
        String encodeOid;
        try {
            // On an encoding failure, both the raw and encoded values are emptied, so the signed
            // string and the query still agree.
            encodeOid = URLEncoder.encode(oid, "UTF-8");
        } catch (Exception e) {
            HWLog.log("generateParams", "generate oid failed");
            encodeOid = "";
            oid = "";
        }

        String token = HwMapGlobal.getToken();
        String encodeToken;
        try {
            encodeToken = URLEncoder.encode(token, "UTF-8");
        } catch (Exception e) {
            HWLog.log("generateParams", "generate token failed");
            encodeToken = "";
            token = "";
        }

        String uid = HwMapGlobal.getUid();
        // Local seconds plus the offset learned in checkDynamicLayer. The offset stays 0 until a
        // layer check succeeds.
        long serverTime = HWSystem.currentTime() / 1000L + serverTimeDiff;
        String time = String.valueOf(serverTime);
        // The order of these appends defines the signed string, so reordering them changes the
        // digest.
        StringBuilder sb1 = new StringBuilder();
        sb1.append(mid);
        sb1.append(oid);
        sb1.append(token);
        sb1.append(uid);
        sb1.append("ddbasemapsdk");
        sb1.append(time);
        StringBuilder sb = sb1;
        String digest = Md5Util.getHmacMD5(sb.toString(), "YOUR_HMAC_KEY");
        params += "&mid=" + mid;
        params += "&oid=" + encodeOid;
        params += "&token=" + encodeToken;
        params += "&uid=" + uid;
        params += "&time=" + time;
        params += "&sign=" + digest;
        params += "&urbo=" + HwMapGlobal.getUrbo();

        return params;
    }

    /**
     * Builds "appversion=…&app_name=…&ddfp=…&<urlParams>&src=ddbasemapsdk", then appends the
     * signed parameters when needLogin is true. An empty urlParams leaves "&&" in the query.
     */
    public final String generateParams(String urlParams, boolean needLogin) {
        String params = "";

        String version = HWSystem.appVersionName();
        String encodeAppName;
        String appName = HWSystem.getPackageName();
        try {
            encodeAppName = URLEncoder.encode(appName, "UTF-8");
        } catch (Exception e) {
            HWLog.log("generateParams", "generate app_name failed");
            encodeAppName = "";
        }

        String ddfp = MapUtil.getDDFP();

        params += "appversion=" + version;
        params += "&app_name=" + encodeAppName;
        params += "&ddfp=" + ddfp;
        params += "&" + urlParams;
        params += "&src=ddbasemapsdk";

        if (needLogin) {
            params += generateSignParams();
        }
        return params;
    }
}
