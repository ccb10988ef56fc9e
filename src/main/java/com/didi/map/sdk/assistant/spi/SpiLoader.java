/*
 * Central singleton that finds host implementations of the assistant's service interfaces by
 * service loading. Passenger info and wakeup resource download are resolved once, in the
 * constructor. The presenter, lifecycle and permission providers are resolved on the first getter
 * call and cached once found. For each interface the last implementation iterated is kept. Callers
 * must handle null from the lazy getters, while the wakeup download provider starts out non-null
 * because a logging fallback is installed.
 */
package com.didi.map.sdk.assistant.spi;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.didi.map.sdk.assistant.DownloadResCallBack;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didichuxing.foundation.spi.ServiceLoader;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SpiLoader {

    public static final String TAG = "SpiLoader";

    public PsngerInfoProvider psngerInfoProvider;
    public OrangePresenterProvider orangePresenterProvider;
    public AssistantLifecycleProvider assistantLifecycleProvider;
    public WakeupResDownloadProvider wakeupResDownloadProvider;
    public IPermissionProvider permissionProvider;

    private SpiLoader() {
        ServiceLoader<PsngerInfoProvider> psngerInfoProviderServiceLoader = ServiceLoader.load(PsngerInfoProvider.class);
        for (PsngerInfoProvider psngerInfoProvider : psngerInfoProviderServiceLoader) {
            this.psngerInfoProvider = psngerInfoProvider;
        }

        ServiceLoader<WakeupResDownloadProvider> wakeupResDownloadProviders = ServiceLoader.load(WakeupResDownloadProvider.class);
        for (WakeupResDownloadProvider wakeupResDownloadProvider : wakeupResDownloadProviders) {
            this.wakeupResDownloadProvider = wakeupResDownloadProvider;
        }

        // Without a registered implementation, a fallback is installed so callers need no null
        // check.
        if (wakeupResDownloadProvider == null) {
            wakeupResDownloadProvider = new WakeupResDownloadProvider() {

                @Override
                public boolean isDownloaded(Context context) {
                    NaviAssistantLogger.getInstance().log(TAG, "isDownLoad error mWakeupResDownloadProvider is deafult");
                    // Reporting true lets a caller that checks isDownloaded first skip
                    // downloadRes, which here only logs and never invokes the callback.
                    return true;
                }

                @Override
                public void downloadRes(Context context, DownloadResCallBack callBack) {
                    NaviAssistantLogger.getInstance().log(TAG, "downloadRes error mWakeupResDownloadProvider is deafult");
                }
            };
        }
    }

    public static SpiLoader getInstance() {
        return SpiLoader.SingletonHolder.getInstance();
    }

    public int getPassengerCount() {
        if (psngerInfoProvider != null) {
            return psngerInfoProvider.getPassengerCount();
        }
        // -1 signals that no passenger provider is registered.
        return -1;
    }

    /**
     * The city the user chose in the settings; -1 while none is known.
     */
    public int getSettingCityId() {
        return -1;
    }

    public OrangePresenterProvider getOrangePresenterProvider() {
        // A miss is not cached: while no implementation is registered, every call repeats the
        // lookup and returns null.
        if (orangePresenterProvider == null) {
            ServiceLoader<OrangePresenterProvider> orangePresenterProviderServiceLoader = ServiceLoader.load(OrangePresenterProvider.class);
            for (OrangePresenterProvider provider : orangePresenterProviderServiceLoader) {
                orangePresenterProvider = provider;
            }
        }
        return orangePresenterProvider;
    }

    public AssistantLifecycleProvider getAssistantLifecycleProvider() {
        // Same lazy, last-wins lookup as the presenter getter.
        if (assistantLifecycleProvider == null) {
            ServiceLoader<AssistantLifecycleProvider> assistantLifecycleProviderServiceLoader = ServiceLoader.load(AssistantLifecycleProvider.class);
            for (AssistantLifecycleProvider assistantLifecycleProvider : assistantLifecycleProviderServiceLoader) {
                this.assistantLifecycleProvider = assistantLifecycleProvider;
            }
        }
        return assistantLifecycleProvider;
    }

    public WakeupResDownloadProvider getWakeupResDownloadProvider() {
        // Resolved in the constructor, so no lookup happens here.
        return wakeupResDownloadProvider;
    }

    public IPermissionProvider getPermissionProvider() {
        if (permissionProvider == null) {
            ServiceLoader<IPermissionProvider> serviceLoader = ServiceLoader.load(IPermissionProvider.class);
            for (IPermissionProvider iPermissionProvider : serviceLoader) {
                permissionProvider = iPermissionProvider;
            }
        }
        return permissionProvider;
    }

    public static final class SingletonHolder {
        /**
         * Created when the holder class is first initialised, which runs the constructor's
         * lookups.
         */
        public static SpiLoader INSTANCE = new SpiLoader();

        public static SpiLoader getInstance() {
            return INSTANCE;
        }
    }
}
