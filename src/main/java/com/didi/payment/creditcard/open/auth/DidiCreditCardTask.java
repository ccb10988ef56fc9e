/*
 * Opens a web page for credit card authentication and keeps the caller's result callback in a
 * static field, so it outlives the short-lived task object. getCallback reads the callback back
 * and release clears it.
 */
package com.didi.payment.creditcard.open.auth;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Keep;

import com.didi.payment.creditcard.china.view.activity.web.PayWebWithLocalDataActivity;

import java.io.Serializable;
import java.util.Map;

@Keep
public class DidiCreditCardTask {


    private static CallBack callBack;

    private DidiCreditCardTask() {

    }

    /**
     * Builds a new object on every call; nothing is stored on the instance.
     */
    public static DidiCreditCardTask getInstance(){
        return  new DidiCreditCardTask();
    }

    public static CallBack getCallback() {
        return callBack;
    }

    /**
     * 释放静态持有的 CallBack
     */
    public static void release() {
        callBack = null;
    }

    /**
     * If any argument is null, it returns without starting anything and leaves any earlier
     * callback in place. Otherwise the new callback replaces the old one, and the page opens with
     * the redirect HTML and the URL to intercept.
     */
    public void auth(Activity activity, DDCreditCardAuthParam payParams, CallBack callback) {

        if (activity == null || payParams == null || callback == null) {
            return;
        }
        callBack = callback;

        Intent intent = new Intent(activity, PayWebWithLocalDataActivity.class);
        intent.putExtra("html_data", payParams._3DsRedirectHtml);
        intent.putExtra("intercept_url", payParams.redirectUrl);
        intent.putExtra("title_visible", false);
        intent.putExtra("is_use_wide_view_port", false);

        intent.putExtra("source_channel","DidiCreditCardAuth");
        activity.startActivity(intent);
    }


    public interface CallBack extends Serializable {

        void onResult(int result, String msg, Map data);
    }





}
