/*
 * Contract shared by the Hummer activity and view: run JS from a string or URI, inject data, and
 * receive notifications.
 */
package com.didi.payment.hummer.base;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONObject;

/**
 * 基础组件 接口
 */
public interface IUPComBase {
    void evaluateJs(@NonNull String js);

    void evaluateUri(@NonNull Uri uri);

    void injectData(Map<String, Object> data);

    void onNotifyData(JSONObject data);
}
