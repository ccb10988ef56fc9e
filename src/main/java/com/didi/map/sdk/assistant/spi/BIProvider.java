/*
 * Host-supplied event tracking and URL opening; BIProviderLoader finds it by service loading and
 * checks its inputs before delegating here.
 */
package com.didi.map.sdk.assistant.spi;

import android.content.Context;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

import java.util.Map;

@ServiceProviderInterface
public interface BIProvider {
    void trackEvent(Context context, int eventLocation, String eventType, int statusCode, String desc, Map<String, String> reserve);

    boolean openUrl(Context context, String url);
}
