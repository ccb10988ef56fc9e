/*
 * Wraps the result object of a JavaScript alert or confirm dialog, forwarding confirm or cancel to
 * it. Both do nothing when the native result is null.
 */
package com.didi.onehybrid.android.wrapper;

import android.webkit.JsResult;

import com.didi.onehybrid.api.wrapper.IJsResult;

import org.jetbrains.annotations.Nullable;

public final class JsResultImpl implements IJsResult {
    @Nullable
    public final JsResult result;
    public JsResultImpl(@Nullable JsResult payResult) {
        this.result = payResult;
    }

    @Override
    public void cancel() {
        // With a null result, neither confirm nor cancel reaches the platform, so the page gets no
        // answer from this wrapper.
        if (result != null) {
            result.cancel();
        }
    }

    @Override
    public void confirm() {
        if (result != null) {
            result.confirm();
        }
    }

    @Nullable
    public final JsResult getNativeResult() {
        return result;
    }

    @Override
    @Nullable
    public Object getTag() {
        return result;
    }
}
