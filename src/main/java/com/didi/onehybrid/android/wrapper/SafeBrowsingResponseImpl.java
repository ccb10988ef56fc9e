/*
 * Wraps the WebView Safe Browsing response behind ISafeBrowsingResponse. Each of the three actions
 * forwards its boolean to the native response and does nothing when none was given.
 */
package com.didi.onehybrid.android.wrapper;

import android.os.Build;
import android.webkit.SafeBrowsingResponse;

import androidx.annotation.RequiresApi;

import com.didi.onehybrid.api.wrapper.ISafeBrowsingResponse;

import org.jetbrains.annotations.Nullable;

@RequiresApi(api = Build.VERSION_CODES.O_MR1)
public final class SafeBrowsingResponseImpl implements ISafeBrowsingResponse {
    @Nullable
    public final SafeBrowsingResponse response;
    public SafeBrowsingResponseImpl(@Nullable SafeBrowsingResponse safeBrowsingResponse) {
        this.response = safeBrowsingResponse;
    }

    @Override
    public void backToSafety(boolean report) {
        if (response != null) {
            response.backToSafety(report);
        }
    }

    @Override
    public void showInterstitial(boolean allowReporting) {
        if (response != null) {
            response.showInterstitial(allowReporting);
        }
    }

    @Nullable
    public final SafeBrowsingResponse getNativeResponse() {
        return response;
    }

    @Override
    @Nullable
    public Object getTag() {
        return response;
    }

    /**
     * The interface name differs from the platform method: proceedWithReport calls proceed,
     * passing the report flag through unchanged.
     */
    @Override
    public void proceedWithReport(boolean report) {
        if (response != null) {
            response.proceed(report);
        }
    }
}
