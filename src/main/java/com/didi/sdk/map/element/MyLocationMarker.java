/*
 * Draws the user's own location on a map as an arrow marker, an avatar marker stacked above it,
 * and an optional accuracy circle. init must run first: it builds the marker and circle options,
 * loads all icon sets and reads the circle settings, and most methods dereference those options.
 * The options objects hold the current icon, position and rotation. updatePosition and
 * notifyLocationError create missing markers lazily and then copy the options onto the live
 * markers. Requested visibility, error state and several circle flags share fields. The circle is
 * added or removed along several paths, and its radius is clamped and animated in
 * updateCircleMarker.
 */
package com.didi.sdk.map.element;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.common.map.DiDiMapTraceLog;
import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.util.CommonMapApolloUtil;
import com.didi.sdk.map.common.base.util.ZIndexUtil;
import com.didi.sdk.map.common_map.R;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.ArrayList;

/**
 * 我的位置Marker
 */
@ServiceProvider({MyLocationMarker.class})
public class MyLocationMarker {

    // Group name used only for the arrow marker. The avatar marker is added without a group.
    public static final String MAP_LOCATION_TAG = "map_location_tag";
    public static final String TAG = "MyLocationMarker";


    // The options keep the intended marker state even while the marker itself is null, so a
    // recreated marker picks it up.
    private MarkerOptions mArrowOptions;
    @Nullable
    private Marker mArrowMarker;

    private MarkerOptions mAvatarOptions;
    @Nullable
    private Marker mAvatarMarker;

    private CircleOptions mCircleOptions;
    @Nullable
    private Circle mCircle;

    private Context mContext;
    private Map mMap;

    // Icon choice follows a fixed priority: the new style wins over the error state, and the error
    // state wins over normal.
    private BitmapDescriptor mNormalArrowBd;
    private BitmapDescriptor mNormalAvatarBd;
    private BitmapDescriptor mErrorArrowBd;
    private BitmapDescriptor mErrorAvatarBd;
    // 新样式
    private BitmapDescriptor mDirectionScopeBd;
    private BitmapDescriptor mProfilePictureBd;

    // The requested visibility, reapplied whenever markers are created later. isVisible instead
    // queries the live markers.
    private boolean mVisibility = true;
    private boolean mLocationError = false;
    private boolean mLocationCircleVisible = true;
    private boolean mUseNewStyle = false;
    // 当前精度值
    private float mAccuracy;
    // 上一次的精度半径
    private int mPreAccuracy;
    // 精度阴影最小半径值
    private int mAccuracyMinRadius;
    // 精度阴影最大半径值
    private int mAccuracyMaxRadius;
    // 是否使用精度阴影
    private boolean mShowAccuracyCircle;
    //是否能绘制
    private boolean mDrawCircle = true;


    // Only gates future circle creation. An already drawn circle is left in place.
    public void canDrawCircle(boolean draw) {
        mDrawCircle = draw;
    }

    /**
     * Use new location style or not.
     *
     * @param useNewStyle Whether use new style or not.
     */
    public void useNewStyle(boolean useNewStyle) {
        // Needs init first, since the options are dereferenced. The options are always updated,
        // but live markers get the new icon only when both markers exist. All three marker
        // branches push the icon just chosen into the options.
        DiDiMapTraceLog.log(TAG, "useNewStyle() useNewStyle== " + useNewStyle);
        mUseNewStyle = useNewStyle;
        if (mUseNewStyle) {
            mAvatarOptions.setIcon(mProfilePictureBd);
            mArrowOptions.setIcon(mDirectionScopeBd);
        } else if (mLocationError) {
            mAvatarOptions.setIcon(mErrorAvatarBd);
            mArrowOptions.setIcon(mErrorArrowBd);
        } else {
            mAvatarOptions.setIcon(mNormalAvatarBd);
            mArrowOptions.setIcon(mNormalArrowBd);
        }
        if (mContext != null && mAvatarMarker != null && mArrowMarker != null) {
            if (mUseNewStyle) {
                mAvatarMarker.setIcon(mContext, mAvatarOptions.getIcon());
                mArrowMarker.setIcon(mContext, mArrowOptions.getIcon());
            } else if (mLocationError) {
                mAvatarMarker.setIcon(mContext, mAvatarOptions.getIcon());
                mArrowMarker.setIcon(mContext, mArrowOptions.getIcon());
            } else {
                mAvatarMarker.setIcon(mContext, mAvatarOptions.getIcon());
                mArrowMarker.setIcon(mContext, mArrowOptions.getIcon());
            }
        }
    }

    // Returns this for chaining. Must be called before any other method, because they rely on the
    // options and icons built here.
    public MyLocationMarker init(@NonNull Context context, @NonNull Map map) {
        DiDiMapTraceLog.log(TAG, "init()");
        mContext = context;
        mMap = map;
        mArrowOptions = new MarkerOptions();
        mNormalArrowBd = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(mContext.getResources(), R.drawable.common_map_location_arrow));
        mArrowOptions.setIcon(mNormalArrowBd);
        mArrowOptions.setAnchor(0.5f, 0.5f);
        mArrowOptions.setTitle("location");
        // Arrow z-index 1 and avatar z-index 2, so the avatar draws above the arrow.
        mArrowOptions.setZIndex(ZIndexUtil.getZIndex(1));
        mArrowOptions.setCollisionEnabled(false);

        mAvatarOptions = new MarkerOptions();
        mNormalAvatarBd = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(mContext.getResources(), R.drawable.common_map_location_avator));
        mAvatarOptions.setIcon(mNormalAvatarBd);
        mAvatarOptions.setAnchor(0.5f, 0.5f);
        mAvatarOptions.setTitle("location");
        mAvatarOptions.setZIndex(ZIndexUtil.getZIndex(2));
        mAvatarOptions.setCollisionEnabled(false);

        mCircleOptions = new CircleOptions();
        mCircleOptions.setFillColor(Color.parseColor("#1A2FACFF"));
        mCircleOptions.setStrokeWidth(1);
        mCircleOptions.setStrokeColor(Color.parseColor("#332FACFF"));
        // Starts at radius 0. The real radius is applied later through setCircleProp.
        mCircleOptions.setRadius(0);

        mErrorAvatarBd = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(mContext.getResources(), R.drawable.common_map_location_avator_error));
        mErrorArrowBd = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(mContext.getResources(), R.drawable.common_map_location_arrow_error));
        mDirectionScopeBd = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(mContext.getResources(), R.drawable.common_map_location_direction_scope));
        mProfilePictureBd = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(mContext.getResources(), R.drawable.common_map_location_profile_pic));

        // Circle settings come from CommonMapApolloUtil. Index 0 of the returned array is used as
        // the minimum radius and index 1 as the maximum.
        mShowAccuracyCircle = CommonMapApolloUtil.isAccuracyCircleShown();
        int[] radii = CommonMapApolloUtil.getAccuracyCircleRadii();
        mAccuracyMinRadius = radii[0];
        mAccuracyMaxRadius = radii[1];
        return this;
    }

    /**
     * Set the visibility.
     *
     * @param visible Whether set visible.
     */
    public void setVisible(boolean visible) {

        // The value is stored before being applied. If the markers don't exist yet, addSelf
        // applies it once they are created.
        DiDiMapTraceLog.log(TAG, "setVisible() visible== " + visible);
        mVisibility = visible;
        setVisibility(visible);
    }

    /**
     * @return Whether is visible or not.
     */
    public boolean isVisible() {
        // True only when both markers exist and both are visible.
        return mArrowMarker != null && mAvatarMarker != null && mArrowMarker.isVisible()
                && mAvatarMarker.isVisible();
    }

    /**
     * Update position for my location.
     *
     * @param latLng The new latitude and longitude.
     */
    public void updatePosition(@Nullable LatLng latLng) {
        // A null position is ignored, and the error state and icons stay unchanged.
        if (latLng == null) {
            return;
        }
        // A valid fix clears the error state. In the old style the icons also revert to normal.
        mLocationError = false;
        if (!mUseNewStyle) {
            mAvatarOptions.setIcon(mNormalAvatarBd);
            mArrowOptions.setIcon(mNormalArrowBd);
        }
        mAvatarOptions.setPosition(latLng);
        mArrowOptions.setPosition(latLng);
        mCircleOptions.setCenter(latLng);
        if (mAvatarMarker == null) {
            addSelf();
        }
        if (mArrowMarker == null) {
            addSelf();
        }
        // The error check is not needed here because the flag was just cleared.
        // mLocationCircleVisible is not checked, but updateCircleMarker removes the circle
        // straight away when it is false.
        if (mMap != null && mCircle == null && mVisibility && mDrawCircle) {
            mCircle = mMap.addCircle(mCircleOptions);
        }
        update();
    }

    /**
     * Update the rotate angle for arrow.
     *
     * @param rotateAngle The rotate angle.
     * @return Whether the operation was successful or not.
     */
    public boolean updateArrowRotateAngle(float rotateAngle) {
        // Returns false, and drops the angle, until both a position and an arrow marker exist.
        if (mArrowOptions != null && mArrowOptions.getPosition() != null && mArrowMarker != null) {
            mArrowOptions.setRotation(rotateAngle);
            mArrowMarker.setRotation(mArrowOptions.getRotation());
            mArrowMarker.setStyleValue(mArrowOptions.getMarkerStyle().getStyleValue());
            return true;
        }
        return false;
    }

    /**
     * Set the map infowindow adapter.
     *
     * @param infoWindowAdapter The infowindow adapter.
     */
    public void setInfoWindowAdapter(Map.InfoWindowAdapter infoWindowAdapter) {
        if (mArrowMarker != null && mAvatarMarker != null) {
            mArrowMarker.setInfoWindowAdapter(infoWindowAdapter);
            mAvatarMarker.setInfoWindowAdapter(infoWindowAdapter);
        }
    }

    /**
     * Set the infowindow click listener for the map marker.
     *
     * @param onInfoWindowClickListener The infowindow click listener.
     */
    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener onInfoWindowClickListener) {
        if (mArrowMarker != null && mAvatarMarker != null) {
            mArrowMarker.setOnInfoWindowClickListener(onInfoWindowClickListener);
            mAvatarMarker.setOnInfoWindowClickListener(onInfoWindowClickListener);
        }
    }

    /**
     * Set the marker click listener for the map marker.
     *
     * @param onMarkerClickListener The marker click listener.
     */
    public void setOnMarkerClickListener(Map.OnMarkerClickListener onMarkerClickListener) {
        if (mArrowMarker != null && mAvatarMarker != null) {
            mArrowMarker.setOnMarkerClickListener(onMarkerClickListener);
            mAvatarMarker.setOnMarkerClickListener(onMarkerClickListener);
        }
    }

    /**
     * Remove the map marker for marker option.
     */
    public void removeSelf() {
        // Options and icons are kept, so the next updatePosition recreates all three elements.
        DiDiMapTraceLog.log(TAG, "removeSelf()");
        if (mArrowMarker != null) {
            if (mMap != null) {
                mMap.removeElement(mArrowMarker);
            }
            mArrowMarker = null;
        }
        if (mAvatarMarker != null) {
            if (mMap != null) {
                mMap.removeElement(mAvatarMarker);
            }
            mAvatarMarker = null;
        }
        if (mCircle != null) {
            if (mMap != null) {
                mMap.removeElement(mCircle);
            }
            mCircle = null;
        }
    }

    /**
     * Notify location error.
     *
     * @param latitude The latitude.
     * @param longitude The longitude.
     */
    public void notifyLocationError(double latitude, double longitude) {
        DiDiMapTraceLog.log(TAG, "notifyLocationError() latitude== " + latitude
                + " longitude== " + longitude);
        // The error flag is always set. Map changes happen only when the accuracy circle feature
        // is enabled and a map is set.
        mLocationError = true;
        if (mShowAccuracyCircle && mMap != null) {
            if (mCircle != null) {
                mMap.removeElement(mCircle);
                mCircle = null;
            }
            // A stored position is kept; the given coordinates are used only when no position has
            // been set. A missing marker is created here, and it is added in the same group or
            // without one as in addSelf.
            if (mArrowOptions != null) {
                if (mArrowOptions.getPosition() == null) {
                    mArrowOptions.setPosition(new LatLng(latitude, longitude));
                }
                if (!mUseNewStyle) {
                    mArrowOptions.setIcon(mErrorArrowBd);
                }
                if (mArrowMarker == null) {
                    mArrowMarker = mMap.addMarkerInGroup(MAP_LOCATION_TAG, mArrowOptions);
                }
            }
            updateArrowMarker();
            if (mAvatarOptions != null) {
                if (mAvatarOptions.getPosition() == null) {
                    mAvatarOptions.setPosition(new LatLng(latitude, longitude));
                }
                if (!mUseNewStyle) {
                    mAvatarOptions.setIcon(mErrorAvatarBd);
                }
                if (mAvatarMarker == null) {
                    mAvatarMarker = mMap.addMarkerOptions(mAvatarOptions);
                }
            }
            // This won't re-add the circle, because mLocationError is now true.
            setVisibility(mVisibility);
            updateAvatarMarker();
        }
    }

    /**
     * Set the location accuracy for the value
     *
     * @param accuracy the accuracy value
     */
    public void setAccuracy(float accuracy) {
        // Only stored; the circle changes on the next updatePosition, which reaches
        // updateCircleMarker.
        mAccuracy = accuracy;
    }

    /**
     * show the map marker infowindow
     *
     * @param views the views for the infowindow; views[1] is used if present, else views[0]
     */
    public void showInfoWindow(View... views) {
        // The adapter and info windows take effect only when both markers exist. Before that, this
        // call does nothing.
        setInfoWindowAdapter(new InfoWindowAdapterImpl(views));
        if (mArrowMarker != null && mAvatarMarker != null) {
            mArrowMarker.setInfoWindowEnable(true);
            mArrowMarker.showInfoWindow();
            mAvatarMarker.setInfoWindowEnable(true);
            mAvatarMarker.showInfoWindow();
        }
    }

    /**
     * hide the map marker infowindow
     */
    public void hideInfoWindow() {
        if (mArrowMarker != null && mAvatarMarker != null) {
            mArrowMarker.hideInfoWindow();
            mArrowMarker.setInfoWindowEnable(false);
            mAvatarMarker.hideInfoWindow();
            mAvatarMarker.setInfoWindowEnable(false);
        }
    }

    /**
     * @return the arrow marker and the avatar marker
     */
    public ArrayList<Marker> getMarkers() {
        // Entries are null for markers not yet created or already removed.
        ArrayList<Marker> markers = new ArrayList<>(2);
        markers.add(mArrowMarker);
        markers.add(mAvatarMarker);
        return markers;
    }

    /**
     * Whether display the circle around location or not.
     *
     * @param visible Whether display the circle or not.
     */
    public void setLocationCircleVisible(boolean visible) {
        DiDiMapTraceLog.log(TAG, "setLocationCircleVisible() visible== " + visible);
        mLocationCircleVisible = visible;
        // Hiding removes the circle right away, but only if a map is set. Showing again does not
        // add it here; the next updatePosition or setVisible(true) does.
        if (visible == false && mCircle != null) {
            if (mMap != null) {
                mMap.removeElement(mCircle);
                mCircle = null;
            }
        }
    }

    // Supplies a single-element array. It uses the second view when two or more are given,
    // otherwise the first, otherwise a null element. For example, views (a, b) give [b], and (a)
    // gives [a].
    public static class InfoWindowAdapterImpl implements Map.InfoWindowAdapter {

        private final View[] bubble;

        public InfoWindowAdapterImpl(View... bubble) {
            this.bubble = bubble;
        }

        @Override
        public View[] getInfoWindow(Marker marker, Position position) {
            final View[] dots = new View[1];
            if (this.bubble != null) {
                if (this.bubble.length >= 2) {
                    dots[0] = this.bubble[1];
                } else if (this.bubble.length >= 1) {
                    dots[0] = this.bubble[0];
                }
            }

            return dots;
        }

        @Override
        public View getInfoContents(Marker marker, Position position) {
            return null;
        }
    }

    // Does nothing without arrow options and a map. If the arrow already exists it returns before
    // looking at the avatar. Requested visibility is applied once the avatar is added.
    private void addSelf() {
        DiDiMapTraceLog.log(TAG, "addSelf()");
        if ((mArrowOptions != null) && (mMap != null)) {

            if (mArrowMarker != null) {
                return;
            }
            else {
                mArrowMarker = mMap.addMarkerInGroup(MAP_LOCATION_TAG, mArrowOptions);
            }

            if (mAvatarOptions == null) {
                return;
            }

            if (mAvatarMarker != null) {
                return;
            }
            else {
                mAvatarMarker = mMap.addMarkerOptions(mAvatarOptions);
                setVisibility(mVisibility);
            }
        }
    }

    // Used for both the direct draw and each animation frame. Only the radius comes from the
    // argument; center and style come from the options.
    private void setCircleProp(int radius) {
        if (mCircle != null && mCircleOptions != null) {
            mCircle.setRadius(radius);
            mCircle.setCenter(mCircleOptions.getCenter());
            mCircle.setFillColor(mCircleOptions.getFillColor());
            mCircle.setStrokeColor(mCircleOptions.getStrokeColor());
            mCircle.setStrokeWidth(mCircleOptions.getStrokeWidth());
        }
    }

    // Markers change only when both exist. On show, the circle is added when there is a map, no
    // error and drawing is allowed. On hide, it is removed and cleared.
    private void setVisibility(boolean visible) {
        if (mArrowMarker != null && mAvatarMarker != null) {
            mArrowMarker.setVisible(visible);
            mAvatarMarker.setVisible(visible);
        }
        if (visible) {
            if (mMap != null
                    && mCircle == null
                    && !mLocationError
                    && mDrawCircle) {
                mCircle = mMap.addCircle(mCircleOptions);
            }
        }
        else if (mCircle != null) {
            if (mMap != null) {
                mMap.removeElement(mCircle);
            }
            mCircle = null;
        }
    }

    // Arrow first, then avatar, then circle.
    private void update() {
        updateArrowMarker();
        updateAvatarMarker();
        updateCircleMarker();
    }

    // Silently skipped before init or before the marker exists. Unlike the avatar, the arrow also
    // copies rotation and style value.
    private void updateArrowMarker() {
        if (mContext == null) {
            return;
        }
        if (mArrowMarker == null) {
            return;
        }
        if (mArrowOptions == null) {
            return;
        }

        mArrowMarker.setIcon(mContext, mArrowOptions.getIcon());
        mArrowMarker.setPosition(mArrowOptions.getPosition());
        mArrowMarker.setRotation(mArrowOptions.getRotation());
        mArrowMarker.setAnchor(mArrowOptions.getAnchorU(), mArrowOptions.getAnchorV());
        mArrowMarker.setAlpha(mArrowOptions.getAlpha());
        mArrowMarker.setStyleValue(mArrowOptions.getMarkerStyle().getStyleValue());
    }

    // Same guard pattern as the arrow, without rotation or style value.
    public void updateAvatarMarker() {
        if (mContext == null) {
            return;
        }
        if (mAvatarMarker == null) {
            return;
        }
        if (mAvatarOptions == null) {
            return;
        }

        mAvatarMarker.setIcon(mContext, mAvatarOptions.getIcon());
        mAvatarMarker.setPosition(mAvatarOptions.getPosition());
        mAvatarMarker.setAnchor(mAvatarOptions.getAnchorU(), mAvatarOptions.getAnchorV());
        mAvatarMarker.setAlpha(mAvatarOptions.getAlpha());
    }

    // Does nothing without a circle or when the accuracy circle feature is off. The radius is the
    // truncated accuracy. Below the minimum, or when the circle is set hidden, the circle is
    // removed and the previous radius is left unchanged. Otherwise the radius is clamped to the
    // maximum and drawn. For example, with min 10 and max 100, accuracy 150.7 becomes 150 and then
    // 100. With a previous radius of 40, the circle animates linearly from 40 to 100 over 500 ms,
    // and 100 is saved as the new previous radius.
    public void updateCircleMarker() {
        // 1）circle animation
        // 2）circle hide
        if (mCircle == null) {
            return;
        }
        if (!mShowAccuracyCircle) {
            return;
        }
        int curRadius = (int) mAccuracy;
        if (curRadius < mAccuracyMinRadius) {
            // not draw circle
            if (mMap != null) {
                mMap.removeElement(mCircle);
            }
            mCircle = null;
            return;
        }

        if (!mLocationCircleVisible) {
            // not draw circle
            if (mMap != null) {
                mMap.removeElement(mCircle);
            }
            mCircle = null;
            return;
        }

        // clamp to max radius
        curRadius = curRadius > mAccuracyMaxRadius ? mAccuracyMaxRadius : curRadius;
        // A previous radius of 0 means no radius was saved yet, so the first draw happens without
        // animation.
        if (curRadius == mPreAccuracy || mPreAccuracy == 0) {
            // not animator, directly draw now
            setCircleProp(curRadius);
        }
        else {
            // animator draw now
            ValueAnimator valueAnimator = ValueAnimator.ofInt(mPreAccuracy, curRadius);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int radius = (int) animation.getAnimatedValue();
                    setCircleProp(radius);
                }
            });
            valueAnimator.setDuration(500);
            valueAnimator.start();
        }

        // save
        mPreAccuracy = curRadius;
    }
}
