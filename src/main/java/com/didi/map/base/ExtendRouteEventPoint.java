/*
 * Holds one event marker for the map: an id, a position, the minimum zoom level for display, a
 * weight and a byte payload. Callers set the public fields directly.
 */
package com.didi.map.base;

import androidx.annotation.Keep;

import com.didi.map.outer.model.LatLng;

@Keep
public class ExtendRouteEventPoint {
    public long id; //事件id
    public String eventId; //事件uuid
    public LatLng pos; //地图经纬度
    public int showMinLevel; //最小显示层级
    public int weight; //覆盖物的权重
    /**
     * Defaults to 5 unless a caller overrides it.
     */
    public int itemType = 5; //item type
    public byte[] bizPbBuffer; //透传给cpp sdk的pbBuffer

    @Override
    public String toString() {
        // Leaves out bizPbBuffer, so the log text never includes the raw bytes.
        return "ExtendRouteEventPoint{" +
                "id=" + id +
                ", eventId='" + eventId + '\'' +
                ", pos=" + pos +
                ", showMinLevel=" + showMinLevel +
                ", weight=" + weight +
                ", itemType=" + itemType +
                '}';
    }
}
