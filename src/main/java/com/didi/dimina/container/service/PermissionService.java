package com.didi.dimina.container.service;

import android.content.Context;

import com.didi.dimina.container.bridge.permission.PermissionDescInfo;
import com.didi.dimina.container.bridge.permission.SinglePermissionCallBack;

/**
 * 用于申请Android系统权限
 */
public interface PermissionService {

    /**
     * The permission here is an int code, unlike the String permission names the other methods
     * take.
     */
    void requestPermissionDialog(Context context, int permission);

    /**
     * 判断当前进程是否已拥有这些权限
     *
     * @param context     上下文
     * @param permissions 权限
     * @return true 已授权，false 还没授权
     */
    boolean hasPermissions(final Context context, final String... permissions);

    /**
     * 判断当前进程是否已拥有这个权限
     *
     * @param context    上下文
     * @param permission 权限
     * @return true 已授权，false 还没授权
     */
    boolean hasPermission(Context context, String permission);

    /**
     * The outcome arrives through callBack, not a return value. The descInfo and isJsApiRequest
     * arguments are passed on to the implementation as given.
     */
    void requestPermission(final Context context,
                           final String permission,
                           final PermissionDescInfo descInfo,
                           final boolean isJsApiRequest,
                           final SinglePermissionCallBack callBack);

}
