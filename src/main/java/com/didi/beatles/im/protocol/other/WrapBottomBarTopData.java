package com.didi.beatles.im.protocol.other;

/**
 * What a tab above the chat's bottom bar hands its service when tapped.
 */
public class WrapBottomBarTopData {
    private MapPoiInfo mapPoiInfo;
    private String payLoad;
    private int source;

    public MapPoiInfo getMapPoiInfo() { return mapPoiInfo; }
    public void setMapPoiInfo(MapPoiInfo mapPoiInfo) { this.mapPoiInfo = mapPoiInfo; }
    public String getPayLoad() { return payLoad; }
    public void setPayLoad(String payLoad) { this.payLoad = payLoad; }
    public int getSource() { return source; }
    public void setSource(int source) { this.source = source; }
}
