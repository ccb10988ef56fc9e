/*
 * Host abstraction that PSPermissionUtil calls to show the system permission dialog, start
 * activities and get a Context; the host must pass each permission result back with the same
 * request code.
 */
package com.didi.express.ps_foundation.core.permission;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public interface PSPermissionContext {

    public void requestPermissionsByPermissionContext(@NonNull String[] permissions, int requestCode);

    public void startActivityForResultByPermissionContext(Intent intent, int requestCode);

    public void startActivityByPermissionContext(Intent intent);

    public Context getContextByPermissionContext();
}
