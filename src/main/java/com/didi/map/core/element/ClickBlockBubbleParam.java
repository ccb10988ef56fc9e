package com.didi.map.core.element;

import androidx.annotation.Nullable;

import com.didi.map.outer.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** What a click on a traffic-block bubble reports: where it is and the pictures and videos of the block. */
public class ClickBlockBubbleParam extends BaseClickBubbleParam {
    @Nullable
    public LatLng latLng;
    public List<String> blockVideoThumbUrls = new ArrayList<>();
    public List<String> thumbUrl = new ArrayList<>();

    /** The event id and position, for logs; "null" for no param. */
    public static String simpleToString(@Nullable ClickBlockBubbleParam param) {
        if (param == null) {
            return "null";
        }
        return "eventId=" + param.eventId + ", latLng=" + param.latLng;
    }
}
