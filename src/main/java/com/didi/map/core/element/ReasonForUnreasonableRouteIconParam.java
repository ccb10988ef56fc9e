/*
 * Plain data holder for one route icon, with public fields that callers set and read directly;
 * @Keep stops code shrinking from removing or renaming the class.
 */
package com.didi.map.core.element;

import androidx.annotation.Keep;

import com.didi.map.outer.model.LatLng;

/**
 * 不合理路线原因图标参数
 */
@Keep
public class ReasonForUnreasonableRouteIconParam {
    public int type;

    public int trafficRegulationsType;

    public int coorIndex;

    public double shapeOffset;

    public LatLng actualLocation;

    public long iconAngle;

    public long reasonID;

    @Override
    public String toString() {
        // Prints every field, but actualLocation appears under the label latLng, so searches of
        // the logs must use that label.
        return "ReasonForUnreasonableRouteIconParam{" +
                "type=" + type +
                ", trafficRegulationsType=" + trafficRegulationsType +
                ", coorIndex=" + coorIndex +
                ", shapeOffset=" + shapeOffset +
                ", latLng=" + actualLocation +
                ", iconAngle=" + iconAngle +
                ", reasonID=" + reasonID +
                '}';
    }
}
