/*
 * Carries one traffic event point and a bubble type into the accident view factory. It also holds
 * two mutable fields, a night flag and a thumbnail bitmap, which the drawer and callers may change
 * after construction.
 */
package com.didi.map.base.newbubble.accident;

import android.graphics.Bitmap;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.map.base.TrafficEventRoutePoint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
public class AccidentBubbleParam {
    @Retention(RetentionPolicy.SOURCE)
    @Keep
    @IntDef(value = {ACCIDENT_BUBBLE_TYPE_SCTX, ACCIDENT_BUBBLE_TYPE_NAV}, flag = true)
    public @interface AccidentBubbleType {
    }

    /**
     * Values for bubbleType; the constructor takes a plain int and does not check it against
     * these.
     */
    public static final int ACCIDENT_BUBBLE_TYPE_SCTX = 0;
    public static final int ACCIDENT_BUBBLE_TYPE_NAV = 1;

    private boolean isNight = false;
    /**
     * Null until the drawer stores a bitmap, and stays null when no thumbnail was loaded.
     */
    @Nullable
    private Bitmap thumbnailBitmap;

    @NonNull
    public final TrafficEventRoutePoint point;
    // 气泡类型
    public final int bubbleType;

    public AccidentBubbleParam(@NonNull TrafficEventRoutePoint point, int bubbleType) {
        this.point = point;
        this.bubbleType = bubbleType;
    }

    @Nullable
    public Bitmap getThumbnailBitmap() {
        return thumbnailBitmap;
    }

    public boolean isNight() {
        return isNight;
    }

    public void setNight(boolean night) {
        isNight = night;
    }

    public void setThumbnailBitmap(@Nullable Bitmap thumbnailBitmap) {
        this.thumbnailBitmap = thumbnailBitmap;
    }
}
