/*
 * Callback for sharing a poi: start, result code with extras, share type and enabled flag.
 */
package com.sdk.poibase;

import android.content.Context;

import java.util.Map;

public interface AddressSharePoiCallback {

    void onShareStart(Context context);

    void onShareResult(int code, Map<String, Object> extra);

    int getShareType();

    boolean isShareEnabled();
}
