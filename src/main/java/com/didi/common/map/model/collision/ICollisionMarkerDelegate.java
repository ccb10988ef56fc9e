/*
 * Declares the implementation-side operations behind a CollisionMarker. CollisionMarker forwards
 * its reads of id, tag, size, offset, type, priority, position and bounds here, and its setters
 * reach these methods whether or not its option is also updated.
 */
package com.didi.common.map.model.collision;

import android.content.Context;
import android.graphics.Rect;

import com.didi.common.map.model.LatLng;

import java.util.List;

public interface ICollisionMarkerDelegate {

    void clear();

    String getId();

    Object getTag();

    float getOffset();

    int getType();

    int getHeight(Context context);

    int getWidth(Context context);

    /**
     * 获取InfoWindow的适配器
     */
    CollisionMarker.CollisionMarkerInfoWindowAdapter getInfoWindowAdapter();

    /**
     * 获取碰撞Marker的位置
     */
    LatLng getPosition();

    /**
     * 点位
     */
    List<LatLng> getPoints();

    void setIcons(List<AnchorBitmapDescriptor> options);

    void setAnchorOffset(float scale);

    /**
     * Receives the owning CollisionMarker along with the adapter, because the adapter's methods
     * take that marker as their argument.
     */
    void setInfoWindowAdapter(CollisionMarker.CollisionMarkerInfoWindowAdapter adapter, CollisionMarker m);

    void setType(int type);

    void setZIndex(int zindex);

    void setInfoWindowEnabled(boolean show);

    void setClickListener(CollisionMarker.OnCollisionMarkerClickListener listener);

    void setInfoWindowClickListener(CollisionMarker.OnCollisionMarkerInfoWindowClickListener listener);

    void setVisible(boolean visible);

    void setPosition(LatLng position);

    void remove();

    int getZIndex();

    boolean isClickable();

    boolean isVisible();

    int getPriority();

    void setPriority(int priority);

    void refresh();

    Rect getCollisionBounds();

    /**
     * Called from CollisionMarker.setElementOptions with the option object the wrapper has just
     * stored.
     */
    void setOption(CollisionMarkerOption option);
}
