/*
 * Tracking ids that StationCardParentView.buildTrackEntity fills; a missing source leaves its
 * field null, or 0 for cityId.
 */
package com.didi.map.element.card.station.model;

public class MapStationTrackEntity {
    public String sceneId;
    public String searchId;
    public String poiId;

    public int cityId;

    public MapStationTrackEntity() {
    }
}
