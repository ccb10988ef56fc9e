/*
 * Describes which reason icon a bubble shows. A 1-based regulation type picks one of nine asset
 * paths, and the night flag and icon size feed the string returned by getResourcePaths.
 */
package com.didi.hawaii.mapsdkv2.adapter.reason;

import com.didi.hawaii.utils.BitmapUtil;
import com.didi.map.base.bubble.BaseBubbleBitmapOpt;

public class UnreasonableRouteIconBitmapOpt extends BaseBubbleBitmapOpt {

    /**
     * Overwritten in the constructor with 40 divided by BitmapUtil.fDensityXH.
     */
    public float iconSize = 40.0f;
    public static final String MAP_PREFIX = "map/";
    public static final String NIGHT_PREFIX = "map/night";
    /**
     * Zero until set, which makes the loader return no bitmap.
     */
    public int regulationType = 0;

    public final String[] iconPaths = {MAP_PREFIX + "reason_not_left_3x.png",
                                       MAP_PREFIX + "reason_not_right_3x.png",
                                       MAP_PREFIX + "reason_not_straight_3x.png",
                                       MAP_PREFIX + "reason_not_turnaround_3x.png",
                                       MAP_PREFIX + "reason_road_closure_3x.png",
                                       MAP_PREFIX + "reason_not_pass_3x.png",
                                       MAP_PREFIX + "reason_control_3x.png",
                                       MAP_PREFIX + "reason_narrow_road.png",
                                       MAP_PREFIX + "reason_jolt.png"
    };

    public UnreasonableRouteIconBitmapOpt(long bubbleId, String loaderName) {
        // The superclass takes the loader name first and the bubble ID second, the reverse of this
        // constructor's order.
        super(loaderName, bubbleId);
        iconSize = 40.0f / BitmapUtil.fDensityXH;
    }

    public void setIconSize(float iconSize) {
        this.iconSize = iconSize;
    }

    public float getIconSize() {
        return iconSize;
    }

    public void setRegulationType(int type) {
        regulationType = type;
    }

    public int getRegulationType() {
        return regulationType;
    }

    @Override
    public String getFileName(int index) {
        // The index must be 0 to 8; anything else throws ArrayIndexOutOfBoundsException.
        return iconPaths[index];
    }

    @Override
    public String getResourcePaths() {
        // Options that differ in night mode or icon size give different strings.
        return super.toString() + "reason_icon" + isNight() + iconSize + "|";
    }
}
