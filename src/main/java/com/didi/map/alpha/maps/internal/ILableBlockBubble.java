/*
 * Extends ILableBubble with block-bubble operations: a file name is chosen from night mode, city
 * id, disable flag and type, and a bitmap is drawn or measured from a format id and
 * BlockBubbleParams that must not be null.
 */
package com.didi.map.alpha.maps.internal;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface ILableBlockBubble extends ILableBubble{

    String getBlockBubbleFileName(final boolean isNight, final String cityId, final int disable,
                                  final int type);

    Bitmap createBubbleBitmap(final Context context, final int formatId,
                              @NonNull final LableMarkerManager.BlockBubbleParams param);

    int[] measureBubble(final Context context, final int formatId,
                         @NonNull final LableMarkerManager.BlockBubbleParams param);

}
