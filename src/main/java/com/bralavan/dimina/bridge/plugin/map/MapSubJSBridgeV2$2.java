/*
 * Info window click listener that reports a callout tap to the page's web view. It builds a
 * payload from the bridge's mapId and from the marker id and coordinates captured at construction.
 * It adds the page's webViewId and navigator index and sends the result as bindcallouttap through
 * the mini program's messenger.
 */
package com.bralavan.dimina.bridge.plugin.map;

import com.didi.common.map.Map;
import com.didi.common.map.model.Marker;
import com.didi.dimina.container.messager.MessageWrapperBuilder;
import com.didi.dimina.container.util.JSONUtil;

import org.json.JSONObject;

/**
 * 信息窗点击监听，向页面派发 bindcallouttap 事件
 */
class MapSubJSBridgeV2$2
        implements Map.OnInfoWindowClickListener {
    public final MapSubJSBridgeV2 bridge;
    public final String markerId;
    public final double longitude;
    public final double latitude;

    public MapSubJSBridgeV2$2(MapSubJSBridgeV2 bridge, String markerId, double longitude, double latitude) {
        this.bridge = bridge;
        this.markerId = markerId;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The clicked Marker is not read; longitude and latitude are the values stored when this
        // listener was created.
        JSONObject data = new JSONObject();
        JSONUtil.put(data, "id", this.bridge.mapId);
        JSONUtil.put(data, "markerId", this.markerId);
        JSONUtil.putDouble(data, "longitude", this.longitude);
        JSONUtil.putDouble(data, "latitude", this.latitude);
        JSONObject message = (new MessageWrapperBuilder()).data(data).setWebViewId(this.bridge.webViewEngine.getDmPage().getWebViewId()).setNavigatorId(this.bridge.webViewEngine.getDmPage().getNavigator().getIndex()).build();
        this.bridge.webViewEngine.getDmMina().getMessenger().sendToWebView(this.bridge.webViewEngine, "bindcallouttap", message);
    }

    @Override
    public void onInfoWindowClickLocation(int left, int top, int right, int bottom) {
    }
}
