/*
 * Turns touch input for one map view into Gesture events and sends them to the render thread
 * tagged with displayId. onTouchEvent first feeds each MotionEvent to an AndroidGesturesManager.
 * The manager's listeners turn taps, scrolls, flings, scales, rotations, shoves and multi-finger
 * taps into gestures, and onTouchEvent itself then forwards raw down, move, up and cancel events.
 * Scale-end and rotate-end listeners queue follow-up animations in pendingActions; these are
 * posted to the main thread on the next up and dropped on down or cancel. Each ValueAnimator goes
 * through the view's GestureAnimatorManager, and every frame sends a pooled Gesture that is
 * recycled right after dispatch.
 */
package com.didi.map.turbo.renderView.gesture;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.didi.hawaii.mapsdk.gesture.AndroidGestureOption;
import com.didi.hawaii.mapsdk.gesture.AndroidGesturesManager;
import com.didi.hawaii.mapsdk.gesture.Constants;
import com.didi.hawaii.mapsdk.gesture.MoveGestureDetector;
import com.didi.hawaii.mapsdk.gesture.MultiFingerTapGestureDetector;
import com.didi.hawaii.mapsdk.gesture.RotateGestureDetector;
import com.didi.hawaii.mapsdk.gesture.ShoveGestureDetector;
import com.didi.hawaii.mapsdk.gesture.StandardGestureDetector;
import com.didi.hawaii.mapsdk.gesture.StandardScaleGestureDetector;
import com.didi.map.turbo.renderView.RenderThread;
import com.facebook.react.uimanager.ThemedReactContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * handle motionEvent share with 2 gesture system to convert event to {@link Gesture} and send to render thread using {@link RenderThread#dispatchGesture(int, int, float, float, float, float, float)}
 */
public final class TouchDispatcher {
    @NonNull
    public final RenderThread renderThread;
    /**
     * Passed as the first argument of every renderThread.dispatchGesture call made here.
     */
    public int displayId;
    public final AndroidGesturesManager gesturesManager;
    public static final long ZOOM_ANIM_DURATION_MS = 250L;
    public static final boolean FLAG_ENABLED = true;
    public static final String EMPTY_STRING = "";
    public static final String TAG = "TouchDispatcher";
    public final RenderThread.GestureAnimatorManager gestureAnimatorManager;
    /**
     * Not set by the constructor; setGestureSetting must run before the first touch, since
     * onTouchEvent and the listeners call methods on it.
     */
    public GestureSetting gestureSetting;
    /**
     * Runnables queued by onScaleEnd and onRotateEnd; they run only when ACTION_UP arrives and are
     * discarded on ACTION_DOWN and ACTION_CANCEL.
     */
    public List<Runnable> pendingActions = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Last absolute scale reached by the running zoom animation; startScaleAnimation and
     * animateZoom share it and each resets it to 1 before starting.
     */
    public float currentScale = 1.0f;


    /**
     * The option flags are set before the manager is built because the options go into its
     * constructor; exclusivity is configured before the listeners are registered.
     */
    public TouchDispatcher(int viewId, ThemedReactContext reactContext, RenderThread renderThread) {
        this.displayId = viewId;
        this.renderThread = renderThread;
        gestureAnimatorManager = renderThread.getGestureAnimatorManager(viewId);
        AndroidGestureOption option = new AndroidGestureOption();
        option.reportMultiFingerTouches = FLAG_ENABLED;
        option.applyDefaultThresholds = FLAG_ENABLED;
        gesturesManager = new AndroidGesturesManager(reactContext, option);
        configureExclusiveGestures();
        registerGestureListeners();
    }

    // 清空延迟操作和动画
    public final void clearPendingActions() {
        // A new touch drops runnables queued by an earlier gesture and stops any fling, zoom or
        // rotate animation still running through gestureAnimatorManager.
        pendingActions.clear();
        gestureAnimatorManager.cancelAnimator();
    }

    /**
     * MapView上的触摸事件，先传递给android gesture系统转化，然后将Gesture事件发送给MapView 由于gesture系统有GestureDetector相关的转化逻辑，所以 不能直接将MotionEvent发送给MapView
     *
     * @param motionEvent {@link MotionEvent}
     * @return if gesture is exclusive
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // When not all gestures are enabled, the manager is not fed either, so no detector sees
        // these events.
        if (!gestureSetting.isAllEnabled()) {
            return false;
        }
        // The manager sees the event first, so listener callbacks for this event run before the
        // raw event is forwarded below.
        boolean isExclusive = gesturesManager.onTouchEvent(motionEvent);
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                Gesture gesture = Gesture.obtain(motionEvent.getX(), motionEvent.getY(), Gesture.ACTION_MOVE);
                dispatchGesture(gesture);
                gesture.recycle();
                break;
            }
            case MotionEvent.ACTION_DOWN:
                // Queued actions are cleared before the down is reported, so inertia from the
                // previous gesture cannot start after a new touch.
                clearPendingActions();
                Gesture gesture = Gesture.obtain(motionEvent.getX(), motionEvent.getY(), Gesture.ACTION_DOWN);
                dispatchGesture(gesture);
                gesture.recycle();
                break;
            case MotionEvent.ACTION_UP:
                // 在ACTION_UP时执行延迟操作
                if (!pendingActions.isEmpty()) {
                    // Runnables added while the manager handled this same UP are already in the
                    // list, so they are posted now; each goes through mainHandler in insertion
                    // order.
                    for (Runnable action : pendingActions) {
                        mainHandler.post(action); // 确保在主线程执行
                    }
                    pendingActions.clear();
                }
                gesture = Gesture.obtain(motionEvent.getX(), motionEvent.getY(), Gesture.ACTION_UP);
                dispatchGesture(gesture);
                gesture.recycle();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Unlike the up case, cancel drops the queued runnables without running them, so
                // an aborted gesture starts no inertia animation.
                gesture = Gesture.obtain(motionEvent.getX(), motionEvent.getY(), Gesture.ACTION_CANCEL, null);
                dispatchGesture(gesture);
                gesture.recycle();
                // 在ACTION_CANCEL时清空延迟操作
                pendingActions.clear();
                break;
            default:
                break;
        }
        return isExclusive;
    }

    /**
     * dispatch swipe to map, send {@link com.didi.map.turbo.renderView.gesture.Gesture#ACTION_SCROLL}
     * @param velocityX 向x轴方向的移动速度
     * @param veloctiyY 向y轴方向的移动速度
     */
    public final void startFling(float velocityX, float veloctiyY) {

        // 速度缩小64倍作为滚动位移的初始量
        final float scaledX = velocityX / 64;
        final float scaledY = veloctiyY / 64;
        // Both scaled values are zero only when both velocities are exactly zero; a tiny non-zero
        // velocity still animates.
        if (scaledX == 0 && scaledY == 0) {
            return;
        }

        // 动画时长取较大速度分量的1/8，至少512ms
        long delta = (long) Math.max(Math.abs(velocityX), Math.abs(veloctiyY));
        // Duration is the larger velocity component divided by 8, floored at 512 ms: velocity
        // (4096, -2048) gives 4096 >> 3 = 512 ms, and 8000 gives 1000 ms.
        long duration = Math.max(512, delta >> 3);
        // A fling of (4096, -2048) starts with per-frame scroll offsets of (64, -32) that shrink
        // to zero over the animation.
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(duration);
        animator.setFloatValues(0f, 1f);
        animator.setInterpolator(new LinearOutSlowInInterpolator());
        animator.setEvaluator(new FloatEvaluator());


        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                // 位移随动画进度线性减小，模拟惯性减速
                float animatedValue = animation.getAnimatedFraction();
                // The offset is scaled * (1 - fraction), and getAnimatedFraction already applies
                // the LinearOutSlowIn interpolator, so it does not shrink evenly in time; at
                // fraction 0.25 a scaledX of 64 sends 48.
                Gesture gesture = Gesture.obtain(scaledX - scaledX * animatedValue, scaledY - scaledY * animatedValue, Gesture.ACTION_SCROLL);
                dispatchGesture(gesture);
                gesture.recycle();
            }
        });

        gestureAnimatorManager.setNextAnimator(animator);
        gestureAnimatorManager.startNextAnimator();
    }

    /**
     * Builds four groups of detector type codes and passes them in one call to
     * setMutuallyExclusiveGestures; the sets are not kept after this method.
     */
    public final void configureExclusiveGestures() {
        final Set<Integer> scaleGestureEx = new HashSet<>();
        scaleGestureEx.add(3);
        scaleGestureEx.add(13);

        final Set<Integer> doubleTapDragGestureEx = new HashSet<>();
        doubleTapDragGestureEx.add(3);
        doubleTapDragGestureEx.add(1);

        final Set<Integer> moveGestureEx = new HashSet<>();
        moveGestureEx.add(3);
        moveGestureEx.add(2);

        final Set<Integer> multiFingerTapGestureEx = new HashSet<>();
        multiFingerTapGestureEx.add(1);
        multiFingerTapGestureEx.add(6);

        gesturesManager.setMutuallyExclusiveGestures(scaleGestureEx, doubleTapDragGestureEx, moveGestureEx, multiFingerTapGestureEx);

    }

    /**
     * register gesture detect and set listener(callback)
     */
    public final void registerGestureListeners() {
        // The listeners are inner classes, so they read this instance's gestureSetting, queue into
        // its pendingActions and send through its dispatchGesture.
        gesturesManager.setStandardGestureListener(new StandardGestureListener());
        gesturesManager.setMoveGestureListener(new MoveGestureListener());
        gesturesManager.setRotateGestureListener(new RotateGestureListener());
        gesturesManager.setStandardScaleGestureListener(new ScaleGestureListener());
        gesturesManager.setShoveGestureListener(new ShoveGestureListener());
        gesturesManager.setMultiFingerTapGestureListener(new TapGestureListener());
    }

    /**
     * dispatch gesture to map
     *
     * @param gesture gesture
     */
    public final void dispatchGesture(Gesture gesture) {
        // A non-null payload is cast to Float and sent in all three trailing arguments: a rotate
        // of 12 sends (…, 12, 12, 12). Any other payload type throws ClassCastException; without a
        // payload, zeros are sent.
        if (gesture.getData() != null) {
            renderThread.dispatchGesture(displayId, gesture.getAction(), gesture.getX(), gesture.getY(), (Float) gesture.getData(), (Float) gesture.getData(), (Float) gesture.getData());
        } else {
            renderThread.dispatchGesture(displayId, gesture.getAction(), gesture.getX(), gesture.getY(), 0, 0, 0);
        }
    }

    /**
     * events of {@link StandardGestureDetector}
     */
    public class StandardGestureListener extends StandardGestureDetector.SimpleStandardOnGestureListener {
        private StandardGestureListener() {}

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Gesture gesture = Gesture.obtain(e.getX(), e.getY(), Gesture.ACTION_DOUBLE_TAP);
            dispatchGesture(gesture);
            gesture.recycle();
            return FLAG_ENABLED;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            // At the up of a double tap with zoom enabled, this sends a drag end with payload 1.
            // animateZoom with factor 1 then gives scaleFactor 1 / 0.5 = 2, so the map doubles its
            // scale around the tap over 250 ms.
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP && getGestureSetting().isZoomEnabled()) {
                Gesture gesture = Gesture.obtain(motionEvent.getX(), motionEvent.getY(), Gesture.ACTION_DOUBLE_TAP_DRAG_END, 1f);
                dispatchGesture(gesture);
                gesture.recycle();
                animateZoom(true, 1f, new PointF(motionEvent.getX(), motionEvent.getY()), ZOOM_ANIM_DURATION_MS, null);
                return true;
            } else {
                return super.onDoubleTapEvent(motionEvent);
            }
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return super.onDown(motionEvent);
        }


        /**
         * Starts the local inertial scroll first, then reports the raw velocities in the x and y
         * of an ACTION_FLING.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!getGestureSetting().isScrollEnabled()) {
                return false;
            }
            // Only the larger component is tested: (600, 10) passes, (500, 500) does not.
            float vn = Math.max(Math.abs(velocityX), Math.abs(velocityY));
            if (vn > 512) {
                startFling(velocityX, velocityY);
                Gesture gesture = Gesture.obtain(velocityX, velocityY, Gesture.ACTION_FLING);
                dispatchGesture(gesture);
                gesture.recycle();
                return FLAG_ENABLED;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            super.onLongPress(motionEvent);
            Gesture gesture = Gesture.obtain(motionEvent.getX(), motionEvent.getY(), Gesture.ACTION_LONG_PRESS, null);
            dispatchGesture(gesture);
            gesture.recycle();
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
            if (!getGestureSetting().isScrollEnabled()) {
                return false;
            }
            if (distanceX == 0 && distanceY == 0) {
                // A zero distance is handed to super and nothing is sent to the map.
                return super.onScroll(motionEvent, motionEvent1, -1 * distanceX, -1 * distanceY);
            }
            // Distances are negated before sending, so distanceX -10 goes out as x = 10.
            Gesture gesture = Gesture.obtain(-1 * distanceX, -1 * distanceY, Gesture.ACTION_SCROLL);
            dispatchGesture(gesture);
            gesture.recycle();
            return FLAG_ENABLED;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
            super.onShowPress(motionEvent);
        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Sent only once the detector confirms no second tap follows.
            Gesture gesture = Gesture.obtain(e.getX(), e.getY(), Gesture.ACTION_SINGLE_TAP);
            dispatchGesture(gesture);
            gesture.recycle();
            return FLAG_ENABLED;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return super.onSingleTapUp(motionEvent);
        }
    }

    /**
     * Keeps the factor within [0.8, 1.2]: 1.5 becomes 1.2, 0.5 becomes 0.8, and 1.1 passes
     * through.
     */
    private float clampScaleFactor(float scaleFactor) {
        return Math.min(1.2f, Math.max(scaleFactor, 0.8f));
    }

    /**
     * 触摸事件-缩放地图手势监听器
     */
    public final class ScaleGestureListener extends StandardScaleGestureDetector.SimpleStandardOnScaleGestureListener {
        public boolean isSinglePointer;

        private ScaleGestureListener() {}

        @Override
        public boolean onScaleBegin(StandardScaleGestureDetector detector) {
            if (!getGestureSetting().isZoomEnabled()) {
                return false;
            }
            // isSinglePointer is set from detector.getPointersCount() when scaling starts. It picks the branch in
            // onScale() and decides whether onScaleEnd() calls setEnabled(true) to match the setEnabled(false) below, so keep that
            // pair in step.
            isSinglePointer = detector.getPointersCount() == 1;
            if (isSinglePointer) {
                gesturesManager.getMoveGestureDetector().setEnabled(false);
            }
            return super.onScaleBegin(detector);
        }

        @Override
        public boolean onScale(StandardScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            Gesture gesture;
            if (isSinglePointer) {
                // Single-pointer scaling reports only ACTION_SCALE_END at (0, 0) with the clamped
                // factor. The multi-pointer path reports ACTION_SCALE at detector.getFocalPoint() with the raw
                // factor.
                gesture = Gesture.obtain(0, 0, Gesture.ACTION_SCALE_END, clampScaleFactor(scaleFactor));
            } else {
                gesture = Gesture.obtain(
                        detector.getFocalPoint().x, detector.getFocalPoint().y,
                        Gesture.ACTION_SCALE, scaleFactor);
            }
            dispatchGesture(gesture);
            gesture.recycle();

            return FLAG_ENABLED;
        }

        /**
         * Thin wrapper so the runnable in onScaleEnd can reach the private computation.
         */
        double zoomDeltaOf(double distance, boolean scaleOut) {
            return computeZoomDelta(distance, scaleOut);
        }

        private double computeZoomDelta(double offset, boolean scaleOut) {
            // ln(offset / 400 + 3.5), rounded to float precision, so the size is never below about
            // 1.25: offset 0 gives 1.25, 800 gives 1.70, 4000 gives 2.60. The sign is negative
            // when scaling out.
            double delta = (float) Math.log(offset / 400 + 3.5);
            return scaleOut ? -delta : delta;
        }


        @Override
        public void onScaleEnd(final StandardScaleGestureDetector detector, final float focusDeltaX, final float focusDeltaY) {

            // Re-enables the move detector only when onScaleBegin disabled it for a single-pointer
            // scale.
            if (isSinglePointer) {
                gesturesManager.getMoveGestureDetector().setEnabled(true);
            }
            // focusDeltaX and focusDeltaY are captured now, but the detector getters in run() are
            // read later, when the runnable runs after ACTION_UP.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    boolean multiTouch = Math.abs(focusDeltaX) + Math.abs(focusDeltaY) != 0;
                    // When the total focus delta is under 800, detector.getSpanDeltaSinceLast() must exceed 4.5. If
                    // detector.getSpanSinceStartThreshold() is 5 or more, the delta must also exceed it. At 800 or more,
                    // any non-zero delta qualifies.
                    if ((Math.abs(focusDeltaX) + Math.abs(focusDeltaY) < 800) ? (detector.getSpanSinceStartThreshold() < 5f ? detector.getSpanDeltaSinceLast() > 4.5f : detector.getSpanDeltaSinceLast() > 4.5f && (Math.abs(focusDeltaX) + Math.abs(focusDeltaY)) > detector.getSpanSinceStartThreshold()) : multiTouch) {
                        // Focus deltas (500, 400) sum to 900, which is at least 800 and non-zero,
                        // so this branch runs. It gives zoomDelta = ln(5.75) ≈ 1.749 and a
                        // duration of 174 + 150 = 324 ms, and the scale animates to 2^1.749 ≈
                        // 3.36, or its inverse when scaling out.
                        double zoomDelta = zoomDeltaOf((Math.abs(focusDeltaX) + Math.abs(focusDeltaY)), detector.isScalingOut());
                        long adaptedZoomAnimDuration = (long) (Math.abs(zoomDelta) * 400 / 4) + 150;
                        startScaleAnimation((float) zoomDelta, adaptedZoomAnimDuration, detector.getFocalPoint());
                    }
                }
            };

            // Deferred rather than started here, so the zoom animation begins only if the touch
            // ends with ACTION_UP.
            pendingActions.add(r);
        }
    }

    /**
     * 触摸事件-旋转地图手势监听器
     */
    public final class RotateGestureListener extends RotateGestureDetector.SimpleOnRotateGestureListener {
        private RotateGestureListener() {}

        private boolean isRotationAllowed() {
            return FLAG_ENABLED;
        }

        @Override
        public boolean onRotateBegin(RotateGestureDetector detector) {
            if (!getGestureSetting().isRotateEnabled()) {
                return false;
            }
            // isRotationAllowed always returns true, so the result depends only on the rotate
            // setting and super.onRotateBegin.
            return isRotationAllowed() && super.onRotateBegin(detector);
        }

        @Override
        public void onRotateEnd(final RotateGestureDetector detector, final float velocityX, final float velocityY, final float angularVelocity) {
            // Only the linear velocities decide whether the animation runs; the angular velocity
            // only shapes its size and length.
            super.onRotateEnd(detector, velocityX, velocityY, angularVelocity);
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    boolean shouldAnimate = (velocityX != 0 || velocityY != 0);
                    if (!shouldAnimate) {
                        return;
                    }
                    // alphaAbs is angularVelocity² clamped to [1.5, 20]. A value of 3 gives 9 and
                    // 500·ln(10) ≈ 1151 ms; 0.5 gives 0.25, raised to 1.5, and ≈ 458 ms; 5 gives
                    // 25, capped at 20, and ≈ 1522 ms.
                    float alphaAbs = Math.min(20, Math.max((float) Math.pow(angularVelocity, 2), 1.5f));
                    long animationTime = (long) (500 * Math.log(1 + alphaAbs));
                    // The sign is flipped here and flipped again per frame in
                    // startRotateAnimation, so sent angles share the sign of angularVelocity; a
                    // zero angular velocity counts as non-positive.
                    float alpha = angularVelocity > 0 ? -alphaAbs : alphaAbs;
                    startRotateAnimation(alpha, animationTime, detector.getFocalPoint());
                }
            };

            pendingActions.add(r);
        }

        @Override
        public boolean onRotate(RotateGestureDetector detector, float angle) {
            // Sends the detector's angle for this callback as the payload, centred on its focal
            // point.
            Gesture gesture = Gesture.obtain(detector.getFocalPoint().x, detector.getFocalPoint().y, Gesture.ACTION_ROTATE, angle);
            dispatchGesture(gesture);
            gesture.recycle();
            return FLAG_ENABLED;
        }
    }

    /**
     * 触摸事件-移动地图手势监听器
     */
    public class MoveGestureListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        private MoveGestureListener() {}

        @Override
        public boolean onMove(MoveGestureDetector detector, float distanceX, float distanceY) {
            if (!getGestureSetting().isScrollEnabled()) {
                return false;
            }
            // A zero move is consumed without sending anything.
            if ((distanceX == 0 && distanceY == 0)) {
                return FLAG_ENABLED;
            }
            // Like onScroll, the distances are negated before they are sent as an ACTION_SCROLL.
            Gesture gesture = Gesture.obtain(-1 * distanceX, -1 * distanceY, Gesture.ACTION_SCROLL);
            dispatchGesture(gesture);
            gesture.recycle();
            return FLAG_ENABLED;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector, float velocityX, float velocityY) {
            if (!getGestureSetting().isScrollEnabled()) {
                return;
            }
            // Puts back the default rotate and scale thresholds that onMoveBegin replaced; the two
            // methods must change the same pair.
            gesturesManager.getRotateGestureDetector().setAngleThreshold(Constants.DEFAULT_ROTATE_ANGLE_THRESHOLD);
            gesturesManager.getStandardScaleGestureDetector().setSpanSinceStartThreshold(Constants.DEFAULT_SCALE_SPAN_SINCE_START_THRESHOLD);

            // Above 512 on the larger component, this reports an ACTION_FLING with the velocities
            // but starts no local fling animation, unlike onFling.
            float vn = Math.max(Math.abs(velocityX), Math.abs(velocityY));
            if (vn > 512) {
                Gesture gesture = Gesture.obtain(velocityX, velocityY, Gesture.ACTION_FLING);
                dispatchGesture(gesture);
                gesture.recycle();
            }
        }

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            if (!getGestureSetting().isScrollEnabled()) {
                return false;
            }
            // For the length of a move, the rotate and scale detectors use the thresholds meant
            // for moving; onMoveEnd restores the defaults.
            gesturesManager.getRotateGestureDetector().setAngleThreshold(Constants.ROTATE_ANGLE_THRESHOLD_WHEN_MOVING);
            gesturesManager.getStandardScaleGestureDetector().setSpanSinceStartThreshold(Constants.SCALE_SPAN_SINCE_START_THRESHOLD_WHEN_MOVING);

            return super.onMoveBegin(detector);
        }
    }

    /**
     * 触摸事件-Shove地图手势监听器
     */
    public final class ShoveGestureListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {
        private ShoveGestureListener() {}

        @Override
        public boolean onShoveBegin(ShoveGestureDetector detector) {
            if (!getGestureSetting().isTiltEnabled()) {
                return false;
            }
            // setEnabled(false) is called here on the move, scale and rotate detectors, and onShoveEnd() calls
            // setEnabled(true) on the same three, so the two lists must stay in step.
            gesturesManager.getMoveGestureDetector().setEnabled(false);
            gesturesManager.getStandardScaleGestureDetector().setEnabled(false);
            gesturesManager.getRotateGestureDetector().setEnabled(false);
            return super.onShoveBegin(detector);
        }

        @Override
        public boolean onShove(ShoveGestureDetector detector, float shovePixelsDelta, float shoveYDelta) {
            // Sends 10% of the pixel delta at (0, 0): a 30 px shove sends 3.
            Gesture gesture = Gesture.obtain(0, 0, Gesture.ACTION_SHOVE, shovePixelsDelta * 0.1f);
            dispatchGesture(gesture);
            gesture.recycle();
            return FLAG_ENABLED;
        }

        @Override
        public void onShoveEnd(ShoveGestureDetector detector, float shovePixelsDelta, float shoveYDelta) {
            // The three detectors are re-enabled before super runs, matching the ones disabled in
            // onShoveBegin.
            gesturesManager.getMoveGestureDetector().setEnabled(FLAG_ENABLED);
            gesturesManager.getStandardScaleGestureDetector().setEnabled(FLAG_ENABLED);
            gesturesManager.getRotateGestureDetector().setEnabled(FLAG_ENABLED);
            super.onShoveEnd(detector, shovePixelsDelta, shoveYDelta);
        }
    }

    /**
     * 触摸事件-点击地图手势监听器，例如双指tap
     */
    public final class TapGestureListener implements MultiFingerTapGestureDetector.OnMultiFingerTapGestureListener {
        private TapGestureListener() {}

        @Override
        public boolean onMultiFingerTap(MultiFingerTapGestureDetector detector, int touchCount) {
            // Only a tap with exactly two fingers and zoom enabled is handled; any other count
            // returns false without dispatching.
            if (touchCount != 2 || !getGestureSetting().isZoomEnabled()) {
                return false;
            }
            // Reports the tap with payload 1 at the focal point before the zoom-out animation
            // starts.
            Gesture gesture = Gesture.obtain(detector.getFocalPoint().x, detector.getFocalPoint().y, Gesture.ACTION_TWO_FINGER_TAP, 1f);
            dispatchGesture(gesture);
            gesture.recycle();

            // Factor -1 gives scaleFactor = 1 / 2^1 = 0.5, which zooms out by half around
            // detector.getFocalPoint().
            animateZoom(true, -1f, detector.getFocalPoint(), ZOOM_ANIM_DURATION_MS, null);

            return FLAG_ENABLED;
        }

        @Override
        public boolean onMultiFingerUp(MotionEvent motionEvent) {
            // Forwards the raw lift of a finger as ACTION_MULTI_FINGER_UP at that event's
            // position.
            Gesture gesture = Gesture.obtain(motionEvent.getX(), motionEvent.getY(), Gesture.ACTION_MULTI_FINGER_UP);
            dispatchGesture(gesture);
            gesture.recycle();
            return FLAG_ENABLED;
        }

        @Override
        public boolean onMultiFingerDown(MotionEvent e2) {
            // Forwards the raw extra finger down as ACTION_MULTI_FINGER_DOWN at that event's
            // position.
            Gesture gesture = Gesture.obtain(e2.getX(), e2.getY(), Gesture.ACTION_MULTI_FINGER_DOWN);
            dispatchGesture(gesture);
            gesture.recycle();
            return FLAG_ENABLED;
        }
    }

    /**
     * 启动旋转动画
     *
     * @param alpha    旋转的角度的浮点数
     * @param duration 动画的持续时间，以毫秒为单位
     * @param anchor   旋转的参考点，是一个 {@link PointF} 对象
     */
    public void startRotateAnimation(final float alpha, long duration, final PointF anchor) {
        // The anchor is truncated to whole pixels, so 120.7 becomes 120.
        final Point focalPoint = new Point((int) anchor.x, (int) anchor.y);
        ValueAnimator zoomAnimator = new ValueAnimator();
        // Animates from alpha down to 0 with deceleration. Each frame sends the current value
        // negated, not the change since the last frame, so alpha -9 sends about 9 at first,
        // shrinking to 0.
        zoomAnimator.setFloatValues(alpha, 0f);
        zoomAnimator.setDuration(duration);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float angle = (float) animation.getAnimatedValue();
                Gesture gesture = Gesture.obtain(focalPoint.x, focalPoint.y, Gesture.ACTION_ROTATE, angle * -1f);
                dispatchGesture(gesture);
                gesture.recycle();
            }
        });

        // The animator is handed to the per-view manager, and clearPendingActions cancels it
        // through that manager on the next down.
        gestureAnimatorManager.setNextAnimator(zoomAnimator);
        gestureAnimatorManager.startNextAnimator();
    }

    /**
     * 启动缩放动画
     *
     * @param zoomLevel     变焦级别，以float类型表示
     * @param zoomAnimDuration 动画持续时间，以毫秒为单位
     * @param zoomFocalPt   变焦中心点，以PointF类型表示
     */
    public void startScaleAnimation(float zoomLevel, long zoomAnimDuration, PointF zoomFocalPt) {
        // Both branches equal 2^zoomLevel: -1 gives 0.5, 1.5 gives about 2.83, and 0 gives 1.
        float scaleFactor = (float) (1 / (zoomLevel < 0 ? Math.pow(2, Math.abs(zoomLevel)) : Math.pow(0.5, zoomLevel)));
        currentScale = 1.0f;// 确保从初始缩放比例开始
        ValueAnimator zoomAnimator = new ValueAnimator();
        zoomAnimator.setFloatValues(1.0f, scaleFactor);
        zoomAnimator.setDuration(zoomAnimDuration);
        zoomAnimator.setInterpolator(new DecelerateInterpolator());
        zoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                // Each frame sends the ratio to the previous frame, so the product of all sent
                // factors equals the animated value: going 1 → 1.5 → 2 sends 1.5, then 1.333.
                float incrementalScale = currentValue / currentScale; // 计算增量缩放比例
                Gesture gesture = Gesture.obtain(
                        zoomFocalPt.x, zoomFocalPt.y,
                        Gesture.ACTION_SCALE, incrementalScale);

                // Must be updated after the ratio is taken and before the next frame, or the next
                // ratio would be computed against a stale scale.
                currentScale = currentValue; // 更新当前缩放比例
                dispatchGesture(gesture);
                gesture.recycle();
            }
        });

        gestureAnimatorManager.setNextAnimator(zoomAnimator);
        gestureAnimatorManager.startNextAnimator();
    }

    /**
     * Must be called before touch events arrive, because onTouchEvent reads the setting first.
     */
    public void setGestureSetting(GestureSetting gestureSetting) {
        this.gestureSetting = gestureSetting;
    }

    GestureSetting getGestureSetting() {
        return gestureSetting;
    }

    /**
     * 缩放地图
     *
     * @param zoomIn         是否执行缩放动画
     * @param factor         缩放比例因子
     * @param focusPoint     地图放大缩小的中心位置
     * @param zoomAnimDuration 动画的持续时间
     * @param listener       动画事件的监听器
     */
    public void animateZoom(boolean zoomIn, float factor, PointF focusPoint, long zoomAnimDuration, Animator.AnimatorListener listener) {
        // The same mapping as in startScaleAnimation, scaleFactor = 2^factor: factor 1 doubles the
        // scale and -1 halves it.
        float scaleFactor = (float) (1 / (factor < 0 ? Math.pow(2, Math.abs(factor)) : Math.pow(0.5, factor)));
        currentScale = 1.0f;// 确保从初始缩放比例开始
        // When zoomIn is false nothing is animated and the listener is never attached; only
        // currentScale is reset.
        if (zoomIn) {
            ValueAnimator animator = new ValueAnimator();
            animator.setDuration(zoomAnimDuration);
            // No interpolator is set, so ValueAnimator's default interpolator shapes this zoom.
            animator.setFloatValues(1f, scaleFactor);
            animator.setEvaluator(new FloatEvaluator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                    float scale = (float) valueAnimator.getAnimatedValue();
                    float incrementalScale = scale / currentScale; // 计算增量缩放比例
                    Gesture gesture = Gesture.obtain(
                            focusPoint.x, focusPoint.y,
                            Gesture.ACTION_SCALE, incrementalScale);
                    currentScale = scale; // 更新当前缩放比例
                    dispatchGesture(gesture);
                    gesture.recycle();
                }
            });
            // The listener is optional; when given, it receives this animator's start, end, cancel
            // and repeat events.
            if (listener != null) {
                animator.addListener(listener);
            }
            gestureAnimatorManager.setNextAnimator(animator);
            gestureAnimatorManager.startNextAnimator();
        }
    }
}
