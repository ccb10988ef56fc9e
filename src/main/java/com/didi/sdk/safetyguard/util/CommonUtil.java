/*
 * Helpers for reflection and in-process broadcasts: one method resolves a public method into a
 * target/method/arguments triple without calling it, and the others send and register broadcasts
 * through LocalBroadcastManager.
 */
package com.didi.sdk.safetyguard.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didichuxing.security.safecollector.WsgSecInfo;

import java.lang.reflect.Method;

public class CommonUtil {
    /**
     * getMethod also finds inherited public methods and throws NoSuchMethodException if none
     * matches; nothing is invoked, so callers read index 0 as the target, 1 as the Method and 2 as
     * the arguments.
     */
    public static Object[] processMethod(@NonNull Object object, @NonNull String methodName, @Nullable Class[] paramTypes, @Nullable Object[] inParams) throws NoSuchMethodException {
        Class<?> c = object.getClass();
        Method getResultMethod = c.getMethod(methodName, paramTypes);
        return new Object[] { object, getResultMethod, inParams };
    }

    /**
     *注册本地广播 接收器
     * @param receiver
     * @param action
     */
    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver, String action) {
        // Wraps the single action in a one-element array so that both overloads register the same
        // way.
        registerLocalReceiver(context, receiver, new String[]{action});
    }

    /**
     * 发送本地广播
     * @param action
     */
    public static void sendLocalBroadCast(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(WsgSecInfo.packageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 注册本地广播 接收器
     * @param receiver
     * @param action
     */
    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver, String[] action) {
        IntentFilter filter = new IntentFilter();
        // An empty array gives a filter with no actions, so the receiver matches nothing; a null
        // array throws NullPointerException here.
        for (String str : action) {
            filter.addAction(str);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }
}
