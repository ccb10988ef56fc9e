/*
 * Reads a feature toggle fetched by key from Apollo, exposing whether it is allowed and typed
 * experiment parameters with caller defaults; @Keep stops shrinkers from removing or renaming the
 * class.
 */
package com.didi.hawaii.mapsdkv2.jni;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.hawaii.log.HWLog;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

@Keep
public final class ApolloJni {

    private IToggle toggle;

    private String apolloKey = "";

    public ApolloJni(String apolloKey){
        toggle = Apollo.getToggle(apolloKey);
        this.apolloKey = apolloKey;
    }

    public float getFloat(String key,float defaultValue){
        Float value = toggle.getExperiment().getParam(key,defaultValue);
        // A null parameter falls back to the caller's default instead of failing on unboxing.
        return value == null ? defaultValue : value;
    }

    public int getInt(String key,int defaultValue){
        Integer value = toggle.getExperiment().getParam(key,defaultValue);
        return value == null ? defaultValue : value;
    }

    public String getString(String key){
        String value = toggle.getExperiment().getParam(key, "");
        // Empty default means an absent parameter and an empty value both return null.
        return TextUtils.isEmpty(value) ? null : value;

    }

    public boolean isAllow() {
        boolean allow = toggle.allow();
        // Logs "key|allow" only for a non-empty key.
        if (!TextUtils.isEmpty(apolloKey)) {
            HWLog.info("apollo", apolloKey + "|" + allow);
        }
        return allow;
    }
}
