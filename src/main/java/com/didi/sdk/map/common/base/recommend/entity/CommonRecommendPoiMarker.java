/*
 * Draws a recommended point as one bitmap marker built from an icon-and-name view, and keeps the
 * label's screen box for the collision layout. showMarker stores the position, refreshes the
 * screen location and adds or moves the marker. obtainMarkerOptions renders the view, records its
 * pixel size and sets the anchor. The layout reads getX, getY, getWidth and getHeight, records a
 * side with handler(), then calls apply(), which rebuilds the marker only when that side differs
 * from prevDirection. The box follows the camera only when updateScreenLocation or showMarker
 * runs.
 */
package com.didi.sdk.map.common.base.recommend.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.sdk.map.common.base.SkinProvider;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.ZIndexUtil;
import com.didi.sdk.map.mappoiselect.recommend.entity.DepartureSensingCircles;
import com.didi.sdk.map.mappoiselect.recommend.util.RecommendMarkerTextRules;
import com.sdk.poibase.model.RpcPoi;

/**
 * A recommended point on the common pin-select map: an icon with the point's name beside it, on
 * the left (direction 0) or the right (1). As an ICommonSquare it reports its label's box for the
 * collision layout. A tap on a point other than the one at the map centre goes to the listener.
 */
public class CommonRecommendPoiMarker implements ICommonSquare, Map.OnMarkerClickListener {
    private static final String RECOMMEND_MARKER_TAG = "common_recommend_marker";

    public interface OnRDMarkClickListener {
        void onClick(CommonRecommendPoiMarker marker);
    }

    private final Context context;
    private final Map map;
    private final String poiConfirmMode;
    private RpcPoi address;
    private String addressName;
    /**
     * Starts true, so the name shows until setAddressNameVisible(false).
     */
    private boolean nameVisible = true;
    private boolean inCenter;
    private LatLng latlng;
    /**
     * Screen pixel position of latlng, refreshed only by updateScreenLocation and showMarker. It
     * is null before the first showMarker, and getX and getY give 0 until then.
     */
    private PointF screenLocation;
    private Marker markerWrapper;
    private OnRDMarkClickListener rdMarkClickListener;
    /**
     * Label side: 0 puts the name left of the icon and 1 puts it right. prevDirection is the side
     * that apply() compares against.
     */
    private int direction = 1;
    private int prevDirection = 1;
    /**
     * Pixel size of the last rendered bitmap. Both stay 0 until obtainMarkerOptions succeeds, so
     * the box has no area before then.
     */
    private float width;
    private float height;

    public CommonRecommendPoiMarker(Context context, Map map, String poiConfirmMode) {
        this.context = context;
        this.map = map;
        this.poiConfirmMode = poiConfirmMode;
    }

    public RpcPoi getAddress() {
        return address;
    }

    public void setAddress(RpcPoi address) {
        this.address = address;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public void setRdMarkClickListener(OnRDMarkClickListener listener) {
        rdMarkClickListener = listener;
    }

    public boolean isInCenter() {
        return inCenter;
    }

    public void setInCenter(boolean inCenter) {
        this.inCenter = inCenter;
    }

    public double getLatitude() {
        // Gives 0 before showMarker sets a position.
        return latlng != null ? latlng.latitude : 0;
    }

    public double getLongitude() {
        return latlng != null ? latlng.longitude : 0;
    }

    public Marker getMarkerWrapper() {
        return markerWrapper;
    }

    public Rect getMarkerScreenRect() {
        return markerWrapper != null ? markerWrapper.getScreenRect() : null;
    }

    public boolean isShowMarker() {
        return markerWrapper != null;
    }

    public void setVisible(boolean visible) {
        if (markerWrapper != null) {
            markerWrapper.setVisible(visible);
        }
    }

    /** Shows or hides the name; the marker is redrawn when it changes. */
    public void setAddressNameVisible(boolean visible) {
        // An unchanged value skips the bitmap rebuild.
        if (nameVisible == visible) {
            return;
        }
        nameVisible = visible;
        if (markerWrapper != null) {
            // Reuses the marker's own options, so only the icon and anchor change.
            markerWrapper.setOptions(obtainMarkerOptions());
        }
    }

    public void showMarker(double latitude, double longitude) {
        latlng = new LatLng(latitude, longitude);
        updateScreenLocation();
        if (markerWrapper == null) {
            addMarker();
        } else {
            markerWrapper.setPosition(latlng);
        }
        // Takes the current side as the baseline, so a later apply() compares handler() values
        // against it.
        prevDirection = direction;
    }

    public void updateScreenLocation() {
        if (latlng == null) {
            return;
        }
        // Without a map or projection the point falls back to (0, 0).
        screenLocation = map != null && map.getProjection() != null
                ? map.getProjection().toScreenLocation(latlng) : new PointF();
    }

    public void removeMarker() {
        if (markerWrapper != null) {
            if (map != null) {
                map.removeElement(markerWrapper);
            }
            markerWrapper = null;
        }
        removeCircles();
    }

    /** This marker keeps no circles of its own; transient ones remove themselves. */
    public void removeCircles() {
    }

    public void showTransientCircles() {
        if (latlng == null || context == null) {
            return;
        }
        // Each call makes a fresh DepartureSensingCircles and keeps no reference to it.
        new DepartureSensingCircles(context, map).showTransientCircles(latlng);
    }

    private void addMarker() {
        if (map == null || context == null) {
            return;
        }
        MarkerOptions options = obtainMarkerOptions();
        if (options == null) {
            return;
        }
        // Markers go into one group under the tag, and this object handles their taps.
        markerWrapper = map.addMarkerInGroup(RECOMMEND_MARKER_TAG, options);
        if (markerWrapper != null) {
            markerWrapper.setOnMarkerClickListener(this);
        }
    }

    private View buildView() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(SkinProvider.getRecommendPoiIcon(poiConfirmMode));
        TextView name = new TextView(context);
        name.setTextColor(SkinProvider.getRecommendPoiNameColor(poiConfirmMode));
        name.setTextSize(12);
        name.setText(RecommendMarkerTextRules.rule(addressName, new int[]{0}));
        name.setVisibility(nameVisible ? View.VISIBLE : View.GONE);
        // Side 0 adds the name before the icon, so the text reads to the left of the point. Side 1
        // adds the icon first.
        if (direction == 0) {
            layout.addView(name);
            layout.addView(icon);
        } else {
            layout.addView(icon);
            layout.addView(name);
        }
        return layout;
    }

    private MarkerOptions obtainMarkerOptions() {
        // An existing marker's options are reused, so its position and z-index stay. Only a new
        // marker gets latlng and z-index 106, since ZIndexUtil adds 100 to level 6.
        MarkerOptions options = markerWrapper != null && markerWrapper.getOptions() != null
                ? markerWrapper.getOptions() : new MarkerOptions();
        if (markerWrapper == null) {
            options.setPosition(latlng);
            options.setZIndex(ZIndexUtil.getZIndex(6));
        }
        Bitmap bitmap = CommonPoiSelectUtil.convertViewToBitmap(buildView());
        if (bitmap == null) {
            return null;
        }
        // The bitmap's size becomes the box size that the collision layout reads.
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // iconPart is the height as a fraction of the width, capped at 1, so the anchor lands half
        // a bitmap-height in from the icon end. Example: a 120×30 bitmap gives iconPart 0.25, so
        // anchor x is 0.125 for side 1 and 0.875 for side 0, with vertical anchor 0.5. Math.max
        // keeps a zero width from dividing by zero.
        float iconPart = Math.min(1f, height / Math.max(1f, width));
        options.setAnchor(direction == 0 ? 1f - iconPart / 2f : iconPart / 2f, 0.5f);
        options.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        return options;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (map != null && latlng != null) {
            CameraPosition pos = map.getCameraPosition();
            LatLng center = pos != null ? pos.target : null;
            // Exact equality with the camera target means the point is already centred, so the tap
            // is swallowed without calling the listener.
            if (center != null && Double.compare(center.latitude, latlng.latitude) == 0
                    && Double.compare(center.longitude, latlng.longitude) == 0) {
                return true;
            }
            if (rdMarkClickListener != null) {
                rdMarkClickListener.onClick(this);
            }
        }
        // Every path returns true, so the tap is always consumed here.
        return true;
    }

    @Override
    public double getX() {
        if (screenLocation == null) {
            return 0;
        }
        // With the name on the left the box extends leftward, so its left edge sits width pixels
        // left of the point. Otherwise the box starts at the point.
        return direction == 0 ? screenLocation.x - width : screenLocation.x;
    }

    @Override
    public double getY() {
        // The box is centred vertically on the point, matching the 0.5 vertical anchor.
        return screenLocation == null ? 0 : screenLocation.y - height / 2;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public int getDirection() {
        return direction;
    }

    @Override
    public void setDirection(int direction) {
        if (this.direction == direction) {
            return;
        }
        this.direction = direction;
        // Rebuilds at once because the order of icon and name is baked into the bitmap.
        removeMarker();
        addMarker();
    }

    @Override
    public void handler(int direction) {
        // getX and getDirection report the new side straight away, while the marker on screen
        // keeps the old bitmap until apply().
        this.direction = direction;
    }

    @Override
    public void apply() {
        // No change since the baseline side means no rebuild.
        if (prevDirection == direction) {
            return;
        }
        removeMarker();
        addMarker();
        prevDirection = direction;
    }

    @Override
    public int compareTo(ICommonSquare square) {
        if (this == square || square == null) {
            return 0;
        }
        // Ordering by left edge lets a sorted list run left to right across the screen. Comparing
        // with itself or with null gives 0.
        return Double.compare(getX(), square.getX());
    }
}
