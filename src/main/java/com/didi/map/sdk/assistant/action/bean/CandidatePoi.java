package com.didi.map.sdk.assistant.action.bean;

import java.util.List;

/**
 * The candidate end points of navi_end_replace_single / navi_end_replace_multiple, sent back to
 * the service in the next round.
 */
public class CandidatePoi {

    public List<EndPoiData> poiDataList;
}
