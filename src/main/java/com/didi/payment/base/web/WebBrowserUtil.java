package com.didi.payment.base.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.didipay.pay.model.pay.DidipayWebParams;
import com.didi.didipay.web.DidipayWebActivity;

/**
 * Opens the sign and verification pages of the pay flows in the pay SDK's web page
 * (DidipayWebActivity); the post data and the end addresses travel in its extra info.
 */
public final class WebBrowserUtil {
    public static final String EXTRA_WEB_PARAMS = "didipay_extra_key_model";

    private WebBrowserUtil() {
    }

    public static Intent buildIntent(Context context, WebSignParam param) {
        DidipayWebParams webParams = new DidipayWebParams();
        webParams.url = param.url;
        putIfPresent(webParams, "title", param.title);
        putIfPresent(webParams, "postData", param.postData);
        putIfPresent(webParams, "params", param.params);
        putIfPresent(webParams, "backUrl", param.backUrl);
        putIfPresent(webParams, "cancelUrl", param.cancelUrl);
        Intent intent = new Intent(context, DidipayWebActivity.class);
        intent.putExtra(EXTRA_WEB_PARAMS, webParams);
        return intent;
    }

    private static void putIfPresent(DidipayWebParams webParams, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            webParams.extInfo.put(key, value);
        }
    }

    /** The card issuer's verification page; the activity hears its end under the request code. */
    public static void startWebSign(WebSignParam param) {
        open(param);
    }

    /** A sign page of a pay channel, opened from a fragment or an activity. */
    public static void openSignWeb(WebSignParam param) {
        open(param);
    }

    /** A page of the sign list (e.g. the insurance terms). */
    public static void openSignPage(WebSignParam param) {
        open(param);
    }

    private static void open(WebSignParam param) {
        if (param == null || TextUtils.isEmpty(param.url)) {
            return;
        }
        if (param.fragment != null && param.fragment.getActivity() != null) {
            param.fragment.startActivityForResult(buildIntent(param.fragment.getActivity(), param), param.requestCode);
        } else if (param.activity != null) {
            param.activity.startActivityForResult(buildIntent(param.activity, param), param.requestCode);
        } else if (param.context instanceof Activity) {
            ((Activity) param.context).startActivityForResult(buildIntent(param.context, param), param.requestCode);
        } else if (param.context != null) {
            param.context.startActivity(buildIntent(param.context, param).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** A plain web page with its title. */
    public static void openUrl(Context context, String url, String title) {
        WebSignParam param = new WebSignParam();
        param.context = context;
        param.url = url;
        param.title = title;
        open(param);
    }
}
