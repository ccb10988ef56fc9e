package com.didi.permission;

import android.util.SparseArray;

/**
 * The permission groups requested by request code alone (DPermission.requestPermission): the
 * modules that use such a request code register its permissions here with put.
 */
public class PermissionSparseArray extends SparseArray<String[]> {

    private static final PermissionSparseArray INSTANCE = new PermissionSparseArray();

    public static PermissionSparseArray getInstance() {
        return INSTANCE;
    }
}
