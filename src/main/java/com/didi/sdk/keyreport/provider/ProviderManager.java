/*
 * A process-wide singleton holding at most one TTSProvider, found through the SPI ServiceLoader
 * when the instance is created. onPlayVoice forwards the URL to that provider, or does nothing if
 * none was found.
 */
package com.didi.sdk.keyreport.provider;

import com.didichuxing.foundation.spi.ServiceLoader;

public class ProviderManager {

    private TTSProvider ttsProvider;

    public static ProviderManager getInstance() {
        return SingletonHolder.getHolder();
    }

    public void onPlayVoice(String url) {
        if (ttsProvider != null) {
            ttsProvider.onPlayVoice(url);
        }
    }

    public static final class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialised, which happens on the first
         * getInstance call.
         */
        private static ProviderManager holder = new ProviderManager();

        private SingletonHolder() {
        }

        public static ProviderManager getHolder() {
            return holder;
        }
    }

    private ProviderManager() {
        // the last provider found wins
        for (TTSProvider provider : ServiceLoader.load(TTSProvider.class)) {
            ttsProvider = provider;
        }
    }
}
