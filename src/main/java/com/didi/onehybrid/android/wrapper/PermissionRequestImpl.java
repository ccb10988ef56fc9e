/*
 * Wraps a WebView permission request, such as a page asking for a camera or microphone resource,
 * behind IPermissionRequest. Queries return the origin and requested resource names, or null
 * without a request. grant and deny forward to the request only when it exists.
 */
package com.didi.onehybrid.android.wrapper;

import android.net.Uri;
import android.os.Build;
import android.webkit.PermissionRequest;

import androidx.annotation.RequiresApi;

import com.didi.onehybrid.api.wrapper.IPermissionRequest;

import org.jetbrains.annotations.Nullable;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public final class PermissionRequestImpl implements IPermissionRequest {

    @Nullable
    public final PermissionRequest request;
    public PermissionRequestImpl(@Nullable PermissionRequest request) {
        this.request = request;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public Uri getOrigin() {
        // Null covers both a missing request and whatever the platform itself returns.
        return request != null ? request.getOrigin() : null;
    }

    @Override
    public void grant(@Nullable String[] resources) {
        if (request != null) {
            // The resources array is forwarded as given. The wrapper does not check it against
            // getResources, so choosing a subset is up to the caller.
            request.grant(resources);
        }
    }

    @Nullable
    @Override
    public String[] getResources() {
        return request != null ? request.getResources() : null;
    }

    @Nullable
    public final PermissionRequest getNativeRequest() {
        return request;
    }

    @Override
    public void deny() {
        if (request != null) {
            // Does nothing on a null request, leaving the permission question unanswered.
            request.deny();
        }
    }

    @Override
    @Nullable
    public Object getTag() {
        return request;
    }
}
