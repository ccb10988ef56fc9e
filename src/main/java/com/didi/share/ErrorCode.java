package com.didi.share;

/** Why a share failed (passed to IPlatformShareCallback2.onErrorWithCode). */
public class ErrorCode {
    public static final int GENERAL_ERROR = -1;
    public static final int NOT_INSTALLED = -2;
    public static final int LOW_VERSION = -3;
    public static final int EMPTY_CONTENT = -4;
    public static final int DOWNLOAD_FAILED = -5;
}
