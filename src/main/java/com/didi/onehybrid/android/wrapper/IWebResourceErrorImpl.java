/*
 * Wraps a WebView resource-load error behind IWebResourceError, returning its description and
 * error code. Without a native error it returns null or -1.
 */
package com.didi.onehybrid.android.wrapper;

import android.os.Build;
import android.webkit.WebResourceError;

import androidx.annotation.RequiresApi;

import com.didi.onehybrid.api.wrapper.IWebResourceError;

import org.jetbrains.annotations.Nullable;

@RequiresApi(api = Build.VERSION_CODES.M)
public final class IWebResourceErrorImpl implements IWebResourceError {

    public final WebResourceError error;
    public IWebResourceErrorImpl(@Nullable WebResourceError webResourceError) {
        this.error = webResourceError;
    }

    @Override
    @Nullable
    public CharSequence getDescription() {
        return error != null ? error.getDescription() : null;
    }

    @Override
    public int getErrorCode() {
        // -1 signals "no error object" rather than any platform error code.
        return error != null ? error.getErrorCode() : -1;
    }

    @Override
    @Nullable
    public Object getTag() {
        return error;
    }
}
