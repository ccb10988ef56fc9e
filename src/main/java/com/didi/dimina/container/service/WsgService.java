/*
 * Declares device security and identity queries, each returning a number, a flag or a string for
 * an optional Context. DidiWsgServiceManager implements them by forwarding each one to a static
 * library call.
 */
package com.didi.dimina.container.service;

import android.content.Context;

import org.jetbrains.annotations.Nullable;

public interface WsgService {

    /**
     * 获取当前的安全图离线版本号
     *
     * @param context 执行上下文
     * @return 安全图离线版本号
     */
    int getSecVersion(@Nullable Context context);

    /**
     * String results are marked Nullable, so callers must handle a missing value.
     */
    @Nullable
    String getSecToken(@Nullable Context context);

    @Nullable
    String getSecSign(@Nullable Context context);

    boolean isRootDevice(@Nullable Context context);

    @Nullable
    String getSecDeviceInfo(@Nullable Context context);

    boolean isEmulator(@Nullable Context context);

    @Nullable
    String getImei(@Nullable Context context);

    @Nullable
    String getDeviceId(@Nullable Context context);

    /**
     * This is the only query that takes no Context.
     */
    @Nullable
    String getOAID();

    @Nullable
    String getSecMac(@Nullable Context context);

    int getNetworkType(@Nullable Context context);

    @Nullable
    String getSecSsid(@Nullable Context context);

    int getSecOsType(@Nullable Context context);

    @Nullable
    String getSecBrand(@Nullable Context context);

    @Nullable
    String getSecModel(@Nullable Context context);

}
