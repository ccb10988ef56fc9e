/*
 * Display contract for the saved-address list. Callers push the address list, the total and
 * selected counts, select-all and edit-mode changes, and toasts. They also choose which of the
 * content, empty, error or progress states is shown. isActive lets callers check the view before
 * updating it.
 */
package com.didi.address.collection.view;

import com.didi.address.fastframe.IView;
import com.sdk.poibase.model.RpcPoi;

import java.util.List;

public interface ICollectionView extends IView {

    void setEditable(boolean isShow);
    void showAddresses(List<RpcPoi> addressList);
    void setTotalCount(int count);
    void setSelectAll(boolean selected);
    void setDeleteCount(int count);
    void showToast(String msg);
    void showSelectedCount(int num);
    void hideDeleteBar();
    void showEditMode();

    boolean isActive();

    void showErrorView();

    @Override
    void showContentView();

    void showEmptyView();

    void showProgressView();

    void hideEmptyView();
}
