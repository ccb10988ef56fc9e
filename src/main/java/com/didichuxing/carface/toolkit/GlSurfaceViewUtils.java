/*
 * Sizes a GLSurfaceView so the camera preview fills the screen width at the camera's aspect ratio,
 * then shifts it vertically relative to the mask's viewfinder. The work is posted to the view's
 * queue so it runs after layout, and it reposts itself until the mask and camera report usable
 * sizes. It then maps the mask area from screen pixels into camera-frame pixels and hands the
 * result to the optional IDetectRect. The chosen vertical offset is also kept in a static field.
 */
package com.didichuxing.carface.toolkit;

import android.app.Activity;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.didichuxing.carface.http.data.GuideResult;
import com.didichuxing.carface.view.DiCarfaceMaskView;
import com.didichuxing.dfbasesdk.camera.ICamera;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.LogUtils;

public class GlSurfaceViewUtils {
    /**
     * Holds the last top offset computed by alignSurfaceView; it is shared process-wide and
     * overwritten on each alignment.
     */
    public static int topMargin;

    /**
     * 调整SurfaceView的位置和大小，并回调检测区域
     *
     * @param activity    当前activity
     * @param camera      一个ICamera实例
     * @param preview     SurfaceView，用于显示相机画面
     * @param mask        蒙层，提供取景区域
     * @param guideResult 引导配置，可为空
     * @param iDetectRect 检测区域回调，可为空
     */
    public static void alignSurfaceView(final Activity activity, final ICamera camera, final GLSurfaceView preview,
                                        final DiCarfaceMaskView mask, final GuideResult guideResult,
                                        final IDetectRect iDetectRect) {

        // Posting defers the measurement until the mask has been laid out.
        preview.post(new Runnable() {
            @Override
            public void run() {
                // Checking this first stops the repost loop once the activity is closing.
                if (activity.isFinishing()) {
                    return;
                }
                try {
                    int cameraViewWidth;
                    int cameraViewHeight;

                    cameraViewWidth = camera.getPreviewWidth();
                    cameraViewHeight = camera.getPreviewHeight();

                    Rect maskRect = mask.getMaskRect();//蒙层区域位置
                    // A zero mask width means layout has not happened yet, and a zero preview
                    // height would divide by zero below. Reposting retries on the next pass of the
                    // view's queue.
                    if (maskRect.width() == 0 || cameraViewHeight == 0) {
                        preview.post(this);
                        return;
                    }

                    int screenWidth = SystemUtils.getScreenWidth(activity); //SurfaceView期望宽度为屏幕宽度
                    // Camera width over height sets the preview height. For example, a 1080 px
                    // screen and a 1280x720 preview give 1080*1280/720 = 1920.
                    int previewHeight = (int) (1.0f * screenWidth * cameraViewWidth / cameraViewHeight);

                    int topOffset = computeTopOffset(mask, previewHeight, guideResult);
                    // 缓存顶部偏移，供外部使用
                    topMargin = topOffset;

                    // The cast throws if the parent does not use margin layout params; the catch
                    // below logs it.
                    ViewGroup.MarginLayoutParams surfaceLayoutParams = (ViewGroup.MarginLayoutParams) preview.getLayoutParams();
                    surfaceLayoutParams.width = screenWidth;
                    surfaceLayoutParams.height = previewHeight;
                    surfaceLayoutParams.topMargin = topOffset;
                    preview.setLayoutParams(surfaceLayoutParams);

                    // Centers the mask horizontally. For example, a 1080 px screen and an 800 px
                    // mask give 140.
                    int detectLeft = (screenWidth - maskRect.width()) / 2;
                    reportDetectRegion(detectLeft, topOffset, screenWidth, previewHeight, cameraViewWidth, cameraViewHeight, mask, iDetectRect);

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logException(e);
                }
            }

            // Starts from the mask top and moves the preview up by offsetY times its height, with
            // the ratio capped at the share of the preview not covered by the mask.
            public final int computeTopOffset(DiCarfaceMaskView mask, int previewHeight, GuideResult guideResult) {
                final Rect maskRect = mask.getMaskRect();
                int topOffset = maskRect.top;
                if (guideResult != null && guideResult.post != null) {
                    float offsetYRatio = guideResult.post.offsetY;
                    // With a 1920 preview and a 600 mask, the cap is 1320/1920 = 0.6875. With a
                    // mask top of 400 and offsetY 0.5, this yields 400 - 960 = -560.
                    float canMoveRatio = (previewHeight - maskRect.height()) * 1.0F / previewHeight;
                    if (offsetYRatio > canMoveRatio) {
                        offsetYRatio = canMoveRatio;
                    }
                    topOffset -= (int) (previewHeight * offsetYRatio);
                }
                return topOffset;
            }

            public final void reportDetectRegion(int left, int top, int screenWidth, int previewHeight, int cameraViewWidth, int cameraViewHeight, DiCarfaceMaskView mask, IDetectRect iDetectRect) {
                Rect maskRect = mask.getMaskRect();
                // Horizontal values use the camera-width to screen-width ratio. For example,
                // 140*1280/1080 truncates to 165.
                left = (int) (left * 1.0F * cameraViewWidth / screenWidth);
                // Converts the mask top into preview coordinates. For example, 400 - (-560) = 960.
                top = maskRect.top - top;
                // Gap from the mask's bottom edge to the preview's bottom edge. For example, 1920
                // - 960 - 600 = 360.
                int bottom = previewHeight - top - maskRect.height();
                // Vertical values use the camera-height to preview-height ratio. For example,
                // 960*720/1920 = 360 and 360*720/1920 = 135.
                top = (int) (top * 1.0F * cameraViewHeight / previewHeight);
                bottom = (int) (bottom * 1.0F * cameraViewHeight / previewHeight);
                final IDetectRect.DetectRegion region = IDetectRect.DetectRegion.of(left, top, left, bottom);
                if (iDetectRect != null) {
                    iDetectRect.onDetectRegion(region);
                }
            }

        });
    }

    public interface IDetectRect {
        void onDetectRegion(@NonNull DetectRegion detectRegion);

        class DetectRegion {

            public int left;
            public int right;
            public int top;
            public int bottom;

            public static DetectRegion of(int left, int top, int right, int bottom) {
                DetectRegion region = new DetectRegion();
                region.left = left;
                region.top = top;
                region.right = right;
                region.bottom = bottom;
                return region;
            }

            @Override
            public String toString() {
                return GsonUtils.toJson(this);
            }


            /**
             * The order is top, bottom, left, right, which differs from the order of the fields
             * and of the parameters to of.
             */
            public String formatCoords() {
                return top + "," + bottom + "," + left + "," + right;
            }
        }
    }
}
