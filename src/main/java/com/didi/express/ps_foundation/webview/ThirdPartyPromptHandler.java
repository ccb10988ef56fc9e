/*
 * Handles a JSON message sent from a web page through a prompt channel and acts according to its
 * "type" field. For "function", it opens the phone dialer with the number in "call_phone". For
 * "data", each other top-level key whose value is a JSON object becomes an Omega tracking event.
 * Any exception is caught and logged, so the caller never sees a failure.
 */
package com.didi.express.ps_foundation.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.didi.dimina.container.secondparty.util.ApolloUtil;
import com.didi.sdk.log.Logger;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class ThirdPartyPromptHandler {
    /**
     * Shared by every call and attached to each tracked event as third_bid; it is -1 until
     * something assigns it.
     */
    public static int thirdPartyBid = -1;

    public static final String TYPE_FUNCTION = "function";
    public static final String TYPE_SET_TITLE = "set_title";

    public static final String TYPE_DATA = "data";
    public static final String KEY_CALL_PHONE = "call_phone";

    public static void handlePromptMessage(final WebView webView, String url, String data, String tag) {
        try {
            JSONObject json = new JSONObject(data);
            String type = json.optString("type");
            // A missing "type" gives an empty string and falls to default, so the message is
            // ignored.
            switch (type) {
                case TYPE_FUNCTION:
                    // A missing key gives an empty string, so the dialer opens with "tel:" and no
                    // number.
                    final String phone = json.optString(KEY_CALL_PHONE);
                    try {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        // Required when the context may not be an Activity; starting an activity
                        // from a non-Activity context without it throws.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(Uri.parse("tel:" + phone));
                        // When the "pulsar_webview_set_package" switch is enabled, the intent is
                        // limited to the package name that WsgSecInfo returns for this context.
                        if (ApolloUtil.isEnabled("pulsar_webview_set_package")) {
                            intent.setPackage(WsgSecInfo.packageName(webView.getContext()));
                        }
                        webView.getContext().startActivity(intent);
                    } catch (Exception e) {
                        // A dialer failure is logged and swallowed here, so the outer catch is
                        // never reached.
                        Logger.t("morning").normalLog("打电话挂了");
                    }
                    break;
                case TYPE_DATA:
                    // Example: {"type":"data","btn_ck":{"n":1}} tracks the event "btn_ck" with
                    // {third_bid: -1, n: "1"}.
                    Iterator<String> iterator = json.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if ("type".equals(key)) {
                            continue;
                        }
                        // A fresh map for each key keeps parameters from one event out of the
                        // next.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("third_bid", thirdPartyBid);
                        JSONObject params = json.optJSONObject(key);
                        // A key whose value is not a JSON object is skipped, and the remaining
                        // keys are still tracked.
                        if (params == null) {
                            continue;
                        }
                        Iterator<String> paramKeys = params.keys();
                        while (paramKeys.hasNext()) {
                            String paramKey = paramKeys.next();
                            // Values are turned into strings by optString, while third_bid stays
                            // an int. A parameter named third_bid replaces the bid.
                            map.put(paramKey, params.optString(paramKey));
                        }
                        Omega.trackEvent(key, map);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Malformed JSON ends up here and nothing is done for that message.
            e.printStackTrace();
        }
    }
}
