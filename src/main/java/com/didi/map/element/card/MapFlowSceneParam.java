/*
 * Mutable bundle of the inputs for opening a map-flow card scene; forceReload defaults to false.
 */
package com.didi.map.element.card;

import android.content.Context;

import com.didi.map.element.card.gallery.model.DepartureLiveGalleryPageId;

public class MapFlowSceneParam {
    public Context context;
    public IMapFlowSceneInfo sceneInfo;
    public String cardType;
    public String cardTag;
    public DepartureLiveGalleryPageId pageId;
    public boolean forceReload = false;
}
