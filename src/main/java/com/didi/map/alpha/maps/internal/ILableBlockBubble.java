package com.didi.map.alpha.maps.internal;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface ILableBlockBubble extends ILableBubble{

    String buildContent(final boolean selected, final String titles,
                        final int width, final int height);

    Bitmap createBubbleBitmap(final Context context, final int formatId,
                              @NonNull final LableMarkerManager.BlockBubbleParams param);

    /**
     * param must not be null here or in createBubbleBitmap; both take the same context, formatId
     * and param.
     */
    int[] getBubbleOffsets(final Context context, final int formatId,
                           @NonNull final LableMarkerManager.BlockBubbleParams param);

}
