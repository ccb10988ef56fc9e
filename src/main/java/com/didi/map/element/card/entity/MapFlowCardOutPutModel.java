/*
 * Holds the page id and the card view handed back to callers; getView satisfies
 * IMapFlowCardOutPutInterface by returning whatever setView last stored, which is null until then.
 */
package com.didi.map.element.card.entity;

import android.view.View;

public class MapFlowCardOutPutModel implements IMapFlowCardOutPutInterface {

    /**
     * 页面id
     */
    public String pageId;

    /**
     * 卡片View
     */
    public View view;

    public void setView(View view) {
        this.view = view;
    }

    public MapFlowCardOutPutModel() {
    }

    @Override
    public View getView() {
        return view;
    }

    public MapFlowCardOutPutModel(String pageId) {
        this.pageId = pageId;
    }
}
