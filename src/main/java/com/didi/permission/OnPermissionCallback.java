package com.didi.permission;

/**
 * 权限授权后回调接口
 * 如果授权未授权都会回调
 */
public interface OnPermissionCallback {
    /**
     * 授权通过
     *
     * @param requestCode 请求权限的requestCode
     */
    void onPermissionGranted(int requestCode);

    /**
     * 授权被拒。
     *
     * @param permission  被拒的权限
     * @param requestCode 请求权限的requestCode
     * @param isNever     是否点击了"不在提醒"
     */
    void onPermissionDenied(String permission, int requestCode, boolean isNever);
}
