/*
 * Second stage of GLSurfaceUtils.applyFallbackFrame, run after that method shifts the surface up.
 * It re-reads the surface's screen position and turns the anchor's earlier screen location into
 * margins on the surface, scaled to the y and x grid sizes. The margins are clamped to [0, size −
 * 1] unless ApolloHolder.isFrameBoundsUnclamped returns true. The upward shift is reported as a
 * negative translation, with isUseX true.
 */
package com.didi.safety.onesdk.util;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.config.PhotoFrameConfig;

class GLSurfaceUtilsAnchorRunnable implements Runnable {
    final GLSurfaceView surface;
    final View anchorView;
    final int yScaleSize;
    final int xScaleSize;
    final GLSurfaceUtils.PhotoFrameConfigCallback callback;
    /**
     * The anchor's screen location from before the shift. The anchor itself is not measured again,
     * apart from its current width and height.
     */
    final int[] coords;
    final int translationTop;

    public GLSurfaceUtilsAnchorRunnable(GLSurfaceView surface, View anchorView, int yScaleSize, int xScaleSize,
            GLSurfaceUtils.PhotoFrameConfigCallback callback, int[] coords, int translationTop) {
        this.surface = surface;
        this.anchorView = anchorView;
        this.yScaleSize = yScaleSize;
        this.xScaleSize = xScaleSize;
        this.callback = callback;
        this.coords = coords;
        this.translationTop = translationTop;
    }

    @Override
    public void run() {
        // 生成 hollowConfig
        int[] coords2 = new int[2];
        this.surface.getLocationOnScreen(coords2);
        PhotoFrameConfig config = new PhotoFrameConfig();
        // The anchor top minus the shifted surface top. Example: the anchor is at y 900 and the
        // surface moved from 200 to 100, giving 800 px. In a 1200 px surface with yScaleSize 100
        // that is 66.67, or 66.67 after clamping to 99.
        int newYPadding = (this.coords[1] - coords2[1]);
        int leftPadding = this.coords[0] - coords2[0];
        // Both margins use screen coordinates on each side. topPadding is the gap below the anchor
        // and feeds frameBottom.
        int rightPadding = coords2[0] + this.surface.getWidth() - (this.coords[0] + this.anchorView.getWidth());
        int topPadding = (coords2[1] + this.surface.getHeight()) - (this.coords[1] + this.anchorView.getHeight());
        if (ApolloHolder.isFrameBoundsUnclamped()) {
            config.frameTop = (float) newYPadding / this.surface.getHeight() * this.yScaleSize;
            //左边
            config.frameLeft = (float) leftPadding / this.surface.getWidth() * this.xScaleSize;
            // 右边
            config.frameRight = (float) rightPadding / this.surface.getWidth() * this.xScaleSize;
            config.frameBottom = (float) topPadding / this.surface.getHeight() * this.yScaleSize;
        } else {
            config.frameTop = GLSurfaceUtils.clamp(((float) newYPadding / this.surface.getHeight() * this.yScaleSize), 0, this.yScaleSize - 1);
            //左边
            config.frameLeft = GLSurfaceUtils.clamp(((float) leftPadding / this.surface.getWidth() * this.xScaleSize), 0, this.xScaleSize - 1);
            // 右边
            config.frameRight = GLSurfaceUtils.clamp(((float) rightPadding / this.surface.getWidth() * this.xScaleSize), 0, this.xScaleSize - 1);
            config.frameBottom = GLSurfaceUtils.clamp(((float) topPadding / this.surface.getHeight() * this.yScaleSize), 0, this.yScaleSize - 1);
        }
        // Negated so the value matches the setTranslationY(-translationTop) that was actually
        // applied.
        config.translation = -this.translationTop;
        this.callback.onConfigReady(config, true);
    }
}
