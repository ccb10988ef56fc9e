/*
 * Wraps the result object of a JavaScript prompt dialog so a typed value can be confirmed back to
 * the page. Confirming does nothing when no native result was given.
 */
package com.didi.onehybrid.android.wrapper;

import android.webkit.JsPromptResult;

import com.didi.onehybrid.api.wrapper.IJsPromptResult;

import org.jetbrains.annotations.Nullable;

public final class JsPromptResultImpl implements IJsPromptResult {
    @Nullable
    public final JsPromptResult result;
    public JsPromptResultImpl(@Nullable JsPromptResult jsPromptResult) {
        this.result = jsPromptResult;
    }

    @Override
    public void confirm(@Nullable String value) {
        if (result != null) {
            // The value is forwarded unchanged, null included, and becomes the prompt's answer in
            // the page.
            result.confirm(value);
        }
    }

    @Nullable
    public final JsPromptResult getNativeResult() {
        return result;
    }

    @Override
    @Nullable
    public Object getTag() {
        return result;
    }
}
