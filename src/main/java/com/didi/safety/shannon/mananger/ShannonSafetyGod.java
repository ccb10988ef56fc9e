/*
 * Keeps two static hooks that a host app supplies: an info object stored by init and a function
 * object stored by setClientAppFunction. reportEvent passes non-empty strings to the function
 * hook. getClientAppData reads the app id from the info hook and fails a state check if init has
 * not run. init also runs registerModule before it stores the info, so the module export happens
 * on every init call.
 */
package com.didi.safety.shannon.mananger;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.onehybrid.FusionEngine;
import com.didi.safety.god.IClientAppFunction;
import com.didi.safety.god.IClientAppInfo;
import com.didi.safety.god.fusion.SafetyGodModule;
import com.didichuxing.dfbasesdk.utils.AnimatorUtils;
import com.didichuxing.dfbasesdk.utils.CheckUtils;

public class ShannonSafetyGod {

    public static IClientAppInfo clientAppInfo;
    public static IClientAppFunction clientAppFunction;

    /**
     * 获取父应用的细节函数，用于各个情况上报数据
     * Safety Shannon -> Client App
     */
    public static void reportEvent(String string) {
        // Events sent before setClientAppFunction has run are dropped, not queued; so are null or
        // empty strings.
        if(clientAppFunction == null) return;
        if(TextUtils.isEmpty(string)) return;
        clientAppFunction.dispatchString(string);
    }

    /**
     * 父应用把接口设置给 Safety Shannon
     * Client App -> Safety Shannon
     */
    public static void setClientAppFunction(@NonNull IClientAppFunction appFunction) {
        clientAppFunction = appFunction;
    }

    @Deprecated
    public static void registerModule(Context ctx) {
        AnimatorUtils.init();
        FusionEngine.exportModule("OneSDKModule", SafetyGodModule.class);
    }

    /**
     * 获取父应用的细节数据 父应用 实现接口 下沉数据
     * Client App -> Safety Shannon
     */
    public static void init(Context ctx, @NonNull IClientAppInfo info) {
        registerModule(ctx);
        clientAppInfo = info;
    }

    /**
     * 获取父应用的细节数据 父应用 实现接口 下沉数据
     * Client App -> Safety Shannon
     */
    public static String getClientAppData() {
        // hasClientAppInfo stays false until init stores an info object, so a call made before
        // init fails this check instead of dereferencing null.
        CheckUtils.checkState(hasClientAppInfo(), "clientAppInfo==null!!!");
        return clientAppInfo.getAppId();
    }

    public static boolean hasClientAppInfo() {
        return clientAppInfo != null;
    }
}
