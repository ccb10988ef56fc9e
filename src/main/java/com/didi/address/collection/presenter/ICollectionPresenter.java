/*
 * Actions a saved-address screen can request: start, search by text, reorder by source and
 * destination index, add one address, delete a batch, and update a home or company address through
 * a callback.
 */
package com.didi.address.collection.presenter;

import com.sdk.poibase.model.RpcPoi;

import java.util.List;

public interface ICollectionPresenter {

    void onStart();

    void updateHomeAndCompany(RpcPoi rpcPoi, int businessId, CollectionPresenter.OnUpdateHomeAndCompanyCallback callback, boolean goEdit);

    void searchCollection(String searchText);

    void moveCollection(int src, int dest);

    void addCollection(RpcPoi rpcPoi);

    void deleteCollections(List<RpcPoi> dataList);
}
