/*
 * Supplies a scene's identifier and its associated RpcPoi.
 */
package com.didi.map.element.card;

import com.sdk.poibase.model.RpcPoi;

public interface IMapFlowSceneInfo {
    String getSceneId();
    RpcPoi getRpcPoi();
}
