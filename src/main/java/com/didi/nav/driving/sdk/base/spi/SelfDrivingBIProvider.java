/*
 * Analytics hook that the host supplies through ServiceLoader; SelfDrivingProvider keeps the last
 * one found, or falls back to SelfDrivingBIProviderImpl.
 */
package com.didi.nav.driving.sdk.base.spi;

import android.content.Context;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ServiceProviderInterface
public interface SelfDrivingBIProvider {

    /**
     * Only eventId is non-null; context, extraInfo and param may be null.
     */
    void trackEvent(
            @Nullable Context context,
            int bizLine,
            @NotNull String eventId,
            int page,
            @Nullable String extraInfo,
            @Nullable Map<String, ? extends Object> param);

    void flush();
}
