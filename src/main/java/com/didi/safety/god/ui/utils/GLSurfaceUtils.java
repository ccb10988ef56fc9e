/*
 * Positions a GLSurfaceView against an anchor view and records the anchor's geometry in the
 * GodManager config; dipToPx converts dp to pixels. alignViews posts its work to the surface, so
 * it runs after the current layout pass, when positions and sizes are known. It clears any earlier
 * translation, measures the anchor relative to the surface, shifts the surface by fractions of the
 * left gap and the bottom gap, then measures again. Both sets of offsets and the surface size are
 * stored. Exceptions are logged and do not propagate.
 */
package com.didi.safety.god.ui.utils;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.util.LogUtils;

/**
 * GLSurface工具类
 */
public class GLSurfaceUtils {
    /**
     * 按比例平移 GLSurfaceView，并记录参照 view 相对 GLSurfaceView 的坐标。
     *
     * @param surfaceView 被调整的 GLSurfaceView
     * @param anchorView  参照的 view
     * @param ratioX      水平平移比例
     * @param ratioY      垂直平移比例
     */
    public static void alignViews(final GLSurfaceView surfaceView,
                                  final View anchorView, final double ratioX, final double ratioY) {
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Clearing the translation first keeps repeated calls from adding shifts on
                    // top of one another and measures the untranslated layout.
                    surfaceView.setTranslationY(0);
                    surfaceView.setTranslationX(0);
                    // 计算参照 view 相对 GLSurfaceView 的位置
                    int[] location = new int[2];
                    anchorView.getLocationInWindow(location);
                    int[] glLocation = new int[2];
                    surfaceView.getLocationInWindow(glLocation);

                    // Offsets are relative to the surface's top-left corner. With the anchor at
                    // window (100, 400) sized 200x150 and the surface at (0, 200), the stored
                    // values are left 100, top 200, right 300 and bottom 350.
                    GodManager.getInstance().getConfig().anchorLeft = location[0] - glLocation[0];
                    GodManager.getInstance().getConfig().anchorTop = location[1] - glLocation[1];
                    GodManager.getInstance().getConfig().anchorRight = location[0]
                            - glLocation[0] + anchorView.getWidth();
                    GodManager.getInstance().getConfig().anchorBottom = location[1]
                            - glLocation[1] + anchorView.getHeight();

                    // dX scales the anchor's left gap by ratioX. dY scales the distance from the
                    // anchor's bottom to the surface's bottom by ratioY. With a surface 800 high
                    // at y 200 (bottom 1000) and the anchor bottom at 550, ratioY 0.5 gives dY
                    // 225, and ratioX 0.5 gives dX 50.
                    float dX = (float) ((location[0] - glLocation[0]) * ratioX);
                    float dY = (float) ((glLocation[1] + surfaceView.getHeight()
                            - (location[1] + anchorView.getHeight())) * ratioY);

                    surfaceView.setTranslationY(dY);
                    surfaceView.setTranslationX(dX);

                    int[] location2 = new int[2];
                    // Measured again after the shift, because window locations include
                    // translation. In the example the surface origin becomes (50, 425), so the
                    // aligned left is 50 and the aligned top is -25.
                    anchorView.getLocationInWindow(location2);
                    GodManager.getInstance().getConfig().surfaceHeight = surfaceView.getHeight();
                    GodManager.getInstance().getConfig().surfaceWidth = surfaceView.getWidth();

                    int[] glLocation2 = new int[2];
                    surfaceView.getLocationInWindow(glLocation2);
                    GodManager.getInstance().getConfig().alignedAnchorLeft = location2[0] - glLocation2[0];
                    GodManager.getInstance().getConfig().alignedAnchorTop = location2[1] - glLocation2[1];
                    GodManager.getInstance().getConfig().alignedAnchorRight = location2[0]
                            - glLocation2[0] + anchorView.getWidth();
                    GodManager.getInstance().getConfig().alignedAnchorBottom = location2[1]
                            - glLocation2[1] + anchorView.getHeight();

                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });
    }

    public static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5, truncated to 28.
        return (int) (dipValue * scale + 0.5f);
    }
}
