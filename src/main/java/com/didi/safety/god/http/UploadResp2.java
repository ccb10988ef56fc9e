package com.didi.safety.god.http;

/**
 * Business codes of the newer upload answer.
 */
public class UploadResp2 {
    public static final int CODE_SUCCESS = 100000;
    /** Accepted, the picture is checked later. */
    public static final int CODE_ACCEPTED = 100004;

    public static boolean isSuccessCode(int code) {
        return code == CODE_SUCCESS || code == CODE_ACCEPTED;
    }
}
