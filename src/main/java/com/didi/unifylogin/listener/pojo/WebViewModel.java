package com.didi.unifylogin.listener.pojo;

import android.app.Activity;

/** A page the login flow asks the host app to open. */
public class WebViewModel {
    private Activity activity;
    private String url;

    public WebViewModel(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public Activity getActivity() { return activity; }
    public String getUrl() { return url; }
}
