/*
 * Backs a saved-address screen that shows a home slot, a company slot and the user's other
 * collected addresses. The cached homePoi and companyPoi, together with the manager singleton's
 * collection list, feed refreshList, which rebuilds poiList in a fixed order: title row, home,
 * company, then the collected addresses or a single add-address row. Requests to load, add, update
 * or delete go through the CollectionManager singleton or AddressRepository. Their callbacks
 * update the cached POIs, rebuild the list, show a message through the view and record a tracking
 * event. Most entry points first resolve the weakly held context and view and quietly return if
 * either has been cleared. The constructor must run first, because it initialises the manager.
 */
package com.didi.address.collection.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.address.R;
import com.didi.address.collection.CollectionManager;
import com.didi.address.collection.CollectionParams;
import com.didi.address.collection.view.ICollectionView;
import com.didi.address.fastframe.CollectionUtil;
import com.didi.address.util.AddressTrack;
import com.didi.address.util.NetUtil;
import com.didi.address.util.PoiSelectorCommonUtil;
import com.didi.sdk.util.Utils;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.homecompany.BatchAddressResult;
import com.sdk.poibase.homecompany.OnBatchAddressListener;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CollectionPresenter implements ICollectionPresenter {
    /**
     * Marker values written into base_info.srctag so that list rows can be told apart;
     * joinSrcTags, replaceItem and deleteCollections compare against the home and company tags.
     */
    public static final String HOME_TAG = "home";
    public static final String COMPANY_TAG = "company";
    public static final String ADD_ADDRESS_TAG = "addAddress";
    public static final String ADD_TITLE_TAG = "addTitle";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_HOME = 1;
    public static final int TYPE_COMPANY = 2;

    public static final int STATE_NONE = 0;
    public static final int STATE_HOME = 1;
    public static final int STATE_COMPANY = 2;

    public static final int ORDER_NONE = 0;
    public static final int ORDER_HOME = 1;

    /**
     * Result code from addCollectionPoi that makes addCollection show the collection-limit message
     * instead of a generic failure.
     */
    public static final int ERROR_LIMIT_REACHED = 14;

    /**
     * Result code from addCollectionPoi that makes addCollection show the already-added message.
     */
    public static final int ERROR_ALREADY_ADDED = 15;

    /**
     * These double as list indexes: refreshList puts the title at 0, home at 1 and company at 2,
     * so replaceItem(SELECT_COMPANY, ...) addresses the company row.
     */
    public static final int SELECT_HOME = 1;
    public static final int SELECT_COMPANY = 2;

    /**
     * Cached current home and company entries; null means not set, and refreshList then inserts an
     * empty placeholder in that slot.
     */
    public RpcPoi homePoi;
    public RpcPoi companyPoi;

    /**
     * Held weakly, so every method re-reads them and gives up when the referent has been
     * collected.
     */
    public WeakReference<Context> contextRef;
    public WeakReference<ICollectionView> viewRef = null;

    /**
     * Supplies product id, acc key, caller id and callbacks, which are copied into every request
     * parameter; the constructor dereferences it, so it must not be null.
     */
    public AddressParam addressParam = null;

    /**
     * The exact list handed to the view; its positions are fixed by refreshList, and getPoi and
     * replaceItem index into it directly.
     */
    public ArrayList<RpcPoi> poiList = new ArrayList<>();

    /**
     * Builds the manager's parameters from addressParam and initialises the shared
     * CollectionManager, but only if the context is still reachable.
     */
    public CollectionPresenter(@NonNull ICollectionView view, Context context, AddressParam addressParam) {
        this.contextRef = new WeakReference<>(context);
        this.viewRef = new WeakReference<>(view);
        this.addressParam = addressParam;
        // The listener passed here is a no-op; collection results are handled by the listener
        // given to getCollectionData in onStart.
        CollectionParams params = new CollectionParams(0, false,
                addressParam.productid, addressParam.accKey, addressParam.getUserInfoCallback, addressParam.managerCallback, new IHttpListener<List<RpcPoi>>() {

            @Override
            public void onSuccess(@Nullable List<RpcPoi> list) {
            }

            @Override
            public void onFail(@Nullable IOException e) {
            }
        });
        if (contextRef.get() != null) {
            CollectionManager.Companion.getInstance().init(contextRef.get(),
                    params);
        }
        // Runs even when init was skipped because the context was gone.
        CollectionManager.Companion.getInstance().setSelectTime(this.addressParam.selectTime);
    }

    /**
     * Loads the collection data and redraws the screen; it is also re-run after successful adds
     * and deletes to reload from the server.
     */
    @Override
    public void onStart() {
        Context safeContext = null;
        if(contextRef != null && contextRef.get() != null) {
            safeContext = contextRef.get();
        }
         ICollectionView safeView = null;
        if(viewRef != null && viewRef.get() != null) {
            safeView = viewRef.get();
        }
        // Without a view or context nothing happens; when offline, a network toast is shown and no
        // request is sent.
        if(safeView != null){
            if(safeContext != null) {
                if(!Utils.isNetworkConnected(safeContext)) {
                    safeView.showToast(safeContext.getResources().getString(R.string.address_search_error_net));
                    return;
                }
            } else {
                return;
            }
        } else {
            return;
        }
        final Context finalSafeContext = safeContext;
        final ICollectionView finalSafeView = safeView;
        // The success path reads home and company from the manager instead of from the list
        // argument, so it relies on getCollectionData having updated the singleton first.
        CollectionManager.Companion.getInstance().getCollectionData(new IHttpListener<List<RpcPoi>>() {

            @Override
            public void onSuccess(@Nullable List<RpcPoi> list) {
                if(finalSafeView == null) {
                    return;
                }
                // The view may already be finished when the response arrives, so nothing is drawn
                // once it reports inactive.
                if(!finalSafeView.isActive()){
                    return;
                }
                finalSafeView.showContentView();
                homePoi = CollectionManager.Companion.getInstance().getHomePoi();
                // Home counts as present for tracking only if it has a non-empty poi_id; a POI
                // whose base_info has no id reports 0.
                boolean homeExist = (homePoi != null && homePoi.base_info != null && !TextUtils.isEmpty(homePoi.base_info.poi_id));
                companyPoi = CollectionManager.Companion.getInstance().getCompanyPoi();
                boolean companyExist = (companyPoi != null && companyPoi.base_info != null && !TextUtils.isEmpty(companyPoi.base_info.poi_id));
                AddressTrack.trackCommonShow(addressParam, homeExist?1:0, companyExist?1:0);
                // Rebuilds poiList from the fresh cached values and the manager's collection list.
                refreshList();
                // Tracks the size of the returned list, with 0 for a null or empty list.
                AddressTrack.trackFavouriteListShow(addressParam, CollectionUtil.isCollectionEmpty(list)?0: list.size());
            }

            @Override
            public void onFail(@Nullable IOException e) {
                if(finalSafeView == null || finalSafeContext == null) {
                    return;
                }
                if(!finalSafeView.isActive()){
                    return;
                }
                // Network errors get the network message; any other failure, including a null
                // exception that is not classed as a network error, gets the no-result text.
                if(NetUtil.isNetworkError(e)) {
                    finalSafeView.showToast(finalSafeContext.getString(R.string.address_search_error_net));
                } else {
                    finalSafeView.showToast(finalSafeContext.getString(R.string.address_collection_no_result_text));
                }
            }
        });
    }

    /**
     * Saves poi as home (type 3) or company (type 4) with batchUpdate. For type 4, for example,
     * srctag becomes "company", srcType becomes 2, and on success companyPoi = poi. Any other type
     * is treated as home for caching and tracking, and srctag is left unchanged.
     */
    @Override
    public void updateHomeAndCompany(final RpcPoi poi, final int type, OnUpdateHomeAndCompanyCallback callback, boolean add) {
        Context safeContext = null;
        if(contextRef != null && contextRef.get() != null) {
            safeContext = contextRef.get();
        }
        ICollectionView safeView = null;
        if(viewRef != null && viewRef.get() != null) {
            safeView = viewRef.get();
        }
        if(safeView == null || safeContext == null) {
            return;
        }
        // A null poi or base_info fails at once through the callback and tracking, with no request
        // and no message.
        if(poi != null && poi.base_info != null){
            int srcType;
            if (type == 3) {
                poi.base_info.srctag = HOME_TAG;
                srcType = SELECT_HOME;
            } else if (type == 4) {
                poi.base_info.srctag = COMPANY_TAG;
                srcType = SELECT_COMPANY;
            } else {
                srcType = SELECT_HOME;
            }
            // Each request gets a fresh parameter object with the caller's identity copied in and
            // the shared common fields added.
            PoiSelectParam param = new PoiSelectParam();
            if(addressParam != null) {
                param.getUserInfoCallback = addressParam.getUserInfoCallback;
                param.productid = addressParam.productid;
                param.accKey = addressParam.accKey;
                param.callerId =  addressParam.callerId;
                param.managerCallback = addressParam.managerCallback;
            }
            // The server receives the raw type (3 or 4), not srcType.
            param.addressType = type;
            PoiSelectorCommonUtil.addCommonParams(param);
            final ICollectionView finalSafeView = safeView;
            final int finalSrcType = srcType;
            final boolean finalAdd = add;
            AddressRepository.getRemoteInstance(safeContext).batchUpdate(param, poi, new OnBatchAddressListener() {

                @Override
                public void onFailure(@Nullable IOException e) {
                    if(finalSafeView == null) {
                        return;
                    }
                    if(!finalSafeView.isActive()){
                        return;
                    }
                    if(callback != null) {
                        callback.onFail();
                    }
                    finalSafeView.showSelectedCount(finalAdd ? R.string.info_transit_collect_add_failure : R.string.info_transit_collect_update_failure);
                    // Tracking arguments: the second is 0 home, 1 company or 2 other collection;
                    // the third is 0 add, 1 update or 2 delete; the last is 1 success or 0
                    // failure.
                    AddressTrack.trackOperateRecord(addressParam, finalSrcType == SELECT_HOME?0:1, finalAdd?0:1, 0);
                }

                @Override
                public void onSuccess(@Nullable BatchAddressResult result) {
                    if(finalSafeView == null) {
                        return;
                    }
                    // A non-zero errno is reported before the isActive check, so the callback
                    // learns of the failure even for an inactive view.
                    if(result != null && result.errno != 0) {
                        if(callback != null) {
                            callback.onFail();
                        }
                        AddressTrack.trackOperateRecord(addressParam, finalSrcType == SELECT_HOME?0:1, finalAdd?0:1, 0);
                        finalSafeView.showSelectedCount(finalAdd ? R.string.info_transit_collect_add_failure : R.string.info_transit_collect_update_failure);
                        return;
                    }
                    // An inactive view is reported to the callback as a failure even though the
                    // server accepted the change; the message and tracking here run only when a
                    // callback exists.
                    if(!finalSafeView.isActive()){
                        if(callback != null) {
                            callback.onFail();
                            AddressTrack.trackOperateRecord(addressParam, finalSrcType == SELECT_HOME?0:1, finalAdd?0:1, 0);
                            finalSafeView.showSelectedCount(finalAdd ? R.string.info_transit_collect_add_failure : R.string.info_transit_collect_update_failure);
                        }
                        return;
                    }
                    finalSafeView.dismissProgressDialog();
                    // Only a null result can reach this branch, because non-zero errno has already
                    // returned above.
                    if(result == null || result.errno != 0) {
                        if(callback != null) {
                            callback.onFail();
                            AddressTrack.trackOperateRecord(addressParam, finalSrcType == SELECT_HOME?0:1, finalAdd?0:1, 0);
                            finalSafeView.showSelectedCount(finalAdd ? R.string.info_transit_collect_add_failure : R.string.info_transit_collect_update_failure);
                        }
                        return;
                    }
                    // The cache must be updated before refreshList so that the rebuilt list shows
                    // the new address rather than a placeholder.
                    if(finalSrcType == SELECT_HOME){
                        homePoi = poi;
                    } else if(finalSrcType == SELECT_COMPANY) {
                        companyPoi = poi;
                    }
                    if(callback != null) {
                        callback.onSuccess();
                    }
                    refreshList();
                    // Posting true tells observers of the manager's live data that home or company
                    // has changed.
                    CollectionManager.Companion.getInstance().getObjectLiveData().postValue(true);
                    finalSafeView.setTotalCount(finalSrcType);
                    finalSafeView.setDeleteCount(finalAdd ? R.string.info_transit_collect_add_success : R.string.info_transit_collect_update_success);
                    AddressTrack.trackOperateRecord(addressParam, finalSrcType == SELECT_HOME?0:1, finalAdd?0:1, 1);
                }
            });
        } else {
            if(callback != null) {
                callback.onFail();
            }
            AddressTrack.trackOperateRecord(addressParam, type == 3?0:1, add?0:1, 0);
        }
    }

    /**
     * Deletes one collected address by id through the manager; a result of 0 counts as success and
     * triggers a full reload with onStart.
     */
    @Override
    public void searchCollection(final String collectionId) {
        Context safeContext = null;
        if(contextRef != null && contextRef.get() != null) {
            safeContext = contextRef.get();
        }
        ICollectionView safeView = null;
        if(viewRef != null && viewRef.get() != null) {
            safeView = viewRef.get();
        }
        if(safeView == null || safeContext == null) {
            return;
        }
        // Fails fast with the delete-failure message when offline, without calling the manager.
        if(!NetUtil.isNetConnected(safeContext)) {
            safeView.showSelectedCount(R.string.infor_delete_failure);
            return;
        }
        final ICollectionView finalSafeView = safeView;
        CollectionManager.Companion.getInstance().deleteCollectionPoiById(collectionId, new IHttpListener<Integer>() {

            @Override
            public void onSuccess(@Nullable Integer integer) {
                if(finalSafeView == null) {
                    return;
                }
                if(!finalSafeView.isActive()){
                    return;
                }
                // Only an Integer equal to 0 is success; null or any other code shows the failure
                // message.
                if(integer != null && integer == 0) {
                    finalSafeView.showEditMode();
                    onStart();
                    finalSafeView.setDeleteCount(R.string.infor_delete_success);
                    AddressTrack.trackOperateRecord(addressParam, 2, 2, 1);
                } else {
                    finalSafeView.showSelectedCount(R.string.infor_delete_failure);
                    AddressTrack.trackOperateRecord(addressParam, 2, 2, 0);
                }
            }

            @Override
            public void onFail(@Nullable IOException e) {
                if(finalSafeView == null) {
                    return;
                }
                if(!finalSafeView.isActive()){
                    return;
                }
                finalSafeView.showSelectedCount(R.string.infor_delete_failure);
                AddressTrack.trackOperateRecord(addressParam, 2, 2, 0);
            }
        });
    }

    /**
     * Clears a home or company entry with batchDelete. poiType is sent to the server as
     * addressType, while targetType (1 home, 2 company) chooses which cache field is nulled and
     * which tracking value is used.
     */
    @Override
    public void moveCollection(final int poiType, final int targetType) {
        Context safeContext = null;
        if(contextRef != null && contextRef.get() != null) {
            safeContext = contextRef.get();
        }
        ICollectionView safeView = null;
        if(viewRef != null && viewRef.get() != null) {
            safeView = viewRef.get();
        }
        if(safeView == null || safeContext == null) {
            return;
        }
        PoiSelectParam param = new PoiSelectParam();
        if (addressParam != null) {
            param.getUserInfoCallback = addressParam.getUserInfoCallback;
            param.accKey = addressParam.accKey;
            param.productid = addressParam.productid;
            param.callerId = addressParam.callerId;
            param.managerCallback = addressParam.managerCallback;
        }
        param.addressType = poiType;
        PoiSelectorCommonUtil.addCommonParams(param);
        final ICollectionView  finalSafeView = safeView;
        AddressRepository.getRemoteInstance(safeContext).batchDelete(param, new OnBatchAddressListener() {

            @Override
            public void onFailure(@Nullable IOException e) {
                if(finalSafeView == null) {
                    return;
                }
                if(!finalSafeView.isActive()){
                    return;
                }
                // The progress dialog is dismissed here on failure; the success path below does
                // not touch it.
                finalSafeView.dismissProgressDialog();
                finalSafeView.showSelectedCount(R.string.infor_delete_failure);
                AddressTrack.trackOperateRecord(addressParam, targetType == SELECT_HOME?0:1, 2, 0);
            }

            @Override
            public void onSuccess(@Nullable BatchAddressResult result) {
                if(finalSafeView == null) {
                    return;
                }
                // For a targetType other than 1 or 2, nothing is cleared, but the list is still
                // rebuilt and the live data is posted.
                if(result!= null && result.errno == 0) {
                    if (targetType == SELECT_HOME) {
                        homePoi = null;
                    } else if (targetType == SELECT_COMPANY) {
                        companyPoi = null;
                    }
                    refreshList();
                    CollectionManager.Companion.getInstance().getObjectLiveData().postValue(true);
                    finalSafeView.setDeleteCount(R.string.infor_delete_success);
                    AddressTrack.trackOperateRecord(addressParam, targetType == SELECT_HOME?0:1, 2, 1);
                } else {
                    AddressTrack.trackOperateRecord(addressParam, targetType == SELECT_HOME?0:1, 2, 0);
                    finalSafeView.showSelectedCount(R.string.infor_delete_failure);
                }
            }
        });
    }

    /**
     * Adds a collected address through the manager. Only the view is required here; there is no
     * context lookup and no offline pre-check.
     */
    @Override
    public void addCollection(RpcPoi poi) {
        ICollectionView safeView = null;
        if(viewRef != null && viewRef.get() != null) {
            safeView = viewRef.get();
        }
        if(safeView == null) {
            return;
        }
        final ICollectionView finalSafeView = safeView;
        CollectionManager.Companion.getInstance().addCollectionPoi(poi, new IHttpListener<Integer>() {

            @Override
            public void onSuccess(@Nullable Integer integer) {
                if(finalSafeView == null) {
                    return;
                }
                if(!finalSafeView.isActive()){
                    return;
                }
                // Result codes: 14 shows the limit message, 15 shows the already-added message,
                // and null or any other non-zero code, for example 3, shows the generic failure.
                // Only 0 reloads the list.
                if(integer != null && integer == ERROR_LIMIT_REACHED) {
                    finalSafeView.showSelectedCount(R.string.info_realtime_collect_limit_text);
                    AddressTrack.trackOperateRecord(addressParam, 2, 0, 0);
                } else if(integer != null && integer == ERROR_ALREADY_ADDED){
                    finalSafeView.showSelectedCount(R.string.infor_already_add_address);
                    AddressTrack.trackOperateRecord(addressParam, 2, 0, 0);
                } else if (integer == null || integer != 0) {
                    finalSafeView.showSelectedCount(R.string.address_add_common_address_failure);
                    AddressTrack.trackOperateRecord(addressParam, 2, 0, 0);
                } else {
                    onStart();
                    finalSafeView.setDeleteCount(R.string.address_add_common_address_success);
                    AddressTrack.trackOperateRecord(addressParam, 2, 0, 1);
                }
            }

            @Override
            public void onFail(@Nullable IOException e) {
                if(finalSafeView == null) {
                    return;
                }
                if(!finalSafeView.isActive()){
                    return;
                }
                finalSafeView.showSelectedCount(R.string.address_add_common_address_failure);
                AddressTrack.trackOperateRecord(addressParam, 2, 0, 0);
            }
        });
    }

    /**
     * Deletes the selected rows. Home and company rows are cleared with deleteHomeAndCompany, and
     * any other rows are removed with the manager's batch delete.
     */
    @Override
    public void deleteCollections(List<RpcPoi> poiList){
        Context safeContext = null;
        if(contextRef != null && contextRef.get() != null) {
            safeContext = contextRef.get();
        }
        ICollectionView safeView = null;
        if(viewRef != null && viewRef.get() != null) {
            safeView = viewRef.get();
        }
        if(safeView == null || safeContext == null) {
            return;
        }
        if(!NetUtil.isNetConnected(safeContext)) {
            safeView.showSelectedCount(R.string.infor_delete_failure);
            return;
        }
        // An empty selection is reported as a successful delete without sending anything.
        if(CollectionUtil.isCollectionEmpty(poiList)) {
            safeView.setDeleteCount(R.string.infor_delete_success);
            return;
        }
        // For example, selecting the home row and an item with primaryId "a1" gives "home,a1".
        // That is not an update request, so home is cleared and the batch delete is also sent with
        // "home,a1".
        String srcTags = joinSrcTags(poiList);
        // True only when the selection is exactly home, company or both, in either order; then no
        // batch collection delete is needed and the home/company listener shows the result.
        boolean updateRequest = HOME_TAG.equals(srcTags) || COMPANY_TAG.equals(srcTags)
                || (HOME_TAG+","+COMPANY_TAG).equals(srcTags)
                || (COMPANY_TAG+","+HOME_TAG).equals(srcTags);
        // Called in both cases; it sends nothing when srcTags has neither tag, and with
        // updateRequest false its listener stays silent and leaves the message to the batch delete
        // below.
        deleteHomeAndCompany(poiList, srcTags, updateRequest);
        if(updateRequest) {
            return;
        }
        final ICollectionView finalSafeView = safeView;
        final List<RpcPoi> finalPoiList = poiList;
        CollectionManager.Companion.getInstance().batchDeleteCollectionPoi(srcTags, poiList, new IHttpListener<Integer>() {

            @Override
            public void onSuccess(@Nullable Integer integer) {
                if(finalSafeView == null) {
                    return;
                }
                if(!finalSafeView.isActive()){
                    return;
                }
                if(integer != null && integer == 0) {
                    boolean post = false;
                    // Each selected home or company row is swapped for a placeholder without a
                    // redraw, because onStart reloads right after; the live data is posted only if
                    // such a row was present.
                    for(RpcPoi poi: finalPoiList) {
                        if(poi != null && poi.base_info != null) {
                            if(TextUtils.equals(HOME_TAG, poi.base_info.srctag)) {
                                replaceItem(SELECT_HOME, false);
                            } else if(TextUtils.equals(COMPANY_TAG, poi.base_info.srctag)) {
                                replaceItem(SELECT_COMPANY, false);
                            } else {
                                continue;
                            }
                            post = true;
                        }
                    }
                    if(post) {
                        CollectionManager.Companion.getInstance().getObjectLiveData().postValue(true);
                    }
                    finalSafeView.hideEmptyView();
                    onStart();
                    finalSafeView.setDeleteCount(R.string.infor_delete_success);
                    AddressTrack.trackOperateRecord(addressParam, 2, 2, 1);
                } else {
                    finalSafeView.showSelectedCount(R.string.infor_delete_failure);
                    AddressTrack.trackOperateRecord(addressParam, 2, 2, 0);
                }
            }

            @Override
            public void onFail(@Nullable IOException e) {
                if(finalSafeView == null) {
                    return;
                }
                if(!finalSafeView.isActive()){
                    return;
                }
                finalSafeView.showSelectedCount(R.string.infor_delete_failure);
                AddressTrack.trackOperateRecord(addressParam, 2, 2, 0);
            }
        });
    }

    /**
     * Clears home, company or both with one batchUpdateHomeAndCompany call: the slot being deleted
     * is passed as null and the other keeps its current cached POI, so clearing home sends (null,
     * companyPoi). If srcTags contains neither tag, no request is made.
     */
    public final void deleteHomeAndCompany(List<RpcPoi> list, String srcTags, Boolean updateRequest) {
        Context safeContext = null;
        if(contextRef != null && contextRef.get() != null) {
            safeContext = contextRef.get();
        }
        ICollectionView safeView = null;
        if(viewRef != null && viewRef.get() != null) {
            safeView = viewRef.get();
        }
        if(safeView == null || safeContext == null) {
            return;
        }
        PoiSelectParam param = new PoiSelectParam();
        if(addressParam != null) {
            param.getUserInfoCallback = addressParam.getUserInfoCallback;
            param.productid = addressParam.productid;
            param.accKey = addressParam.accKey;
            param.callerId = addressParam.callerId;
            param.managerCallback = addressParam.managerCallback;
        }
        PoiSelectorCommonUtil.addCommonParams(param);
        if(srcTags.contains(HOME_TAG) && srcTags.contains(COMPANY_TAG)) {
            AddressRepository.getRemoteInstance(safeContext).batchUpdateHomeAndCompany(param, null, null,
                        createBatchListener(srcTags, updateRequest));
        } else if(srcTags.contains(HOME_TAG)) {
            AddressRepository.getRemoteInstance(safeContext).batchUpdateHomeAndCompany(param, null, companyPoi,
                        createBatchListener(srcTags, updateRequest));
        } else if(srcTags.contains(COMPANY_TAG)) {
            AddressRepository.getRemoteInstance(safeContext).batchUpdateHomeAndCompany(param, homePoi, null,
                        createBatchListener(srcTags, updateRequest));
        }
    }

    /**
     * Returns the row at position, or null for a negative or out-of-range position.
     */
    public RpcPoi getPoi(int position) {
        if(poiList != null && position >= 0 && position < poiList.size()){
            return poiList.get(position);
        }
        return null;
    }

    /**
     * Builds the listener for deleteHomeAndCompany and captures the view at creation time.
     * updateRequest decides whether this listener shows messages and tracks; when it is false,
     * only the cache, the list and the live data are updated.
     */
    public final OnBatchAddressListener createBatchListener(final String srcTags, final Boolean updateRequest) {
        ICollectionView safeView = null;
        if(viewRef != null && viewRef.get() != null) {
            safeView = viewRef.get();
        }
        final ICollectionView finalSafeView = safeView;
        return new OnBatchAddressListener() {

            @Override
            public void onFailure(@Nullable IOException e) {
                if(finalSafeView == null) {
                    return;
                }
                if(!finalSafeView.isActive()){
                    return;
                }
                if(updateRequest) {
                    finalSafeView.showSelectedCount(R.string.infor_delete_failure);
                    AddressTrack.trackOperateRecord(addressParam, 2, 2, 0);
                }
            }

            @Override
            public void onSuccess(@Nullable BatchAddressResult result) {
                if(finalSafeView == null) {
                    return;
                }
                if(!finalSafeView.isActive()){
                    return;
                }
                if(result != null && result.errno == 0) {
                    // Clears the same slots that deleteHomeAndCompany sent as null, so the cache
                    // matches what the server was asked to remove.
                    if(srcTags.contains(HOME_TAG) && srcTags.contains(COMPANY_TAG)) {
                        homePoi = null;
                        companyPoi = null;
                    } else if(srcTags.contains(HOME_TAG)) {
                        homePoi = null;
                    } else if(srcTags.contains(COMPANY_TAG)) {
                        companyPoi = null;
                    }
                    refreshList();
                    CollectionManager.Companion.getInstance().getObjectLiveData().postValue(true);
                    if(updateRequest) {
                        finalSafeView.setDeleteCount(R.string.infor_delete_success);
                        AddressTrack.trackOperateRecord(addressParam, 2, 2, 1);
                    }
                } else {
                    if(updateRequest) {
                        finalSafeView.showSelectedCount(R.string.infor_delete_failure);
                        AddressTrack.trackOperateRecord(addressParam, 2, 2, 0);
                    }
                }
            }
        };
    }

    /**
     * Joins the selection into a comma-separated string in list order. Home and company rows add
     * their tag; any other row adds extend_info.primaryId, and is skipped if that is missing. Null
     * items and items without base_info are skipped, so [company, item "p9", home] gives
     * "company,p9,home" and an empty list gives "".
     */
    public final String joinSrcTags(List<RpcPoi> poiList) {
        String srcTag = "";
        for(RpcPoi poi: poiList) {
            if(poi != null) {
                if(poi.base_info == null){
                    continue;
                }
                if(HOME_TAG.equals(poi.base_info.srctag)) {
                    if(!TextUtils.isEmpty(srcTag)) {
                        srcTag += "," + HOME_TAG;
                    } else {
                        srcTag = HOME_TAG;
                    }
                } else if (COMPANY_TAG.equals(poi.base_info.srctag)) {
                    if(!TextUtils.isEmpty(srcTag)) {
                        srcTag += "," + COMPANY_TAG;
                    } else {
                        srcTag = COMPANY_TAG;
                    }
                } else {
                    if(poi.extend_info == null){
                        continue;
                    }
                    if(TextUtils.isEmpty(srcTag)) {
                        srcTag = poi.extend_info.primaryId;
                    } else {
                        srcTag += "," + poi.extend_info.primaryId;
                    }
                }
            }
        }
        return srcTag;
    }

    /**
     * Returns the string for res, or "" once the context is gone.
     */
    public String getStringRes(int res){
        Context safeContext = null;
        if(contextRef != null && contextRef.get() != null) {
            safeContext = contextRef.get();
        }
        return safeContext != null ? safeContext.getString(res): "";
    }

    /**
     * Replaces a home or company row with a placeholder and redraws the view at once.
     */
    public void resetItem(int poiType) {
        replaceItem(poiType, true);
    }

    // Replaces the home or company entry at the given list position with an empty placeholder
    public final void replaceItem(int poiType, boolean shouldRefresh) {
        // poiType is used directly as the list index; callers pass SELECT_HOME (1) or
        // SELECT_COMPANY (2), which match the rows refreshList places at those positions.
        if(CollectionUtil.isCollectionEmpty(poiList)) {
            return;
        }
        RpcPoi removePose = poiList.get(poiType);
        if(removePose != null && removePose.base_info != null) {
            if (removePose.base_info.srctag.equals(HOME_TAG)) {
                poiList.remove(poiType);
                RpcPoi poi = new RpcPoi();
                RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
                // Unlike addHomePlaceholder, this placeholder takes its display name from a string
                // resource, which is "" when the context is gone.
                baseInfo.displayname = getStringRes(R.string.info_setting_home_and_company_text);
                baseInfo.srctag = HOME_TAG;
                poi.base_info = baseInfo;
                poiList.add(poiType, poi);
            } else if (removePose.base_info.srctag.equals(COMPANY_TAG)) {
                poiList.remove(poiType);
                RpcPoi poi = new RpcPoi();
                RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
                baseInfo.displayname = getStringRes(R.string.info_setting_home_and_company_text);
                baseInfo.srctag = COMPANY_TAG;
                poi.base_info = baseInfo;
                poiList.add(poiType, poi);
            }
            // The redraw is optional so that deleteCollections can batch several replacements
            // before its own reload.
            if(viewRef != null && viewRef.get() != null && shouldRefresh){
                viewRef.get().showAddresses(poiList);
            }
        }
    }

    /**
     * Appends the title row; refreshList calls it straight after clearing, so it always sits at
     * index 0.
     */
    public void addTitleItem() {
        RpcPoi poi = new RpcPoi();
        RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
        baseInfo.srctag = ADD_TITLE_TAG;
        poi.base_info = baseInfo;
        poiList.add(poi);
    }

    /**
     * Rebuilds poiList from scratch and pushes it to the view. For example, with home set, company
     * null and no collected addresses, the list becomes [title, home, company placeholder,
     * add-address] and editable is true.
     */
    public final void refreshList() {
        poiList.clear();

        addTitleItem();

        // Editing is enabled when at least one real home, company or collected address exists; a
        // list of only placeholders stays non-editable.
        boolean isEdit = false;
        if(homePoi != null && homePoi.base_info != null) {
            poiList.add(homePoi);
            isEdit = true;
        } else {
            addHomePlaceholder();
        }

        if (companyPoi != null && companyPoi.base_info != null) {
            poiList.add(companyPoi);
            isEdit = true;
        } else {
            addCompanyPlaceholder();
        }

        CollectionManager instance = CollectionManager.Companion.getInstance();
        // Reads the manager singleton's current collection list, so the result depends on the last
        // load stored there.
        if(CollectionUtil.isCollectionEmpty(instance.getCollectionPois())){
            addAddAddressItem();
        } else {
            isEdit = true;
            poiList.addAll( instance.getCollectionPois());
        }

        if(viewRef != null && viewRef.get() != null) {
            viewRef.get().setEditable(isEdit);
            // Select-all is on only when the manager's home/company switch equals 1.
            viewRef.get().setSelectAll(instance.getHomeCompanySwitch() == 1 ? true : false);
            viewRef.get().showAddresses(poiList);
        }
    }

    /**
     * Keeps the company slot at index 2 when no company is set, so index-based lookups stay
     * aligned.
     */
    public void addCompanyPlaceholder() {
        RpcPoi poi = new RpcPoi();
        RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
        baseInfo.displayname = "";
        baseInfo.srctag = COMPANY_TAG;
        poi.base_info = baseInfo;
        poiList.add(poi);
    }

    /**
     * Keeps the home slot at index 1 when no home is set.
     */
    public void addHomePlaceholder() {
        RpcPoi poi = new RpcPoi();
        RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
        baseInfo.displayname = "";
        baseInfo.srctag = HOME_TAG;
        poi.base_info = baseInfo;
        poiList.add(poi);
    }

    /**
     * Shown only when there are no collected addresses, as the last row.
     */
    public void addAddAddressItem() {
        RpcPoi poi = new RpcPoi();
        RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
        baseInfo.srctag = ADD_ADDRESS_TAG;
        poi.base_info = baseInfo;
        poiList.add(poi);
    }

    /**
     * Reports the outcome of updateHomeAndCompany to its caller; onFail can arrive without any
     * message being shown, for example when poi is null.
     */
    public interface OnUpdateHomeAndCompanyCallback {

        void onSuccess();

        void onFail();
    }
}
