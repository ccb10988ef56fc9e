package com.didi.api.impl;

import android.app.Activity;

import java.util.Map;

/**
 *  签约(绑卡)接口
 */
public interface SignChannelInter {
    /*
     * @param activity
     * @param params  可选参数  ANDROID
     */
    void startSign(Activity activity, Map<String,String> params, ResultCallback resultCallback);
}
