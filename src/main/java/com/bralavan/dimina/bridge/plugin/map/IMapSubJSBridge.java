package com.bralavan.dimina.bridge.plugin.map;

import com.didi.dimina.container.bridge.base.CallbackFunction;

import org.json.JSONObject;

/**
 * Map operations exposed to JS. Most take the JS parameter object and answer through the callback;
 * getCenterLocation takes only a callback, and pauseMap and destroyMap take neither.
 */
public interface IMapSubJSBridge {
    void pauseMap();

    void destroyMap();

    DMap getDMap();

    void addArc(JSONObject param, CallbackFunction callbackFunction);

    void toScreenLocation(JSONObject param, CallbackFunction callbackFunction);

    void setCenterOffset(JSONObject param, CallbackFunction callbackFunction);

    void setMapProperties(JSONObject param, CallbackFunction callbackFunction);

    void getCenterLocation(CallbackFunction callbackFunction);

    void moveToLocation(JSONObject param, CallbackFunction callbackFunction);

    void getScale(JSONObject param, CallbackFunction callbackFunction);

    void includePoints(JSONObject param, CallbackFunction callbackFunction);

    void translateMarker(JSONObject param, CallbackFunction callbackFunction);

    void removeArc(JSONObject param, CallbackFunction callbackFunction);

    void addMarkers(JSONObject param, CallbackFunction callbackFunction);

    void removeMarkers(JSONObject param, CallbackFunction callbackFunction);
}
