/*
 * Holds one map annotation: an id, text and position that stay public and reassignable, plus a
 * display start time and a type code that are final once constructed.
 */
package com.didi.map.core.element;

import com.didi.map.outer.model.LatLng;

/**
 * 要显示在地图上的标注
 */
public class MapAnnotation {

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    public long annotationId;
    public LatLng position;
    public String text;
    public final long time;//记录开始显示的时间
    public final int type;//标注类型

    /**
     * Arguments come as id, text, position, time, type, so text comes before position even though
     * the fields are declared the other way round.
     */
    public MapAnnotation(long annotationId, String text, LatLng position, long time, int type) {
        this.annotationId = annotationId;
        this.position = position;
        this.text = text;
        this.time = time;
        this.type = type;
    }

    public long getAnnotationId() {
        return annotationId;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public LatLng getPosition() {
        return position;
    }

}
