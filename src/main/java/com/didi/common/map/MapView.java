/*
 * Hosts a vendor-specific map inside a FrameLayout: initMap asks MapDelegateFactory for an
 * IMapDelegate, wraps it in the shared Map object, and adds the delegate's view full-size as a
 * child. The lifecycle methods forward to Map and record a State, which setMapVendor reads when it
 * swaps vendors and tears down and rebuilds the map. A nested TopViewManager pins one extra view
 * over the map so that its anchor point sits on the map's center point. It recomputes that
 * position on layout and can slide the view there over twenty Handler-driven frames. Touch events
 * go to registered listeners before normal dispatch, and once the map is ready a gesture listener
 * reports taps and pinches through Omega.trackEvent.
 */
package com.didi.common.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.common.tools.MapApolloTools;
import com.didi.sdk.map.common_map.R;
import com.didichuxing.omega.sdk.Omega;

import java.util.ArrayList;

public class MapView extends FrameLayout {
    /**
     * These are the integer values readMapVendor accepts for the map_vendor attribute: ONE and TWO
     * both map to MapVendor.DIDI, and THREE maps to MapVendor.GOOGLE.
     */
    public static final int VENDOR_ONE = 1;
    public static final int VENDOR_TWO = 2;
    public static final int VENDOR_THREE = 3;

    /**
     * Bundle key under which onSaveInstanceState stores the vendor and onCreate reads it back.
     */
    public static final String SAVE_MAP_VENDOR_KEY = "saveMapVendor";
    /**
     * Every initMap call replaces this with a new delegate, and it is null before the first one;
     * getMapAsync and getRealMapView check for that null.
     */
    public IMapDelegate mapDelegate;
    /**
     * The first initMap creates this, and later calls only re-point it at new delegates through
     * resetMapDelegate. Most public methods do nothing while it is null.
     */
    public Map map;
    /**
     * The lifecycle methods update this. setMapVendor checks it to decide whether a GOOGLE map
     * still has to be shut down before a rebuild.
     */
    public State status = State.STATE_IDLE;
    public MapVendor mapVendor;

    /**
     * dispatchTouchEvent notifies these in registration order, and addTouchEventListener keeps
     * duplicates out.
     */
    public ArrayList<TouchEventListener> touchEventListeners = new ArrayList<>();

    // 地图参数
    public CameraPosition cameraPosition;

    /**
     * Passed to the factory in initMap, so it only takes effect when set before a map is built.
     */
    public boolean parkingMap = false;

    public static final String LAST_CENTER_POINT_KEY = "lastCenterPoint";
    /** 置顶气泡管理器 */
    public TopViewManager topViewManager;

    /**
     * Every constructor hands the application context to the superclass rather than the passed
     * one, so getContext() returns the application context here.
     */
    public MapView(Context context) {
        super(context.getApplicationContext());
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context.getApplicationContext(), attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context.getApplicationContext(), attrs, defStyle);
    }

    /**
     * Does nothing without a map, because computeLayoutParams needs map.getCenterPoint(). Any view
     * pinned earlier is removed first, and offsetY is added to the computed top margin.
     */
    public void addTopView(View topView, float anchorX, float anchorY, int offsetY) {
        if (topView == null || map == null) {
            return;
        }
        if (topViewManager == null) {
            topViewManager = new TopViewManager();
        }
        topViewManager.addViewWithOffset(topView, anchorX, anchorY, offsetY);
    }

    /**
     * Same as the offset variant, with offsetY reset to 0.
     */
    public void addTopView(View topView, float anchorX, float anchorY) {
        if (topView == null || map == null) {
            return;
        }
        if (topViewManager == null) {
            topViewManager = new TopViewManager();
        }
        topViewManager.addViewWithoutOffset(topView, anchorX, anchorY);
    }

    public void removeTopView() {
        // This detaches the top view and stops any running animation.
        resetTopView();
    }

    /**
     * Repositions the current top view through updateLayout, with or without the frame animation.
     * The view stays attached; removeTopView is what detaches it.
     */
    public void removeTopViewAnimated(boolean animated) {
        if (topViewManager != null) {
            topViewManager.updateLayout(animated);
        }
    }

    /**
     * TopViewManager负责管理TopView布局，使用动画操作，无动画操作，布局刷新操作
     **/
    public class TopViewManager {

        /**
         * TopViewAnimationManager，置顶气泡动画管理器
         */
        public class TopViewAnimationManager {
            /**
             * 250 ms spread over 20 frames gives a step delay of 250 / 20 = 12 ms after integer
             * division, so a full run of queued steps takes about 240 ms plus layout time.
             */
            public static final long ANIMATION_DURATION = 250L;
            public static final int FRAME_COUNT = 20;
            /**
             * Counts frames in the current run. start resets it, and animateLayout divides the
             * remaining gap by FRAME_COUNT - frameIndex.
             */
            public int frameIndex = 0;
            public static final int MSG_STEP = 0;
            /**
             * Each MSG_STEP message runs one more frame. The handler is bound to the looper of the
             * thread that creates the manager, so frames run on that thread.
             */
            public Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_STEP:
                            advanceFrame();
                            break;
                        default:
                            break;
                    }
                }
            };

            private TopViewAnimationManager() {
            }

            /**
             * 移除动画消息
             */
            public final void removeMessages() {
                // Clearing pending steps before a new one is queued keeps a single chain of
                // frames; two chains would advance frameIndex twice per tick.
                if (handler.hasMessages(MSG_STEP)) {
                    handler.removeMessages(MSG_STEP);
                }
            }

            /**
             * These toggles write the animating flag of the enclosing TopViewManager, which
             * updateLayout reads to tell a running animation from an idle view.
             */
            public final void disableAnimating() {
                animating = false;
            }

            /**
             * 动画结束
             */
            public final void onAnimationFinished() {
                animating = false;
            }

            public final void enableAnimating() {
                animating = true;
            }

            /**
             * Resets the frame count and drops pending steps before drawing frame zero at once.
             * Calling start during a run therefore restarts from the current position instead of
             * stacking a second run.
             */
            public void start() {
                frameIndex = 0;
                removeMessages();
                enableAnimating();
                advanceFrame();
            }

            /**
             * Leaves animating set, so updateLayout still treats the view as mid-animation; only
             * stopAnimation clears the flag.
             */
            public void pauseAnimation() {
                removeMessages();
            }

            public void stopAnimation() {
                removeMessages();
                disableAnimating();
            }

            /**
             * Advances exactly one frame, and animateLayout queues the next one unless the last
             * frame was reached.
             */
            public void stepAnimation() {
                advanceFrame();
            }

            /**
             * Recomputes the target from the map's current center on every frame, so the view
             * follows a center that moves during the run. A hidden or null view ends the chain
             * here, because no next step gets queued.
             */
            public final void advanceFrame() {
                if (!isViewShown()) {//如果当前视图不可见，那么不执行动画
                    return;
                }
                FrameLayout.LayoutParams currentLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                FrameLayout.LayoutParams targetLayoutParams = computeLayoutParams(view, anchorX, anchorY);
                animateLayout(currentLayoutParams, targetLayoutParams);
            }

            public final void animateLayout(FrameLayout.LayoutParams src, FrameLayout.LayoutParams dest) {
                if (src == null || dest == null) {//视图未初始化的情况
                    return;
                }
                // Each frame covers a share of the remaining gap. At frameIndex 0 a 100 px
                // vertical gap moves the view 100 / 20 = 5 px; at frameIndex 19 the divisor is 1,
                // so the whole remainder is covered.
                int offsetXPx = dest.leftMargin - src.leftMargin;
                int offsetYPx = dest.topMargin - src.topMargin;
                int FRAME_COUNT_DIFF = FRAME_COUNT - frameIndex;
                // Clamping the divisor to 1 keeps a frameIndex at or past FRAME_COUNT from
                // dividing by zero or reversing the direction.
                if (FRAME_COUNT_DIFF <= 0) {
                    FRAME_COUNT_DIFF = 1;
                }
                int moveDistanceX = offsetXPx / FRAME_COUNT_DIFF;
                int moveDistanceY = offsetYPx / FRAME_COUNT_DIFF;
                // Intermediate frames carry only a top margin and CENTER_HORIZONTAL gravity, so
                // the view stays horizontally centered until the last frame applies dest with its
                // left margin and LEFT gravity.
                FrameLayout.LayoutParams newLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                newLayoutParams.topMargin = src.topMargin + moveDistanceY;
                newLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                MapView.this.updateViewLayout(view, newLayoutParams);
                frameIndex++;
                // On the last frame the exact target layout replaces the stepped one, which
                // removes any rounding left by integer division.
                if (frameIndex >= FRAME_COUNT) {
                    //动画结束，通知动画结束
                    MapView.this.updateViewLayout(view, dest);
                    onAnimationFinished();
                } else {
                    //继续
                    handler.sendEmptyMessageDelayed(MSG_STEP, ANIMATION_DURATION / FRAME_COUNT);
                }
            }
        }

        public static final int MODE_ONE = 1;
        public static final int MODE_TWO = 2;
        /**
         * The single pinned view; adding another one removes this one first.
         */
        public View view = null;
        /**
         * Last measured size, written by computeLayoutParams and compared by hasSizeChanged.
         */
        public int viewWidth = 0;//view宽度
        public int viewHeight = 0;//view高度
        /**
         * Anchors are fractions of the view's width and height: 0.5, 0.5 puts the view's middle on
         * the map center, and removeView restores these defaults.
         */
        public float anchorX = 0.5F;//view锚点X position
        public float anchorY = 0.5F;//view锚点Y position
        /**
         * Extra pixels added to the top margin. removeView leaves this value alone, and both add
         * methods set it again.
         */
        public int offsetY = 0;//view偏移量
        /**
         * Shared with TopViewAnimationManager, which sets and clears it.
         */
        public boolean animating = false;//是否在动画
        public TopViewAnimationManager animationManager;

        private TopViewManager() {
        }

        /**
         * Returns false for a null view as well as for INVISIBLE or GONE, so every caller skips
         * work for a view that is not drawn.
         */
        public final boolean isViewShown() {
            return (view != null && view.getVisibility() == View.VISIBLE) ? true : false;
        }

        /**
         * 测量（传入View做测量工作）
         *
         * @param view
         */
        public final void measureView(View view) {
            // UNSPECIFIED specs let the view report its natural size, whatever the map's bounds
            // are.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }

        /**
         * View宽度，高度是否发生变化
         *
         * @return
         */
        public final boolean hasSizeChanged() {
            // Hidden views report no change, so refreshLayout leaves them where they are.
            if (!isViewShown()) { //View为隐藏状态，则不用刷新
                return false;
            }
            measureView(view);  //调用测量方法,计算View宽度和高度
            int newViewWidth = view.getMeasuredWidth(); // 获取View测量之后的宽度
            int newViewHeight = view.getMeasuredHeight();// 获取View测量之后的高度
            // True when either dimension differs from the size stored by the last
            // computeLayoutParams. The stored size is not updated here; the re-layout that follows
            // updates it through computeLayoutParams.
            if (viewWidth != newViewWidth || viewHeight != newViewHeight) {
                return true;
            }
            return false;
        }

        /**
         * 置顶气泡刷新
         */
        public void refreshLayout() {
            // onLayout calls this on every layout pass, so the view is repositioned without
            // animation, and only when its content size changed.
            if (hasSizeChanged()) { //气泡刷新
                updateLayout(false);
            }
        }

        /**
         * 销毁置顶View
         */
        public void removeView() {
            if (view == null) {
                return;
            }
            // Stopping first drops queued frames that would otherwise call updateViewLayout on a
            // view that is no longer attached.
            if (animationManager != null) {
                animationManager.stopAnimation();
            }
            MapView.this.removeView(view);
            view = null;
            viewWidth = 0;
            viewHeight = 0;
            anchorX = 0.5F;
            anchorY = 0.5F;
        }

        /**
         * Stores the new view and its anchor before computing the layout, because
         * computeLayoutParams and later updates read the fields. A null center point leaves the
         * view stored but not attached.
         */
        public void addViewWithoutOffset(View view, float anchorX, float anchorY) {
            removeView();
            this.view = view;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
            offsetY = 0;
            LayoutParams layoutParams = computeLayoutParams(view, anchorX, anchorY);
            if (layoutParams != null) {
                MapView.this.addView(view, layoutParams);
            }
        }

        /**
         * 添加置顶View,以及计算View的布局（addTopView(View topView, float anchorX, float anchorY, int offsetY)）
         *
         * @param view    置顶气泡View
         * @param anchorX View锚点X坐标
         * @param anchorY View锚点Y坐标
         * @param offsetY View纵向偏移量
         */
        public void addViewWithOffset(View view, float anchorX, float anchorY, int offsetY) {
            // Same sequence as addViewWithoutOffset, except offsetY is kept and shifts the top
            // margin that computeLayoutParams produces.
            removeView();
            this.view = view;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
            this.offsetY = offsetY;
            LayoutParams layoutParams = computeLayoutParams(view, anchorX, anchorY);
            if (layoutParams != null) {
                MapView.this.addView(view, layoutParams);
            }
        }


        /**
         * 计算并返回适应气泡大小的布局
         *
         * @return 容纳气泡的布局
         */
        public final LayoutParams computeLayoutParams(View view, float anchorX, float anchorY) {
            if (view == null) { //置顶view为空的情况
                return null;
            }
            // Measures the stored view rather than the argument. Every caller here passes
            // this.view, so the two are the same view.
            this.measureView(this.view);
            int newViewWidth = this.view.getMeasuredWidth();
            int newViewHeight = this.view.getMeasuredHeight();
            // Stores the size so that hasSizeChanged can compare against it later.
            this.viewWidth = newViewWidth;
            this.viewHeight = newViewHeight;

            //根据地图中心点计算layout坐标（left和top）
            PointF pointF = map.getCenterPoint();
            if (pointF == null) {
                return null;
            }
            // Places the anchor point on the center. With center (540, 960), a 200×100 view and
            // anchor (0.5, 1.0): left = 540 - 100 + 1 = 441, top = 960 - 100 + 2 = 862, and
            // offsetY is then added to the top margin.
            int left = ((int) (pointF.x - anchorX * newViewWidth) + 1);
            int top = (int) (pointF.y - anchorY * newViewHeight) + 2;
            LayoutParams lp = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = left;
            lp.topMargin = top + offsetY;
            lp.gravity = Gravity.LEFT;
            return lp;
        }

        /**
         * 置顶气泡位置更新
         *
         * @param animated 是否动画显示
         */
        public void updateLayout(boolean animated) {
            // Null or hidden views are not moved at all.
            if (!isViewShown()) {//View为空的情况，直接返回
                return;
            }
            if (animating) {
                //纠正当前view的位置
                if (animated) {
                    // Restarts the run from frame zero toward the current center.
                    startAnimation();
                } else {
                    if (animationManager != null) {
                        // Pausing clears queued frames but leaves animating set; stepAnimation
                        // afterwards resumes the chain from the current frameIndex.
                        animationManager.pauseAnimation();
                    }
                    // Keeps the anchor row fixed while the content height changes: the old top
                    // margin is turned back into the anchor y, and the new height is applied. With
                    // offsetY 10, anchor y 1.0, top margin 872 and old height 100: 872 - 10 - 2 +
                    // 100 = 960. A new height of 120 then gives 960 - 120 + 2 + 10 = 852.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.view.getLayoutParams();
                    int leftMargin = layoutParams.leftMargin;
                    int topMarginBeforeAnimate = (int) (layoutParams.topMargin - this.offsetY - 2 + viewHeight * anchorY);
                    this.measureView(this.view);
                    int newViewWidth = this.view.getMeasuredWidth();
                    int newViewHeight = this.view.getMeasuredHeight();
                    int newTopMargin = (int) (topMarginBeforeAnimate - newViewHeight * anchorY) + 2;
                    FrameLayout.LayoutParams newLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    newLayoutParams.topMargin = newTopMargin + this.offsetY;
                    // As in animateLayout, the corrected layout carries only the top margin and
                    // horizontal centering.
                    newLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    MapView.this.updateViewLayout(this.view, newLayoutParams);
                    if (animationManager != null) {
                        animationManager.stepAnimation();
                    }
                }
            } else {
                //刷新布局（根据当前的坐标，刷新view布局）
                if (animated) {//是否播放动画
                    startAnimation();
                } else {
                    // With no run in progress, the view jumps straight to the computed position.
                    repositionView();
                }

            }
        }



        /**
         * 刷新位置（根据当前坐标，更新view的布局）
         */
        public final void repositionView() {
            // Does nothing when no layout can be computed, for example when there is no view or no
            // center point.
            FrameLayout.LayoutParams newLayoutParams = computeLayoutParams(view, anchorX, anchorY);
            if (newLayoutParams != null) {
                if (this.view != null) {
                    MapView.this.updateViewLayout(this.view, newLayoutParams);
                }
            }
        }

        /**
         * 启动动画
         */
        public final void startAnimation() {
            // Created once and reused, so frameIndex and the handler persist across runs.
            if (animationManager == null) {
                animationManager = new TopViewAnimationManager();
            }
            animationManager.start();
        }
    }

    /**
     * Needs a non-null mapDelegate and registers on that delegate; initMap calls this from the
     * ready callback. Only single taps, double-tap ups, flings and two-finger gestures are
     * tracked.
     */
    public final void addGestureListener() {
        mapDelegate.addOnMapAllGestureListener(new Map.OnMapAllGestureListener() {

            final int PINCH_NONE = 0;
            final int PINCH_OUT = 1;
            final int PINCH_IN = 2;
            // Remembers the last pinch direction seen during a two-finger gesture, until
            // onTwoFingerUp reports it and clears it.
            private int pinchState = PINCH_NONE;

            @Override
            public boolean onDoubleTap(float x, float y) {
                return false;
            }

            @Override
            public boolean onDoubleTapDown(float x, float y) {
                return false;
            }

            @Override
            public boolean onDoubleTapMove(float x, float y) {
                return false;
            }

            @Override
            public boolean onDoubleTapUp(float x, float y) {
                Omega.trackEvent("map_dblck");
                return false;
            }

            @Override
            public boolean onDown(float x, float y) {
                return false;
            }

            @Override
            public boolean onFling(float x, float y) {
                Omega.trackEvent("map_drag");
                return false;
            }

            @Override
            public void onMapStable() {
            }

            @Override
            public boolean onMove(float x, float y) {
                return false;
            }

            @Override
            public boolean onScroll(float x, float y) {
                return false;
            }

            @Override
            public boolean onSingleTap(float x, float y) {
                Omega.trackEvent("map_ck");
                return false;
            }

            @Override
            public boolean onTwoFingerDown() {
                return false;
            }

            @Override
            public boolean onTwoFingerMoveAgainst(android.graphics.PointF pointF, android.graphics.PointF pointF1, double v, double v1) {
                // The two doubles are compared only to each other. v less than v1 counts as a
                // pinch out; anything else, equal values included, counts as a pinch in.
                if (v < v1) {
                    pinchState = PINCH_OUT;
                } else {
                    pinchState = PINCH_IN;
                }
                return false;
            }

            @Override
            public boolean onTwoFingerMoveHorizontal(float delta) {
                return false;
            }

            @Override
            public boolean onTwoFingerMoveVertical(float delta) {
                return false;
            }

            @Override
            public boolean onTwoFingerRotate(android.graphics.PointF start, android.graphics.PointF end, float angle) {
                return false;
            }

            @Override
            public boolean onTwoFingerSingleTap() {
                return false;
            }

            @Override
            public boolean onTwoFingerUp() {
                // A two-finger gesture with no pinch movement is reported as a two-finger tap. The
                // state is then reset for the next gesture.
                if (pinchState == PINCH_OUT) {
                    Omega.trackEvent("map_pinchout");
                } else if (pinchState == PINCH_IN) {
                    Omega.trackEvent("map_pinchin");
                } else {
                    Omega.trackEvent("map_dblFingerck");
                }
                pinchState = PINCH_NONE;
                return false;
            }

            @Override
            public boolean onUp(float x, float y) {
                return false;
            }

            @Override
            public boolean onLongPress(float x, float y) {
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // forward every touch event to the registered listeners.
        for (TouchEventListener touchEventListener : touchEventListeners) {
            // Listeners see every event, including events that children later consume. They cannot
            // stop dispatch, because onTouchEvent returns nothing and super dispatch always runs.
            touchEventListener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * add touched event listener to receive touch event notification.
     *
     * @param listener touched event listener.
     */
    public void addTouchEventListener(TouchEventListener listener) {
        // contains uses equals, so a listener registered twice is still notified once.
        if (!touchEventListeners.contains(listener)) {
            touchEventListeners.add(listener);
        }
    }

    /**
     * get map CameraPosition.
     *
     * @return map CameraPosition.
     */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * get Map Object.
     *
     * @return Map Object
     */
    public Map getMap() {
        return map;
    }

    /**
     * get MapVendor.
     *
     * @return MapVendor
     */
    public MapVendor getMapVendor() {
        return mapVendor;
    }

    public String getMapVendorName() {
        // Throws NullPointerException while no vendor is set.
        return mapVendor.toString();
    }

    public Object getRealMapView() {
        // Null until initMap has created a delegate; the type of the returned object depends on
        // the vendor.
        return mapDelegate != null ? mapDelegate.getRealMapView() : null;
    }

    /**
     * Scans the raw XML attributes by name and returns the value of the one named mapvendor. It
     * returns an empty string when attr is null or the attribute is absent, and a later duplicate
     * name overwrites an earlier one.
     */
    public final String readVendorAttribute(AttributeSet attr) {
        String mapVendor = "";
        if (attr != null) {
            final int numbers = attr.getAttributeCount();
            for (int i = 0; i < numbers; i++) {
                String attributeName = attr.getAttributeName(i);
                String.format("attribute index：%d,attribute Name：%s", i, attributeName);
                if (attributeName.equals("mapvendor")) {
                    mapVendor = attr.getAttributeValue(i);
                    new StringBuilder().append("mapVendor：").append(mapVendor);
                }
            }
        }
        return mapVendor;
    }

    public final LatLng getDefaultCenter(Context context) {

        return null;
    }

    public final double getDefaultZoom(Context context) {

        return -1;
    }

    public final void centerCamera(Context context, LatLng center, double zoom) {

    }

    /**
     * 地图加载完成回调监听
     *
     * @param callBack 地图就绪回调
     */
    public void getMapAsync(final OnMapReadyCallBack callBack) {
        // Without a delegate, the callback fires synchronously with map mode -1; with one, the
        // delegate decides when readiness is reported. Either way nothing happens while callBack
        // or map is null.
        if (mapDelegate == null) {
            if (callBack != null && map != null) {
                map.setMapMode(-1);
                callBack.onMapReady(map);
            }
        } else {
            mapDelegate.getMapAsync(new InnerMapReadyCallBack() {
                @Override
                public void onMapReady() {
                    if (callBack != null && map != null) {
                        // The plain ready callback sets mode 0. The mode variant passes the
                        // delegate's mode through, except for GOOGLE, which uses
                        // MapUtils.getApiVersion instead.
                        map.setMapMode(0);
                        callBack.onMapReady(map);
                    }
                }

                @Override
                public void onMapReadyWithMode(int mapMode) {
                    if (callBack != null && map != null) {
                        if (mapVendor == MapVendor.GOOGLE) {
                            map.setMapMode(MapUtils.getApiVersion(getContext(), MapVendor.GOOGLE));
                        } else {
                            map.setMapMode(mapMode);
                        }
                        callBack.onMapReady(map);
                    }
                }
            });
        }
    }


    /**
     * 读取xml文件中的地图厂商参数
     *
     * @param context
     * @param attr
     */
    public final MapVendor readMapVendor(Context context, AttributeSet attr) {
        MapVendor mapVendor = null;
        // 读取属性
        TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.Map_View);
        if (ta != null) {
            // -1 means the attribute is missing and throws; 1 and 2 give DIDI, 3 gives GOOGLE, and
            // any other number throws.
            int vendor = ta.getInteger(R.styleable.Map_View_map_vendor, -1);
            // 释放资源
            ta.recycle();
            // 设置参数
            if (vendor == -1) {
                throw new UnsupportedOperationException(": You must supply a map_vendor attribute.");
            } else if (vendor == VENDOR_ONE) {
                mapVendor = MapVendor.DIDI;
            } else if (vendor == VENDOR_TWO) {
                mapVendor = MapVendor.DIDI;
            } else if (vendor == VENDOR_THREE) {
                mapVendor = MapVendor.GOOGLE;
            } else {
                throw new UnsupportedOperationException("map_vendor attribute value is not define");
            }
        }

        return mapVendor;
    }


    /**
     * 地图就绪回调
     */
    public interface InnerMapReadyCallBack {
        void onMapReady();

        /**
         * @param mapMode 地图模式
         */
        void onMapReadyWithMode(int mapMode);
    }


    /**
     * 设置地图厂商，参数为 DIDI 或 GOOGLE。
     *
     * @param mapVendor 地图厂商
     */
    public void setMapVendor(MapVendor mapVendor) {
        // The same vendor returns at once. A switch between DIDI and GOOGLE first tries to change
        // only the WMS on the current delegate, and if that works nothing is rebuilt. Otherwise an
        // existing map is destroyed, a GOOGLE map that left STATE_IDLE is shut down, and
        // initMap(true) rebuilds it and replays the lifecycle.
        if (mapVendor == null) {
            throw new NullPointerException("param MapVendor is null");
        }

        if (this.mapVendor != null && this.mapVendor == mapVendor) {
            return;
        }
        if (mapVendor == MapVendor.GOOGLE && this.mapVendor != null && this.mapVendor == MapVendor.DIDI) {
            boolean loadTile = MapApolloTools.isLoadGoogleTile(getContext());

            // For DIDI to GOOGLE, mapVendor is set before the delegate is checked, so with no
            // delegate the code falls through to the rebuild with the vendor already switched.
            if (loadTile) {  // Hawaii切换到google并加载google瓦片时，只切换WMS
                this.mapVendor = mapVendor;
                if (mapDelegate != null) {
                    mapDelegate.setIsInternationalWMS(true);
                    return;
                }
            }
        }
        if (mapVendor == MapVendor.DIDI && this.mapVendor != null && this.mapVendor == MapVendor.GOOGLE) {
            if (mapDelegate != null) {
                // For GOOGLE to DIDI, the delegate's return value decides: true keeps the current
                // map, false rebuilds it.
                boolean loadTile = mapDelegate.setIsInternationalWMS(false);
                if (loadTile) { // google切换到Hawaii成功时，只切换WMS
                    this.mapVendor = mapVendor;
                    return;
                }

            }
        }

        // 刷新地图
        if (map != null) {
            map.destroy();
            // A GOOGLE map that left STATE_IDLE is paused, stopped and destroyed. destroyMap hides
            // this view, so visibility is restored right after.
            if (this.mapVendor == MapVendor.GOOGLE && status != State.STATE_IDLE) {
                shutdownMap();
                setVisibility(View.VISIBLE);
            }
            status = State.STATE_IDLE;

            // The vendor is set before initMap so the factory builds the new kind, and
            // notifyVendorChange runs once the new delegate is attached.
            this.mapVendor = mapVendor;
            initMap(true);
            map.notifyVendorChange(mapVendor);
        } else {
            // With no map yet, initMap(false) builds one without replaying the lifecycle, so the
            // host still has to drive onCreate and the later steps.
            this.mapVendor = mapVendor;
            initMap(false);
        }
    }

    public void resetTopView() {
        if (topViewManager != null) {
            topViewManager.removeView();
        }
    }


    /**
     * 初始化地图，同时创建 MapDelegate 对象
     * reset 为 true 时重新执行地图的生命周期
     */
    public final void initMap(boolean reset) {
        // The steps run in a fixed order: resolve the vendor, build a delegate, attach it to the
        // single Map, clear old children, then add the new delegate view. The top view is detached
        // through its manager first, so the manager does not keep a view that removeAllViews takes
        // away.
        setClickable(true);
        // MapApolloTools may replace the requested vendor, so mapVendor can end up different from
        // the value passed to setMapVendor.
        mapVendor = MapApolloTools.resolveMapVendor(mapVendor, getContext().getApplicationContext());
        mapDelegate = MapDelegateFactory.createMapDelegate(mapVendor, cameraPosition, getContext().getApplicationContext(), parkingMap);

        if (map == null) {
            map = new Map(getContext().getApplicationContext(), mapDelegate, this);
        } else {
            map.resetMapDelegate(mapDelegate);
        }
        resetTopView();
        removeAllViews();
        if (mapDelegate != null) {
            // Exceptions from getMapAsync are swallowed, so the delegate view is still added even
            // if gesture tracking never gets registered.
            try {
                mapDelegate.getMapAsync(new InnerMapReadyCallBack() {
                    @Override
                    public void onMapReady() {
                        addGestureListener();
                    }

                    @Override
                    public void onMapReadyWithMode(int mapMode) {

                    }
                });
            } catch (Exception e) {
                // 忽略异常
            }
            View mapDelegateView = mapDelegate.getView();
            // The delegate view fills this layout, and pinned top views added later sit above it.
            mapDelegateView.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(mapDelegateView);
            // On a rebuild, onCreate, startMap and resumeMap are replayed so the new map reaches
            // STATE_RESUMED.
            if (reset) {
                restoreLifecycle();
            }
        }
    }

    public enum State {
        STATE_IDLE, STATE_CREATED, STATE_STARTED, STATE_RESUMED, STATE_PAUSED, STATE_STOPPED,
    }

    /**
     * With a saved bundle, the vendor is read back and the map is rebuilt before map.onCreate
     * runs. restoreLifecycle passes null, so there it only moves the state to CREATED. Without a
     * map the call is ignored.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (map != null) {
            status = State.STATE_IDLE;
            if (savedInstanceState != null) {
                mapVendor = (MapVendor) savedInstanceState.getSerializable(SAVE_MAP_VENDOR_KEY);
                initMap(false);
            }

            map.onCreate(savedInstanceState);
            status = State.STATE_CREATED;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The top view is checked for size changes before the children are laid out.
        if (topViewManager != null) {
            topViewManager.refreshLayout();
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public void destroyMap() {
        if (map != null) {
            // The camera read is guarded, so a failure there does not stop the teardown.
            try {
                CameraPosition cameraPosition = map.getCameraPosition();
                if (cameraPosition != null) {
                    centerCamera(getContext(), cameraPosition.target, cameraPosition.zoom);
                }
            } catch (Exception e) {
                // 忽略异常
            }

            // The view is hidden and the map destroyed, but the Map object is kept so that initMap
            // can re-point it at a new delegate.
            setVisibility(View.GONE);
            map.destroy();
            map.onDestroy();
            status = State.STATE_IDLE;
        }
    }

    public void onLowMemory() {
        if (map != null) {
            map.onLowMemory();
        }
    }

    public void pauseMap() {
        if (map != null) {
            map.onPause();
            status = State.STATE_PAUSED;
        }
    }

    public void resumeMap() {
        if (map != null) {
            map.onResume();
            status = State.STATE_RESUMED;
        }
    }

    /**
     * Only initMap reads this, when it builds the delegate, so it must be set before the map is
     * built. getCameraPosition returns this stored value, not the live camera.
     */
    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public void setParkingMap(boolean isParkingMap) {
        this.parkingMap = isParkingMap;
    }

    /**
     * The vendor is saved only while a map exists, matching onCreate, which reads it back only
     * when a map exists.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            map.onSaveInstanceState(outState);
            outState.putSerializable(SAVE_MAP_VENDOR_KEY, mapVendor);
        }
    }

    public void startMap() {
        if (map != null) {
            map.onStart();
            status = State.STATE_STARTED;
        }
    }

    public void stopMap() {
        if (map != null) {
            map.onStop();
            status = State.STATE_STOPPED;
        }
    }

    public final void shutdownMap() {
        // Runs pause, stop and destroy, the reverse of restoreLifecycle's order; each step is
        // skipped when there is no map.
        pauseMap();
        stopMap();
        destroyMap();
    }

    public void restoreLifecycle() {
        // Replays create, start and resume, with no bundle.
        onCreate(null);
        startMap();
        resumeMap();
    }


    /**
     * TouchEventListener
     */
    public interface TouchEventListener {
        void onTouchEvent(MotionEvent event);
    }

    /**
     * remove touched event listener.
     *
     * @param listener touched event listener.
     */
    public void removeTouchEventListener(TouchEventListener listener) {
        // Uses equals, like addTouchEventListener; removing a listener that was never registered
        // does nothing.
        touchEventListeners.remove(listener);
    }
}
