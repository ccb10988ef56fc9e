/*
 * Reuses the address-picker layout so the user can pick a poi to report as wrong. onCreate clones
 * the incoming PoiSelectParam, switches off favorites, common addresses, location, sharing and
 * city selection, then wires the header, bottom list and presenter. A non-empty poi list from the
 * intent is shown after 100 ms with channel and report entries removed; otherwise a search runs
 * once with the param's query. Confirming a poi opens the report-detail page with entrance and
 * location extras, and a local finish broadcast closes the activity. Most IAddressView callbacks
 * forward to bottomContainer, and the rest do nothing.
 */
package com.sdk.address.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.ReportEntry;
import com.sdk.address.IHeaderViewListener;
import com.sdk.address.R;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.bottom.BottomAddressRvContainer;
import com.sdk.address.address.bottom.OnAddressSelectedListener;
import com.sdk.address.address.bottom.type.PoiSelectType;
import com.sdk.address.address.presenter.PoiSelectorAddressPresenter;
import com.sdk.address.address.view.IAddressView;
import com.sdk.address.address.widget.PoiSelectScenePromptView;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.util.StatusBarUtils;
import com.sdk.address.util.UiUtils;
import com.sdk.address.widget.PoiSelectCityAndAddressContainer;
import com.sdk.address.widget.PoiSelectHeaderView;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsBarInfo;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * An Activity for selecting a poi to report.
 */
public class ReportPoiActivity extends BaseActivity implements IAddressView {

    public static final String TAG = "ReportPoiActivity";
    public static final boolean DEBUG = false;
    public static final String EXTRA_RPC_POI_LIST = "rpc_poi_list";
    /**
     * The key ends in a space, so senders must use this constant rather than retyping the text.
     */
    public static final String EXTRA_POI_SELECT_PARAM = "poi_select_param ";
    public static final String EXTRA_SEARCH_TARGET_ADDRESS = "search_target_address";
    public static final String EXTRA_FROM_PAGE = "from_page";
    public static final String EXTRA_LOCATION_TYPE = "location_type";
    /**
     * These two are values carried under EXTRA_FROM_PAGE, not keys; onPoiConfirmed compares
     * fromPage with the same strings.
     */
    public static final String EXTRA_FROM_SUG = "from_sug";
    public static final String EXTRA_FROM_REC = "from_rec";

    /**
     * Holds the clone of the intent's param after onCreate trims it, or null when the intent has
     * none.
     */
    public PoiSelectParam<?, ?> poiSelectParam;
    /**
     * Set in onCreate; the null checks in the view callbacks protect calls that arrive before
     * that.
     */
    public BottomAddressRvContainer bottomContainer;
    public String fromPage;
    /**
     * When present, this overrides the location_type that would otherwise come from fromPage.
     */
    public String locationType;

    @Override
    public void showContentView() {
        if (bottomContainer != null) {
            bottomContainer.showContentView();
        }
    }

    /**
     * Loading shows only the scene prompt in the bottom list.
     */
    @Override
    public void showProgressView() {
        if (bottomContainer != null) {
            bottomContainer.showScenePromptOnly();
        }
    }

    @Override
    public void showErrorView(boolean show, String title) {
        if (bottomContainer != null) {
            bottomContainer.showErrorPrompt(show, title);
        }
    }

    /**
     * City selection is switched off in onCreate, and these city callbacks do nothing here.
     */
    @Override
    public void hideCityContent() {

    }

    @Override
    public void showCityContent() {

    }

    @Override
    public void showNoResult(@androidx.annotation.Nullable String text) {
        if (bottomContainer != null) {
            bottomContainer.showSearchNoResult(text);
        }
    }

    @Override
    public void showErrorView() {
        if (bottomContainer != null) {
            bottomContainer.showCustomOrEmpty();
        }
    }

    public void setFavoriteState(boolean isSelect, boolean isEnable) {

    }

    @Override
    public void setCommonAddressViewShow(boolean isShow) {

    }

    public void setCityListVisible(boolean visible) {

    }

    @Override
    public void showCityInfo(RpcCity city) {

    }

    @Override
    public void showPoiList(boolean success, @Nullable RpcRecSug recSug, String text) {
        // only display the bottom list view
        if (bottomContainer != null) {
            bottomContainer.updateSugList(success, recSug, text);
        }
    }

    public void onChildListLoaded(boolean isSuccess, @Nullable RpcRecSug.TrackParameterForChild result, @Nullable ArrayList<RpcPoi> list, String lang) {

    }

    @Override
    public void setProgressShown(boolean visible) {

    }

    @Override
    public void showTips(TipsInfo tips) {

    }

    @Override
    public void showTipsBar(TipsBarInfo tipsBarInfo, String text) {

    }

    @Override
    public void updateCommonAddress(ArrayList<RpcPoi> list) {

    }

    public void onCountChanged(int count) {

    }

    public void onCommonPoiSelected(RpcCommonPoi rpcCommonPoi) {

    }

    public void onCommonPoiChanged(RpcCommonPoi rpcCommonPoi) {

    }

    @Override
    public void selectPoi(int resultType, RpcPoi poi) {

    }

    @Override
    public void toLogin() {

    }

    /**
     * Reports detached when the base activity's isDestroy check says the activity is gone.
     */
    @Override
    public boolean isFragmentDetached() {
        return isDestroy(this);
    }

    @Override
    public void showSelectedPoi(RpcPoi poi) {
        if (bottomContainer != null) {
            bottomContainer.onAddressChanged(poi);
        }
    }

    public void showErrorTip(boolean isShow, @androidx.annotation.Nullable String errorTip) {

    }

    /**
     * Only address text changes are acted on: the type, param and text go to the bottom list,
     * which runs the search.
     */
    public final IHeaderViewListener headerViewListener = new IHeaderViewListener() {

        @Override
        public void onCityTextChanged(int addressType, String text) {

        }

        @Override
        public void onCityFocused() {

        }

        @Override
        public void onCityEditTextFocus(boolean hasFocus, EditText editText) {

        }

        @Override
        public void onAddressTextChanged(int addressType, PoiSelectParam poiSelectParam, String text) {
            if (bottomContainer != null) {
                bottomContainer.setAddressType(addressType, poiSelectParam, text);
            }
        }

        @Override
        public void onAddressFocused() {
        }
    };

    public final OnAddressSelectedListener addressSelectedListener = new OnAddressSelectedListener() {
        @Override
        public void onPoiSelected(RpcPoi poi) {

        }

        @Override
        public void onPoiConfirmed(RpcPoi poi, boolean fromAddList) {
            // Nothing happens for a null poi or a poi without base_info.
            if (poi != null && poi.base_info != null) {
                // Tracking needs a non-empty poi id, but the report page opens either way.
                if (!TextUtils.isEmpty(poi.base_info.poi_id)) {
                    AddressTrack.trackReportPoiChoose(poi.base_info.poi_id);
                }
                HashMap<String, String> extra = new HashMap<>();
                // The user id falls back to an empty string when there is no param or no user-info
                // callback.
                String userId = poiSelectParam != null && poiSelectParam.getUserInfoCallback != null ? poiSelectParam.getUserInfoCallback.getUid() : "";
                String entranceType = "";
                // Entrance type is "0" from rec, "1" from sug, and otherwise empty.
                boolean entranceFromRec = "from_rec".equals(fromPage);
                boolean entranceFromSug = "from_sug".equals(fromPage);
                if (entranceFromRec) {
                    entranceType = "0";
                } else if (entranceFromSug) {
                    entranceType = "1";
                }
                String loc;
                // For example, fromPage "from_sug" with no locationType gives location "0", while
                // "from_rec" or no source gives "7".
                if (locationType != null) {
                    loc = locationType;
                } else {
                    loc = entranceFromSug ? "0" : "7";
                }
                extra.put("location_type", loc);
                extra.put("entrance_type", entranceType);
                extra.put("userid", userId);
                // Opens the error-report detail page for the chosen poi's base_info with the three
                // extras.
                SugReportPoiWrapper.showReportDetailWithExtras(ReportPoiActivity.this, poiSelectParam, ReportEntry.DetailPageType.TYPE_REPORT_ERROR, poi.base_info, extra);
            }
        }

        @Override
        public void onSelectParam(@Nullable PoiSelectParam<?, ?> param) {

        }

        // onSelectFromMap routes here, so choosing from the map does nothing on this screen.
        @Override
        public void onTextChanged(String fromName) {
        }

        @Override
        public void onDismiss() {
        }
    };


    /**
     * doSearch's first flag is true only on a fresh start, not on restore. The param's query is
     * used once and then cleared.
     */
    @Override
    public void loadContentView(Bundle savedInstanceState) {
        if (bottomContainer != null) {
            bottomContainer.doSearch(savedInstanceState == null, poiSelectParam == null ? "" : poiSelectParam.query, false);
        }
        if (poiSelectParam != null) {
            poiSelectParam.query = null;
        }
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        StatusBarUtils.initStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_select);
        getContentLayout().setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.poi_select_content_view_bg_color, null));
        setToolbarVisibility(View.VISIBLE);
        setTitle(getString(R.string.poi_one_address_address_wrong));
        // The back and cancel buttons are hidden; the toolbar title takes their place.
        findViewById(R.id.poi_select_back_view).setVisibility(View.GONE);
        findViewById(R.id.poi_select_cancel_button).setVisibility(View.GONE);

        PoiSelectHeaderView headerView = findViewById(R.id.poi_select_header_view);
        bottomContainer = findViewById(R.id.poi_select_bottom_address_list_view);

        headerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int poi_one_header_margin = UiUtils.dip2px(this, 10f);
        headerView.setMargins(poi_one_header_margin, 0, poi_one_header_margin, poi_one_header_margin);
        headerView.setPoiSelectHeaderViewListener(headerViewListener);
        Intent intent = getIntent();
        poiSelectParam = (PoiSelectParam<?, ?>) intent.getSerializableExtra(EXTRA_POI_SELECT_PARAM);
        if (poiSelectParam != null) {
            // All the report-mode settings below are applied to the clone.
            poiSelectParam = poiSelectParam.clone();
        }
        fromPage = (String) intent.getSerializableExtra(EXTRA_FROM_PAGE);
        locationType = (String) intent.getSerializableExtra(EXTRA_LOCATION_TYPE);
        if (poiSelectParam != null) {
            poiSelectParam.requestScene = "";
            poiSelectParam.searchTextCallback = null;
            poiSelectParam.hideHomeCompany = true;
            poiSelectParam.isShowCommonAddress = false;
            poiSelectParam.isDispalyDestinationMapEntranceV6 = false;
            poiSelectParam.isShowLocation = false;
            poiSelectParam.searchHint = getResources().getString(R.string.poi_one_address_enter_address_to_search);
            poiSelectParam.sharePoiCallback = null;
            poiSelectParam.isSupportFavorite = false;
            poiSelectParam.isShowFavoritesEntrance = false;

            // Address types 3 and 4 are both turned into 2; any other value stays as it is.
            if (poiSelectParam.addressType == 3 || poiSelectParam.addressType == 4) {
                poiSelectParam.addressType = 2;
            }

            // The intent's parcelable target address is used only when the param does not already
            // carry one.
            if (poiSelectParam.searchTargetAddress == null) {
                poiSelectParam.searchTargetAddress = intent.getParcelableExtra(EXTRA_SEARCH_TARGET_ADDRESS);
            }
            headerView.bindParam(poiSelectParam);
            // Prefills the focused header item with the incoming query.
            headerView.updateCurrentItem(poiSelectParam.query, false);
        }
        // The focused item may be null, in which case city locking and the search-field tweaks are
        // skipped.
        PoiSelectCityAndAddressContainer addressContainer = headerView.getCurrentFocusCityAddressItem();
        View searchView = null;
        if (addressContainer != null) {
            addressContainer.setCitySelectEnable(false);
            searchView = addressContainer.getSearchAddressEditTextErasable();
        }
        if (searchView != null) {
            searchView.setPadding(searchView.getPaddingLeft(), searchView.getPaddingTop(), UiUtils.dip2px(this, 14.5f), searchView.getPaddingBottom());
        }

        ViewGroup.LayoutParams layoutParams = null;
        if (searchView != null) {
            layoutParams = searchView.getLayoutParams();
        }
        // Only margin-aware layout params get the 10dp left margin that matches the header.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams paramsMLP = (ViewGroup.MarginLayoutParams) layoutParams;
            paramsMLP.setMargins(poi_one_header_margin, paramsMLP.topMargin, paramsMLP.rightMargin, paramsMLP.bottomMargin);
        }

        // Init address presenter with global query request flag.
        PoiSelectorAddressPresenter addressPresenter = new PoiSelectorAddressPresenter(poiSelectParam != null && poiSelectParam.isGlobalRequest, getApplicationContext(), this);
        // The page type is this activity's hashCode, the same value passed to setupSugData below,
        // which ties the presenter to this list.
        addressPresenter.setPageType(hashCode());
        // The list is wrapped into an RpcRecSug only when it is non-empty, and a null sugData then
        // selects the search path below.
        ArrayList<RpcPoi> rpcPoiList = (ArrayList<RpcPoi>) intent.getSerializableExtra(EXTRA_RPC_POI_LIST);
        RpcRecSug sugData = null;
        if (rpcPoiList != null && !rpcPoiList.isEmpty()) {
            sugData = new RpcRecSug();
            sugData.result = rpcPoiList;
        }
        bottomContainer.setPoiSelectType(PoiSelectType.REPORT_POI);
        bottomContainer.setupSugData(hashCode(), poiSelectParam, sugData, this, getSupportFragmentManager(), null);
        bottomContainer.rvHeaderLayout.setCommonAddressViewShow(false);
        bottomContainer.rvHeaderLayout.setLocationViewShow(false);
        bottomContainer.setAddressPresenter(addressPresenter);
        bottomContainer.setAddressSelectedListener(addressSelectedListener);
        bottomContainer.setScenePromptClickCallback(scenePromptClickCallback);
        bottomContainer.rvHeaderLayout.setTipsLayoutViewShow(false);

        bottomContainer.rvHeaderLayout.setFavoritesShow(false);
        bottomContainer.setFavoriteEnable(false);
        bottomContainer.setDeleteEnable(false);
        bottomContainer.setReportWrongAddressEnable(false);

        // With no list, a search runs now. Otherwise the list is posted to bottomContainer and
        // loaded 100 ms later on the main thread, after the setup above.
        if (sugData == null) {
            loadContentView(savedInstanceState);
        } else {
            RpcRecSug finalSugData = sugData;
            bottomContainer.postDelayed(() -> loadRecSug(finalSugData), 100);
        }
        // Receives only the finish action; the receiver is removed in onReceive or in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reportReceiver, new IntentFilter(Constant.POPUP_MORE_INFO_FINISH_BROADCAST));
    }

    /**
     * Builds a single-line, bold, padded header text that is cut with an ellipsis. The size is
     * given in pixels because getDimension already returns pixels.
     */
    public final View createWrongAddressView() {
        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = UiUtils.dip2px(this, 14.0f);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(R.string.poi_one_address_select_wrong_address);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.poi_one_address_text_middle));
        textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.poi_one_address_text_normal, null));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    /**
     * Retry does nothing, and map selection reaches an empty listener. Add-address opens the
     * add-new detail page with no poi and with parameters taken from the empty view.
     */
    public final PoiSelectScenePromptView.IScenePromptClickCallback scenePromptClickCallback = new PoiSelectScenePromptView.IScenePromptClickCallback() {
        @Override
        public void onRetry() {

        }

        @Override
        public void onSelectFromMap() {
            addressSelectedListener.onTextChanged("top_tab_map_choose_t");
        }

        @Override
        public void onAddAddress() {
            SugReportPoiWrapper.showReportDetailWithExtras(ReportPoiActivity.this, poiSelectParam,
                    ReportEntry.DetailPageType.TYPE_ADD_NEW, null, bottomContainer.getEmptyViewReportNewEntranceParam());
        }
    };

    /**
     * Unregisters itself before checking the action, so it handles at most one broadcast. It
     * finishes the activity only for the finish action.
     */
    public BroadcastReceiver reportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            unregisterReportReceiver();
            if (actionName.equals(Constant.POPUP_MORE_INFO_FINISH_BROADCAST)) {
                finish();
            }
        }
    };

    /**
     * Changes recSug.result in place and returns the same object; a null recSug returns null. An
     * empty list or null types leaves it unchanged, and entries without base_info are kept.
     * Matches are gathered first and removed afterwards, not while iterating. Example: types
     * {channel, add_report, err_report} with result [A type "channel", B type "poi"] leaves [B].
     */
    public final RpcRecSug removeTypesFromSug(RpcRecSug recSug, Set<String> types) {
        if (recSug == null) {
            return null;
        }
        if (!CollectionUtil.isEmpty(recSug.result) && types != null) {
            List<RpcPoi> tempList = new ArrayList<>();
            for (RpcPoi rpcPoi : recSug.result) {
                if (rpcPoi != null && rpcPoi.base_info != null) {
                    if (types.contains(rpcPoi.base_info.type)) {
                        tempList.add(rpcPoi);
                    }
                }
            }
            recSug.result.removeAll(tempList);
        }
        return recSug;
    }

    public final void loadRecSug(RpcRecSug sugData) {
        // These three poi types are dropped from the preloaded list before display.
        Set<String> blackSugTypeSet = new HashSet<>(Collections.singletonList("channel"));
        blackSugTypeSet.add("add_report");
        blackSugTypeSet.add("err_report");
        // sugData is non-null here because this runs only on the non-null branch of onCreate; its
        // lang is passed along with success set to false.
        bottomContainer.updateSugList(false, removeTypesFromSug(sugData, blackSugTypeSet), sugData.lang);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers the case where the finish broadcast never arrived.
        unregisterReportReceiver();
    }

    /**
     * Nulling the field makes later calls do nothing, so calls from both onReceive and onDestroy
     * unregister only once. An IllegalArgumentException from unregistering is ignored.
     */
    public final void unregisterReportReceiver() {
        if (null != reportReceiver) {
            try {
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(reportReceiver);
            } catch (IllegalArgumentException ignore) {
            }
            reportReceiver = null;
        }
    }
}
