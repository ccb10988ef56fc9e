/*
 * Wraps an RpcPoi with what its map marker needs: a source type, a tag built from coordinates and
 * source, a list position, a sub flag, and z_index and priority values. setSelected recomputes
 * both layering values from position and isSub. It uses position -1 when selected, so a selected
 * pair draws above any unselected pair with position 0 or more.
 */
package com.sdk.address.address.confirm.search.page.map;

import androidx.annotation.StringDef;

import com.didi.sdk.map.common.base.util.ZIndexUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class SearchPoiDataPair implements Serializable {
    public RpcPoi rpcPoi;
    //标签 tag
    public String tag;
    @POI_SOURCE_TYPE
    public String poi_source_type;
    public boolean isSub;
    public int position;

    private boolean isSelected = false;

    public int z_index;
    // 用来标记poi在地图上的层级（越大越高）
    public int priority;

    public static final String SEARCH_MAIN_POI_TYPE = "search_page_main_poi_type";
    public static final String SEARCH_CHILD_POI_TYPE = "search_page_child_poi_type";
    public static final String SECOND_PAGE_POI_TYPE = "second_page_poi_type";

    @StringDef({SEARCH_MAIN_POI_TYPE, SEARCH_CHILD_POI_TYPE, SECOND_PAGE_POI_TYPE})
    @Retention(RetentionPolicy.CLASS)
    public @interface POI_SOURCE_TYPE {}

    /**
     * Starts z_index and priority at computeZIndex(-1, true) with isSelected false. create does
     * not call setSelected, so pairs made through it keep that top value until setSelected runs.
     */
    public SearchPoiDataPair(RpcPoi rpcPoi, @POI_SOURCE_TYPE String poi_source_type) {
        this.z_index = computeZIndex(-1, true);
        this.priority = computeZIndex(-1, true);
        this.tag = "";
        this.position = 0;
        this.isSub = false;
        this.rpcPoi = rpcPoi;
        this.poi_source_type = poi_source_type;
        tag = buildTag(rpcPoi, poi_source_type);
    }

    public static SearchPoiDataPair create(RpcPoi poi, String poi_source_type) {
        return new SearchPoiDataPair(poi, poi_source_type);
    }

    public static SearchPoiDataPair createAt(RpcPoi poi, String poi_source_type, int position, boolean isSub) {
        SearchPoiDataPair temp = new SearchPoiDataPair(poi,poi_source_type);
        temp.isSub = isSub;
        temp.position = position;
        // Must come after position and isSub are set, since setSelected reads both.
        temp.setSelected(false);
        return temp;
    }

    public static List<SearchPoiDataPair> createList(List<RpcPoi> poiList, String poi_source_type) {
        List<SearchPoiDataPair> searchPoiDataPairList = new ArrayList<SearchPoiDataPair>(poiList.size());
        // An empty list gives an empty result; positions are the list indexes 0 to n-1.
        if (!CollectionUtil.isEmpty(poiList)) {
            for (int i = 0; i < poiList.size(); i++) {
                SearchPoiDataPair temp = new SearchPoiDataPair(poiList.get(i), poi_source_type);
                temp.isSub = false;
                temp.position = i;
                temp.setSelected(false);
                searchPoiDataPairList.add(temp);
            }
        }
        return searchPoiDataPairList;
    }

    public static final int MAX_POSITION = 30;

    /**
     * Each position step is worth 2 and isSub adds 1, on top of the base from
     * ZIndexUtil.getZIndex(6). For example, position 0 gives base+60, or base+61 as sub, while
     * position -1 gives base+62 or base+63. Position 30 gives base+0, and larger positions fall
     * below base.
     */
    public static int computeZIndex(int position, boolean isSub) {
        // zindex*2 + isSub
        return (MAX_POSITION - position) * 2 + (isSub ? 1 : 0) + ZIndexUtil.getZIndex(6);
    }
    public static String buildTag(RpcPoi rpcPoi, @POI_SOURCE_TYPE String poi_source_type) {
        if (rpcPoi != null && rpcPoi.base_info != null) {
            // Joins latitude, longitude and source type with underscores, so two pairs at the same
            // coordinates from the same source get equal tags.
            return rpcPoi.base_info.lat + "_" + rpcPoi.base_info.lng + "_" + poi_source_type;
        } else {
            return "";
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
        if (selected) {
            z_index = computeZIndex(-1, isSub);
            priority = computeZIndex(-1, isSub);
        } else {
            z_index = computeZIndex(position, isSub);
            priority = computeZIndex(position, isSub);
        }
    }

}
