/*
 * Shows one recommended pickup point as a map marker. addMarker inflates a left- or right-hand
 * layout into mCurrentView and fills in the icon, the wrapped name text and an optional coloured
 * tag. obtainMarkerOptions draws that view into a bitmap, sets the anchor and adds it to the map.
 * showMarker must set latlng and the screen location first. The Square methods let a caller read
 * the marker's screen box, pick a new side through handler and rebuild it with apply. Later calls
 * that change the icon or the name's visibility edit mCurrentView and take a new snapshot, because
 * the map draws only the bitmap.
 */
package com.didi.sdk.map.mappoiselect.recommend.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.R;
import com.didi.sdk.map.mappoiselect.recommend.util.RecommendMarkerTextRules;
import com.didi.sdk.map.mappoiselect.track.DepartureTrack;
import com.didi.sdk.map.mappoiselect.track.IConfigInfoProvider;
import com.didi.sdk.map.mappoiselect.util.DepartureApollo;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.mappoiselect.util.DimenUtil;
import com.didi.sdk.map.common.base.util.ZIndexUtil;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiExtendInfo;

/**
 * The map calls back through OnMarkerClickListener. The Square methods report the marker's screen
 * bounds and let a caller change its side.
 */
public class RecommendDepartureMarker implements Square, Map.OnMarkerClickListener {
    private static final String RECOMMEND_MARKER_TAG = "recommend_marker_tag";

    protected final float BASE_MARGIN_LEFT = 4f;
    protected Context context;

    protected Map map;
    /**
     * The marker currently on the map, or null when none is shown. isShowMarker, setVisible and
     * the icon and visibility updates all depend on it being non-null.
     */
    protected Marker markerWrapper;
    /**
     * Set only by showMarker. Used as the position when obtainMarkerOptions has to create fresh
     * options.
     */
    protected LatLng latlng;
    protected RpcPoi address;
    protected String addressName;
    protected boolean mInCenter;

    protected boolean isRecommendMarker;
    // 0: 左侧布局, 1: 右侧布局
    protected int direction;
    /**
     * The direction used at the last build. apply compares it with direction to decide whether a
     * rebuild is needed.
     */
    protected int prevDirection;

    /**
     * Screen pixel position of latlng. While it is null, getX and getY return 0.
     */
    protected PointF screenLocation = null;
    /**
     * Pixel size of the last snapshot bitmap. Both stay 0 until obtainMarkerOptions first
     * succeeds, and getX and getY depend on them.
     */
    protected float width = 0;
    protected float height = 0;
    /**
     * Display density, used to turn the dp offsets 12.5 and 12.8 into pixels for the anchor.
     */
    protected float density;

    protected boolean clickEnable = true;
    /**
     * Horizontal anchor as a fraction of the bitmap width, recomputed on every snapshot.
     */
    protected float marginPercent = 0;

    protected DepartureSensingCircles mCircles;
    protected boolean showCircles = false;
    /**
     * The layout inflated by the last addMarker. It is the source for every bitmap snapshot and
     * the target of later icon and visibility edits.
     */
    private View mCurrentView;

    // 是否显示名称文本
    private boolean nameVisable = true;

    /**
     * Chooses which of two drawable sets is used for the normal and invalid icons.
     */
    private boolean isDepartureV8 = false;

    private OnRDMarkClickListener rdMarkClickListener;

    private String passenger_id;

    private IConfigInfoProvider configInfoProvider;

    /**
     * Starts on the right-hand layout (1), with prevDirection equal to it, so apply does nothing
     * until handler picks a different side.
     */
    public RecommendDepartureMarker(Context context, Map map) {
        this.context = context;
        this.map = map;
        this.isRecommendMarker = true;
        this.direction = 1;
        this.prevDirection = 1;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    private String getPassenger_id() {
        return passenger_id;
    }

    /**
     * 是否需要同步更新Marker的Icon
     *
     * @param iconUrl 图标的url
     * @return 是否需要同步更新，
     */
    private boolean needSyncUpdateMarkerIcon(@Nullable String iconUrl) {
        if (mCurrentView == null) {
            return false;
        }
        boolean isSync = false;
        final ImageView markImg = (ImageView) mCurrentView.findViewById(R.id.recommend_departure_image);
        // When address.isGrayPoint() holds, the invalid-style icon wins over any URL, chosen by
        // isDepartureV8.
        if (address != null && address.isGrayPoint()) {
            if (isDepartureV8) {
                markImg.setImageResource(R.drawable.mappoiselect_recommend_departure_80_invalid);
            } else {
                markImg.setImageResource(R.drawable.mappoiselect_recommend_departure_invalid);
            }
            isSync = true;
        } else {
            int defIconRes = isDepartureV8 ? R.drawable.mappoiselect_recommend_departure_80 : R.drawable.mappoiselect_recommend_departure_new;
            if (!TextUtils.isEmpty(iconUrl)) {
                final int finalDefIconRes = defIconRes;
                // error(defIconRes) supplies the fallback that onLoadFailed normally receives. The
                // null branch falls back to the same resource.
                Glide.with(context.getApplicationContext())
                        .load(iconUrl)
                        .error(defIconRes)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                if (errorDrawable == null) {
                                    markImg.setImageResource(finalDefIconRes);
                                } else {
                                    markImg.setImageDrawable(errorDrawable);
                                }
                                if (markerWrapper != null) {
                                    // The marker shows a bitmap snapshot, so changing the
                                    // ImageView alone would not change what the map draws.
                                    markerWrapper.setOptions(obtainMarkerOptions());
                                }
                            }

                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                markImg.setImageDrawable(resource);
                                if (markerWrapper != null) {
                                    markerWrapper.setOptions(obtainMarkerOptions());
                                }
                            }
                        });
            } else {
                markImg.setImageResource(defIconRes);
                isSync = true;
            }
        }
        return isSync;
    }

    @Nullable
    private MarkerOptions obtainMarkerOptions() {
        MarkerOptions optioon;
        if (markerWrapper != null && markerWrapper.getOptions() != null) {
            optioon = markerWrapper.getOptions();
        } else {
            optioon = new MarkerOptions();
            optioon.setDraggable(false);
            optioon.setPosition(latlng);
            optioon.setZIndex(ZIndexUtil.getZIndex(6));
        }
        Bitmap bitmap = DepartureUtil.convertViewToBitmap(mCurrentView);
        if (bitmap == null) {
            return null;
        }
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // Vertical anchor 12.5dp below the top. For example, density 3 and a height of 150px give
        // 37.5 / 150 = 0.25.
        float anchorTopY = density * 12.5f / height;
        if (mCurrentView.findViewById(R.id.recommend_departure_tag_centered).getVisibility() == View.VISIBLE) {
            // The centred tag is shown only when the name is hidden, so the anchor moves to the
            // middle of the bitmap.
            marginPercent = 0.5f;
        } else {
            // Anchor 12.8dp in from the icon side. For example, density 3 and a width of 300px
            // give 38.4 / 300 = 0.128. The left-hand layout mirrors this to 0.872.
            marginPercent = density * 12.8f / width;
            if (direction == 0) {
                marginPercent = 1 - marginPercent;
            }
        }
        optioon.setAnchor(marginPercent, anchorTopY);
        optioon.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        return optioon;
    }

    /**
     * Rebuilds the whole view from the current address, addressName, nameVisable, direction and
     * showCircles, then adds a new marker. setDirection and apply call removeMarker before this so
     * only one marker stays on the map.
     */
    public void addMarker() {
        if (context == null) {
            return;
        }
        boolean isLeft = (direction == 0);
        // Inflated without a parent. The view is never attached and exists only to be drawn into
        // the marker bitmap.
        View departureRecommendView = LayoutInflater.from(context).inflate(
                isLeft ? R.layout.mappoiselect_v_recommend_departure_left : R.layout.mappoiselect_v_recommend_departure_right,
                null
        );
        mCurrentView = departureRecommendView;
        String iconUrl = null;
        RpcPoiExtendInfo extendInfo = address == null ? null : address.extend_info;
        if (extendInfo != null) {
            iconUrl = extendInfo.startMapIcon;
        }
        // The return value is ignored here because the marker is created below from whatever icon
        // is set now. An asynchronous result rebuilds the marker later through markerWrapper.
        needSyncUpdateMarkerIcon(iconUrl);
        TextView departureName = (TextView) departureRecommendView.findViewById(R.id.recommend_departure_name);
        if (address != null && address.isGrayPoint()) {
            departureName.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.mappoiselect_departure_recommend_invalid_color, null));
        } else {
            departureName.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.mappoiselect_departure_recommend_color, null));
        }
        // With the fold strategy on, or in the en-US locale, the name is split by breakLine.
        // Otherwise rule() formats it and reports a break count.
        if (DepartureApollo.roamRecommendTitleFoldStrategy() || LocaleCodeHolder.getInstance().getCurrentLang().equals("en-US")) {
            // 按断行规则拆分文本
            String[] bLine = RecommendMarkerTextRules.breakLine(addressName);

            // A null split leaves the name empty. A single line gets a fixed width of 94dp and
            // left gravity.
            if (bLine == null) {
                departureName.setText("");
            } else if (bLine.length == 1) {
                // 左对齐并设置固定宽度
                departureName.setWidth(DimenUtil.dip2px(departureName.getContext(), 94));
                departureName.setText(bLine[0]);
                departureName.setGravity(Gravity.LEFT);
            } else {
                // When the second element is "y" the text keeps its natural width. Any other value
                // fixes the width at 94dp.
                if (bLine[1].equals("y")) {
                    departureName.setText(bLine[0]);
                } else {
                    // 左对齐并设置固定宽度
                    departureName.setWidth(DimenUtil.dip2px(departureName.getContext(), 94));
                    departureName.setText(bLine[0]);
                }
                departureName.setGravity(Gravity.LEFT);
            }
        } else {
            // A one-element array is used as an out parameter filled by rule. A count of 2 or more
            // left-aligns the text, and 0 or 1 centres it.
            int[] breakCount = {0};
            departureName.setText(RecommendMarkerTextRules.rule(addressName, breakCount));

            if (breakCount[0] > 1) {
                departureName.setGravity(Gravity.LEFT);
            } else {
                departureName.setGravity(Gravity.CENTER);
            }
        }
        if (nameVisable) {
            departureName.setVisibility(View.VISIBLE);
        } else {
            departureName.setVisibility(View.GONE);
        }

        // There are two tag views: one sits beside the name, and the centred one replaces it when
        // the name is hidden. Which one is visible also decides the anchor in obtainMarkerOptions.
        TextView departureTag = (TextView) departureRecommendView.findViewById(R.id.recommend_departure_tag);
        TextView tagCentered = (TextView) departureRecommendView.findViewById(R.id.recommend_departure_tag_centered);

        if (address != null && address.extend_info != null && address.extend_info.startTagRecommendInfo != null && (!TextUtils.isEmpty(address.extend_info.startTagRecommendInfo.content))) {
            ContentAndColor tagInfo = address.extend_info.startTagRecommendInfo;
            departureTag.setText(tagInfo.content);
            tagCentered.setText(tagInfo.content);

            if (nameVisable) {
                departureTag.setVisibility(View.VISIBLE);
                tagCentered.setVisibility(View.GONE);
            } else {
                departureTag.setVisibility(View.GONE);
                tagCentered.setVisibility(View.VISIBLE);
            }

            // Each colour is applied only when CommonPoiSelectUtil.matchColor accepts the string.
            // Otherwise the layout's own colour stays.
            if (CommonPoiSelectUtil.matchColor(tagInfo.contentColor)) {
                departureTag.setTextColor(Color.parseColor(tagInfo.contentColor));
                tagCentered.setTextColor(Color.parseColor(tagInfo.contentColor));
            }

            if (CommonPoiSelectUtil.matchColor(tagInfo.backgroundColor)) {
                // The casts require both tag backgrounds in these layouts to be GradientDrawable
                // shapes.
                GradientDrawable normalDrawable = (GradientDrawable) departureTag.getBackground();
                normalDrawable.setColor(Color.parseColor(tagInfo.backgroundColor));
                GradientDrawable centerDrawable = (GradientDrawable) tagCentered.getBackground();
                centerDrawable.setColor(Color.parseColor(tagInfo.backgroundColor));
            }

            if (CommonPoiSelectUtil.matchColor(tagInfo.borderColor)) {
                // The stroke width defaults to 1 and never drops below 1. For example, 0 becomes
                // 1, 0.5 casts to 0 and becomes 1, and 2.7 becomes 2.
                int borderWidth = tagInfo.borderWidth != 0 ? (int) tagInfo.borderWidth : 1;
                if (borderWidth < 1) {
                    borderWidth = 1;
                }
                GradientDrawable normalDrawable = (GradientDrawable) departureTag.getBackground();
                normalDrawable.setStroke(borderWidth, Color.parseColor(tagInfo.borderColor));
                GradientDrawable centerDrawable = (GradientDrawable) tagCentered.getBackground();
                centerDrawable.setStroke(borderWidth, Color.parseColor(tagInfo.borderColor));
            }
        } else {
            departureTag.setVisibility(View.GONE);
            tagCentered.setVisibility(View.GONE);
        }

        if (map != null) {
            // Added to the map in the group named by RECOMMEND_MARKER_TAG. This instance handles
            // the marker's clicks.
            markerWrapper = map.addMarkerInGroup(RECOMMEND_MARKER_TAG, obtainMarkerOptions());
            if (markerWrapper != null) {
                markerWrapper.setOnMarkerClickListener(this);
                markerWrapper.showInfoWindow();
            }
        }

        // Circles follow the showCircles flag on every rebuild. A null latlng makes showCircles
        // draw nothing.
        if (showCircles) {
            showCircles(latlng);
        } else {
            removeCircles();
        }
    }

    @Override
    public void apply() {
        if (prevDirection == direction) {
            return;
        }
        removeMarker();
        addMarker();
        prevDirection = direction;
    }

    public RpcPoi getAddress() {
        return address;
    }

    public String getAddressName() {
        return addressName;
    }

    @Override
    public int getDirection() {
        return direction;
    }

    @Override
    public float getHeight() {
        return height;
    }

    public double getLatitude() {
        // Returns 0 when no position has been set.
        return latlng != null ? latlng.latitude : 0;
    }

    public double getLongitude() {
        return latlng != null ? latlng.longitude : 0;
    }

    public Rect getMarkerScreenRect() {
        // Returns null while no marker is on the map.
        if (markerWrapper != null) {
            return markerWrapper.getScreenRect();
        }
        return null;
    }

    public Marker getMarkerWrapper() {
        return markerWrapper;
    }

    public OnRDMarkClickListener getRdMarkClickListener() {
        return rdMarkClickListener;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public double getX() {
        if (screenLocation == null) {
            return 0;
        }
        return direction == 0 ? screenLocation.x - width : screenLocation.x;
    }

    @Override
    public double getY() {
        return screenLocation == null ? 0 : (screenLocation.y + height / 2);
    }

    @Override
    public void handler(int direction) {
        this.direction = direction;
    }

    public boolean isClickEnable() {
        return clickEnable;
    }

    public boolean isDepartureV8() {
        return isDepartureV8;
    }

    public boolean isInCenter() {
        return mInCenter;
    }

    public boolean isShowMarker() {
        return markerWrapper != null;
    }

    public boolean needShowCircles() {
        return showCircles;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (map != null) {
            CameraPosition pos = map.getCameraPosition();
            if (pos != null) {
                LatLng markCenter = pos.target;
                if (markCenter == null) {
                    return true;
                }
                if (Double.compare(markCenter.latitude, latlng.latitude) == 0
                        && Double.compare(markCenter.longitude, latlng.longitude) == 0) {
                    return true;
                }
                if (rdMarkClickListener != null) {
                    rdMarkClickListener.onClick(this);
                }
                DepartureTrack.trackRecommendClick(getAddress());
                DepartureTrack.trackRecommend60Clicked(configInfoProvider, getAddress());
            }
        }
        return true;
    }

    public void removeCircles() {
        // Hides the circles only if they are showing, but always drops the reference so a later
        // showCircles starts fresh.
        if (mCircles != null && mCircles.isShow()) {
            mCircles.hide();
        }
        mCircles = null;
    }

    public void removeMarker() {
        // Also clears configInfoProvider, so after any rebuild through setDirection or apply the
        // provider must be set again. Otherwise the click tracking receives null.
        if (markerWrapper != null) {
            if (map != null) {
                map.removeElement(markerWrapper);
            }
            markerWrapper = null;
        }
        configInfoProvider = null;
        removeCircles();
    }

    /**
     * Removes the marker like removeMarker but keeps the circles and configInfoProvider.
     */
    public void removeMarker_test() {
        if (markerWrapper != null) {
            if (map != null) {
                map.removeElement(markerWrapper);
            }
            markerWrapper = null;
        }
    }

    public void setAddress(RpcPoi address) {
        this.address = address;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    /**
     * The flag is always stored, so the next addMarker uses it. The live view is edited only while
     * a marker exists.
     */
    public void setAddressNameVisible(boolean visible, boolean isRecommend60) {
        nameVisable = visible;
        if (markerWrapper == null) {
            return;
        }
        if (mCurrentView == null) {
            return;
        }
        TextView name = (TextView) mCurrentView.findViewById(R.id.recommend_departure_name);
        TextView tag = (TextView) mCurrentView.findViewById(R.id.recommend_departure_tag);
        TextView tagCentered = (TextView) mCurrentView.findViewById(R.id.recommend_departure_tag_centered);

        boolean isShowingTag = false;
        if (address != null && address.extend_info != null
                && address.extend_info.startTagRecommendInfo != null
                && (!TextUtils.isEmpty(address.extend_info.startTagRecommendInfo.content))) {
            isShowingTag = true;
            ContentAndColor tagInfo = address.extend_info.startTagRecommendInfo;
            tag.setText(tagInfo.content);
            tagCentered.setText(tagInfo.content);

            if (visible) {
                tag.setVisibility(View.VISIBLE);
                tagCentered.setVisibility(View.GONE);
            } else {
                tag.setVisibility(View.GONE);
                tagCentered.setVisibility(View.VISIBLE);
            }

            if (CommonPoiSelectUtil.matchColor(tagInfo.contentColor)) {
                tag.setTextColor(Color.parseColor(tagInfo.contentColor));
                tagCentered.setTextColor(Color.parseColor(tagInfo.contentColor));
            }

            if (CommonPoiSelectUtil.matchColor(tagInfo.backgroundColor)) {
                GradientDrawable normalDrawable = (GradientDrawable) tag.getBackground();
                normalDrawable.setColor(Color.parseColor(tagInfo.backgroundColor));
                GradientDrawable centerDrawable = (GradientDrawable) tagCentered.getBackground();
                centerDrawable.setColor(Color.parseColor(tagInfo.backgroundColor));
            }

            if (CommonPoiSelectUtil.matchColor(tagInfo.borderColor)) {
                int borderWidth = tagInfo.borderWidth != 0 ? (int) tagInfo.borderWidth : 1;
                if (borderWidth < 1) {
                    borderWidth = 1;
                }
                GradientDrawable normalDrawable = (GradientDrawable) tag.getBackground();
                normalDrawable.setStroke(borderWidth, Color.parseColor(tagInfo.borderColor));
                GradientDrawable centerDrawable = (GradientDrawable) tagCentered.getBackground();
                centerDrawable.setStroke(borderWidth, Color.parseColor(tagInfo.borderColor));
            }
        } else {
            tag.setVisibility(View.GONE);
            tagCentered.setVisibility(View.GONE);
        }

        if(name != null){
            if (visible) {
                name.setVisibility(View.VISIBLE);
            } else {
                name.setVisibility(View.GONE);
            }

            // This overrides the tag visibility set above. With the name hidden, the centred tag
            // shows only when isRecommend60 is true, and otherwise neither tag shows.
            if (visible && isShowingTag) {
                tagCentered.setVisibility(View.GONE);
                tag.setVisibility(View.VISIBLE);
            } else if (visible == false && isShowingTag == true && isRecommend60 == true) {
                tag.setVisibility(View.GONE);
                tagCentered.setVisibility(View.VISIBLE);
            } else {
                tag.setVisibility(View.GONE);
                tagCentered.setVisibility(View.GONE);
            }

            // Takes a new snapshot, since the bitmap size and the anchor (0.5 with the centred
            // tag) may have changed.
            markerWrapper.setOptions(obtainMarkerOptions());
        }
    }

    public void setClickEnable(boolean clickEnable1) {
        clickEnable = clickEnable1;
    }

    public void setConfigInfoProvider(IConfigInfoProvider configInfoProvider) {
        this.configInfoProvider = configInfoProvider;
    }

    public void setDepartureV8(boolean departureV8) {
        isDepartureV8 = departureV8;
    }

    @Override
    public void setDirection(int direction) {
        if (this.direction == direction) {
            return;
        }
        this.direction = direction;
        removeMarker();
        addMarker();
    }

    public void setInCenter(boolean mInCenter) {
        this.mInCenter = mInCenter;
    }

    public void setPassenger_id(String passenger_id) {
        this.passenger_id = passenger_id;
    }

    public void setRdMarkClickListener(OnRDMarkClickListener listener) {
        rdMarkClickListener = listener;
    }

    /**
     * Takes effect at the next addMarker.
     */
    public void setShowCircles(boolean show) {
        showCircles = show;
    }

    /**
     * Has no effect without a marker. Any circles are not affected.
     */
    public void setVisible(boolean isShow) {
        if (markerWrapper != null) {
            markerWrapper.setVisible(isShow);
        }
    }

    /**
     * Replaces any previous circles with a new set at latLng.
     */
    public void showCircles(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        removeCircles();
        mCircles = new DepartureSensingCircles(context, map);
        mCircles.show(latLng);
    }

    /**
     * Without a map the screen location is (0,0). The first call builds the marker, and later
     * calls only move it without rebuilding the view. Either way prevDirection is synced, so apply
     * sees no pending change.
     */
    public void showMarker(double latitude, double longitude) {
        latlng = new LatLng(latitude, longitude);
        if (map == null) {
            screenLocation = new PointF();
        } else {
            screenLocation = map.getProjection().toScreenLocation(latlng);
        }

        if (markerWrapper == null) {
            addMarker();
        } else {
            markerWrapper.setPosition(latlng);
        }
        prevDirection = direction;
    }

    /**
     * The circles made here are not kept in mCircles, so removeCircles and removeMarker do not
     * reach them.
     */
    public void showTransientCircles() {
        if (latlng == null) {
            return;
        }
        DepartureSensingCircles circles = new DepartureSensingCircles(
                context, map, R.color.mappoiselect_departure_sensing_circle, DepartureSensingCircles.TIME_TRANSIEN_PERIOD, 48);
        circles.showTransientCircles(latlng);
    }

    /**
     * 更新marker上的图标
     *
     * @param iconUrl 图标的url
     */
    public void updateMarkerIcon(@Nullable String iconUrl) {
        if (markerWrapper != null) {
            boolean isSync = needSyncUpdateMarkerIcon(iconUrl);
            if (isSync && markerWrapper != null) {
                markerWrapper.setOptions(obtainMarkerOptions());
            }
        }
    }

    /**
     * Call after the camera moves so that getX and getY follow the new projection. Has no effect
     * before showMarker has set latlng.
     */
    public void updateScreenLocation() {
        if (latlng != null)
            screenLocation = map.getProjection().toScreenLocation(latlng);
    }

    @Override
    public int compareTo(Square square) {
        // Returns 0 for itself, for null and for other Square types. Otherwise ordering is by
        // getX, and equal X values compare as 0.
        if (this == square || square == null || (!(square instanceof RecommendDepartureMarker))) {
            return 0;
        }
        return Double.compare(getX(), square.getX());
    }

    /**
     * Receives the clicks that pass the filters in onMarkerClick.
     */
    public interface OnRDMarkClickListener {
        void onClick(RecommendDepartureMarker marker);
    }
}
