/*
 * Declares the frame-rate heartbeat contract with the allowed rates and a listener it calls to
 * request each render.
 */
package com.didi.map.turbo.renderView.vsync;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface RenderHeartbeat {
    int FPS_60 = 60;
    int FPS_1 = 1;
    int FPS_2 = 2;
    int FPS_6 = 6;
    int FPS_12 = 12;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FPS_1, FPS_2, FPS_6, FPS_12, FPS_60})
    @interface Fps {

    }

    void setFps(@Fps int fps);

    void start(@Fps int fps);

    void resume(@Fps int fps);

    void pause();

    void shutDown();

    interface RenderListener {

        void invokeRequestRender();
    }
}
