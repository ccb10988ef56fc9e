package com.didi.onehybrid.api.wrapper;

import android.net.Uri;

import org.jetbrains.annotations.Nullable;

/**
 * getOrigin, getResources and the array passed to grant may all be null.
 */
public interface IPermissionRequest extends IOrigin {

    /** Call this method to grant origin the permission to access the given
     *  resources. */
    public void grant(@Nullable String[] resources);

    /** Call this method to deny the request. */
    public void deny();

    @Nullable
    public Uri getOrigin();

    @Nullable
    public String[] getResources();

}
