/*
 * Declares what a map sub-bridge provides: access to its DMap, pause and destroy, and JS-facing
 * calls for markers, arcs, center, zoom, region, traffic, map type and compass. Except getRegion,
 * the JS-facing calls take a JSON param and a callback; getRegion takes only the callback.
 */
package com.bralavan.dimina.bridge.plugin.map;

import com.didi.dimina.container.bridge.base.CallbackFunction;

import org.json.JSONObject;

public interface IMapSubJSBridge {
    void pauseMap();

    void destroyMap();

    /**
     * Gives access to the DMap whose requireMap supplies the Map, immediately or once it is ready.
     */
    DMap getDMap();

    void addArc(JSONObject param, CallbackFunction callbackFunction);

    void addMarkers(JSONObject param, CallbackFunction callbackFunction);

    void setCenter(JSONObject param, CallbackFunction callbackFunction);

    void setZoom(JSONObject param, CallbackFunction callbackFunction);

    void getRegion(CallbackFunction callbackFunction);

    void setTrafficState(JSONObject param, CallbackFunction callbackFunction);

    void setMapType(JSONObject param, CallbackFunction callbackFunction);

    void setCompass(JSONObject param, CallbackFunction callbackFunction);

    void setTraffic(JSONObject param, CallbackFunction callbackFunction);

    void removeMarkers2(JSONObject param, CallbackFunction callbackFunction);

    void updateMarkers(JSONObject param, CallbackFunction callbackFunction);

    void removeMarkers(JSONObject param, CallbackFunction callbackFunction);
}
