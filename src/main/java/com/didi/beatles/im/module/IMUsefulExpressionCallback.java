package com.didi.beatles.im.module;

public interface IMUsefulExpressionCallback {
    /** code 0 on success. */
    void onResponse(int code, String errorMsg);
}
