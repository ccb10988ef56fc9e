/*
 * Moves a GLSurfaceView relative to an anchor view and reports, through PhotoFrameConfigCallback,
 * a PhotoFrameConfig describing where the anchor or a centered frame lies within the surface.
 * updatePhotoFrame picks one of four apply methods from hollowMode. Each apply method posts its
 * work to the surface's message queue, so measuring, translating and the callback all happen later
 * on the UI thread. A typical pass resets or sets the surface translation, reads window or screen
 * positions, applies a new translation from the caller's ratio, then converts the remaining
 * margins into units of the xScale/yScale grid. applyFallbackFrame moves the surface and leaves
 * the frame computation to a GLSurfaceUtilsAnchorRunnable, which it posts as a separate message.
 */
package com.didi.safety.onesdk.util;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didichuxing.dfbasesdk.utils.LogUtils;

/**
 * Stateless helpers: every member is static and no fields are kept.
 */
public class GLSurfaceUtils {

    /**
     * 边界裁剪
     */
    public static float clamp(float value, int min, int max) {
        // NaN fails both comparisons and is returned unchanged; for example, clamp(12.5f, 0, 9)
        // gives 9.
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Called from inside the posted runnables, so it runs on the surface's UI thread;
     * applyDirectFrame passes false for isUseX, while applyAdjustedFrame and applyVerticalFrame
     * pass true.
     */
    public interface PhotoFrameConfigCallback {
        /**
         * 返回配置
         */
        void onConfigReady(PhotoFrameConfig config, boolean isUseX);
    }

    /**
     * Only hollowMode 1 to 4 do anything; for any other value nothing is posted and the callback
     * is never called.
     */
    public static void updatePhotoFrame(GLSurfaceView surface, View anchor, double translationX, double translationY, int xScale, int yScale, int hollowMode, PhotoFrameConfigCallback callback) {
        if (1 == hollowMode) {
            applyDirectFrame(surface, anchor, translationX, translationY, callback);

        } else if (2 == hollowMode) {
            // These positions are read right away, before anything is posted, so they reflect the
            // current layout including any translation already on the surface.
            int[] anchorLocation = new int[2];
            anchor.getLocationInWindow(anchorLocation);

            int[] surfaceLocation = new int[2];
            surface.getLocationInWindow(surfaceLocation);
            int surfaceBottom = surfaceLocation[1] + surface.getHeight();

            int anchorBottom = anchorLocation[1] + anchor.getHeight();
            // A smaller y is higher in the window. Example: surface at y=100 with height 800 ends
            // at 900, anchor at y=700 with height 300 ends at 1000, so 900 < 1000 selects the
            // adjusted path.
            if (surfaceBottom < anchorBottom) {
                applyAdjustedFrame(surface, anchor, translationX, translationY, xScale, yScale, callback);
            } else {
                applyFallbackFrame(surface, anchor, translationX, translationY, xScale, yScale, callback);
            }
        } else if (3 == hollowMode) { // 锚点在上
            // Modes 3 and 4 ignore the anchor and translationX; the boolean only picks the 185dp
            // or 215dp offset inside applyVerticalFrame.
            applyVerticalFrame(surface, false, translationY, yScale, xScale, callback);

        } else if (4 == hollowMode){ // 锚点在下
            applyVerticalFrame(surface, true, translationY, yScale, xScale, callback);
        }
    }

    /**
     * 按锚点位置直接平移
     */
    public static void applyDirectFrame(final GLSurfaceView surface, final View anchor, final double translationX, final double translationY, PhotoFrameConfigCallback callback) {
        surface.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 先复位平移再取位置
                    surface.setTranslationY(0);
                    surface.setTranslationX(0);

                    int[] anchorLocation = new int[2];
                    anchor.getLocationInWindow(anchorLocation);
                    int[] coords = new int[2];
                    surface.getLocationInWindow(coords);

                    PhotoFrameConfig config = new PhotoFrameConfig();
                    // The anchor rectangle is stored relative to the surface's top-left corner,
                    // measured with the surface untranslated.
                    config.anchorLeft = anchorLocation[0] - coords[0]; // 起点 x=左上
                    config.anchorTop = anchorLocation[1] - coords[1]; // 起点 y=左上
                    config.anchorRight = anchorLocation[0] - coords[0] + anchor.getWidth(); // 终点 x=右下
                    config.anchorBottom = anchorLocation[1] - coords[1] + anchor.getHeight(); // 终点 y=右下

                    int leftPadding = anchorLocation[0] - coords[0];
                    // Gap between the anchor's bottom edge and the surface's bottom edge, in
                    // pixels.
                    int bottomPadding = (coords[1] + surface.getHeight()) - (anchorLocation[1] + anchor.getHeight());
                    // 平移 Y、平移 X
                    float translationYPx = (float) (bottomPadding * translationY);
                    float translationXPx = (float) (leftPadding * translationX);
                    surface.setTranslationY(translationYPx);
                    surface.setTranslationX(translationXPx);

                    // Positions are read again because getLocationInWindow includes view
                    // translation, so the shifted fields describe the anchor relative to the moved
                    // surface.
                    int[] anchorLocation2 = new int[2];
                    anchor.getLocationInWindow(anchorLocation2);
                    //宽高
                    config.surfaceHeight = surface.getHeight();
                    config.surfaceWidth = surface.getWidth();
                    int[] coords2 = new int[2];
                    surface.getLocationInWindow(coords2);
                    //刷新后的位置
                    config.shiftedAnchorLeft = anchorLocation2[0] - coords2[0];
                    config.shiftedAnchorTop = anchorLocation2[1] - coords2[1];
                    config.shiftedAnchorRight = anchorLocation2[0] - coords2[0] + anchor.getWidth();
                    config.shiftedAnchorBottom = anchorLocation2[1] - coords2[1] + anchor.getHeight();
                    callback.onConfigReady(config, false);
                } catch (Exception e) {
                    // On any exception the callback is not called.
                    LogUtils.logException(e);
                }
            }
        });
    }

    /**
     * 垂直方向调整
     */
    public static void applyVerticalFrame(final GLSurfaceView surface, final boolean bottom, final double translationY, final int yScale, final int xScale, PhotoFrameConfigCallback callback) {
        surface.post(new Runnable() {
            @Override
            public void run() {
                int titleBarHeight = 185;
                if (bottom) {
                    titleBarHeight = 215;
                }
                int height = surface.getHeight();
                // Example at density 3 with height 1600 and a 72px status bar: 375 + 555 - 72 -
                // 800 gives a base translation of 58px.
                int top = DisplayUtils.dpToPx(surface.getContext(), 125) + DisplayUtils.dpToPx(surface.getContext(), titleBarHeight) - DisplayUtils.getStatusBarHeight(surface.getContext()) - height / 2;

                int frameHeight = DisplayUtils.dpToPx(surface.getContext(), 250);
                // extra is the surface height left over around a 250dp frame.
                int extra = height - frameHeight;
                // extra / 2 is integer division before the multiply, so an odd extra loses half a
                // pixel; e.g. extra 850 and translationY 0.2 give 85.
                int translation = (int) (extra / 2 * translationY);

                surface.setTranslationY(top + translation);

                int screenWidth = DisplayUtils.getScreenWidth(surface.getContext());
                // The frame's width is also frameHeight, so the horizontal margin centers a square
                // frame; a screen width of 1080 with a 750px frame gives 165.
                int sideTranslation = (screenWidth - frameHeight) / 2;

                PhotoFrameConfig config = new PhotoFrameConfig();
                // 上部分的偏移量
                int translationTop = (int) (extra / 2 - translation);
                config.frameTop = (float) translationTop / surface.getHeight() * yScale;
                config.frameLeft = sideTranslation / (float) surface.getWidth() * xScale;
                config.frameRight = sideTranslation / (float) surface.getWidth() * xScale;
                config.frameBottom = (float) (extra / 2 + translation) / surface.getHeight() * yScale;
                // Here translation holds the raw ratio, whereas applyAdjustedFrame stores a pixel
                // value.
                config.translation = (float) translationY;
                callback.onConfigReady(config, true);
            }
        });

    }

    /**
     * 锚点未超出画面底部时，按比例上移后计算画框
     */
    public static void applyFallbackFrame(final GLSurfaceView surface, final View anchor, final double translationX, final double translationY, final int xScale, final int yScale, final PhotoFrameConfigCallback callback) {
        surface.post(new Runnable() {
            @Override
            public void run() {
                // Only the vertical translation is reset; translationX is left as it was and
                // screen coordinates are used instead of window coordinates.
                surface.setTranslationY(0);
                int[] anchorLocation = new int[2];
                anchor.getLocationOnScreen(anchorLocation);
                int[] coords = new int[2];
                surface.getLocationOnScreen(coords);
                int yPadding = (coords[1] + surface.getHeight()) - (anchorLocation[1] + anchor.getHeight());
                // Moves the surface up by a fraction of the gap below the anchor, e.g. yPadding
                // 300 and translationY 0.4 give a translation of -120.
                int translationTop = (int) (yPadding * translationY);
                surface.setTranslationY(-translationTop);
                // 平移生效后再计算画框
                surface.post(new GLSurfaceUtilsAnchorRunnable(surface, anchor, yScale, xScale, callback, anchorLocation, translationTop));
            }
        });
    }

    /**
     * 可调适用
     */
    public static void applyAdjustedFrame(final GLSurfaceView surface, final View anchor, final double translationX, final double translationY, final int xScale, final int yScale, PhotoFrameConfigCallback callback) {
        surface.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 先复位平移再取位置
                    surface.setTranslationY(0);
                    surface.setTranslationX(0);
                    int[] anchorLocation = new int[2];
                    anchor.getLocationInWindow(anchorLocation);
                    int[] coords = new int[2];
                    surface.getLocationInWindow(coords);
                    // Moving the surface down by topPadding puts its top edge level with the
                    // anchor's top.
                    int topPadding = anchorLocation[1] - coords[1];
                    surface.setTranslationY(topPadding);
                    int[] anchorLocation2 = new int[2];
                    anchor.getLocationInWindow(anchorLocation2);
                    int[] coords2 = new int[2];
                    surface.getLocationInWindow(coords2);
                    // After that shift the gap below the anchor is surface height minus anchor
                    // height; halving it gives the offset that centers the anchor vertically.
                    int yPadding = (coords2[1] + surface.getHeight()) - (anchorLocation2[1] + anchor.getHeight());
                    yPadding = yPadding / 2;
                    int[] coords3 = new int[2];
                    surface.getLocationInWindow(coords3);
                    PhotoFrameConfig config = new PhotoFrameConfig();
                    // 起点 x=左上
                    config.anchorLeft = anchorLocation[0] - coords3[0];
                    // 起点 y=左上
                    config.anchorTop = anchorLocation[1] - coords3[1];
                    // 终点 x=右下
                    config.anchorRight = anchorLocation[0] - coords3[0] + anchor.getWidth();
                    // 终点 y=右下
                    config.anchorBottom = anchorLocation[1] - coords3[1] + anchor.getHeight();
                    //平移 Y
                    int leftPadding = anchorLocation[0] - coords3[0];
                    // translationY 0 centers the anchor vertically and 1 aligns the surface top
                    // with the anchor top; with topPadding 600 and yPadding 100 these give 500 and
                    // 600.
                    float translationYPx = (float) (topPadding - yPadding + yPadding * translationY);
                    // 平移 X
                    float translationXPx = (float) (leftPadding * translationX);

                    surface.setTranslationY(translationYPx);
                    surface.setTranslationX(translationXPx);
                    config.translation = translationYPx;
                    // 继续刷新位置信息
                    int[] anchorLocation3 = new int[2];
                    anchor.getLocationInWindow(anchorLocation3);

                    // 宽高
                    config.surfaceHeight = surface.getHeight();
                    config.surfaceWidth = surface.getWidth();
                    int[] coords4 = new int[2];
                    surface.getLocationInWindow(coords4);
                    //刷新后的位置
                    config.shiftedAnchorLeft = anchorLocation3[0] - coords4[0];
                    config.shiftedAnchorTop = anchorLocation3[1] - coords4[1];
                    config.shiftedAnchorRight = anchorLocation3[0] - coords4[0] + anchor.getWidth();
                    config.shiftedAnchorBottom = anchorLocation3[1] - coords4[1] + anchor.getHeight();

                    // Despite their names, bottomPadding is the gap above the anchor and feeds
                    // frameTop, while topPadding2 is the gap below it and feeds frameBottom.
                    int bottomPadding = (anchorLocation3[1] - coords4[1]);
                    int leftPadding2 = anchorLocation3[0] - coords4[0];
                    int rightPadding = surface.getWidth() - (anchorLocation3[0] - coords4[0] + anchor.getWidth());
                    int topPadding2 = (coords4[1] + surface.getHeight()) - (anchorLocation3[1] + anchor.getHeight());

                    // 开关打开时不限制边界
                    if (ApolloHolder.isFrameBoundsUnclamped()) {
                        config.frameTop = (float) bottomPadding / surface.getHeight() * yScale;
                        config.frameLeft = (float) leftPadding2 / surface.getWidth() * xScale;
                        config.frameRight = (float) rightPadding / surface.getWidth() * xScale;
                        config.frameBottom = (float) topPadding2 / surface.getHeight() * yScale;
                    } else {
                        // Each margin is kept within 0 to scale - 1, e.g. a left gap of -54px on a
                        // 1080px surface with xScale 100 becomes -5 and then 0.
                        config.frameTop = clamp(((float) bottomPadding / surface.getHeight() * yScale), 0, yScale - 1);
                        config.frameLeft = clamp(((float) leftPadding2 / surface.getWidth() * xScale), 0, xScale - 1);
                        config.frameRight = clamp(((float) rightPadding / surface.getWidth() * xScale), 0, xScale - 1);
                        config.frameBottom = clamp(((float) topPadding2 / surface.getHeight() * yScale), 0, yScale - 1);
                    }

                    callback.onConfigReady(config, true);
                } catch (Exception e) {
                    // A failure anywhere above skips the callback and only logs the exception.
                    LogUtils.logException(e);
                }
            }
        });
    }
}
