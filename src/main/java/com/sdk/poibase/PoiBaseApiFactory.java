/*
 * Entry point for obtaining POI API implementations. Each method rejects a null Context, calls
 * SystemUtil.init, and then returns the result of an implementation's getInstance called with the
 * application Context.
 */
package com.sdk.poibase;

import android.content.Context;

import com.didi.sdk.util.SystemUtil;

/**
 * PoiBaseApi
 */
public class PoiBaseApiFactory {

    /**
     * Same as createWithFlag with globalFlag set to false.
     */
    public static IPoiBaseApi create(Context context) {
        return createWithFlag(context, false);
    }

    public static IPoiBaseApi createWithFlag(Context ctx, boolean globalFlag) {
        if (ctx == null) {
            // Fails fast with a RuntimeException rather than letting a null Context reach
            // SystemUtil.init.
            throw new RuntimeException("context is null");
        }
        // 初始化Util/SystemUtil
        SystemUtil.init(ctx);
        // Passes the application Context instead of the caller's, so a short-lived Activity is not
        // handed to the implementation.
        return PoiBaseApiImpl.getInstance(ctx.getApplicationContext(), globalFlag);
    }

    public static IDolphinPoiBaseApi createDolphin(Context ctx) {
        if (ctx == null) {
            throw new RuntimeException("context is null");
        }

        SystemUtil.init(ctx);
        // createDolphinWithFlag repeats both the null check and SystemUtil.init, so on this path
        // init runs twice.
        return createDolphinWithFlag(ctx, false);
    }

    public static IDolphinPoiBaseApi createDolphinWithFlag(Context ctx, boolean globalFlag) {
        if (ctx == null) {
            throw new RuntimeException("context is null");
        }
        SystemUtil.init(ctx);
        return DolphinPoiBaseApiImpl.getInstance(ctx.getApplicationContext());
    }

}
