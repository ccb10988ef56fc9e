/*
 * Carries the arguments of one camera move as public fields that nothing here checks. type decides
 * which of them the map reads. Fields the type does not use keep their Java defaults, null for
 * objects and zero for numbers, so a zero may simply mean unset.
 */
package com.didi.map.alpha.maps.internal;

import android.graphics.Point;

import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.IMapElement;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;

import java.util.List;

/**
 * Parameters of one camera move. type says which fields are set (see CameraUpdateFactory).
 */
public class CamerParameter {
    public int type;
    public CameraPosition cameraPosition;
    public float bearing;
    public float tilt;
    public LatLng latLng;
    public LatLng zoomLatLng;
    public LatLngBounds bounds;
    public LatLngBounds rectBounds;
    public List<IMapElement> mapElements;
    public int padding;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public float zoom;
    public float targetZoom;
    public float zoomDelta;
    public float pixelX;
    public float pixelY;
    public float deltaX;
    public float deltaY;
    public Point fixedPoint;
    public float fixedPointZoomDelta;
}
