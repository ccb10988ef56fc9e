/*
 * Connects the platform's location and compass feeds to a "my location" marker on a map. start
 * registers change and error listeners with the LocationPerformer singleton, and registers this
 * object with OrientationManager on AsyncTask's serial executor. Location fixes move the marker
 * and set its accuracy, while errors fall back to the last known location. Compass azimuth changes
 * drive a short ValueAnimator that rotates the marker's arrow, and mLastRotation links the
 * orientation callback to the animator listener. The marker is built separately by
 * addLocationMarker, and views passed to showBubble are returned later through the info window
 * adapter methods.
 */
package com.didi.sdk.map;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.common.map.DiDiMapTraceLog;
import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.util.ComponentLoadUtil;
import com.didi.common.sensor.OrientationListener;
import com.didi.common.sensor.OrientationManager;
import com.didi.sdk.map.element.MyLocationMarker;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

import java.util.ArrayList;

public class Location implements ILocation, OrientationListener, Map.InfoWindowAdapter {
    public static final String TAG = "LocationImpl";

    /**
     * Indices into the array given to showBubble: slot 0 holds the normal bubble view, slot 1 the
     * pressed one.
     */
    private static final int BUBBLE_NORMAL = 0;
    private static final int BUBBLE_PRESSED = 1;

    private @Nullable Context  mContext;
    private @Nullable MyLocationMarker mMyLocationMarker;
    private @Nullable View[] mBubbleSelector;
    private ValueAnimator mOrientationAnimator;
    private boolean mUseNewStyle = false;

    /**
     * Volatile because the runnable queued in start reads it on an executor thread, and stop may
     * clear it from another thread.
     */
    private volatile boolean isStarted = false;

    private final LinearInterpolator mLinearInterpolator = new LinearInterpolator();

    /**
     * Last arrow angle the marker accepted, kept in [0, 360); each new rotation animation starts
     * from it.
     */
    private float mLastRotation;

    private final ValueAnimator.AnimatorUpdateListener mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (mMyLocationMarker != null) {
                final float value = (float) valueAnimator.getAnimatedValue();
                // The animated value can fall outside [0, 360) because onOrientationChanged shifts
                // targets by 360, so it is wrapped back: -10 becomes (350) % 360 = 350, and 370
                // becomes 730 % 360 = 10.
                final float rot = (value + 360) % 360;
                boolean updated = mMyLocationMarker.updateArrowRotateAngle(rot);
                // The angle is recorded only when the marker reports it applied it; otherwise the
                // next animation still starts from the earlier angle.
                if (updated) {
                    mLastRotation = rot;
                }
            }
        }
    };

    @Override
    public void start(@NonNull Context context) {
        DiDiMapTraceLog.warn(TAG, "start()");
        isStarted = true;
        mContext = context.getApplicationContext();
        LocationPerformer.getInstance().addLocationListener(mLocationChangedListener);
        LocationPerformer.getInstance().addLocationErrorListener(mLocationErrorListener);
        LocationPerformer.getInstance().start(mContext);
        // Registration runs off the caller's thread. mContext is copied first because stop may
        // null it, and isStarted is checked after adding so that a stop arriving before this runs
        // still ends with the listener removed.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                final Context ctx = mContext;
                if(ctx!=null){
                    OrientationManager.getInstance(ctx).addListener(Location.this);
                    if (!isStarted) {
                        OrientationManager.getInstance(ctx).removeListener(Location.this);
                    }
                }
            }
        });
        // A new animator is built only after stop or stopSelfLocation has nulled the previous one;
        // ofFloat(0) is a placeholder, since onOrientationChanged sets real start and end values.
        if (mOrientationAnimator == null) {
            mOrientationAnimator = ValueAnimator.ofFloat(0);
            mOrientationAnimator.setDuration(150);
            mOrientationAnimator.addUpdateListener(mUpdateListener);
            mOrientationAnimator.setInterpolator(mLinearInterpolator);
        }
    }

    @Override
    public void stop() {
        DiDiMapTraceLog.warn(TAG, "stop()");
        isStarted = false;
        if (mContext != null) OrientationManager.getInstance(mContext).removeListener(this);
        // This is the only difference from stopSelfLocation: stop also stops LocationPerformer,
        // while stopSelfLocation just detaches this instance's listeners and leaves the performer
        // running.
        LocationPerformer.getInstance().stop(mContext);
        if (mOrientationAnimator != null) {
            if (mOrientationAnimator.isRunning()) {
                mOrientationAnimator.cancel();
            }
            // Listeners are removed before the reference is dropped, so the old animator no longer
            // calls mUpdateListener.
            mOrientationAnimator.removeAllUpdateListeners();
            mOrientationAnimator = null;
        }
        LocationPerformer.getInstance().removeLocationListener(mLocationChangedListener);
        LocationPerformer.getInstance().removeLocationErrorListener(mLocationErrorListener);
        mContext = null;
    }

    @Override
    public void stopSelfLocation() {
        DiDiMapTraceLog.warn(TAG, "stopSelfLocation()");
        isStarted = false;
        if (mContext != null) OrientationManager.getInstance(mContext).removeListener(this);
        if (mOrientationAnimator != null) {
            if (mOrientationAnimator.isRunning()) {
                mOrientationAnimator.cancel();
            }
            mOrientationAnimator.removeAllUpdateListeners();
            mOrientationAnimator = null;
        }
        LocationPerformer.getInstance().removeLocationListener(mLocationChangedListener);
        LocationPerformer.getInstance().removeLocationErrorListener(mLocationErrorListener);
        mContext = null;
    }

    @Override
    public boolean isStarted() {
        DiDiMapTraceLog.warn(TAG, "isStarted() isStarted== " + isStarted);
        return isStarted;
    }

    @Override
    public void useNewLocationStyle(boolean newStyle) {
        DiDiMapTraceLog.warn(TAG, "useNewLocationStyle() newStyle== " + newStyle);
        mUseNewStyle = newStyle;
        if (mMyLocationMarker != null) {
            mMyLocationMarker.useNewStyle(newStyle);
        }
    }

    /**
     * Forwards every fix to updateLocation, which ignores null fixes.
     */
    private final ILocationChangedListener mLocationChangedListener = new ILocationChangedListener() {

        @Override
        public void onLocationChanged(DIDILocation location) {
            updateLocation(location);
        }
    };

    private final ILocationErrorListener mLocationErrorListener = new ILocationErrorListener() {
        @Override
        public void onLocationError(int errno, ErrInfo error) {
            // fall back to the last known location, or 0/0 if there is none
            double lat = 0;
            double lng = 0;
            // Errors are reported only while a marker exists; with no marker the error is dropped.
            if (mMyLocationMarker != null) {
                // mContext is passed as it stands, so it is null before start and after stop or
                // stopSelfLocation.
                final DIDILocation lastLocation = getLastKnownLocation(mContext);
                if (lastLocation != null) {
                    lat = lastLocation.getLatitude();
                    lng = lastLocation.getLongitude();
                }
                mMyLocationMarker.notifyLocationError(lat, lng);
            }
        }
    };

    public static DIDILocation getLastKnownLocation(Context context) {
        return LocationPerformer.getInstance().getLastKnownLocation(context);
    }

    public static boolean isPermDenied() {
        return LocationPerformer.getInstance().isPermDenied();
    }

    private void updateLocation(DIDILocation location) {
        // A null fix is skipped and the marker keeps its current position.
        if (location == null) {
            return;
        }
        DiDiMapTraceLog.warn(TAG, "updateLocation() latitude== " + location.getLatitude() +
                " longitude== " + location.getLongitude() + " accuracy== " + location.getAccuracy());
        LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());
        if (mMyLocationMarker != null) {
            mMyLocationMarker.setAccuracy(location.getAccuracy());
            mMyLocationMarker.updatePosition(latlng);
        }
    }

    @Override
    public void refreshLocationListener() {
        // Adds only the change listener; the error listener registration is left as it is.
        LocationPerformer.getInstance().addLocationListener(mLocationChangedListener);
    }

    @Override
    public void addLocationMarker(@NonNull Context context, @NonNull Map map) {
        DiDiMapTraceLog.warn(TAG, "addLocationMarker()");
        // Any existing marker is removed before a new one is loaded; if loading returns null, the
        // field is left as it was.
        if (mMyLocationMarker != null) {
            mMyLocationMarker.removeSelf();
        }
        MyLocationMarker myLocationMarker = ComponentLoadUtil.loadService(MyLocationMarker.class);
        if (myLocationMarker != null) {
            mMyLocationMarker = myLocationMarker.init(context, map);
        }
        // Re-applies the flag stored by useNewLocationStyle, so the chosen style carries over when
        // the marker is rebuilt.
        if (mUseNewStyle && mMyLocationMarker != null) {
            mMyLocationMarker.useNewStyle(true);
        }
    }

    @Override
    public void removeMyLocationMarker() {
        DiDiMapTraceLog.warn(TAG, "removeMyLocationMarker()");
        if (mMyLocationMarker != null) {
            mMyLocationMarker.removeSelf();
        }
        mMyLocationMarker = null;
    }

    @Override
    public void setLocationMarkerVisible(boolean visible) {
        DiDiMapTraceLog.warn(TAG, "setLocationMarkerVisible() visible== " + visible);
        if (mMyLocationMarker != null) {
            mMyLocationMarker.setVisible(visible);
        }
    }

    @Override
    public void setLocationCircleVisible(boolean visible) {
        DiDiMapTraceLog.warn(TAG, "setLocationCircleVisible() visible== " + visible);
        if (mMyLocationMarker != null) {
            mMyLocationMarker.setLocationCircleVisible(visible);
        }
    }

    @Override
    public void setOnInfoWindowClickListener(@Nullable Map.OnInfoWindowClickListener listener) {
        if (mMyLocationMarker != null) {
            mMyLocationMarker.setOnInfoWindowClickListener(listener);
        }
    }

    @Override
    public void showBubble(@Nullable View... bubble) {
        DiDiMapTraceLog.warn(TAG, "showBubble() bubble length== " + (bubble == null ? null : bubble.length));
        // Kept so getInfoWindow can hand these views to the map when it asks for the marker's info
        // window.
        mBubbleSelector = bubble;
        if (mMyLocationMarker != null) {
            mMyLocationMarker.showInfoWindow(mBubbleSelector);
        }
    }

    @Override
    public void hideBubble() {
        DiDiMapTraceLog.warn(TAG, "hideBubble()");
        if (mMyLocationMarker != null) {
            mMyLocationMarker.hideInfoWindow();
        }
    }

    @Override
    public void onOrientationChanged(float azimuth, float pitch, float roll) {
        if (mMyLocationMarker == null || mOrientationAnimator == null) {
            return;
        }
        // Changes of 5 degrees or less are ignored, so small sensor jitter does not restart the
        // animation.
        if (Math.abs(mLastRotation - azimuth) > 5) {
            float newAzimuth = azimuth;
            // take the short way round across 0/360
            if ((mLastRotation - newAzimuth) > 180) {
                newAzimuth += (float) 360;
            } else if ((newAzimuth - mLastRotation) > 180) {
                newAzimuth -= (float) 360;
            }
            // A running animation is not restarted; only its start and end values are replaced.
            mOrientationAnimator.setFloatValues(mLastRotation, newAzimuth);
            if (!mOrientationAnimator.isRunning()) {
                mOrientationAnimator.start();
            }
        }
    }

    @Nullable
    @Override
    public ArrayList<Marker> getMyLocationMarker() {
        // Null when no marker has been added or after removeMyLocationMarker.
        return mMyLocationMarker == null ? null : mMyLocationMarker.getMarkers();
    }

    @Nullable
    @Override
    public View getInfoContents(Marker marker, Position position) {
        // Null here, so only getInfoWindow supplies bubble content.
        return null;
    }

    @Nullable
    @Override
    public View[] getInfoWindow(Marker marker, Position position) {
        // At least two views are needed; one view yields null, and views after index 1 are
        // ignored.
        if (mBubbleSelector == null) return null;
        if (mBubbleSelector.length < 2) return null;
        View normal = mBubbleSelector[BUBBLE_NORMAL];
        View pressed = mBubbleSelector[BUBBLE_PRESSED];
        return new View[]{normal, pressed};
    }
}
