/*
 * Runs the "wrong address" report page: it lets the user pick the address to report from a search
 * or recommendation list, then opens a report-detail page for it. onViewCreated reads the fragment
 * arguments and clones the PoiSelectParam, turning off favorites, common addresses, location and
 * similar extras. It binds the header, builds a PoiSelectorAddressPresenter and sets up a
 * BottomAddressRvContainer in REPORT_POI mode. It then either runs a search or, after a short
 * delay, shows a passed-in recommendation list with report and channel entries filtered out. The
 * IAddressView callbacks forward to that container, and a finish broadcast closes the page through
 * the receiver registered in onViewCreated.
 */
package com.sdk.address.address.viewstack.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.app.navigation.OneNavigation;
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
import com.sdk.address.address.viewstack.STBaseFragment;
import com.didi.sdk.util.ViewUtils;
import com.sdk.address.address.widget.PoiSelectScenePromptView;
import com.sdk.address.report.SugReportPoiWrapper;
import com.sdk.address.util.UiUtils;
import com.sdk.address.widget.PoiSelectCityAndAddressContainer;
import com.sdk.address.widget.PoiSelectHeaderView;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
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
 * Acts as the IAddressView for its own presenter, so most view callbacks are either forwarded to
 * addressContainer or do nothing on this page.
 */
public class STReportPoiFragment extends STBaseFragment implements IAddressView {
    public static final String TAG = STReportPoiFragment.class.getSimpleName();
    public static final boolean DEBUG = false;

    /**
     * Argument keys read in onViewCreated; KEY_FRAGMENT_NAME is the only one this class writes
     * itself, in newInstance.
     */
    public static final String KEY_POI_SELECT_PARAM = "poi_select_param ";
    public static final String KEY_FRAGMENT_NAME = "BUNDLE_KEY_FRAGMENT_NAME";
    public static final String KEY_FROM_PAGE = "from_page";
    public static final String KEY_LOCATION_TYPE = "location_type";
    public static final String KEY_SEARCH_TARGET_ADDRESS = "search_target_address";
    public static final String KEY_RPC_POI_LIST = "rpc_poi_list";

    /**
     * The two fromPage values that onPoiConfirmed maps to the "entrance_type" and default
     * "location_type" report parameters.
     */
    public static final String KEY_FROM_SUG = "from_sug";
    public static final String KEY_FROM_REC = "from_rec";

    /**
     * Holds the clone made in onViewCreated, with the report-page overrides applied, not the
     * object passed in the arguments.
     */
    public PoiSelectParam<?, ?> poiSelectParam;
    public String fromPage;
    public String locationType;

    /**
     * Assigned in onViewCreated; every forwarding callback checks it for null, because the
     * presenter can call back before the view exists or after it is gone.
     */
    public BottomAddressRvContainer addressContainer;

    /**
     * Writes the fragment name into the caller's own bundle before attaching it, so the caller's
     * Bundle object is changed too; a null bundle throws here.
     */
    public static Fragment newInstance(Bundle bundle) {
        STReportPoiFragment fragment = new STReportPoiFragment();
        bundle.putString(KEY_FRAGMENT_NAME, STReportPoiFragment.class.getSimpleName());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_report_layout;
    }

    @Override
    public void setProgressShown(boolean visible) {

    }

    public void onSearchStateChanged(boolean state) {

    }

    @Override
    public void showErrorView(boolean show, String errorMessage) {
        if (addressContainer != null) {
            addressContainer.showErrorPrompt(show, errorMessage);
        }
    }

    public void setNoResultState(boolean isVisible, boolean isShowEmptyView) {
    }

    public void showErrorPromptState(boolean fromLocateRequest, @Nullable String errorMessage) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 状态栏高度
        View statusBlankView = view.findViewById(R.id.st_report_fragment_status_blank);
        // Sizes the blank view to the status bar height so the custom title bar below it starts
        // under the system bar.
        ViewGroup.LayoutParams statusBlankViewLp = statusBlankView.getLayoutParams();
        int statusBarHeight = ViewUtils.getStatusBarHeight(getContext());
        statusBlankViewLp.height = statusBarHeight;
        statusBlankView.setLayoutParams(statusBlankViewLp);

        // 标题
        TextView titleView = view.findViewById(R.id.st_report_fragment_title_view);
        titleView.setText(getString(R.string.poi_one_address_address_wrong));
        // 返回按钮
        view.findViewById(R.id.st_report_fragment_back_view).setOnClickListener(v -> onBackClick(v));

        // Hides the header's built-in back and cancel controls, since this page has its own title
        // bar with a back button that calls onBackClick.
        view.findViewById(R.id.poi_select_back_view).setVisibility(View.GONE);
        view.findViewById(R.id.poi_select_cancel_button).setVisibility(View.GONE);

        final PoiSelectHeaderView headerView = view.findViewById(R.id.poi_select_header_view);
        addressContainer = view.findViewById(R.id.poi_select_bottom_address_list_view);

        ViewGroup.LayoutParams headerViewLp = headerView.getLayoutParams();
        headerViewLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The 10 dp value is used as the header's left, right and bottom margin (top stays 0) and,
        // further down, as the search field's left margin.
        int headerViewPadding = UiUtils.dip2px(getContext(), 10.0F);
        ((PoiSelectHeaderView) headerView).setMargins(headerViewPadding, 0, headerViewPadding, headerViewPadding);
        ((PoiSelectHeaderView) headerView).setPoiSelectHeaderViewListener(headerViewListener);

        Bundle bundle = getArguments();
        PoiSelectParam<?, ?> poiSelectParam = (PoiSelectParam<?, ?>) bundle.getSerializable(KEY_POI_SELECT_PARAM);
        // The overrides below are applied to the result of clone(), not to the object deserialized
        // from the arguments.
        this.poiSelectParam = poiSelectParam != null ? poiSelectParam.clone() : null;
        fromPage = (String) bundle.getSerializable(KEY_FROM_PAGE);
        locationType = (String) bundle.getSerializable(KEY_LOCATION_TYPE);

        if (this.poiSelectParam != null) {
            // Strips the picker down for reporting: no request scene, search-text or share
            // callbacks, home/company, common addresses, location, map entrance or favorites, and
            // it uses this page's own search hint.
            this.poiSelectParam.requestScene = "";
            this.poiSelectParam.searchTextCallback = null;
            this.poiSelectParam.hideHomeCompany = true;
            this.poiSelectParam.isShowCommonAddress = false;
            this.poiSelectParam.isDispalyDestinationMapEntranceV6 = false;
            this.poiSelectParam.isShowLocation = false;
            this.poiSelectParam.searchHint = getResources().getString(R.string.poi_one_address_enter_address_to_search);
            this.poiSelectParam.sharePoiCallback = null;
            this.poiSelectParam.isSupportFavorite = false;
            this.poiSelectParam.isShowFavoritesEntrance = false;
            // Address types 3 and 4 are both turned into type 2 before the header binds the param;
            // for example, addressType 4 becomes 2 and 1 stays 1.
            if (this.poiSelectParam.addressType == 3 || this.poiSelectParam.addressType == 4) {
                this.poiSelectParam.addressType = 2;
            }
            // The target address from the arguments is used only as a fallback when the param does
            // not already carry one.
            if (this.poiSelectParam.searchTargetAddress == null) {
                RpcPoiBaseInfo searchTargetAddress = bundle.getParcelable(KEY_SEARCH_TARGET_ADDRESS);
                this.poiSelectParam.searchTargetAddress = searchTargetAddress;
            }

            headerView.bindParam(this.poiSelectParam);
            headerView.updateCurrentItem(this.poiSelectParam.query, false);
        }

        // Works only when the header has a focused city/address item; if it has none, the city
        // picker stays enabled and the padding and margin changes are skipped.
        PoiSelectCityAndAddressContainer cityAddressContainer = headerView.getCurrentFocusCityAddressItem();
        View editText = null;
        if (cityAddressContainer != null) {
            cityAddressContainer.setCitySelectEnable(false);
            editText = cityAddressContainer.getSearchAddressEditTextErasable();
        }
        if (editText != null) {
            editText.setPadding(
                    editText.getPaddingLeft(),
                    editText.getPaddingTop(),
                    UiUtils.dip2px(getContext(), 14.5f),
                    editText.getPaddingBottom());
        }
        // The margin is changed only when the edit text's layout params support margins; its other
        // margins are kept as they were.
        ViewGroup.LayoutParams addrSearchLp = editText == null ? null : editText.getLayoutParams();
        if (addrSearchLp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) addrSearchLp;
            mlp.setMargins(headerViewPadding, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
        }

        // The global-request flag is false when there is no param. The fragment's hashCode is
        // passed both as the presenter's page type and to setupSugData below, so the same value
        // identifies this page in both.
        PoiSelectorAddressPresenter presenter = new PoiSelectorAddressPresenter(
                this.poiSelectParam != null && this.poiSelectParam.isGlobalRequest,
                getContext(),
                this);
        presenter.setPageType(hashCode());

        // A non-empty list passed in the arguments is wrapped in an RpcRecSug and shown instead of
        // running a search; a null or empty list leaves recPoi null.
        ArrayList<RpcPoi> recPoiList = (ArrayList<RpcPoi>) bundle.getSerializable(KEY_RPC_POI_LIST);
        RpcRecSug recPoi = null;
        if (recPoiList != null && !recPoiList.isEmpty()) {
            recPoi = new RpcRecSug();
            recPoi.result = recPoiList;
        }

        // The REPORT_POI type and the flags that follow turn off the common-address, location,
        // favorites and tips rows and the delete, favorite and report-wrong-address actions on
        // list items.
        addressContainer.setPoiSelectType(PoiSelectType.REPORT_POI);
        addressContainer.setupSugData(this.hashCode(), this.poiSelectParam, recPoi, getActivity(),
                getActivity().getSupportFragmentManager(), getKeyboardHeadView());
        addressContainer.rvHeaderLayout.setCommonAddressViewShow(false);
        addressContainer.rvHeaderLayout.setLocationViewShow(false);
        // 地址收藏
        addressContainer.rvHeaderLayout.setFavoritesShow(false);
        addressContainer.setAddressPresenter(presenter);
        addressContainer.setAddressSelectedListener(addressSelectedListener);
        addressContainer.setScenePromptClickCallback(scenePromptClickCallback);
        addressContainer.rvHeaderLayout.setTipsLayoutViewShow(false);
        addressContainer.setDeleteEnable(false);
        addressContainer.setFavoriteEnable(false);
        addressContainer.setReportWrongAddressEnable(false);

        // With no recommendation list the page searches right away; otherwise showRecSug runs on
        // the container's message queue 100 ms later instead of inside onViewCreated.
        if (recPoi == null) {
            loadContentView(savedInstanceState);
        } else {
            final RpcRecSug recPoiFinal = recPoi;
            addressContainer.postDelayed(() -> {
                showRecSug(recPoiFinal);
            }, 100);
        }

        // 注册一个 BroadcastReceiver, 收到广播后关闭当前页面
        int isAndroid13 = Build.VERSION.SDK_INT;
        // Puts the receiver back from finishReceiver, because unregisterFinishReceiver sets
        // broadcastReceiver to null, and a view recreated after onDestroyView would otherwise
        // register null.
        broadcastReceiver = finishReceiver;
        // API 33 and above use the registerReceiver overload that takes a flags argument; older
        // versions use the two-argument form.
        if (isAndroid13 >= 33) { // Build.VERSION_CODES.TIRAMISU == 33
            getContext().registerReceiver(broadcastReceiver,
                    new IntentFilter(Constant.POPUP_MORE_INFO_FINISH_BROADCAST), 2);
        } else {
            getContext().registerReceiver(broadcastReceiver,
                    new IntentFilter(Constant.POPUP_MORE_INFO_FINISH_BROADCAST));
        }
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        if (addressContainer != null) {
            // The first argument is true only on a fresh start, when savedInstanceState is null;
            // with no param the query is an empty string.
            addressContainer.doSearch(savedInstanceState == null, poiSelectParam == null ? "" : poiSelectParam.query, false);
        }
        if (poiSelectParam != null) {
            // Clearing the query after the first search means a later call with a non-null param
            // passes null as the query.
            poiSelectParam.query = null;
        }
    }

    @Override
    public void showNoResult(@Nullable String query) {
        if (addressContainer != null) {
            addressContainer.showSearchNoResult(query);
        }
    }

    @Override
    public void showContentView() {
        if (addressContainer != null) {
            addressContainer.showContentView();
        }
    }

    @Override
    public void showEmptyView() {
        if (addressContainer != null) {
            addressContainer.showCustomOrEmpty();
        }
    }

    /**
     * On this page the progress state shows only the scene prompt, not a separate spinner.
     */
    @Override
    public void showProgressView() {
        if (addressContainer != null) {
            addressContainer.showScenePromptOnly();
        }
    }

    @Override
    public void showCityInfo(RpcCity rpcCity) {
    }

    @Override
    public void selectPoi(int requestCityId, RpcPoi rpcPoi) {
    }

    @Override
    public void showTips(TipsInfo tipsInfo) {
    }

    @Override
    public void toLogin() {
    }

    @Override
    public void setCommonAddressViewShow(boolean isShow) {
    }

    @Override
    public void updateCommonAddress(ArrayList<RpcPoi> rpcPoiList) {
    }

    @Override
    public void hideCityContent() {
    }

    @Override
    public void showCityContent() {
    }

    @Override
    public void showPoiList(boolean firstPage, RpcRecSug rpcRecSug, String query) {
        if (addressContainer != null) {
            addressContainer.updateSugList(firstPage, rpcRecSug, query);
        }
    }

    public void onRecListLoaded(boolean firstPage, RpcRecSug.TrackParameterForChild trackParam, ArrayList<RpcPoi> recList, String query) {
    }

    @Override
    public void showSelectedPoi(RpcPoi rpcPoi) {
        if (addressContainer != null) {
            addressContainer.onAddressChanged(rpcPoi);
        }
    }

    @Override
    public boolean isFragmentDetached() {
        // Any one of these conditions counts as detached, including a finishing or destroyed
        // activity, so callbacks are skipped once the page is leaving.
        return isDetached() || isRemoving() || getView() == null || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed();
    }

    public void onCommonPoiSaved(RpcCommonPoi rpcCommonPoi) {
    }

    public void onCommonPoiUpdated(RpcCommonPoi rpcCommonPoi) {
    }

    @Override
    public void showTipsBar(TipsBarInfo tipsBarInfo, String query) {
    }

    @Override
    public void setPageStatus(int pageType) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is unregistered here as well as on receipt, and unregisterFinishReceiver is safe
        // to call twice.
        unregisterFinishReceiver();
    }

    public final IHeaderViewListener headerViewListener = new IHeaderViewListener() {
        @Override
        public void onCityTextChanged(int addressType, String text) {
        }

        @Override
        public void onCityEditTextFocus(boolean isFocus, EditText editText) {
        }

        @Override
        public void onAddressTextChanged(int addressType, PoiSelectParam poiSelectParam, String text) {
            if (addressContainer != null) {
                addressContainer.setAddressType(addressType, poiSelectParam, text);
            }
        }

        @Override
        public void onCityFocused() {
        }

        @Override
        public void onAddressFocused() {
        }
    };

    public final OnAddressSelectedListener addressSelectedListener = new OnAddressSelectedListener() {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onTextChanged(String poiTag) {
        }

        @Override
        public void onSelectParam(@Nullable PoiSelectParam<?, ?> selectParam) {
        }

        @Override
        public void onPoiSelected(RpcPoi rpcPoi) {
        }

        @Override
        public void onPoiConfirmed(RpcPoi rpcPoi, boolean isAddCommonEntrance) {
            // A POI without base_info is ignored, because both tracking and the detail page read
            // from base_info.
            if (rpcPoi == null || rpcPoi.base_info == null) {
                return;
            }
            if (!TextUtils.isEmpty(rpcPoi.base_info.poi_id)) {
                // The choose event is tracked only when the poi_id is not empty, but the detail
                // page below still opens without one.
                AddressTrack.trackReportPoiChoose(rpcPoi.base_info.poi_id);
            }

            HashMap<String, String> mapParamsMap = new HashMap<>();
            // The user id falls back to an empty string when there is no param or no user-info
            // callback.
            String uid = poiSelectParam != null && poiSelectParam.getUserInfoCallback != null ? poiSelectParam.getUserInfoCallback.getUid() : "";
            // For example, fromPage "from_rec" gives "0", "from_sug" gives "1", and null or any
            // other value gives "".
            String entrance_type = KEY_FROM_REC.equals(fromPage) ? "0" : (KEY_FROM_SUG.equals(fromPage) ? "1" : "");
            if (locationType != null) {
                mapParamsMap.put("location_type", locationType);
            } else {
                // With no location type in the arguments, "from_sug" gives "0" and anything else,
                // including null, gives "7".
                mapParamsMap.put("location_type", KEY_FROM_SUG.equals(fromPage) ? "0" : "7");
            }
            mapParamsMap.put("entrance_type", entrance_type);
            mapParamsMap.put("userid", uid);

            // The detail page opens only while an activity is attached; otherwise the tap does
            // nothing after tracking.
            if (getActivity() != null) {
                SugReportPoiWrapper.showReportDetailWithExtras(getActivity(),
                        poiSelectParam, ReportEntry.DetailPageType.TYPE_REPORT_ERROR, rpcPoi.base_info, mapParamsMap);
            }
        }
    };

    public final PoiSelectScenePromptView.IScenePromptClickCallback scenePromptClickCallback = new PoiSelectScenePromptView.IScenePromptClickCallback() {
        @Override
        public void onSelectFromMap() {
            addressSelectedListener.onTextChanged("top_tab_map_choose_t");
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void onAddAddress() {
            if (getActivity() != null) {
                SugReportPoiWrapper.showReportDetailWithExtras(getActivity(),
                        poiSelectParam, ReportEntry.DetailPageType.TYPE_ADD_NEW, null,
                        addressContainer.getEmptyViewReportNewEntranceParam());
            }
        }
    };

    /**
     * The action is read before unregistering, and the receiver unregisters itself on any
     * broadcast it gets, so the page can only close once per registration.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action_str = intent.getAction();
            unregisterFinishReceiver();
            if (action_str.equals(Constant.POPUP_MORE_INFO_FINISH_BROADCAST)) {
                finishSelf();
            }
        }
    };

    /**
     * Keeps a second reference to the same receiver, because the field initializer runs after
     * broadcastReceiver's, and that field is set to null on unregister.
     */
    private final BroadcastReceiver finishReceiver = broadcastReceiver;

    /**
     * Closes the page by popping the shared navigation back stack; both the back button and the
     * finish broadcast end up here.
     */
    public void finishSelf() {
        PoiBaseBamaiLog.info(TAG, "finishSelf()");
        OneNavigation.popBackStack();
    }

    private void unregisterFinishReceiver() {
        // A null field means the receiver was already unregistered, so repeat calls do nothing.
        if (broadcastReceiver != null) {
            try {
                if (getContext() != null) {
                    getContext().unregisterReceiver(broadcastReceiver);
                }
            } catch (IllegalArgumentException e) {
                // 如果接收器未注册（如已被取消注册），将抛出 IllegalArgumentException。
            }
            broadcastReceiver = null;
        }
    }

    private View createWrongAddressView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        int padding14 = UiUtils.dip2px(getContext(), 14.0F);
        textView.setPadding(padding14, padding14, padding14, padding14);
        textView.setText(R.string.poi_one_address_select_wrong_address);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.poi_one_address_text_middle));
        textView.setTextColor(ResourcesCompat.getColor(getResources(),
                R.color.poi_one_address_text_normal, null));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    private RpcRecSug filterSugByType(RpcRecSug rpcRecSug, Set<String> filterType) {
        // Nothing is filtered when the response, its result list or the type set is null or empty;
        // the same object is returned either way.
        if (rpcRecSug != null && !CollectionUtil.isEmpty(rpcRecSug.result) && filterType != null) {
            List<RpcPoi> removeItems = new ArrayList<>();
            // Matches are collected first and removed in one step afterwards, because removing
            // items from the list inside the for-each loop would throw
            // ConcurrentModificationException.
            for (final RpcPoi rpcPoi : rpcRecSug.result) {
                // Entries that are null or lack base_info are never removed.
                if (rpcPoi != null && rpcPoi.base_info != null) {
                    final String poiTypeId = rpcPoi.base_info.type;
                    if (filterType.contains(poiTypeId)) {
                        removeItems.add(rpcPoi);
                    }
                }
            }
            // This changes the passed-in response's list in place rather than making a filtered
            // copy.
            rpcRecSug.result.removeAll(removeItems);
        }
        return rpcRecSug;
    }

    public final void onBackClick(View view) {
        finishSelf();
    }

    public final void showRecSug(RpcRecSug rpcRecSug) {
        // For example, result types [channel, restaurant, err_report] leave only the restaurant
        // entry to be shown.
        Set<String> filterType = new HashSet<>(Collections.singletonList("channel"));
        filterType.add("add_report");
        filterType.add("err_report");
        // The list is passed as not a first page, and the response's lang field is passed as the
        // query argument.
        addressContainer.updateSugList(false, filterSugByType(rpcRecSug, filterType), rpcRecSug.lang);
    }
}
