/*
 * Host hook that checks for and downloads wakeup resources and reports through
 * DownloadResCallBack; SpiLoader substitutes a logging fallback when none is registered.
 */
package com.didi.map.sdk.assistant.spi;

import android.content.Context;

import com.didi.map.sdk.assistant.DownloadResCallBack;
import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface WakeupResDownloadProvider {

    boolean isDownloaded(Context context);

    void downloadRes(Context context, DownloadResCallBack callBack);
}
