/*
 * Keeps the POIs picked for batch deletion as an ordered list with no nulls or repeats. Membership
 * uses RpcPoi equality, and getSelected returns a copy, so changing the returned list leaves the
 * selection unchanged.
 */
package com.didi.address.collection;

import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量删除管理
 */
public class CollectionBatchDeleteHelper {
    public List<RpcPoi> selectedPois = new ArrayList<>();

    public void remove(RpcPoi poi) {
        selectedPois.remove(poi);
    }

    public int size() {
        return selectedPois.size();
    }

    public List<RpcPoi> getSelected() {
        return new ArrayList<>(selectedPois);
    }

    public boolean contains(RpcPoi poi) {
        return selectedPois.contains(poi);
    }

    public void clear() {
        selectedPois.clear();
    }

    public void add(RpcPoi poi) {
        if (poi != null && !selectedPois.contains(poi)) {
            selectedPois.add(poi);
        }
    }
}
