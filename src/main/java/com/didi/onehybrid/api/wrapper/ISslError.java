package com.didi.onehybrid.api.wrapper;

import android.net.http.SslCertificate;

import org.jetbrains.annotations.Nullable;

public interface ISslError extends IOrigin {
    @Nullable
    public SslCertificate getCertificate();
    @Nullable
    public String getUrl();
    /**
     * Only one error is primary; use hasErrorType to test for the others a single error may carry.
     */
    public int getPrimaryError();

    public boolean hasErrorCode(int code);
    /**
     *  Checks whether the SslError has a certain error type. Note that a single SslError can
     *  represent multiple errors.
     */
    public default boolean hasErrorType(int errorType) {
        return hasErrorCode(errorType);
    }

    /** Adds an error type; false if it is not a valid one. */
    public boolean addError(int error);
}
