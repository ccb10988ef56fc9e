/*
 * Places an Android info window through the native collision manager. The window is registered as
 * a virtual overlay holding one candidate rectangle per configured gravity, and the manager picks
 * which rectangle is shown. bindCollision and updateWithView build that overlay from the measured
 * view and the offsets, recording each gravity's anchor in gravityAnchors at the same index as its
 * rectangle. attachOverlay adds the overlay once the window is added, and refreshOverlayState, run
 * after every frame, reads the chosen rectangle and posts placeAtGravity to the container when the
 * choice changes. Without a bound HWBSManager, several overrides fall back to the parent's
 * behaviour.
 */
package com.didi.hawaii.mapsdkv2.core.overlay;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLAndroidView;
import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLView;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.IGLInfoWindow;
import com.didi.hawaii.mapsdkv2.jni.HWBSManager;
import com.didi.hawaii.mapsdkv2.jni.MapEngineJNIConstants;
import com.didi.hawaii.mapsdkv2.jni.MapOverlay;
import com.didi.hawaii.mapsdkv2.jni.MapOverlayRect;
import com.didi.hawaii.mapsdkv2.jni.MapOverlayRectArray;
import com.didi.hawaii.mapsdkv2.view.RenderTask;
import com.didi.map.outer.model.CollisionInfoWindowOption;
import com.didi.map.outer.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GLCollisionAndroidInfoWindow extends GLAndroidInfoWindow implements IGLInfoWindow {
    public static final String TAG = "GLCollisionInfoWindow";
    public MapOverlay overlay;

    public Point offset;
    public PointF anchorRatio;
    public HWBSManager hwbsManager;
    public boolean overlayVisible;
    /**
     * Guards attachOverlay so the overlay is added only once; onRemove clears it so a later
     * onAdded adds it again.
     */
    public boolean added = false;
    /**
     * Last position sent to the collision manager; setPosition uses it to skip repeats, and the
     * queued task reads it when it runs.
     */
    public GLView.LatLngSafe safeLatLng = new GLView.LatLngSafe();

    //储存用于避障的os碰撞矩形anchor列表
    public List<PointF> gravityAnchors = new ArrayList<>();
    /**
     * The rectangle index the manager chooses is also an index into gravityAnchors, because both
     * lists are filled in the order of this option's gravities.
     */
    public CollisionInfoWindowOption collisionOption;
    /**
     * Size of the view when the overlay was last built; left unchanged when buildOverlay returns
     * null, and used both as the rectangle size and for positioning.
     */
    public int lastWidth, lastHeight;
    /**
     * -2 before any result and -1 after a rebuild, so any nonnegative index chosen next counts as
     * a change and triggers placement.
     */
    public volatile int lastRectIndex = -2;
    public View pendingView = null; //下次按碰撞结果放置时使用的视图


    public GLCollisionAndroidInfoWindow(
            @NonNull GLViewManager viewManager,
            @NonNull Option option,
            @NonNull FrameLayout markerContainer) {
        super(viewManager, option, markerContainer);
        this.offset = Option.getOffsetOf(option);
        this.anchorRatio = Option.getRatioOf(option);
    }

    public void bindCollision(HWBSManager hwbsManager, CollisionInfoWindowOption collisionOption) {
        this.hwbsManager = hwbsManager;
        this.collisionOption = collisionOption;
        // Built without the size cache so a fresh overlay is produced; if the window is already
        // added it is attached through a render task, otherwise onAdded attaches it.
        this.overlay = buildOverlay(contentView, false);
        attachToFrame(true);
        if (this.isAdded()) {
            this.set(new RenderTask() {
                @Override
                public void run() {
                    GLCollisionAndroidInfoWindow.this.attachOverlay();
                }
            });
        }

    }

    public final MapOverlay buildOverlay(View root, boolean useCache) {
        //提前测量,得到view的宽高
        root.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Laying out at the measured size makes getWidth and getHeight below return that size.
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());

        // Size cache: when both dimensions are within 2 px of the last build, the old overlay is
        // kept and null is returned.
        if (useCache && Math.abs(lastWidth - root.getWidth()) <= 2 && Math.abs(lastHeight - root.getHeight()) <= 2) {
            return null;
        }

        // 宽度略微变小时也认为没有变化
        if (useCache && (lastWidth - root.getWidth()) > 0 &&
                Math.abs(lastWidth - root.getWidth()) <= 50 &&
                Math.abs(lastHeight - root.getHeight()) <= 2) {
            // Example: last size 200x80 and new 170x81 returns null (width shrank by 30, height
            // within 2); 230x80 or 140x80 rebuilds.
            return null;
        }

        // Updated only when a new overlay is actually built.
        lastWidth = root.getWidth();
        lastHeight = root.getHeight();

        MapOverlay mapOverlay = new MapOverlay();
        mapOverlay.setOverlayId(overlayId);
        mapOverlay.setType(collisionOption.type);
        mapOverlay.setCollisionType(collisionOption.collisionType);
        mapOverlay.setLongitude(getPosition().longitude);
        mapOverlay.setLatitude(getPosition().latitude);
        mapOverlay.setZIndex(GLOverlayView.calculateTrueZIndex(mLayer, zIndex));
        //AndroidInfoWindow的overlay为虚拟碰撞
        mapOverlay.setIsVirtualOverlay(true);
        mapOverlay.setSortRectByAreaWithRoute(true);
        // 初始默认可见
        mapOverlay.setVisible(true);
        mapOverlay.setPriority(collisionOption.priority);
        mapOverlay.setGlandTag(collisionOption.glandTag);
        mapOverlay.setGlandTagGroup(collisionOption.glandTagGroup);
        mapOverlay.setRectCnt(collisionOption.getGravitys().size());
        MapOverlayRectArray rectArray = new MapOverlayRectArray(MapEngineJNIConstants.BS_MAX_RECT_CNT);
        String showInfo = "" + overlayId;

        // Cleared first so the anchors match only the rectangles of this overlay, index for index.
        gravityAnchors.clear();
        int i = 0;
        for (CollisionInfoWindowOption.Gravity gravity : collisionOption.getGravitys()) {
            PointF rectAnchor = computeAnchorOffset(offset, anchorRatio, lastWidth, lastHeight, gravity, collisionOption.sideXOffsetRatio);
            gravityAnchors.add(rectAnchor);

            MapOverlayRect mRect = new MapOverlayRect();

            mRect.setAnchorX(rectAnchor.x);
            mRect.setAnchorY(rectAnchor.y);

            mRect.setWidth(lastWidth);
            mRect.setHeight(lastHeight);

            mRect.setName("gravity: " + gravity.name());

            //Padding处理
            //LeftBottom向右扩展padding
            if (collisionOption.needLeftBottomPadding && gravity.equals(CollisionInfoWindowOption.Gravity.Left_BOTTOM)) {
                // Example: offset.x 100, anchorRatio.x 0.5 and sideXOffsetRatio 0.1 give (int)(100
                // * 0.61) = 61, applied as right padding only when the view is wider than 61 px.
                int expandWidth = (int) (offset.x * (anchorRatio.x + 0.01 + collisionOption.sideXOffsetRatio));
                if (lastWidth > expandWidth) {
                    mRect.setPaddingRight(expandWidth);
                    mRect.setPaddingLeft(0);
                    mRect.setPaddingTop(0);
                    mRect.setPaddingBottom(0);
                }
            }

            rectArray.setitem(i++, mRect);
            // showInfo ends up as the overlay id followed by each rectangle's hashCode, each
            // preceded by "|".
            showInfo = showInfo + "|" + mRect.hashCode();
        }
        mapOverlay.setRects(rectArray.cast());
        mapOverlay.setShowInfo(showInfo);
        return mapOverlay;
    }

    public final void attachOverlay() {
        // Requires bindCollision to have run; both onAdded and bindCollision call this, and the
        // added flag stops the second call from adding the overlay twice.
        if (!added && hwbsManager != null && overlay != null) {
            hwbsManager.addOverlay(overlay);
            hwbsManager.handleCollision();
            refreshOverlayState();
            added = true;
        }
    }

    public final void refreshOverlayState() {
        if (hwbsManager != null && added) {
            final int[] display = new int[1];
            final int[] state = new int[1];
            final int[] choosedRect = new int[1];
            // The three one-element arrays are output parameters that the manager fills for
            // overlayId; a state of 1 means visible.
            hwbsManager.getOverlayProperty(overlayId, display, state, choosedRect);
            mDisplayId = display[0];
            overlayVisible = state[0] == 1;

            // lastRectIndex is updated immediately so later frames don't post the same placement
            // again; the view itself is moved on the container's thread.
            if (lastRectIndex != choosedRect[0]) {
                //按选中的矩形重新放置
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        GLCollisionAndroidInfoWindow.this.placeAtGravity(choosedRect[0]);
                    }
                });
                lastRectIndex = choosedRect[0];
            }
        }
    }

    public void updateWithView(View infoView, Point offset, PointF ratio, float dx, float dy) {
        // Without a bound manager, the view is updated through the parent's path.
        if (hwbsManager == null || collisionOption == null) {
            super.updateContentView(infoView, dx, dy);
            return;
        }
        // 锚点位置防抖动, 不超过1像素认为没有变化
        boolean offsetUnchanged =
                Math.abs(this.offset.x - offset.x) <= 1
                        && Math.abs(this.offset.y - offset.y) <= 1;

        // The offset is compared before being replaced; only when it moved at most 1 px on each
        // axis may buildOverlay keep the previous overlay.
        this.offset = offset;
        this.anchorRatio = ratio;
        // Held until the next placeAtGravity, which uses it once.
        this.pendingView = infoView;

        final MapOverlay mapOverlay = buildOverlay(infoView, offsetUnchanged);
        // No rebuild: the view is placed right away with the last chosen rectangle. If none is
        // known yet (index below 0), placeAtGravity does nothing and pendingView waits for a later
        // placement.
        if (mapOverlay == null) {
            //可能rectIndex没有变化,但是强制重新放点
            placeAtGravity(lastRectIndex);
            return;
        }
        // Makes the next refreshOverlayState treat the manager's choice as new.
        lastRectIndex = -1;

        if (hwbsManager != null) {
            set(new RenderTask() {
                public void run() {
                    // The new overlay carries the same overlayId, so removing by its id drops the
                    // old one before the new one is added and collision is recomputed.
                    GLCollisionAndroidInfoWindow.this.overlay = mapOverlay;
                    GLCollisionAndroidInfoWindow.this.hwbsManager.removeOverlay(
                            GLCollisionAndroidInfoWindow.this.overlay.getOverlayId());
                    GLCollisionAndroidInfoWindow.this.hwbsManager.addOverlay(mapOverlay);
                    GLCollisionAndroidInfoWindow.this.hwbsManager.handleCollision();
                }
            });
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (hwbsManager != null) {
            // Removes the overlay from the manager and reruns collision handling; clearing added
            // lets a later onAdded attach it again.
            hwbsManager.removeOverlay(overlay.getOverlayId());
            hwbsManager.handleCollision();
        }
        added = false;
    }

    @Override
    public void onFrameFinish(boolean move) {
        if (move) {
            // Projects the geographic position to screen pixels; the view is then moved on the
            // container's thread.
            final float[] screen = this.mMapCanvas.toScreenLocation(this.position);
            final float screenX = screen[0];
            final float screenY = screen[1];
            this.container.post(new Runnable() {
                public void run() {
                    // Example: screenX 500, lastWidth 200 and anchorX 0.5 give x = 400.
                    GLCollisionAndroidInfoWindow.this.contentView.setX(screenX - (float) GLCollisionAndroidInfoWindow.this.lastWidth * GLCollisionAndroidInfoWindow.this.anchorX);
                    GLCollisionAndroidInfoWindow.this.contentView.setY(screenY - (float) GLCollisionAndroidInfoWindow.this.lastHeight * GLCollisionAndroidInfoWindow.this.anchorY);
                }
            });

        }
        // Runs on every frame, moved or not, to pick up the manager's latest choice.
        refreshOverlayState();
    }

    @Override
    public void setPosition(LatLng latLng) {
        super.setPosition(latLng);
        // The parent's position is always updated; the collision overlay is updated only when
        // bound, non-null and different from the last sent position.
        if (hwbsManager == null || latLng == null || safeLatLng.isSameAs(latLng)) {
            return;
        }
        safeLatLng.set(latLng);
        set(new RenderTask() {
            @Override
            public void run() {
                // Reads safeLatLng when the task runs rather than the latLng argument.
                GLCollisionAndroidInfoWindow.this.overlay
                        .setLatitude(GLCollisionAndroidInfoWindow.this.safeLatLng.getLatitude());
                GLCollisionAndroidInfoWindow.this.overlay
                        .setLongitude(GLCollisionAndroidInfoWindow.this.safeLatLng.getLongitude());
                GLCollisionAndroidInfoWindow.this.hwbsManager.updateOverlayPosition(
                        GLCollisionAndroidInfoWindow.this.overlayId,
                        GLCollisionAndroidInfoWindow.this.safeLatLng.getLongitude(),
                        GLCollisionAndroidInfoWindow.this.safeLatLng.getLatitude());
            }
        });

    }

    //获取响应点击范围的矩形
    @Override
    public int[] getClickSize() {
        int[] info;
        // Windows limited to top or bottom placement use the parent's click size.
        if (collisionOption != null && collisionOption.isOnlyTopOrBottom()) {
            info = super.getClickSize();
        } else if (hwbsManager != null && contentView != null) {
            // Example: offset (100, 20), sideXOffsetRatio 0.1 and view height 80 give x = 120 and
            // y = 180.
            int x = (int) (offset.x * (collisionOption.sideXOffsetRatio * 2 + 1));
            int y = contentView.getHeight() * 2 + offset.y;
            info = new int[]{x, y};
        } else {
            info = super.getClickSize();
        }
        return info;
    }

    public final void placeAtGravity(int index) {
        // The index must come from the manager's choice for the current rectangles; negative
        // values and an empty anchor list are ignored.
        if (gravityAnchors.isEmpty() || index < 0) {
            return;
        }
        PointF anchor = gravityAnchors.get(index);
        // pendingView is used once; later placements fall back to contentView.
        View targetView = pendingView;
        if (targetView != null) {
            pendingView = null;
        } else {
            targetView = contentView;
        }
        super.placeContentView(targetView,
                anchor.x,
                anchor.y,
                lastWidth,
                lastHeight);
    }

    @Override
    public float getAnchorX() {
        if (hwbsManager != null) {
            // In collision mode the anchor is centered horizontally.
            return 0.5f;
        } else {
            return super.getAnchorX();
        }

    }

    @Override
    public float getAnchorY() {
        if (hwbsManager != null) {
            // Vertical anchor as a fraction of the height 2h + offset.y that getClickSize uses.
            // Example: h 80, anchorRatio.y 0.5 and offset.y 20 give (80 + 10) / 180 = 0.5.
            return (contentView.getHeight() + anchorRatio.y * offset.y) / ((float) (contentView.getHeight() * 2 + offset.y));
        } else {
            return super.getAnchorY();
        }
    }

    //按方位计算碰撞矩形的anchor
    public static PointF computeAnchorOffset(Point point, PointF ratio, float width,
                                              float height, CollisionInfoWindowOption.Gravity gravity, float sideXOffsetRatio) {
        // Anchors are fractions of the rectangle's width and height, so values below 0 or above 1
        // put the map point outside the rectangle. Example for LEFT with offset (100, 20), ratio
        // (0.5, 0.5) and size 200x80: x = 1 + 50/200 = 1.25, y = (10 + 30) / 80 = 0.5.
        PointF anchor = new PointF(0.5f, 0.5f);
        switch (gravity) {
            case LEFT:
                anchor.x = 1 + ratio.x * point.x / width;
                anchor.y = (ratio.y * point.y - (point.y - height) / 2) / height;
                break;
            case RIGHT:
                anchor.x = -ratio.x * point.x / width;
                anchor.y = (ratio.y * point.y - (point.y - height) / 2) / height;
                break;
            case Left_Top:
                anchor.x = 1 - (ratio.x + sideXOffsetRatio) * point.x / width;
                anchor.y = 1 + ratio.y * point.y / height;
                break;
            case Left_BOTTOM:
                anchor.x = 1 - (ratio.x + sideXOffsetRatio) * point.x / width;
                anchor.y = -(1 - ratio.y) * point.y / height;
                break;

            case Right_Top:
                anchor.x = (ratio.x + sideXOffsetRatio) * point.x / width;
                anchor.y = 1 + ratio.y * point.y / height;
                break;

            case Right_BOTTOM:
                anchor.x = (ratio.x + sideXOffsetRatio) * point.x / width;
                anchor.y = -(1 - ratio.y) * point.y / height;
                break;

            // With the same numbers, y = -(0.5 * 20) / 80 = -0.125.
            case BOTTOM:
                anchor.x = 0.5f;
                anchor.y = -(1 - ratio.y) * point.y / height;
                break;

            // Any gravity not listed above gets this centered anchor: with the same numbers, x =
            // 0.5 and y = 1 + 10/80 = 1.125.
            default:
                anchor.x = 0.5f;
                anchor.y = 1 + ratio.y * point.y / height;
        }
        return anchor;
    }

    @Override
    public void onAdded() {
        super.onAdded();
        // Does nothing until bindCollision has set hwbsManager and the overlay.
        attachOverlay();
    }


    public static class Option extends GLAndroidView.Option {

        /**
         * Offset and anchorRatio are passed by reference; the window's constructor keeps these
         * same objects.
         */
        public Point offset;
        public PointF anchorRatio;

        public Option() {
        }

        public static Point getOffsetOf(Option option) {
            return option.offset;
        }

        public static PointF getRatioOf(Option option) {
            return option.anchorRatio;
        }

        public void setRatio(PointF anchorRatio) {
            this.anchorRatio = anchorRatio;
        }

        public void setOffset(Point offset) {
            this.offset = offset;
        }
    }
}
