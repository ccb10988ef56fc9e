/*
 * The service-provider interface that ProviderManager loads and to which it forwards the URLs
 * given to its onPlayVoice.
 */
package com.didi.sdk.keyreport.provider;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface TTSProvider {
    void onPlayVoice(String url);
}
