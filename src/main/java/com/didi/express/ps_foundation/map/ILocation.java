/*
 * Contract for a my-location layer on a map. It covers enabling the layer, offsetting and showing
 * its markers and circle, info-window bubbles, refreshing the location and a reset-button hook.
 * The nested listener interfaces carry location updates, location errors and status changes, using
 * the location SDK's DIDILocation and ErrInfo types.
 */
package com.didi.express.ps_foundation.map;

import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.model.Marker;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

import java.util.ArrayList;

public interface ILocation {

    public interface ILocationChangedListener {
        /**
         * 定位结果监听
         *
         * @param poiLocation didi位置信息
         */
        void onLocationChanged(DIDILocation poiLocation);
    }

    public interface ILocationErrorListener {
        /**
         * 定位错误监听
         */
        void onLocationError(int type, ErrInfo errInfo);
    }

    public interface ILocateStatusListener {
        void onStatusUpdate(String s, int status, String msg);
    }


    void setMyLocationEnabled(boolean enabled);

    void setMarkerOffset(int offsetX, int offsetY);

    ArrayList<Marker> getMyLocationMarker();

    void removeMyLocationMarker();

    void setLocationMarkerVisible(boolean value);

    void setLocationCircleVisible(boolean value);

    void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener);

    /**
     * Varargs, so callers may pass one or several views for the bubble.
     */
    void showBubble(View... infoWindowViews);

    void hideBubble();

    /**
     * 刷新定位.
     */
    void refreshLocation();
    /**
     * 设置重置按钮监听
     */
    void setResetButtonListener(ResetBtnListener listener);
}
