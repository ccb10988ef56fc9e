/*
 * Named speech playback contract with play and stop, declaring the same methods as VATtsDelegate
 * for service-loaded injection.
 */
package com.didi.map.sdk.assistant.tts;

import com.didi.map.sdk.assistant.business.NavTtsStatusListener;
import com.didi.map.sdk.assistant.business.VATtsText;
import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

@ServiceProviderInterface
public interface VATtsProvider {

    String getName();

    void play(VATtsText ttsText, NavTtsStatusListener listener);

    void stop();
}
