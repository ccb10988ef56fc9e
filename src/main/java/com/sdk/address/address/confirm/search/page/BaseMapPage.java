/*
 * Abstract base for pages shown over a shared map during address search, holding the map,
 * selection parameters, search view and map-element controller handed in by the constructor.
 * Subclasses supply a page id, may return a scene id and override the empty lifecycle and
 * visibility hooks. setMapPadding shifts the map's scale view and logo margins.
 */
package com.sdk.address.address.confirm.search.page;

import androidx.annotation.StringDef;

import com.didi.common.map.Map;
import com.sdk.address.address.confirm.search.ISearchView;
import com.sdk.address.address.confirm.search.page.map.ISearchMapElementControlIer;
import com.sdk.poibase.PoiSelectParam;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BaseMapPage {

    public static final String SEARCH_POI_PAGE_ID = "SEARCH_POI_PAGE_ID";
    public static final String SEARCH_LIST_PAGE_ID = "SEARCH_LIST_PAGE_ID";

    /**
     * Limits getSceneId results to the two constants; class retention keeps it for lint checks
     * only, not at runtime.
     */
    @StringDef({SEARCH_POI_PAGE_ID, SEARCH_LIST_PAGE_ID})
    @Retention(RetentionPolicy.CLASS)
    public @interface SCENE_ID { }

    /**
     * Values a subclass returns from getPageId.
     */
    public static final int PAGE_POI = 1;
    public static final int PAGE_LIST = 2;
    public static final int PAGE_MAP = 3;

    public Map map;

    public PoiSelectParam poiSelectParam;

    public ISearchView searchView;

    public ISearchMapElementControlIer mapElementControl;

    public final int zoomLevel = 5;

    public BaseMapPage(Map map, PoiSelectParam param, ISearchView searchView, ISearchMapElementControlIer mapElementController) {
        this.map = map;
        this.poiSelectParam = param;
        this.searchView = searchView;
        this.mapElementControl = mapElementController;
    }

    /**
     * 获取Page Id
     */
    public abstract int getPageId();

    /**
     * 获取Page Scene Id
     */
    @SCENE_ID
    public String getSceneId() {
        // Null means the page has no scene id unless a subclass overrides this.
        return null;
    }

    /**
     * page 初始化
     */
    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * 设置/隐藏地图元素
     */
    public void setVisible(boolean visible) {
    }

    /**
     * 设置地图边距
     */
    public void setMapPadding(int horizontal, int vertical) {
        // All four checks must pass; a horizontal of zero or less changes nothing, so
        // setMapPadding(0, 40) leaves the margins as they were, while vertical is not
        // range-checked.
        if (searchView.shouldUpdateMapPadding() && map != null && map.getUiSettings() != null && horizontal > 0) {
            map.getUiSettings().setScaleViewLeft(vertical);
            map.getUiSettings().setLogoLeftMargin(vertical);

            // Each value goes to two settings: horizontal (the card height the pages pass) to the
            // bottom margins, vertical to the left margins.
            map.getUiSettings().setScaleViewBottom(horizontal);
            map.getUiSettings().setLogoBottomMargin(horizontal);
        }
    }
}
