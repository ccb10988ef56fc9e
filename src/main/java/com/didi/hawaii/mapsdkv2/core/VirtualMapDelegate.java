/*
 * Drives the map camera held by a GLBaseMapView on request. The getters read the center, scale,
 * rotate, skew and center offset. Each setter applies a value at once or builds a GLAnimator that
 * moves from the current value to the target, installs it on the view and starts it. Animated
 * paths report their outcome through the native DGLMapAnimationDidStopCallback, passing back the
 * caller's animationId and cancelAnimationId. Every camera-changing method except updateValues
 * stops the view's current animation first, so a new request replaces any running one.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.common.MathsUtils;
import com.didi.hawaii.mapsdkv2.common.evaluator.AngleEvaluator;
import com.didi.hawaii.mapsdkv2.common.evaluator.LatLngEvaluator;
import com.didi.map.outer.model.LatLng;

@Keep
final class VirtualMapDelegate {
    /**
     * The only state here: all reads, writes, animator installs and stops go through this view.
     */
    private final GLBaseMapView baseMapView;

    public VirtualMapDelegate(GLBaseMapView view) {
        baseMapView = view;
    }

    /**
     * Moves the locator marker; it does not touch the camera and does not stop a running
     * animation.
     */
    public void updateValues(double lat, double lng, float rotate) {
        LatLng latLng = new LatLng(lat, lng);
        // The controller's rotate is set even when there is no locator, so it stays current for a
        // locator attached later.
        baseMapView.getLocatorController().setRotate(rotate);

        if (null != baseMapView.getLocator()) {
            baseMapView.getLocator().setPosition(latLng);
            baseMapView.getLocator().setAngle(rotate);
        }
    }

    public float getScaleLevel() {
        return baseMapView.getScaleLevel();
    }

    public float getScale() {
        return baseMapView.getScale();
    }

    public float getRotate() {
        return baseMapView.getRotate();
    }

    public float getSkew() {
        return baseMapView.getSkew();
    }

    /**
     * X maps to longitude and Y maps to latitude.
     */
    public double getCenterX() {
        return baseMapView.getCenter().longitude;
    }

    public double getCenterY() {
        return baseMapView.getCenter().latitude;
    }

    public float getCenterOffsetX() {
        return baseMapView.getCenterOffsetX();
    }

    public float getCenterOffsetY() {
        return baseMapView.getCenterOffsetY();
    }

    /**
     * Here scale is the raw camera scale, while overview2Fullview takes a level and converts it.
     * The center offset always jumps to its new value first, and only then is the camera animated
     * or set.
     */
    public void fullview2Overview(double lat, double lon, float scale, float rotate, float skew, float offsetX, float offsetY, long duration, final long animationId, final long cancelAnimationId, boolean animated) {
        // A target of exactly (0, 0) counts as no target. The call then returns before anything is
        // stopped, so no stop callback is sent for this animationId.
        if (lat == 0 && lon == 0) {
            return;
        }
        baseMapView.stopAnimation();
        // With animated set to false the offset is applied directly, so the ids passed here
        // produce no callback. The only callback comes from the camera animation below.
        setScreenCenterOffset(offsetX, offsetY, false, duration, animationId, cancelAnimationId);

        if (animated) {
            Camera camera = new Camera(new LatLng(lat, lon), scale, rotate, skew);
            // The listener reports a normal end as finished = true and a cancel as finished =
            // false, both with the same pair of ids.
            baseMapView.animateCamera(camera, offsetX, offsetY, duration, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    DGLMapAnimationDidStopCallback(animationId, true, cancelAnimationId);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    DGLMapAnimationDidStopCallback(animationId, false, cancelAnimationId);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }, true);
        } else {
            // The immediate path sets center, rotate, scale and skew one after another, and sends
            // no stop callback.
            baseMapView.setCenter(new LatLng(lat, lon));
            baseMapView.setRotate(rotate);
            baseMapView.setScale(scale);
            baseMapView.setSkew(skew);
        }
    }

    /**
     * Same flow as fullview2Overview, except the zoom comes as a level and is converted to a
     * scale.
     */
    public void overview2Fullview(double lat, double lon, float scaleLevel, float rotate, float skew, float offsetX, float offsetY, long duration, final long animationId, final long cancelAnimationId, boolean animated) {
        if (lat == 0 && lon == 0) {
            return;
        }
        baseMapView.stopAnimation();
        setScreenCenterOffset(offsetX, offsetY, false, duration, animationId, cancelAnimationId);
        // The conversion is done in double and narrowed to float where it is used.
        final double scale = MathsUtils.getScaleByLevel(scaleLevel);

        if (animated) {

            Camera camera = new Camera(new LatLng(lat, lon), (float) scale, rotate, skew);
            baseMapView.animateCamera(camera, offsetX, offsetY, duration, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    DGLMapAnimationDidStopCallback(animationId, true, cancelAnimationId);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    DGLMapAnimationDidStopCallback(animationId, false, cancelAnimationId);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }, true);
        } else {
            baseMapView.setCenter(new LatLng(lat, lon));
            baseMapView.setRotate(rotate);
            baseMapView.setScale((float) scale);
            baseMapView.setSkew(skew);
        }
    }

    /**
     * Moves the center along a linear-timed interpolation between the current center and the
     * target, using LatLngEvaluator. A (0, 0) target is ignored without a callback.
     */
    public void setCenterMapPoint(double lat, double lon, boolean animated, long duration, long animationId, long cancelAnimationId) {
        if (lat == 0 && lon == 0) {
            return;
        }
        baseMapView.stopAnimation();

        LatLng latLng = new LatLng(lat, lon);
        // This is read after stopAnimation, so the animation starts from wherever the stopped one
        // left the center.
        LatLng currentLatlng = baseMapView.getCenter();
        if (animated) {
            GLAnimator animator = new GLAnimator();
            animator.setDuration(duration);
            animator.setObjectValues(currentLatlng, latLng);
            animator.setInterpolator(new LinearInterpolator());
            animator.setEvaluator(new LatLngEvaluator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    // Each frame writes the interpolated center straight to the view.
                    LatLng target = (LatLng) animation.getAnimatedValue();
                    baseMapView.setCenter(target);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    DGLMapAnimationDidStopCallback(animationId, true, cancelAnimationId);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    DGLMapAnimationDidStopCallback(animationId, false, cancelAnimationId);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // The animator has to be installed on the view before startAnimator, and only then can
            // a later stopAnimation reach it.
            baseMapView.setAnimator(animator);
            baseMapView.startAnimator();
        } else {
            baseMapView.setCenter(latLng);
        }
    }

    /**
     * Rotates the camera, animated or at once. Unlike the center and offset animations, no
     * interpolator is set here.
     */
    public void setRotate(float rotate, boolean animated, long duration, long animationId, long cancelAnimationId) {
        baseMapView.stopAnimation();

        if (animated) {
            float prev = baseMapView.getRotate();
            float diff = rotate - prev;
            // No visible change: skip the animation entirely
            if (Math.abs(diff) == 360 || Math.abs(diff) == 0) {
                // The early return sends no stop callback and keeps the old value. For example,
                // going from 10 to 370 gives a diff of 360, so the view stays at 10.
                return;
            }
            GLAnimator animator = new GLAnimator();
            animator.setDuration(duration);
            animator.setFloatValues(prev, rotate);
            // AngleEvaluator, not FloatEvaluator, decides the in-between angles.
            animator.setEvaluator(AngleEvaluator.INSTANCE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    baseMapView.setRotate(value);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    DGLMapAnimationDidStopCallback(animationId, true, cancelAnimationId);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    DGLMapAnimationDidStopCallback(animationId, false, cancelAnimationId);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            baseMapView.setAnimator(animator);
            baseMapView.startAnimator();
        } else {
            baseMapView.setRotate(rotate);
        }
    }

    /**
     * Animates the raw scale with plain float interpolation. Nothing checks whether the value
     * changes, so an equal target still runs and reports its end.
     */
    public void setScale(float scale, boolean animated, long duration, long animationId, long cancelAnimationId) {
        baseMapView.stopAnimation();

        if (animated) {
            float prev = baseMapView.getScale();
            GLAnimator animator = new GLAnimator();
            animator.setDuration(duration);
            animator.setFloatValues(prev, scale);
            animator.setEvaluator(new FloatEvaluator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    baseMapView.setScale(value);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    DGLMapAnimationDidStopCallback(animationId, true, cancelAnimationId);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    DGLMapAnimationDidStopCallback(animationId, false, cancelAnimationId);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            baseMapView.setAnimator(animator);
            baseMapView.startAnimator();
        } else {
            baseMapView.setScale(scale);
        }
    }

    /**
     * Converts the level with MathsUtils.getScaleByLevel and hands off to setScale, which stops
     * the animation again before starting its own.
     */
    public void setScaleLevel(float scaleLevel, boolean animated, long duration, long animationId, long cancelAnimationId) {
        baseMapView.stopAnimation();
        float scale = (float) MathsUtils.getScaleByLevel(scaleLevel);
        setScale(scale, animated, duration, animationId, cancelAnimationId);
    }

    /**
     * Both offsets move in one animator, so they share one timeline and send a single stop
     * callback.
     */
    public void setScreenCenterOffset(float offsetX, float offsetY, boolean animated, long duration, final long animationId, final long cancelAnimationId) {
        baseMapView.stopAnimation();

        if (animated) {
            // The names "offsetX" and "offsetY" are only keys: the update listener reads the
            // values back by the same strings.
            PropertyValuesHolder propertyValuesHolder1 = PropertyValuesHolder.ofFloat("offsetX", baseMapView.getCenterOffsetX(), offsetX);
            PropertyValuesHolder propertyValuesHolder2 = PropertyValuesHolder.ofFloat("offsetY", baseMapView.getCenterOffsetY(), offsetY);
            GLAnimator animator = new GLAnimator();
            animator.setValues(propertyValuesHolder1, propertyValuesHolder2);
            animator.setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // getAnimatedValue returns null for an unknown name, so if a key here and a
                    // holder name differed, unboxing to float would throw.
                    float x = (float) animation.getAnimatedValue("offsetX");
                    float y = (float) animation.getAnimatedValue("offsetY");
                    baseMapView.setCenterOffset(x, y);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    DGLMapAnimationDidStopCallback(animationId, true, cancelAnimationId);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    DGLMapAnimationDidStopCallback(animationId, false, cancelAnimationId);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            baseMapView.setAnimator(animator);
            baseMapView.startAnimator();
        } else {
            baseMapView.setCenterOffset(offsetX, offsetY);
        }
    }

    /**
     * Same pattern as setScale, applied to skew.
     */
    public void setSkew(float skew, boolean animated, long duration, long animationId, long cancelAnimationId) {
        baseMapView.stopAnimation();

        if (animated) {
            float prev = baseMapView.getSkew();
            GLAnimator animator = new GLAnimator();
            animator.setDuration(duration);
            animator.setFloatValues(prev, skew);
            animator.setEvaluator(new FloatEvaluator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    baseMapView.setSkew(value);
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    DGLMapAnimationDidStopCallback(animationId, true, cancelAnimationId);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    DGLMapAnimationDidStopCallback(animationId, false, cancelAnimationId);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            baseMapView.setAnimator(animator);
            baseMapView.startAnimator();
        } else {
            baseMapView.setSkew(skew);
        }
    }

    /**
     * Stops whatever animator the view has installed, including one started by any method above.
     */
    public void stopAnimation() {
        baseMapView.stopAnimation();
    }

    /**
     * Implemented in native code. It gets finished = true from onAnimationEnd and false from
     * onAnimationCancel, with both ids passed back unchanged.
     */
    public native void DGLMapAnimationDidStopCallback(long animationId, boolean finished, long cancelAnimationId);
}
