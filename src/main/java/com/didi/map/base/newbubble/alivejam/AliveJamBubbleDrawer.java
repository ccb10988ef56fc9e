/*
 * Builds the image descriptors for a tappable jam bubble from a thumbnail picked out of the bubble
 * param. It asks HwImageLoader for the bitmap and returns four descriptors right away, built from
 * whatever bitmap that call hands back, which may be null. A later load result reaches the caller
 * through the Callback, shaped by MapApolloHawaii.NOT_FIX_SCTX_BUG: with the flag set, failures
 * and null results are passed on as null; without it, only a loaded bitmap is passed on, as a new
 * list.
 */
package com.didi.map.base.newbubble.alivejam;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.basic.HwImageLoader;
import com.didi.map.MapApolloHawaii;
import com.didi.map.base.newbubble.BaseBubbleDrawer;
import com.didi.map.base.newbubble.mapbox.AliveJamViewFactory;
import com.didi.map.core.element.ClickBlockBubbleParam;
import com.didi.map.outer.model.AnchorBitmapDescriptor;

import java.util.ArrayList;
import java.util.List;

class AliveJamBubbleDrawer extends BaseBubbleDrawer<ClickBlockBubbleParam> {

    public static final String TAG = "AliveJamBubbleDrawer";

    public AliveJamBubbleDrawer(@NonNull Context context) {
        super(context);
    }


    @Override
    public List<AnchorBitmapDescriptor> genBitmapDescriptorList(@NonNull ClickBlockBubbleParam param,
                                                                @Nullable final Callback callback) {
        // The URL is the first video thumbnail if it is non-empty, else the first thumbUrl if
        // non-empty, else null. For example, blockVideoThumbUrls [""] and thumbUrl ["a"] give "a".
        // Both lists are read through size() with no null check, so they must be non-null.
        final String url;
        if (param.blockVideoThumbUrls.size() > 0 && !TextUtils.isEmpty(param.blockVideoThumbUrls.get(0))) {
            url = param.blockVideoThumbUrls.get(0);
        } else if (param.thumbUrl.size() > 0 && !TextUtils.isEmpty(param.thumbUrl.get(0))) {
            url = param.thumbUrl.get(0);
        } else {
            url = null;
        }
        // The bitmap returned here, null included, goes into the list this method returns at once.
        // The callback below carries the later load result.
        Bitmap bitmap = HwImageLoader.getInstance().loadBitmapFromUrl(url, new HwImageLoader.Callback() {
            @Override
            public void onLoadBitmap(@Nullable Bitmap bitmap, String url) {
                // With this flag set, the callback gets null when nothing was loaded; otherwise the
                // manager rebuilds the whole bubble instead of applying the list.
                if (MapApolloHawaii.NOT_FIX_SCTX_BUG) {
                    if (callback != null) {
                        callback.onDescriptorsLoaded(bitmap == null ? null : buildDescriptorList(bitmap));
                    }
                    return;
                }
                // Without the flag, a null bitmap is dropped, so the callback never receives null
                // on this path.
                if (bitmap == null) {
                    return;
                }
                if (callback != null) {
                    callback.onDescriptorsLoaded(buildDescriptorList(bitmap));
                }
            }

            @Override
            public void onLoadFailed(Exception e, String url) {
                // Without the flag, a failed load is silent and the first list stays in use.
                if (MapApolloHawaii.NOT_FIX_SCTX_BUG) {
                    if (callback != null) {
                        callback.onDescriptorsLoaded(null);
                    }
                }
            }
        });

        if (MapApolloHawaii.NOT_FIX_SCTX_BUG) {
            List<AnchorBitmapDescriptor> descriptorList =  new ArrayList<>();
            descriptorList.add(AliveJamViewFactory.genBitmapDescriptor(context, bitmap, 5));
            descriptorList.add(AliveJamViewFactory.genBitmapDescriptor(context, bitmap, 6));
            descriptorList.add(AliveJamViewFactory.genBitmapDescriptor(context, bitmap, 7));
            descriptorList.add(AliveJamViewFactory.genBitmapDescriptor(context, bitmap, 8));
            return descriptorList;
        }
        return buildDescriptorList(bitmap);
    }

    @NonNull
    public final List<AnchorBitmapDescriptor> buildDescriptorList(@Nullable Bitmap bitmap) {
        List<AnchorBitmapDescriptor> descriptorList =  new ArrayList<>();
        descriptorList.add(AliveJamViewFactory.genBitmapDescriptor(context, bitmap, 5));
        descriptorList.add(AliveJamViewFactory.genBitmapDescriptor(context, bitmap, 6));
        descriptorList.add(AliveJamViewFactory.genBitmapDescriptor(context, bitmap, 7));
        descriptorList.add(AliveJamViewFactory.genBitmapDescriptor(context, bitmap, 8));
        return descriptorList;
    }
}
