/*
 * Singleton front for speech playback that forwards play and stop to a VATtsDelegate found by
 * service loading, and does nothing when none is registered. Each play records its listener as the
 * current one and hands the delegate a wrapper. The wrapper forwards completion only while that
 * listener is still current, so a superseded request's completion is logged and dropped.
 */
package com.didi.map.sdk.assistant.tts;

import com.didi.map.sdk.assistant.business.NavTtsStatusListener;
import com.didi.map.sdk.assistant.business.VATtsText;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didichuxing.foundation.spi.ServiceLoader;

public class VATTsPlayer {

    public VATtsDelegate delegate;

    public static final String TAG = "VATTsPlayer";

    public NavTtsStatusListener listener;

    public static final String SOURCE_HAITUN = "haitun";

    public static final String SOURCE_DRIVER = "driver";


    public static VATTsPlayer getInstance() {
        return SingletonHolder.getInstance();
    }

    private VATTsPlayer() {
        ServiceLoader<VATtsDelegate> serviceLoader = ServiceLoader.load(VATtsDelegate.class);
        for (VATtsDelegate delegate : serviceLoader) {
            // Null entries are skipped; among the rest, the last one iterated is kept.
            if (delegate == null) continue;
            this.delegate = delegate;
        }
    }

    public void play(VATtsText ttsText, NavTtsStatusListener listener) {
        if (delegate != null) {
            // Stored before delegating, so the wrapper's check treats this call as the latest even
            // if completion fires during play.
            this.listener = listener;
            delegate.play(ttsText, new BlockedNavTtsStatusListener(listener));
        }
    }

    public void stop() {
        if (delegate != null) {
            delegate.stop();
        }
    }

    public static final class SingletonHolder {
        public static VATTsPlayer INSTANCE = new VATTsPlayer();

        public static VATTsPlayer getInstance() {
            return INSTANCE;
        }
    }

    public static NavTtsStatusListener getListener(VATTsPlayer player) {
        return player.listener;
    }

    /**
     * 只把完成回调转发给最近一次 play 传入的监听器
     */
    public class BlockedNavTtsStatusListener implements NavTtsStatusListener {

        public NavTtsStatusListener listener;

        public BlockedNavTtsStatusListener(NavTtsStatusListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPlayComplete() {
            // Compared by reference: after play(A) then play(B), A's wrapper finds B current and
            // only logs, while passing the same listener twice lets both completions through.
            if (listener == getListener(VATTsPlayer.this)) {
                if (listener != null) {
                    listener.onPlayComplete();
                }
            } else {
                NaviAssistantLogger.getInstance().log(TAG, "error onPlayComplete no handle");
            }
        }
    }
}
