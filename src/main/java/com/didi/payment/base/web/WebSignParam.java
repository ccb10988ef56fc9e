package com.didi.payment.base.web;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * A sign or verification page to open on the web: its address, the form data to post to it and
 * the addresses that end it; the opener (activity, fragment or context) hears the result under
 * requestCode.
 */
public class WebSignParam {
    public Activity activity;
    public Fragment fragment;
    public Context context;
    public String title;
    public String url;
    public String postData;
    public String params;
    public String backUrl;
    public String cancelUrl;
    public int requestCode;
}
