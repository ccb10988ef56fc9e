/*
 * Wraps the details a WebView reports when its renderer process goes away. It exposes whether the
 * process crashed and its priority at exit. Without native details it answers false and -1.
 */
package com.didi.onehybrid.android.wrapper;

import android.os.Build;
import android.webkit.RenderProcessGoneDetail;

import androidx.annotation.RequiresApi;

import com.didi.onehybrid.api.wrapper.IRenderProcessGoneDetail;

import org.jetbrains.annotations.Nullable;

@RequiresApi(api = Build.VERSION_CODES.O)
public final class RenderProcessGoneDetailImpl implements IRenderProcessGoneDetail {

    @Nullable
    public final RenderProcessGoneDetail detail;
    public RenderProcessGoneDetailImpl(@Nullable RenderProcessGoneDetail renderProcessGoneDetail) {
        this.detail = renderProcessGoneDetail;
    }

    @Override
    public boolean didCrash() {
        // With no detail object, the loss is reported as not a crash.
        return detail != null ? detail.didCrash() : false;
    }

    @Override
    public int getRendererPriority() {
        // Maps the platform's rendererPriorityAtExit to getRendererPriority. -1 means "no detail"
        // and lies outside the platform priority constants.
        return detail != null ? detail.rendererPriorityAtExit() : -1;
    }

    @Nullable
    public final RenderProcessGoneDetail getNativeDetail() {
        return detail;
    }

    @Override
    @Nullable
    public Object getTag() {
        return detail;
    }
}
