/*
 * Speech playback contract implemented by the host and loaded by VATTsPlayer, which wraps the
 * listener so that only the latest request's completion arrives.
 */
package com.didi.map.sdk.assistant.tts;

import com.didi.map.sdk.assistant.business.NavTtsStatusListener;
import com.didi.map.sdk.assistant.business.VATtsText;
import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

/**
 * 负责调用导航的方法，不在assistant内实现，而是SPI注入
 */
@ServiceProviderInterface
public interface VATtsDelegate {

    String getName();

    void play(VATtsText ttsText, NavTtsStatusListener listener);

    void stop();
}
