package com.didi.commoninterfacelib.permission;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * A screen that can ask for permissions on behalf of {@link PermissionUtil}.
 */
public interface PermissionContext {
    void requestPermissionsByPermissionContext(@NonNull String[] permissions, int requestCode);

    void startActivityForResultByPermissionContext(Intent intent, int requestCode);

    void startActivityByPermissionContext(Intent intent);

    Context getContextByPermissionContext();
}
