/*
 * Draws the user's location on a Map as two centre-anchored markers, an arrow base with an avatar
 * marker over it, plus an accuracy circle. The MarkerOptions and CircleOptions fields hold the
 * wanted state; updatePostion writes position and icons into them, creates missing markers and the
 * circle, then copies the options onto the live objects and sizes the circle from the accuracy.
 * updatePostionInError swaps in error icons, drops the circle and sets mLocationError, which stops
 * setVisibility from adding the circle back. Circle drawing depends on the remote Apollo toggle
 * "android_user_location_accuracy_circle".
 */
package com.didi.sdk.map.common.base.location;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.util.ZIndexUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.ArrayList;

public class MyLocationMarker {

    public static final String MAP_LOCATION_TAG = "map_location_tag";

    public static final String TAG = "MyLocationMarker";
    protected Context mContext;
    private Map mMap;
    /**
     * Desired marker state; edits here only reach the map when updateArrowMarker,
     * updateAvatarMarker or updateArrowRotateAngle copy them onto the live markers.
     */
    private MarkerOptions mAvatarOptions;
    private MarkerOptions mArrowOptions;
    private Marker mAvatarBase;

    private Marker mArrowBase;
    private CircleOptions mCircleOptions;
    /**
     * Null means no circle on the map; every removal path nulls it so the next updatePostion or
     * setVisibility(true) can add a fresh one.
     */
    private Circle mCircle;

    private float accuracy;

    private long lastLoadTime;//上一次加载时间
    private long delayTime = 1500L;//超过1500毫秒强制重新加载

    private boolean mUsingDefaultAvatarIcon = true;

    /**
     * Last requested visibility, kept so that addSelf can reapply it to markers created later.
     */
    private boolean mVisibility = true;
    /**
     * True after updatePostionInError and false after updatePostion; while true,
     * setVisibility(true) will not add the circle.
     */
    private boolean mLocationError = false;
    private boolean mLocationCircleVisible = true;

    /**
     * Last radius given to the circle; 0 means none yet, so the first radius is set directly
     * instead of animated.
     */
    private int mPreAccuracy;

    public MyLocationMarker init(Context context, Map map) {
        return this;
    }

    public MyLocationMarker() {
    }

    /**
     * 默认优先级蓝色的小蓝点在上
     */
    public MyLocationMarker(Context context, Map map) {
        // Both markers use a 0.5/0.5 anchor so they overlap exactly at the location; the circle
        // starts with radius 0 and no centre until updatePostion supplies both.
        mContext = context;
        mMap = map;
        //蓝色圆心的本体
        mArrowOptions = new MarkerOptions();
        Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(), getMapPointLocationRegularBg());
        mArrowOptions.setIcon(BitmapDescriptorFactory.fromBitmap(arrowBitmap));
        mArrowOptions.setAnchor(0.5f, 0.5f);//钉住中心
        mArrowOptions.setTitle("location");
        mArrowOptions.setZIndex(ZIndexUtil.getZIndex(1));
        //蓝色的小蓝点
        mAvatarOptions = new MarkerOptions();
        Bitmap avatarBitmap = BitmapFactory.decodeResource(context.getResources(), getMapPointLocationRegularPic());
        mAvatarOptions.setIcon(BitmapDescriptorFactory.fromBitmap(avatarBitmap));
        mAvatarOptions.setAnchor(0.5f, 0.5f);//钉住中心
        mAvatarOptions.setTitle("location");
        mAvatarOptions.setZIndex(ZIndexUtil.getZIndex(2));
        //外层的浅蓝底大圆
        mCircleOptions = new CircleOptions();
        mCircleOptions.setFillColor(Color.parseColor("#1A2FACFF"));
        mCircleOptions.setStrokeWidth(1);
        mCircleOptions.setStrokeColor(Color.parseColor("#332FACFF"));
        mCircleOptions.setRadius(0);
    }

    /**
     * @param avatarZIndex 蓝色的小蓝点的优先级
     * @param arrowZIndex 蓝色圆心的本体的优先级
     */
    public MyLocationMarker(Context context, Map map, int avatarZIndex, int arrowZIndex) {
        // Same setup as the two-argument constructor, except the z-indexes are used exactly as
        // passed instead of going through ZIndexUtil.
        mContext = context;
        mMap = map;
        // 蓝色圆心的本体
        mArrowOptions = new MarkerOptions();
        Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(), getMapPointLocationRegularBg());
        mArrowOptions.setIcon(BitmapDescriptorFactory.fromBitmap(arrowBitmap));
        mArrowOptions.setAnchor(0.5f, 0.5f);// 钉住中心
        mArrowOptions.setTitle("location");
        mArrowOptions.setZIndex(arrowZIndex);
        // 蓝色的小蓝点
        mAvatarOptions = new MarkerOptions();
        Bitmap avatarBitmap = BitmapFactory.decodeResource(context.getResources(), getMapPointLocationRegularPic());
        mAvatarOptions.setIcon(BitmapDescriptorFactory.fromBitmap(avatarBitmap));
        mAvatarOptions.setAnchor(0.5f, 0.5f);// 钉住中心
        mAvatarOptions.setTitle("location");
        mAvatarOptions.setZIndex(avatarZIndex);
        // 外层的浅蓝底大圆
        mCircleOptions = new CircleOptions();
        mCircleOptions.setFillColor(Color.parseColor("#1A2FACFF"));
        mCircleOptions.setStrokeWidth(1);
        mCircleOptions.setStrokeColor(Color.parseColor("#332FACFF"));
        mCircleOptions.setRadius(0);
    }

    private void clearAvatarIcon() {
        if (mUsingDefaultAvatarIcon) {
            return;
        }
        if (mAvatarOptions == null || mAvatarBase == null) {
            return;
        }
        Bitmap avatarBitmap = BitmapFactory.decodeResource(mContext.getResources(), getMapPointLocationRegularPic());
        mAvatarOptions.setIcon(BitmapDescriptorFactory.fromBitmap(avatarBitmap));
        mAvatarBase.setIcon(mContext, mAvatarOptions.getIcon());
        mUsingDefaultAvatarIcon = true;
    }

    //获取本体的图片
    public int getMapPointLocationRegularBg() {
        // Public, so a subclass can supply another drawable; every regular arrow icon is decoded
        // through this, while the error icon is fixed.
        return R.drawable.location_arrow;
    }

    // 添加本体和小蓝点的marker
    public void addSelf() {
        // Adds the avatar only in the same call that adds the arrow: once mArrowBase exists the
        // method returns at the next check without touching the avatar.
        if (mArrowOptions == null) {
            return;
        }
        if (mArrowBase != null) {
            return;
        }
        // Only the arrow joins the MAP_LOCATION_TAG group; the avatar is added as a plain marker.
        mArrowBase = mMap.addMarkerInGroup(MAP_LOCATION_TAG, mArrowOptions);

        if (mAvatarOptions == null) {
            return;
        }
        if (mAvatarBase != null) {
            return;
        }
        mAvatarBase = mMap.addMarkerOptions(mAvatarOptions);
        // Reached only when both markers were just created; this also adds the circle when visible
        // and not in error.
        setVisibility(mVisibility);
    }

    //获取小蓝点的图片
    public int getMapPointLocationRegularPic() {
        return R.drawable.location_avator;
    }

    public ArrayList<Marker> getMarkers() {
        // Holds arrow then avatar; either entry is null before addSelf or after removeSelf.
        ArrayList<Marker> list = new ArrayList<>(2);
        list.add(mArrowBase);
        list.add(mAvatarBase);
        return list;
    }

    public void hideInfoWindow() {
        // Info-window calls act only when both markers exist, so before addSelf they do nothing.
        if (mArrowBase != null && mAvatarBase != null) {
            mArrowBase.hideInfoWindow();
            mArrowBase.setInfoWindowEnable(false);
            mAvatarBase.hideInfoWindow();
            mAvatarBase.setInfoWindowEnable(false);
        }
    }

    public boolean isVisible() {
        return mArrowBase != null && mAvatarBase != null
                && mArrowBase.isVisible() && mAvatarBase.isVisible();
    }

    //删除小蓝点
    public void removeSelf() {
        // Only the map objects are dropped; the options keep their position and icons, so the next
        // updatePostion re-adds everything from that state.
        if (mArrowBase != null) {
            mMap.removeElement(mArrowBase);
            mArrowBase = null;
        }
        if (mAvatarBase != null) {
            mMap.removeElement(mAvatarBase);
            mAvatarBase = null;
        }
        if (mCircle != null) {
            mMap.removeElement(mCircle);
            mCircle = null;
        }
    }

    public void setAccuracy(float accuracy){
        this.accuracy = accuracy;
    }

    //设置气泡适配器
    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter) {
        if (mArrowBase != null && mAvatarBase != null) {
            mArrowBase.setInfoWindowAdapter(adapter);
            mAvatarBase.setInfoWindowAdapter(adapter);
        }
    }

    //是否显示蓝色安全区域
    public void setLocationCircleVisible(boolean visible) {
        // Hiding removes the circle at once; showing again adds nothing here, the circle returns
        // on the next updatePostion or setVisibility(true).
        mLocationCircleVisible = visible;
        if (!visible && mCircle != null && mMap != null) {
            mMap.removeElement(mCircle);
            mCircle = null;
        }
    }

    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener) {
        if (mArrowBase != null && mAvatarBase != null) {
            mArrowBase.setOnInfoWindowClickListener(listener);
            mAvatarBase.setOnInfoWindowClickListener(listener);
        }
    }

    public void setOnMarkerClickListener(Map.OnMarkerClickListener listener) {
        if (mArrowBase != null && mAvatarBase != null) {
            mArrowBase.setOnMarkerClickListener(listener);
            mAvatarBase.setOnMarkerClickListener(listener);
        }
    }

    public void setVisible(boolean visible) {
        // Stored first so markers created later by addSelf get the same visibility.
        mVisibility = visible;
        setVisibility(visible);
    }

    public void showInfoWindow(View... infoViews) {
        // The adapter is set before the enable calls so the windows shown next take their view
        // from infoViews.
        setInfoWindowAdapter(new InfoWindowAdapterImpl(infoViews));
        if (mArrowBase != null && mAvatarBase != null) {
            mArrowBase.setInfoWindowEnable(true);
            mArrowBase.showInfoWindow();
            mAvatarBase.setInfoWindowEnable(true);
            mAvatarBase.showInfoWindow();
        }
    }

    public void updateAccuracyView(LatLng latLng, float accuracy){
        this.accuracy = accuracy;
    }

    /**
     * 根据方向信息刷新本体marker的旋转角度
     */
    public boolean updateArrowRotateAngle(float angle) {
        // A null position means updatePostion or updatePostionInError has not run yet; false tells
        // the caller nothing was rotated.
        if (mArrowOptions == null || mArrowOptions.getPosition() == null || mArrowBase == null) {
            return false;
        }
        mArrowOptions.setRotation(angle);
        mArrowBase.setRotation(mArrowOptions.getRotation());
        // The style value is pushed along with the rotation, matching what updateArrowMarker does.
        mArrowBase.setStyleValue(mArrowOptions.getMarkerStyle().getStyleValue());
        return true;
    }

    private void updateArrowMarker() {
        // Copies every option field onto the live marker, including rotation, so a full update
        // keeps the last angle set by updateArrowRotateAngle.
        if (null != mArrowBase && null != mArrowOptions) {
            mArrowBase.setIcon(mContext, mArrowOptions.getIcon());
            mArrowBase.setPosition(mArrowOptions.getPosition());
            mArrowBase.setRotation(mArrowOptions.getRotation());
            mArrowBase.setAnchor(mArrowOptions.getAnchorU(), mArrowOptions.getAnchorV());
            mArrowBase.setAlpha(mArrowOptions.getAlpha());
            mArrowBase.setStyleValue(mArrowOptions.getMarkerStyle().getStyleValue());
        }
    }

    //更新小蓝点
    public void updateAvatarMarker() {
        // Unlike the arrow, rotation is not copied, so the avatar never turns with the heading.
        if (mAvatarBase == null) {
            return;
        }
        mAvatarBase.setIcon(mContext, mAvatarOptions.getIcon());
        mAvatarBase.setPosition(mAvatarOptions.getPosition());
        mAvatarBase.setAnchor(mAvatarOptions.getAnchorU(), mAvatarOptions.getAnchorV());
        mAvatarBase.setAlpha(mAvatarOptions.getAlpha());
    }

    //更新尺寸大小
    public void updateCircleMarker(float accuracy) {
        // Returns when no circle exists, so callers must add the circle before asking for a
        // radius.
        if (mCircle == null) {
            return;
        }
        // The circle is sized only when the toggle allows it and its is_show param equals "1";
        // otherwise it keeps whatever radius it had, 0 for a new one.
        IToggle toggle = Apollo.getToggle("android_user_location_accuracy_circle");
        if (!toggle.allow()) return;
        if (!"1".equals(toggle.getExperiment().getParam("is_show", "0"))) return;

        int radiusMin = toggle.getExperiment().getParam("radius_min", 30);
        int radiusMax = toggle.getExperiment().getParam("radius_max", 400);
        // Accuracy is truncated, not rounded: with defaults min 30 and max 400, 29.9 becomes 29
        // and removes the circle, while 550 becomes 550 and is clamped to 400.
        int radius = (int)accuracy;
        if (radius >= radiusMin && mLocationCircleVisible) {
            if (radius > radiusMax) {
                radius = radiusMax;
            }
            // Example: previous 100, new 400 animates linearly from 100 to 400 over 500 ms, each
            // frame calling setCircleProp.
            if (radius != mPreAccuracy && mPreAccuracy != 0) {
                ValueAnimator anim = ValueAnimator.ofInt(mPreAccuracy, radius);
                anim.setInterpolator(new LinearInterpolator());
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int s = (Integer)animation.getAnimatedValue();
                        setCircleProp(s);
                    }
                });
                anim.setDuration(500);
                anim.start();
            } else {
                setCircleProp(radius);
            }
            // The target is stored right away, even while animating, so the next call starts from
            // 400 in the example above.
            mPreAccuracy = radius;
        } else if (mCircle != null) {
            mMap.removeElement(mCircle);
            mCircle = null;
        }
    }

    //设置半径
    private void setCircleProp(int radius) {
        // Centre and colours are re-copied on each call, so every animation frame also moves the
        // circle to the current centre.
        if (mCircle != null && mCircleOptions != null) {
            mCircle.setRadius(radius);
            mCircle.setCenter(mCircleOptions.getCenter());
            mCircle.setFillColor(mCircleOptions.getFillColor());
            mCircle.setStrokeColor(mCircleOptions.getStrokeColor());
            mCircle.setStrokeWidth(mCircleOptions.getStrokeWidth());
        }
    }

    private void setVisibility(boolean visible) {
        // Markers are toggled only as a pair; the circle is handled regardless of whether they
        // exist.
        if (mArrowBase != null && mAvatarBase != null) {
            mArrowBase.setVisible(visible);
            mAvatarBase.setVisible(visible);
        }
        if (visible) {// 显示圆圈
            if (null == mCircle && !mLocationError) {// 定位错误时不显示圆圈
                mCircle = mMap.addCircle(mCircleOptions);
            }
        } else {
            if (null != mCircle) {
                mMap.removeElement(mCircle);
                mCircle = null;
            }
        }

    }

    private boolean isFastLoadAvatar() {
        long currentTime = System.currentTimeMillis();

        long canRefreshInterval  = currentTime - lastLoadTime;

        if (0 < canRefreshInterval && canRefreshInterval < delayTime ) {
            // 换图操作短时间内连续进了
            return true;
        }
        lastLoadTime = currentTime;
        return false;
    }

    public void updatePostion(LatLng latLng, float accuracy){
        // A null location is ignored here, whereas updatePostionInError treats null as a request
        // to remove everything.
        if (latLng == null) {
            return;
        }
        // Clearing the error flag lets setVisibility add the circle again.
        mLocationError = false;//位置正确
        mAvatarOptions.setPosition(latLng);
        mArrowOptions.setPosition(latLng);

        // Icons are decoded again on every call, which restores the regular drawables after
        // updatePostionInError has swapped in error icons.
        if (null != mContext) {
            Bitmap avatarBitmap = BitmapFactory.decodeResource(mContext.getResources(), getMapPointLocationRegularPic());
            mAvatarOptions.setIcon(BitmapDescriptorFactory.fromBitmap(avatarBitmap));
            Bitmap arrowBitmap = BitmapFactory.decodeResource(mContext.getResources(), getMapPointLocationRegularBg());
            mArrowOptions.setIcon(BitmapDescriptorFactory.fromBitmap(arrowBitmap));
        }

        mCircleOptions.setCenter(latLng);
        // Both checks call addSelf, but addSelf returns early when the arrow already exists, so an
        // avatar missing alongside an existing arrow is not created here.
        if (mAvatarBase == null) {
            addSelf();
        }
        if (mArrowBase == null) {
            addSelf();
        }

        // The circle has to exist before updateCircleMarker runs, because that method returns at
        // once when mCircle is null.
        if (mCircle == null && mVisibility) {
            mCircle = mMap.addCircle(mCircleOptions);
        }
        // Options are copied onto markers only after creation above, so a first call both adds and
        // positions them.
        updateArrowMarker();
        updateAvatarMarker();
        updateCircleMarker(accuracy);
    }

    public void updatePostionInError(LatLng latLng) {
        if (latLng == null) {
            this.removeSelf();
            return;
        }
        // Set before the toggle check, so even when the toggle blocks the rest, a later
        // setVisibility(true) skips adding the circle.
        mLocationError = true;//位置错误

        // 是否开启安全区域提示
        IToggle toggle = Apollo.getToggle("android_user_location_accuracy_circle");
        // With the toggle off or is_show not "1", nothing on the map changes and the markers keep
        // their previous icons.
        if (!toggle.allow()) {
            return;
        }
        if (!"1".equals(toggle.getExperiment().getParam("is_show", "0"))) {
            return;
        }
        // In the error state the accuracy circle is always removed.
        if (mCircle != null) {
            mMap.removeElement(mCircle);
            mCircle = null;
        }
        if (mArrowOptions == null) {
            mArrowOptions = new MarkerOptions();
        }
        // An existing position is kept, so the markers stay at the last good fix; latLng is used
        // only when no position was ever set.
        if (mArrowOptions.getPosition() == null) {
            mArrowOptions.setPosition(latLng);
        }
        Bitmap arrowBitmap;
        if (null != mContext) {
         //定位异常的图标
            arrowBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.location_arrow_error);
            mArrowOptions.setIcon(BitmapDescriptorFactory.fromBitmap(arrowBitmap));
        }
        // Markers are added here directly, not through addSelf, so setVisibility is not applied to
        // them.
        if (mArrowBase == null) {
            mArrowBase = mMap.addMarkerInGroup(MAP_LOCATION_TAG, mArrowOptions);
        }

        //更新图标
        updateArrowMarker();

        if (mAvatarOptions == null) {
            mAvatarOptions = new MarkerOptions();
        }
        if (mAvatarOptions.getPosition() == null) {
            mAvatarOptions.setPosition(latLng);
        }

        Bitmap avatarBitmap;
        if (null != mContext) {
            //定位异常的头像
            avatarBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.location_avator_error);
            mAvatarOptions.setIcon(BitmapDescriptorFactory.fromBitmap(avatarBitmap));
        }

        if (mAvatarBase == null) {
            mAvatarBase = mMap.addMarkerOptions(mAvatarOptions);
        }

        //更新头像
        updateAvatarMarker();
    }

    /**
     * Gives both markers the same view from the ones passed to showInfoWindow.
     */
    public class InfoWindowAdapterImpl implements Map.InfoWindowAdapter {

        private View[] bubble;

        public InfoWindowAdapterImpl(View... _bubble) {
            bubble = _bubble;
        }

        @Override
        public View getInfoContents(Marker marker, Map.InfoWindowAdapter.Position pos) {
            return null;
        }

        @Override
        public View[] getInfoWindow(Marker marker, Map.InfoWindowAdapter.Position pos) {
            // 有两个气泡时取第二个，否则取第一个
            View infoView = (bubble!=null && bubble.length >= 2)?bubble[1]:(bubble!=null && bubble.length >= 1?bubble[0]:null);
            // Two-element array with the chosen view first and the second slot null.
            return new View[]{ infoView, null };
        }
    }

}
