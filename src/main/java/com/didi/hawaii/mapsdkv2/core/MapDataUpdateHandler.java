/*
 * Callbacks a map view raises as tiles are queried, received, updated and removed, plus a teardown
 * hook; onTileQueried returns an int.
 */
package com.didi.hawaii.mapsdkv2.core;

public interface MapDataUpdateHandler {

    void onTileUpdated(GLBaseMapView mapView, BaseMapData mapData, int errorCodeId, String url);

    int onTileQueried(GLBaseMapView mapView, BaseMapData mapData);

    void onTileDataReceived(GLBaseMapView mapView, BaseMapData mapData, String url, byte[] body);

    void onTileRemoved(GLBaseMapView basemapView, String url, long index);

    void onDestroy();
}
