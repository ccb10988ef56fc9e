/*
 * Builds centered marker images for traffic events on a route. Both load methods share one
 * sequence: resolve an asset name through TrafficIconManager, look it up in the shared
 * HwImageLoader cache, and on a miss read the asset, scale it to iconSize square and cache it
 * under the same name. genBitmapDescriptorList serves the bubble base class with a one-element
 * list for a route point. getInterpretDescriptorList does the same for interpretation events.
 */
package com.didi.map.base.newbubble.traffic;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.basic.HwImageLoader;
import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.utils.BitmapUtil;
import com.didi.map.base.newbubble.BaseBubbleDrawer;
import com.didi.map.common.MapAssets;
import com.didi.map.core.element.RouteEventInterpretParam;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.BitmapDescriptorFactory;

import java.util.ArrayList;
import java.util.List;

class TrafficIconDrawer extends BaseBubbleDrawer<TrafficIconDrawerParam> {
    public static final String TAG = "TrafficIconDrawer";
    /**
     * Used as both width and height when a fresh asset is scaled; the default gives 32 by 32.
     */
    public int iconSize = 32;

    public TrafficIconDrawer(@NonNull Context context) {
        super(context);
    }

    @Nullable
    public final AnchorBitmapDescriptor loadIconDescriptor(@NonNull TrafficIconDrawerParam param) {

        TrafficIconState state = param.state;

        // Alternate icon when the state flag is 1 and the point lies on a route other than the state's route
        boolean isOtherIcon = state.otherIconState == 1 && param.routePoint.mRouteId != state.routeId;

        String url = TrafficIconManager.getFileName(param.routePoint.mType, isOtherIcon);

        Bitmap bitmap = HwImageLoader.getInstance().loadBitmapFromUrl(url);
        // Cache misses fall back to bundled assets, so the scale step below runs only once per
        // name.
        if (bitmap == null) {
            Bitmap bmp = MapAssets.bitmap(context, url);
            if (bmp != null) {
                bitmap = BitmapUtil.resizeBitmap(bmp, iconSize, iconSize);
                HwImageLoader.getInstance().putBitmapCache(url, bitmap);
            }
        }

        // Anchor 0.5, 0.5 puts the icon's center on the event position.
        AnchorBitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmapWithAnchor(bitmap, 0.5f, 0.5f);

        return descriptor;
    }

    public final AnchorBitmapDescriptor loadInterpretDescriptor(RouteEventInterpretParam param, TrafficIconState state) {
        int eventType = param.eventType;

        // The file is chosen by eventType alone.
        String url = TrafficIconManager.getInterpretFileName(eventType);

        Bitmap bitmap = HwImageLoader.getInstance().loadBitmapFromUrl(url);
        if (bitmap == null) {
            Bitmap bmp = MapAssets.bitmap(context, url);
            if (bmp != null) {
                bitmap = BitmapUtil.resizeBitmap(bmp, iconSize, iconSize);
                HwImageLoader.getInstance().putBitmapCache(url, bitmap);
            }
        }

        AnchorBitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmapWithAnchor(bitmap, 0.5f, 0.5f);

        return descriptor;
    }

    @Override
    public List<AnchorBitmapDescriptor> genBitmapDescriptorList(@NonNull TrafficIconDrawerParam param, @Nullable Callback cb) {
        List<AnchorBitmapDescriptor> descriptorList = new ArrayList<>();
        AnchorBitmapDescriptor descriptor = loadIconDescriptor(param);

        descriptorList.add(descriptor);

        return descriptorList;
    }

    public List<AnchorBitmapDescriptor> getInterpretDescriptorList(RouteEventInterpretParam param, TrafficIconState state) {
        List<AnchorBitmapDescriptor> descriptorList = new ArrayList<>();
        AnchorBitmapDescriptor descriptor = loadInterpretDescriptor(param, state);

        descriptorList.add(descriptor);

        return descriptorList;
    }

    /**
     * Cached bitmaps are keyed by name only, so a new size applies just to names not yet cached.
     */
    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
        HWLog.log(TAG, "setIconSize: iconSize = " + iconSize);
    }
}
