/*
 * Shows the user's saved addresses and lets them pick one, change the home or company entry
 * through the search page, or delete entries one at a time or in batch. onCreate reads an
 * AddressParam from the intent and closes at once if there is none. initViews then builds the
 * adapter and the presenter, and loadContentView starts the presenter, which drives the screen
 * back through the ICollectionView methods here. startSearch registers searchCallback with
 * SearchCallbackProvider under openAddressKey before it opens the search page, and onDestroy
 * removes that registration. The single-item delete callbacks store selectedPosition, which
 * showEditMode then uses to pick the row it removes.
 */
package com.didi.address.collection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.address.DidiAddressApiFactory;
import com.didi.address.R;
import com.didi.address.collection.adapter.CollectionAdapter;
import com.didi.address.collection.presenter.CollectionPresenter;
import com.didi.address.collection.presenter.ICollectionPresenter;
import com.didi.address.collection.view.ICollectionView;
import com.didi.address.collection.widget.CollectConfirmDialog;
import com.didi.address.collection.widget.CollectionBottomDialog;
import com.didi.address.collection.widget.CollectionDeleteBar;
import com.didi.address.collection.widget.CommonAddressItem;
import com.didi.address.collection.widget.HomeAndCompanyItem;
import com.didi.address.fastframe.BaseActivity;
import com.didi.address.search.result.ISearchCallback;
import com.didi.address.search.result.SearchCallbackProvider;
import com.didi.address.search.result.SearchResultCallback;
import com.didi.address.search.widget.SearchAddressEmptyView;
import com.didi.address.search.widget.ToggleLayout;
import com.didi.address.util.AddressTrack;
import com.didi.address.util.ApolloUtil;
import com.didi.address.util.ParamsUtil;
import com.didi.address.util.PoiSelectUtils;
import com.didi.address.util.StatusBarUtils;
import com.didi.common.map.util.CollectionUtil;
import com.didi.map.lib.activity.IDolphinActivity;
import com.didi.nav.driving.sdk.base.spi.SelfDrivingProvider;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.search.SearchResult;
import com.sdk.poibase.util.ParamUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CollectionActivity extends BaseActivity implements ICollectionView, IDolphinActivity {
    public static final String TAG = "CollectionActivity";
    /**
     * The request codes 3001 to 3005 are sent with startSearch and come back in
     * SearchResult.requestCode, where searchCallback turns each one into a presenter call.
     */
    public static final int REQUEST_ADD_COLLECTION = 3001;
    public static final int REQUEST_EDIT_HOME = 3002;
    public static final int REQUEST_EDIT_COMPANY = 3003;
    public static final int REQUEST_SET_HOME = 3004;
    public static final int REQUEST_SET_COMPANY = 3005;
    /**
     * Index of the row targeted by a single-item delete; showEditMode removes the data entry at
     * this index, so the delete callbacks set it before they call the presenter.
     */
    public int selectedPosition = 0;
    public ICollectionPresenter presenter = null;
    public AddressParam addressParam = null;
    /**
     * Holds the most recent list passed to showAddresses.
     */
    public List<RpcPoi> poiList = null;
    public RecyclerView recyclerView = null;
    public CollectionAdapter adapter = null;
    public CollectionDeleteBar deleteBar;
    public CollectionBottomDialog bottomDialog;
    public SearchAddressEmptyView emptyView = null;
    public LinearLayout progressLayout = null;
    public ToggleLayout toggleLayout = null;
    public TextView rightButton = null;
    public List<String> stringList = new ArrayList<>();
    public static final String EXTRA_COLLECTION_SELECTED = "collection_selected";
    public static final int REQUEST_CODE_COLLECTION = 8888;

    /**
     * Switches the page into batch-delete mode: the right button becomes Cancel bound to
     * cancelListener, the toggle is hidden, and showEmptyView shows the delete bar and puts the
     * adapter into batch delete.
     */
    public View.OnClickListener editListener = new View.OnClickListener() {
        public void onClick(View v) {
            AddressTrack.trackEditClick(addressParam);
            setRightButton(getString(R.string.address_cancel), cancelListener);
            setToggleVisibility(View.GONE);
            showEmptyView();
        }
    };

    /**
     * Reverses editListener: it restores the Edit button and the toggle, then hides the delete bar
     * and takes the adapter out of batch delete.
     */
    public View.OnClickListener cancelListener = new View.OnClickListener() {
        public void onClick(View v) {
            AddressTrack.trackCancelClick(addressParam);
            setRightButton(getString(R.string.address_edit), editListener);
            setToggleVisibility(View.VISIBLE);
            hideDeleteBar();
        }
    };

    /**
     * Receives results from the search page that startSearch opens; it is looked up through
     * SearchCallbackProvider by addressParam.openAddressKey.
     */
    public ISearchCallback searchCallback = new ISearchCallback() {
        @Override
        public void onSearchStart() {
        }

        @Override
        public void onSearchFinished() {
        }

        @Override
        public void onSearchResult(SearchResult searchResult) {
            // Results without a current poi are ignored, so the presenter is never called with a
            // null address.
            if (searchResult != null && searchResult.address != null && searchResult.address.currentPoi != null) {
                PoiBaseLog.info(TAG, "onSearchFinished SearchResult:" + searchResult.toString());
                if (REQUEST_ADD_COLLECTION == searchResult.requestCode) {
                    getPresenter().addCollection(searchResult.address.currentPoi);
                } else if (REQUEST_EDIT_HOME == searchResult.requestCode || REQUEST_EDIT_COMPANY == searchResult.requestCode) {
                    // Address type 3 stands for home and 4 for company, the same values
                    // startSearch uses to choose its hint; for example, requestCode 3002
                    // (REQUEST_EDIT_HOME) gives 3 and 3003 gives 4.
                    int addressType = 4;
                    if (REQUEST_EDIT_HOME == searchResult.requestCode) {
                        addressType = 3;
                    }
                    if (getPresenter() != null) {
                        // The edit and set branches differ only in the last argument: it is true
                        // for the edit codes 3002 and 3003, and false for the set codes 3004 and
                        // 3005.
                        getPresenter().updateHomeAndCompany(searchResult.address.currentPoi, addressType, null, true);
                    }
                } else if (REQUEST_SET_HOME == searchResult.requestCode || REQUEST_SET_COMPANY == searchResult.requestCode) {
                    int addressType = 4;
                    if (REQUEST_SET_HOME == searchResult.requestCode) {
                        addressType = 3;
                    }
                    if (getPresenter() != null) {
                        getPresenter().updateHomeAndCompany(searchResult.address.currentPoi, addressType, null, false);
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // With no AddressParam there is nothing to configure, so the page closes before any layout
        // is set; super.finish skips the exit animation that this class's finish override adds.
        if (addressParam == null) {
            super.finish();
            return;
        }
        PoiBaseLibDataManger.getInstance().initWithContext(getApplicationContext());
        // Resets the shared param for this page: results are not search results, a fresh
        // SearchResultCallback is attached, and a new openAddressKey is generated, which later
        // keys the search callback.
        addressParam.isSearchResult = false;
        addressParam.resultCallback = new SearchResultCallback();
        addressParam.currentPageId = "favorites";
        addressParam.entrance = "homecompany_selection";
        addressParam.openAddressKey = addressParam.generateOpenAddressKey();

        setWindowBackground();
        setContentView(R.layout.address_search_collection_page);
        StatusBarUtils.initStatusBar(this);
        setToolbarVisibility(View.GONE);
        initTitleBar();
        // initViews creates the presenter, so it has to run before loadContentView, which calls
        // presenter.onStart.
        initViews();
        loadContentView(savedInstanceState);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent or a missing "ExtraAddressParam" extra leaves addressParam null,
            // and onCreate then finishes.
            addressParam = (AddressParam) intent.getSerializableExtra("ExtraAddressParam");
        }
        PoiBaseLog.info(TAG, "CollectionActivity--onCreate--mAddressParam == null ==" + (addressParam == null));
    }

    public final void setWindowBackground() {
        View rootView = getWindow().getDecorView();
        if (rootView == null) {
            return;
        }
        rootView.setBackgroundColor(Color.WHITE);
    }

    public final void initTitleBar() {
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AddressTrack.trackBackClick(addressParam);
                finish();
            }
        });
        rightButton = findViewById(R.id.right_btn_collection);
        // The right button starts disabled and only becomes clickable when the presenter calls
        // setEditable(true).
        rightButton.setEnabled(false);
    }

    public final void initViews() {
        emptyView = (SearchAddressEmptyView) findViewById(R.id.empty_view_error);
        progressLayout = (LinearLayout) findViewById(R.id.progress_bar_layout);
        toggleLayout = findViewById(R.id.toggle_layout);
        toggleLayout.setInfo(getResources().getString(R.string.save_common_addresses_to_the_cloud));
        recyclerView = (RecyclerView) findViewById(R.id.collection_list);
        recyclerView.setFocusableInTouchMode(false);
        adapter = new CollectionAdapter(this, addressParam);
        // The activity is passed as both the context and the ICollectionView that the presenter
        // reports to.
        presenter = new CollectionPresenter(this, this, addressParam);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter.setOnItemClickListener(new CollectionAdapter.OnItemClickListener() {
            @Override
            public void onExpend() {
                // When one item expands, every visible swiped item is collapsed.
                closeAllItems();
            }

            @Override
            public void onDeleteClick(int position, int type) {
                if (getPresenter() != null) {
                    getPresenter().moveCollection(position, type);
                }
            }

            @Override
            public void onMoreClick(View v, final int position) {
                // Any sheet still showing from an earlier tap is dismissed before the field is
                // replaced by a new one.
                if (bottomDialog != null && bottomDialog.isSheetShowing()) {
                    bottomDialog.dismissSheet();
                }
                final RpcPoi poi = adapter.getItem(position);
                if (poi == null) {
                    return;
                }
                // Mode 0 sheet; onMoreItemClick opens mode 1 instead, and there the top action
                // does nothing.
                bottomDialog = new CollectionBottomDialog();
                bottomDialog.show(CollectionActivity.this, 0);
                bottomDialog.setOptionalListener(new CollectionBottomDialog.OnOptionalListener() {
                    @Override
                    public void onTopClick() {
                        if (PoiSelectUtils.isFastDoubleClick()) {
                            return;
                        }
                        if (poi.base_info == null) {
                            return;
                        }
                        // The request code comes from srctag ("home" gives REQUEST_SET_HOME, any
                        // other value gives REQUEST_SET_COMPANY), while the address type comes
                        // from the position: position 1 gives 3, any other gives 4.
                        int requestCode = "home".equals(poi.base_info.srctag) ? REQUEST_SET_HOME : REQUEST_SET_COMPANY;
                        int type = position == 1 ? 3 : 4;
                        startSearch(requestCode, type);
                        if (bottomDialog != null) {
                            bottomDialog.dismissSheet();
                        }
                    }

                    @Override
                    public void onCenterClick() {
                        if (PoiSelectUtils.isFastDoubleClick()) {
                            return;
                        }
                        if (poi.base_info == null) {
                            return;
                        }
                        if (getPresenter() != null) {
                            // Both values come from srctag: "home" gives addressType 3 and
                            // collectionType 1, any other tag gives 4 and 2. They are passed to
                            // moveCollection, which onDeleteClick calls with a position and a
                            // type.
                            int addressType = "home".equals(poi.base_info.srctag) ? 3 : 4;
                            int collectionType = "home".equals(poi.base_info.srctag) ? 1 : 2;
                            if (getPresenter() != null) {
                                getPresenter().moveCollection(addressType, collectionType);
                            }
                            if (bottomDialog != null) {
                                bottomDialog.dismissSheet();
                            }
                        }
                    }

                    @Override
                    public void onBottomClick() {
                        if (bottomDialog != null) {
                            bottomDialog.dismissSheet();
                        }
                    }
                });
            }

            @Override
            public void onBatchSelectView(View v, int position) {
                if (deleteBar != null) {
                    // The count is refreshed on every selection, but the select-all state is
                    // switched on only once the adapter reports all items selected.
                    deleteBar.setSelectedCount(adapter.getSelectedCount());
                    if (adapter.isAllSelected()) {
                        deleteBar.setSelectAllState(true);
                    }
                }
            }

            @Override
            public void onBatchDeselectView(View v, int position) {
                if (deleteBar != null) {
                    deleteBar.setSelectedCount(adapter.getSelectedCount());
                    // Any deselection clears the select-all state before the new count is shown.
                    deleteBar.setSelectAllState(false);
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                if (adapter == null || adapter.getItem(position) == null) {
                    PoiBaseLog.info(TAG, "mAdapter is null or getItem is null");
                    return;
                }
                // While the page is in editing mode, tapping an item does not pick an address.
                if (isEditingMode()) {
                    PoiBaseLog.info(TAG, "favourite is EditingModel");
                    return;
                }
                RpcPoi recommendAddress = adapter.getItem(position);
                Intent intent = new Intent();
                // The chosen poi is returned in two ways: as the activity result under
                // EXTRA_COLLECTION_SELECTED, and, if one is set, through
                // addressParam.searchCallback with the current addressType.
                intent.putExtra(EXTRA_COLLECTION_SELECTED, recommendAddress);
                setResult(Activity.RESULT_OK, intent);
                if (null != addressParam) {
                    if (addressParam.searchCallback != null) {
                        addressParam.searchCallback.onPoiSelected(getApplication(), recommendAddress, addressParam.addressType);
                    }
                    AddressTrack.trackItemSelect(addressParam, recommendAddress);
                }
                finish();
            }

            @Override
            public void onBatchSelected(int position, RpcPoi poi) {
                if (deleteBar != null) {
                    deleteBar.setSelectedCount(adapter.getSelectedCount());
                    if (adapter.isAllSelected()) {
                        deleteBar.setSelectAllState(true);
                    }
                }
            }

            @Override
            public void onBatchDeselected(int position, RpcPoi poi) {
                if (deleteBar != null) {
                    deleteBar.setSelectAllState(false);
                    deleteBar.setSelectedCount(adapter.getSelectedCount());
                }
            }

            @Override
            public void onAddressAction(int requestCode, int addressType) {
                startSearch(requestCode, addressType);
            }

            @Override
            public void onItemDelete(int position, final RpcPoi poi, boolean isReq) {
                // Stored before the presenter call, because showEditMode removes the row by this
                // index.
                selectedPosition = position;
                if (getPresenter() != null && poi != null && poi.base_info != null) {
                    // isReq is tracked as "2" when true and as "1" otherwise.
                    AddressTrack.trackItemDelete(addressParam, poi.base_info.poi_id, poi.base_info.displayname, poi.base_info.address, position, isReq ? "2" : "1");
                    // Only the poi id is handed to the presenter.
                    getPresenter().searchCollection(poi.base_info.poi_id);
                }
            }

            @Override
            public void onMoreItemClick(final int position, final RpcPoi poi) {
                if (bottomDialog != null && bottomDialog.isSheetShowing()) {
                    bottomDialog.dismissSheet();
                }
                // Swiped items are collapsed before the sheet opens over the list.
                closeAllItems();
                bottomDialog = new CollectionBottomDialog();
                bottomDialog.show(CollectionActivity.this, 1);
                bottomDialog.setOptionalListener(new CollectionBottomDialog.OnOptionalListener() {
                    @Override
                    public void onTopClick() {
                    }

                    @Override
                    public void onCenterClick() {
                        // Same ordering as onItemDelete: the index has to be stored before
                        // the delete runs.
                        selectedPosition = position;
                        if (getPresenter() != null && poi != null && poi.base_info != null) {
                            getPresenter().searchCollection(poi.base_info.poi_id);
                        }
                        if (bottomDialog != null) {
                            bottomDialog.dismissSheet();
                        }
                    }

                    @Override
                    public void onBottomClick() {
                        if (bottomDialog != null) {
                            bottomDialog.dismissSheet();
                        }
                    }
                });
            }

            @Override
            public void onDragClick(View v, int position) {
                // Works like onItemClick, but without the editing-mode check or tracking, and the
                // search callback runs before the result is set.
                if (adapter == null || adapter.getItem(position) == null) {
                    return;
                }
                RpcPoi poi = adapter.getItem(position);
                if (addressParam.searchCallback != null && poi != null) {
                    addressParam.searchCallback.onPoiSelected(getApplication(), poi, addressParam.addressType);
                }
                Intent intent = new Intent();
                intent.putExtra(EXTRA_COLLECTION_SELECTED, poi);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onEditItemClick(int position, RpcPoi poi) {
                if (poi == null || poi.base_info == null) {
                    return;
                }
                // Editing an item only records a tracking event here.
                AddressTrack.trackItemEdit(addressParam, poi.base_info.poi_id, poi.base_info.displayname, poi.base_info.address, position);
            }
        });
        recyclerView.setAdapter(adapter);
        deleteBar = (CollectionDeleteBar) findViewById(R.id.cdb_collect_delete_bar);
        deleteBar.setDeleteBarListener(new CollectionDeleteBar.DeleteBarListener() {
            @Override
            public void onSelectAll() {
                // Select-all marks every item in the adapter, then shows the adapter's new count.
                adapter.selectAll();
                deleteBar.setSelectedCount(adapter.getSelectedCount());
            }

            @Override
            public void onDelete() {
                // Batch deletion waits until the user confirms in this dialog.
                final CollectConfirmDialog confirmDialog = new CollectConfirmDialog(CollectionActivity.this);
                confirmDialog.setListener(new CollectConfirmDialog.OnDialogListener() {
                    @Override
                    public void onCancel() {
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onDelete() {
                        List<RpcPoi> poiList = adapter.getSelectedPois();
                        getPresenter().deleteCollections(poiList);
                        confirmDialog.dismiss();
                        // After the selected pois are passed to the presenter, the page leaves
                        // batch mode and brings back the Edit button and the toggle.
                        hideDeleteBar();
                        setRightButton(getString(R.string.address_edit), editListener);
                        setToggleVisibility(View.VISIBLE);
                    }
                });
                confirmDialog.show();
            }

            @Override
            public void onCancelSelectAll() {
                adapter.clearSelection();
                deleteBar.setSelectedCount(0);
            }
        });
        // A page opened with favouritePageModel "editing_favourite" and isEditingFavourite set
        // starts in batch-delete mode with Cancel showing; every other page starts with Edit.
        if (isEditingMode() && addressParam.isEditingFavourite) {
            setRightButton(getString(R.string.address_cancel), cancelListener);
            setToggleVisibility(View.GONE);
            showEmptyView();
        } else {
            setRightButton(getString(R.string.address_edit), editListener);
            setToggleVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when favouritePageModel equals "editing_favourite"; a null addressParam gives
     * false.
     */
    public final boolean isEditingMode() {
        if (null != addressParam) {
            return addressParam.favouritePageModel.equals("editing_favourite");
        } else {
            return false;
        }
    }

    public final void startSearch(int requestCode, int addressType) {
        // Any exception while the param is prepared or the search page is opened is caught and
        // dropped, so the page stays as it is.
        try {
            if (addressParam != null) {
                String hint = "";
                // Picks the hint by address type: 4 gives the company hint, 3 gives the home hint,
                // and any other value gives the general address hint.
                switch (addressType) {
                    case 4:
                        hint = getResources().getString(R.string.address_input_company_hint);
                        break;
                    case 3:
                        hint = getResources().getString(R.string.address_input_home_hint);
                        break;
                    default:
                        hint = getResources().getString(R.string.infor_rec_input_hint_address);
                }
                addressParam.searchHint = hint;
                addressParam.isShowLocation = false;
                addressParam.isShowCollection = false;
                addressParam.addressType = addressType;
                addressParam.requestCode = requestCode;
                addressParam.isClosePage = true;
                addressParam.isActivityMode = true;
                addressParam.isSupportVoiceAssistant = false;
            }
            // The callback is registered under the original param's key before the copy is made;
            // only the copy gets lastPageId "favorites", so the activity's own param keeps its
            // value.
            SearchCallbackProvider.INSTANCE.putCallback(addressParam.openAddressKey, searchCallback);
            AddressParam newAddressParam = ParamsUtil.copyParam(addressParam);
            newAddressParam.lastPageId = "favorites";
            DidiAddressApiFactory.create(getApplicationContext())
                    .startSearchForResult(
                            CollectionActivity.this,
                            newAddressParam,
                            null,
                            null,
                            null,
                            requestCode,
                            false);
            // Page-exit tracking here is paired with manualPageEnter in onActivityResult when the
            // search page returns.
            manualPageExit();
        } catch (Exception e) {
        }
    }

    public ICollectionPresenter getPresenter() {
        return presenter;
    }

    @Override
    public boolean isActive() {
        // The view counts as active until the activity starts finishing, which lets the presenter
        // skip updates after that point.
        return !isFinishing();
    }

    @Override
    public void setEditable(boolean editable) {
        if (rightButton != null) {
            rightButton.setEnabled(editable);
        }
    }

    @Override
    public void showErrorView() {
        // Empty text hides the right button even though a listener is passed, because
        // setRightButton needs both values to show it.
        setRightButton("", editListener);
        progressLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showError(getString(R.string.address_collection_no_result_text));
    }

    @Override
    public void showContentView() {
        progressLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showProgressView() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Walks only the child views the RecyclerView currently holds: CommonAddressItem views are
     * closed, HomeAndCompanyItem views are slid back, and any other view is left alone.
     */
    public final void closeAllItems() {
        if (recyclerView == null) {
            return;
        }
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View item = recyclerView.getChildAt(i);
            if (item instanceof CommonAddressItem) {
                CommonAddressItem commonItem = (CommonAddressItem) item;
                commonItem.closeItem();
            } else if (item instanceof HomeAndCompanyItem) {
                HomeAndCompanyItem homeItem = (HomeAndCompanyItem) item;
                homeItem.slideToNormal();
            }
        }
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        if (rightButton == null) {
            return;
        }
        // Empty text or a null listener hides the button and clears both its text and its
        // listener.
        if (TextUtils.isEmpty(text) || listener == null) {
            rightButton.setVisibility(View.GONE);
            rightButton.setText("");
            rightButton.setOnClickListener(null);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(text);
            rightButton.setOnClickListener(listener);
        }
    }

    public void setToggleVisibility(int visibility) {
        if (toggleLayout != null) {
            toggleLayout.setToggleButtonVisibility(visibility);
        }
    }

    /**
     * Shows the delete bar and puts the adapter into batch-delete mode; hideDeleteBar undoes both.
     */
    @Override
    public void showEmptyView() {
        if (adapter == null) {
            return;
        }
        deleteBar.show();
        adapter.enterBatchDelete();
    }

    @Override
    public void hideEmptyView() {
        // A null data list goes straight to the error view.
        if (adapter.getData() == null) {
            showErrorView();
            return;
        }
        // Removes from the adapter's own list every entry that is selected and has a non-empty
        // poi_id; a selected entry without a poi_id stays.
        List<RpcPoi> selectedPoiList = adapter.getSelectedPois();
        Iterator<RpcPoi> iterator = adapter.getData().iterator();
        while (iterator.hasNext()) {
            RpcPoi poi = iterator.next();
            if (poi != null && poi.base_info != null && !TextUtils.isEmpty(poi.base_info.poi_id) && selectedPoiList.contains(poi)) {
                iterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
        // If the list ends up empty, the error view is shown; if exactly one entry is left, the
        // content view is shown; at any other size the visibility stays as it was.
        if (CollectionUtil.isEmpty(adapter.getData())) {
            showErrorView();
        } else if (adapter.getData().size() == 1) {
            showContentView();
        }
    }

    @Override
    public void showEditMode() {
        if (adapter.getData() == null) {
            showErrorView();
            return;
        }
        // Removes the row at selectedPosition, which onItemDelete or the mode 1 sheet's center
        // action set.
        adapter.getData().remove(selectedPosition);
        adapter.notifyDataSetChanged();
        if (CollectionUtil.isEmpty(adapter.getData())) {
            showErrorView();
        } else if (adapter.getData().size() == 1) {
            showContentView();
        }
    }

    @Override
    public void hideDeleteBar() {
        if (adapter == null) {
            return;
        }
        deleteBar.hide();
        adapter.exitBatchDelete();
    }

    @Override
    public void setTotalCount(int count) {
        if (adapter == null) {
            return;
        }
        // The count argument is not used; the call only refreshes the adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectAll(boolean isAllSelect) {
        if (null == toggleLayout) {
            return;
        }
        AddressParam addressParam = this.addressParam;
        // The toggle is bound with the given state and a selection param built from the page's
        // AddressParam.
        toggleLayout.bindToggleListener(isAllSelect, ParamUtil.buildPoiSelectParam(addressParam));
    }

    @Override
    public void showSelectedCount(int selectedCount) {
        SelfDrivingProvider.getToastProvider().showToast(getResources().getString(selectedCount));
    }

    @Override
    public void setDeleteCount(int totalCount) {
        SelfDrivingProvider.getToastProvider().showToast(getResources().getString(totalCount));
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // Content loading is left entirely to the presenter's onStart.
        presenter.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addressParam != null) {
            // Drops the callback that startSearch registered, so the provider no longer holds this
            // page's searchCallback once it is destroyed.
            SearchCallbackProvider.INSTANCE.removeCallback(addressParam.openAddressKey);
        }
        if (bottomDialog != null && bottomDialog.isSheetShowing()) {
            bottomDialog.dismissSheet();
        }
    }

    @Override
    public void showToast(String message) {
        // The message is shown in the empty view rather than as a toast, with the list and the
        // progress bar hidden.
        progressLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.showError(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resumes page tracking on return from the search page that startSearch opened.
        manualPageEnter();
    }

    @Override
    public String getPageId() {
        return "favorites";
    }

    @Override
    public String getLastPageId() {
        // With no param, an empty string is returned instead of a null page id.
        return addressParam != null ? addressParam.lastPageId : "";
    }

    @Override
    public void showAddresses(List<RpcPoi> poiList) {
        this.poiList = poiList;
        if (adapter == null) {
            return;
        }
        adapter.setData(poiList);
        if (isEditingMode() && addressParam.isEditingFavourite) {
            // Leave editing mode when no entry has a display name.
            boolean isEmpty = true;
            Iterator iterator = poiList.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    isEmpty = true;
                    break;
                } else {
                    RpcPoi poi = (RpcPoi) iterator.next();
                    // Editing mode stays only if some non-null entry has a non-empty displayname;
                    // for example, a list of [null, entry with ""] leaves isEmpty true, and the
                    // page leaves batch mode.
                    if (poi != null && !TextUtils.isEmpty(poi.base_info.displayname)) {
                        isEmpty = false;
                        break;
                    }
                }
            }
            if (isEmpty) {
                setRightButton(getString(R.string.address_edit), editListener);
                setToggleVisibility(View.VISIBLE);
                hideDeleteBar();
            }
        }
        try {
            // A positive selectTime shows a one-time toast: the config string is parsed as JSON
            // and read with selectTime as the key, so a selectTime of 2 reads key "2". The value
            // is then reset to 0 and stored in CollectionManager. If the key is missing, getString
            // throws and the catch skips that reset.
            if (addressParam.selectTime > 0) {
                String toastConfig = ApolloUtil.INSTANCE.getGrayMapLawToast();
                if (!TextUtils.isEmpty(toastConfig)) {
                    JSONObject jsonObject = new JSONObject(toastConfig);
                    String toast = jsonObject.getString(String.valueOf(addressParam.selectTime));
                    if (!TextUtils.isEmpty(toast)) {
                        SelfDrivingProvider.getToastProvider().showToast(toast);
                    }
                }
                addressParam.selectTime = 0;
                CollectionManager.Companion.getInstance().setSelectTime(addressParam.selectTime);
            }
        } catch (Exception e) {
            PoiBaseLog.debug(TAG, "Exception:" + e.toString());
        }

    }

    @Override
    public void finish() {
        super.finish();
        // No enter animation is used; the closing page plays the bottom-out exit animation.
        overridePendingTransition(0, R.anim.poi_one_address_bottom_out);
    }
}
