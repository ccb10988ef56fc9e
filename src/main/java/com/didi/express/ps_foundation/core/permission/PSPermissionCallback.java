/*
 * Receives the result of a permission request: whether every permission was granted and, if not,
 * which were denied.
 */
package com.didi.express.ps_foundation.core.permission;

import java.io.Serializable;

public interface PSPermissionCallback extends Serializable {
    public void isAllGranted(boolean isAllGranted, String[] deniedPermissions);
}
