/*
 * Hands a url, wrapped in a model with the activity, to the host's web view listener.
 */
package com.didi.unifylogin.utils;

import android.app.Activity;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.pojo.WebViewModel;

/** Opens a page through the host's web view listener. */
public class LoginWebUtil {
    public static void showWebView(Activity activity, String url, String title, String params, boolean showTitle) {
        // With no listener or no activity, nothing opens and the url is only logged.
        if (ListenerManager.getWebViewListener() == null || activity == null) {
            LoginLog.write("showWebView: no web view listener, url " + url);
            return;
        }
        ListenerManager.getWebViewListener().callWebView(new WebViewModel(activity, url));
    }
}
