/*
 * Wraps an SslError behind ISslError. Reads and error-code checks go to the platform object when
 * present. Without one they fall back to null, -1 or false.
 */
package com.didi.onehybrid.android.wrapper;

import android.net.http.SslCertificate;
import android.net.http.SslError;

import com.didi.onehybrid.api.wrapper.ISslError;

import org.jetbrains.annotations.Nullable;

public final class SslErrorImpl implements ISslError {

    @Nullable
    public final SslError error;
    public SslErrorImpl(@Nullable SslError sslError) {
        this.error = sslError;
    }

    @Override
    public boolean addError(int error) {
        // The parameter shadows the field, so this.error is needed to reach the wrapped SslError.
        // Without it the int argument would be used. Returns false when there is no error object.
        return this.error != null ? this.error.addError(error) : false;
    }

    @Override
    @Nullable
    public SslCertificate getCertificate() {
        return error != null ? error.getCertificate() : null;
    }

    @Override
    public int getPrimaryError() {
        // -1 means "no error object", since the platform primary error codes are not negative.
        return error != null ? error.getPrimaryError() : -1;
    }

    @Override
    public boolean hasErrorCode(int error) {
        // Delegates to hasError. The interface name differs, and the same shadowing rule applies.
        return this.error != null ? this.error.hasError(error) : false;
    }

    @Override
    @Nullable
    public String getUrl() {
        return error != null ? error.getUrl() : null;
    }

    @Nullable
    public final SslError getNativeError() {
        return error;
    }

    @Override
    @Nullable
    public Object getTag() {
        return error;
    }
}
