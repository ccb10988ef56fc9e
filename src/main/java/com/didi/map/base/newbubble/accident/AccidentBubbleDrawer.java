/*
 * Builds the four rotated bitmap variants of an accident bubble for one traffic event point, with
 * a thumbnail fetched through the shared image loader. A list is returned at once from whatever
 * bitmap the loader hands back synchronously. When the loader later reports success, the list is
 * rebuilt with that bitmap and passed to the callback; a failure passes null instead.
 */
package com.didi.map.base.newbubble.accident;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.basic.HwImageLoader;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.base.newbubble.BaseBubbleDrawer;
import com.didi.map.base.newbubble.mapbox.AccidentViewFactory;
import com.didi.map.outer.model.AnchorBitmapDescriptor;

import java.util.ArrayList;
import java.util.List;

@Keep
public class AccidentBubbleDrawer extends BaseBubbleDrawer<AccidentBubbleParam> {
    public AccidentBubbleDrawer(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public List<AnchorBitmapDescriptor> genBitmapDescriptorList(@NonNull final AccidentBubbleParam param, @Nullable final Callback callback) {
        TrafficEventRoutePoint point = param.point;
        String url;
        // Prefers vThumbnailUrl, falls back to thumbnail_url, and uses a null url when both are
        // empty.
        if (!TextUtils.isEmpty(point.vThumbnailUrl)) {
            url = point.vThumbnailUrl;
        } else if (!TextUtils.isEmpty(point.thumbnail_url)) {
            url = point.thumbnail_url;
        } else {
            url = null;
        }
        HwImageLoader hwImageLoader = HwImageLoader.getInstance();
        // Both loader outcomes reach the caller only when a callback was supplied; without one the
        // later bitmap is dropped.
        Bitmap bitmap = hwImageLoader.loadBitmapFromUrl(url, new HwImageLoader.Callback() {
            @Override
            public void onLoadBitmap(@Nullable Bitmap bitmap, String urlNe) {
                if (callback != null) {
                    callback.onDescriptorsLoaded(genDescriptors(param, bitmap));
                }
            }

            @Override
            public void onLoadFailed(Exception e, String urlNe) {
                if (callback != null) {
                    callback.onDescriptorsLoaded(null);
                }
            }
        });
        return genDescriptors(param, bitmap);
    }

    /**
     * Always returns exactly four descriptors, in the order of rotation arguments 5, 6, 7 and 8.
     */
    private List<AnchorBitmapDescriptor> genDescriptors(AccidentBubbleParam param, Bitmap thumb) {
        List<AnchorBitmapDescriptor> anchorBitmapDescriptors = new ArrayList<>();
        anchorBitmapDescriptors.add(genBitmapDescriptor(param, thumb, 5));
        anchorBitmapDescriptors.add(genBitmapDescriptor(param, thumb, 6));
        anchorBitmapDescriptors.add(genBitmapDescriptor(param, thumb, 7));
        anchorBitmapDescriptors.add(genBitmapDescriptor(param, thumb, 8));
        return anchorBitmapDescriptors;
    }

    private AnchorBitmapDescriptor genBitmapDescriptor(@NonNull AccidentBubbleParam param,
                                                       @Nullable Bitmap thumbBitmap, int rotation) {
        // Stores the bitmap on the shared param before each view is made, so the param ends up
        // holding the last bitmap passed in.
        param.setThumbnailBitmap(thumbBitmap);
        return AccidentViewFactory.createView(context, param, rotation);
    }
}
