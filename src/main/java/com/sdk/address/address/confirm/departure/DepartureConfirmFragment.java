/*
 * Runs the departure-confirm page, which has a header with city and start-address inputs, a bottom
 * suggestion list driven by a DepartureAddressPresenter, and a city list that takes the bottom
 * list's place. onViewCreated reads the PoiSelectParam from the arguments. It then wires the
 * header, city picker, bottom container, voice assistant and a local broadcast receiver, and
 * finally calls onViewsReady on the host listener. Header callbacks switch between city mode and
 * address mode, sending typed text either to the city filter or to the bottom container. The
 * presenter calls back through the IDepartureConfirmAddressView methods to fill that container and
 * to show dialogs and toasts. setAddressSelectedListener must run before onViewCreated because its
 * value is handed to the bottom container there, and onViewsReady only fires if the fragment
 * listener is already set.
 */
package com.sdk.address.address.confirm.departure;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.AddressCitySelecter;
import com.sdk.address.DidiAddressCustomInjector;
import com.sdk.address.IHeaderItemListener;
import com.sdk.address.R;
import com.sdk.address.address.bottom.BottomAddressRvContainer;
import com.sdk.address.address.bottom.IBottomAddressPresenter;
import com.sdk.address.address.bottom.OnAddressSelectedListener;
import com.sdk.address.address.bottom.type.PoiSelectType;
import com.sdk.address.address.presenter.DepartureAddressPresenter;
import com.sdk.address.address.widget.PoiSelectScenePromptView;
import com.sdk.address.address.widget.SweepView;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.fastframe.ProgressDialogFragment;
import com.sdk.address.fastframe.ProgressDialogFragmentV2;
import com.sdk.address.report.SugReportPoiWrapper;
import com.sdk.address.util.Constent;
import com.sdk.address.util.DepartureConfirmTrack;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.util.VioceAssistantController;
import com.sdk.address.widget.DepartureConfirmCityAndAddressItem;
import com.sdk.poibase.IdGenerator;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsBarInfo;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Implements IDepartureConfirmAddressView so the presenter built in onViewCreated can drive this
 * page; most of those methods pass their arguments straight to the bottom container.
 */
public class DepartureConfirmFragment extends Fragment implements IDepartureConfirmAddressView {
    /**
     * Also passed as the owner tag when the voice assistant is built.
     */
    private static final String TAG = "DepartureConfirmFragment";
    private DepartureConfirmHeaderView headerView;

    private ViewGroup mCityLayout;
    private BottomAddressRvContainer bottomAddressContainer;

    /**
     * Given to the bottom container once in onViewCreated, so a later setter call does not reach
     * the container; the empty-list map option also calls it directly.
     */
    private OnAddressSelectedListener addressSelectedListener; // 底部item点击响应
    private OnDepartureConfirmFragmentListener fragmentListener;
    private VioceAssistantController voiceAssistant;

    /**
     * Empty until the first switch into address mode, where a fresh id is generated; each address
     * query is stamped with the current value.
     */
    private String sessionId = "";

    // 默认起点使用站点卡片UI
    private boolean useStationCardInConfirmPage = true;

    /**
     * Non-null only when the incoming start point is valid and its base info has srctag
     * android_default; it decides whether tapping the search box opens the station dialog instead
     * of address entry.
     */
    private DepartureAddress departureAddress = null;
    /**
     * Set when callerId is pick_airport; the search-box handler reads it at click time, so
     * assigning it after that handler is registered still takes effect.
     */
    private boolean isAirportPick = false;

    private CityFragment cityFragment = null;
    /**
     * Read from the arguments in onViewCreated; methods that use it without a null check assume
     * the view has already been created.
     */
    private PoiSelectParam poiSelectParam = null;
    private IBottomAddressPresenter addressPresenter = null;

    /**
     * Argument key under which the host must store a serializable PoiSelectParam before the view
     * is created.
     */
    public static final String ARG_POI_SELECT_PARAM = "mPoiSelectParam";
    /**
     * Last city-filter text, kept so that tracking for a city pick can report what the user typed.
     */
    private String currentSearchKeyword;
    // 起点地址输入框
    private DepartureConfirmCityAndAddressItem startPoiSearchItem;

    /**
     * Callbacks from the scene prompt shown in the bottom list when there is nothing else to show.
     */
    private final PoiSelectScenePromptView.IScenePromptClickCallback emptyAddressListener = new PoiSelectScenePromptView.IScenePromptClickCallback() {
        @Override
        public void onAddAddress() {
            // showReportDetail needs the host activity, which is only present while the fragment
            // is added.
            if (isAdded()) {
                SugReportPoiWrapper.showReportDetail(getActivity(),
                        poiSelectParam,
                        ReportEntry.DetailPageType.TYPE_ADD_NEW,
                        null);
            }
        }

        // Sends a fixed tab key to the address-selected listener instead of opening a map here, so
        // it depends on setAddressSelectedListener having been called.
        @Override
        public void onSelectFromMap() {
            // 地图点选
            addressSelectedListener.onTextChanged("top_tab_map_choose_t");
        }

        @Override
        public void onRetry() {
        }

        public void onAddressClick(Object object) {
            // NO-OP
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Created once per fragment instance, so a view recreated after onDestroyView reuses the
        // same dialog together with its shown flag.
        if (mProgressDialogV2 == null) {
            mProgressDialogV2 = new ProgressDialogFragmentV2();
        }
        return LayoutInflater.from(container.getContext())
                .inflate(R.layout.departure_confirm_list_fragment, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Precondition: the host must supply arguments holding a PoiSelectParam under
        // ARG_POI_SELECT_PARAM, because the value is dereferenced on the next line.
        poiSelectParam =
                (PoiSelectParam) getArguments().getSerializable(ARG_POI_SELECT_PARAM);
        useStationCardInConfirmPage = poiSelectParam.isUseStationCardInConfirmPage;

        // 默认来源的起点，生成起点地址
        if (poiSelectParam != null
                && poiSelectParam.startPoiAddressPair != null
                && poiSelectParam.startPoiAddressPair.rpcPoi != null) {
            final RpcPoi rpcPoi = poiSelectParam.startPoiAddressPair.rpcPoi;

            // Only a valid start POI whose base info has the android_default source tag becomes
            // departureAddress; any other start point leaves it null, so the search box goes
            // straight to address entry.
            if (rpcPoi.isValid()) {
                RpcPoiBaseInfo baseInfo = rpcPoi.base_info;
                if (baseInfo != null && "android_default".equals(baseInfo.srctag)) {
                    departureAddress = new DepartureAddress(poiSelectParam.startPoiAddressPair.rpcPoi,
                            false, baseInfo.displayname);
                }
            }
        }

        // The presenter gets this fragment as its view. Its page type is the host activity's hash
        // code, the same key passed to setupSugData and used to look up the city selector.
        addressPresenter = new DepartureAddressPresenter(getContext(), this, poiSelectParam.isGlobalRequest);
        addressPresenter.setPageType(getActivity().hashCode());

        // 初始化搜索输入框
        headerView = getView().findViewById(R.id.departure_header_view);
        headerView.bindParam(poiSelectParam);
        // A tap opens the singleton station dialog when a default departure exists, station cards
        // are enabled and the caller is not airport pickup; otherwise it enters address mode. In
        // the first branch the tap does nothing if no dialog instance exists.
        headerView.setOnStartOnlyHeaderViewListener(new DepartureConfirmHeaderView.OnStartOnlyHeaderViewListener() {
            @Override
            public void onSearchClick() {
                if (departureAddress != null
                        && useStationCardInConfirmPage
                        && !isAirportPick) { // 机场点选不响应卡片切换
                    if (DepartureStationDialog.getInstance() != null) {
                        DepartureStationDialog.getInstance().showAndAnimate();
                    }
                } else { // 切换到地址输入模式
                    setSearchMode(true);
                }
            }
        });

        isAirportPick = "pick_airport".equals(poiSelectParam.callerId);
        if (isAirportPick) { // 接机场景，城市地址输入框不可编辑、不可点击
            headerView.setAddressCityEditViewEnableEditAndClick(false);
            headerView.setPickAirportHeader(poiSelectParam.flightNo);
        }

        // Cancel and back each log a tracking event first and then notify the host; if no fragment
        // listener is set, only the event is logged.
        headerView.findViewById(R.id.departure_cancel_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DepartureConfirmTrack.trackIndvPickupCancel(poiSelectParam);
                        if (fragmentListener != null) {
                            fragmentListener.onCancelClicked();
                        }
                    }
                });
        headerView.findViewById(R.id.departure_back_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DepartureConfirmTrack.trackMapIndvPickupBack(poiSelectParam);
                        if (fragmentListener != null) {
                            fragmentListener.onBackClicked();
                        }
                    }
                });
        // Cached start-address item, used below by voice input, mode switches and city handling.
        startPoiSearchItem = headerView.getStartPoiSearchItem();

        mCityLayout = getView().findViewById(R.id.departure_confirm_city_list);
        // The city list is configured here but is only attached to its container when
        // showCityContent runs.
        cityFragment = new CityFragment();
        cityFragment.setProductId(poiSelectParam.productid);
        cityFragment.setFirstClassCity(poiSelectParam.showAllCity);
        cityFragment.setGatherHotCity(false);
        cityFragment.setShowCityIndexControlView(true);
        cityFragment.setCitySelectedListener(new CityFragment.OnCitySelectedListener() {
            @Override
            public void onCitySelected(RpcCity city) {
                DepartureConfirmTrack.trackIndvPickupListCity(poiSelectParam, city == null ? "" : city.name,
                        currentSearchKeyword);
                handleCitySelected(city);
            }
        });
        // Preselects the city of the current address when the param has one.
        if (poiSelectParam.currentAddress != null) {
            cityFragment.setCity(poiSelectParam.currentAddress.getCity());
        }

        // 底部地址列表
        bottomAddressContainer = getView().findViewById(R.id.departure_bottom_address_list_view);
        // Sets the list to the departure-confirm type and links it to the presenter, the selection
        // listener and the empty-state callbacks, so the presenter must already exist at this
        // point.
        bottomAddressContainer.setPoiSelectType(PoiSelectType.DEPARTURE_CONFIRM);
        bottomAddressContainer.setupSugData(getActivity().hashCode(), poiSelectParam, null, getActivity(), getFragmentManager(), null);
        bottomAddressContainer.getRvHeaderLayout().setHostActivity(getActivity());
        bottomAddressContainer.setAddressPresenter(addressPresenter);
        bottomAddressContainer.setAddressSelectedListener(addressSelectedListener);
        bottomAddressContainer.setScenePromptClickCallback(emptyAddressListener);

        // Fires once per view creation, after the header, city list and bottom list are wired, so
        // the host can start using them.
        if (fragmentListener != null) {
            fragmentListener.onViewsReady();
        }

        // The assistant is built around the bottom container, so this call must come after the
        // container setup; the startVoiceListening call that follows hides it.
        initVoiceAssistant();

        startVoiceListening();

        headerView.setPoiSelectHeaderViewListener(headerItemListener);
        headerView.setOnDepartureConfirmTextChangeListener(headerTextChangeListener);

        // Registered with the application context and removed in onDestroyView, which ties the
        // receiver to the lifetime of this view.
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext().getApplicationContext())
                    .registerReceiver(recLeftDragReceiver, new IntentFilter("sdk_address_rec_left_drag_action"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext().getApplicationContext())
                    .unregisterReceiver(recLeftDragReceiver);
        }
    }

    /**
     * Destroys any previous assistant first, so a recreated view replaces the old assistant
     * instead of stacking a second one. Spoken text is written into the start-address box and a
     * search is started; each status change shows a white sweep on the application context.
     */
    private void initVoiceAssistant() {
        if (voiceAssistant != null) {
            voiceAssistant.destroyAssistant();
        }
        voiceAssistant = new VioceAssistantController(getActivity(), TAG);
        voiceAssistant.createAssistant(bottomAddressContainer);
        voiceAssistant.setUserSpeakedListener(new VioceAssistantController.OnUserSpeaked() {
            @Override
            public void onUserSpeaked(String content) {
                startPoiSearchItem.setAddressViewEditText(content);
                startPoiSearchItem.startSearch();
            }
        });
        voiceAssistant.setStatusChangedListener(new VioceAssistantController.OnAssistantStatusChanged() {
            @Override
            public void onStatusChanged() {
                if (getContext() != null) {
                    SweepView.show(getContext().getApplicationContext(),
                            new int[]{Color.WHITE});
                }
            }
        });
    }

    /**
     * Resume, pause and destroy pass the fragment lifecycle on to the assistant; the null checks
     * cover calls made before onViewCreated has built it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (voiceAssistant != null) {
            voiceAssistant.resumeAssistant();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (voiceAssistant != null) {
            voiceAssistant.pauseAssistant();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceAssistant != null) {
            voiceAssistant.destroyAssistant();
        }
    }

    /**
     * Hides the assistant; stopVoiceListening below does the opposite and shows it.
     */
    public void startVoiceListening() {
        if (voiceAssistant != null) {
            voiceAssistant.hideAssistant();
        }
    }

    public void stopVoiceListening() {
        if (voiceAssistant != null) {
            voiceAssistant.showAssistant();
        }
    }

    public void setAddressSelectedListener(OnAddressSelectedListener addressSelectedListener) {
        this.addressSelectedListener = addressSelectedListener;
    }

    public void setFragmentListener(
            OnDepartureConfirmFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    // 交给presenter处理选中的POI
    public void selectPoi(PoiSelectParam poiSelectParam, RpcPoi rpcPoi) {
        // Requires onViewCreated to have built the presenter.
        addressPresenter.onItemClick(poiSelectParam, rpcPoi);
    }

    // 刷新底部地址列表
    public void updateBottomAddressList(int type, PoiSelectParam poiSelectParam, String query) {
        // Passes type, param and query straight to the bottom container, which is the same call
        // the header's address watcher makes.
        bottomAddressContainer.setAddressType(type, poiSelectParam, query);
    }

    // 设置城市和起点信息
    public void setCityAndPoiPair(RpcCity city,
                                  PoiSelectPointPair poiAddressPair) {
        // Updates the header city and the start item's point pair without changing mode.
        headerView.setCitySelected(city);
        startPoiSearchItem.setPoiSelectPointPairValue(poiAddressPair);
    }

    /**
     * Only the two known state constants switch mode; any other value leaves the page unchanged.
     */
    public void onModeChanged(int selecterMode) {
        // 地址搜索模式
        if (selecterMode == Constent.CURRENT_STATE_TWO) {
            setSearchMode(true);
        } else if (selecterMode == Constent.CURRENT_STATE_ONE) { // 城市选择模式
            setSearchMode(false);
        }
    }

    /**
     * With false, the start item enters city search and the city list is shown. With true, the
     * address field is enabled and focused with its watcher on, and the city list is hidden. Map
     * display mode is turned off in both cases.
     */
    private void setSearchMode(boolean isStartPoint) {
        headerView.setMapDisplayMode(false);
        if (!isStartPoint) {
            startPoiSearchItem.setSearchCity();
            showCityContent();
        } else {
            startPoiSearchItem.setAddressEditViewEnableEdit(true);
            startPoiSearchItem.setSearchAddressTextWatcher(true);
            startPoiSearchItem.requestAddressFocus();
            hideCityContent();
        }
    }

    /**
     * Ignores null picks and picks that arrive after detaching, because getActivity() is needed
     * below.
     */
    private void handleCitySelected(RpcCity city) {
        if (city == null || !isAdded()) {
            return;
        }

        // A city selector registered under this host activity's hash code, if there is one, is
        // told about the pick first.
        AddressCitySelecter citySelector = DidiAddressCustomInjector.getInstance().getCitySelecter(getActivity().hashCode());
        if (citySelector != null) {
            citySelector.onCitySelected(city);
        }

        // Computed before setCitySelected runs, so it reflects the city the start item held when
        // the pick arrived. For example, picking the city already shown gives false and skips the
        // address reset at the end.
        boolean reverseCitySelectedEnable = !PoiSelectUtils.isSameCity(city, startPoiSearchItem.getCurrentRpcCity());

        headerView.setCitySelected(city);
        hideCityContent();
        // After a pick, the bottom list is reduced to the scene prompt and address entry is
        // enabled again with its watcher.
        bottomAddressContainer.showScenePromptOnly();

        startPoiSearchItem.setAddressEditViewEnableEdit(true);
        startPoiSearchItem.setSearchAddressTextWatcher(true);
        headerView.refreshAddressState();

        // The start address is reset with a null value only when the picked city differs from the
        // previous one.
        if (reverseCitySelectedEnable) {
            startPoiSearchItem.updateAddress(null, 3);
        }
    }

    /******************************** IDepartureConfirmAddressView*****************************************/

    @Override
    public void showRecommendList(boolean isRec, RpcRecSug recSugList, String query) {
        // Passes isRec, the result and the query through to the container unchanged.
        bottomAddressContainer.updateSugList(isRec, recSugList, query);
    }

    @Override
    public void hideRecommendList() {
        bottomAddressContainer.showScenePromptOnly();
    }

    @Override
    public void showAddressHint(String searchId) {
        bottomAddressContainer.showSearchNoResult(searchId);
    }

    @Override
    public void updateConfirmButton(boolean enabled, String key, boolean isLoading) {
        // Only enabled and key reach the container, as an error prompt; isLoading is not used
        // here.
        bottomAddressContainer.showErrorPrompt(enabled, key);
    }

    @Override
    public void setCommonAddress(RpcCommonPoi rpcCommonPoi) {
        bottomAddressContainer.setCommonAddressPoi(rpcCommonPoi);
    }


    @Override
    public void showCommonAddress(RpcCommonPoi rpcCommonPoi) {
        bottomAddressContainer.setCommonPoi(rpcCommonPoi);
    }

    @Override
    public void setCommonAddressViewShow(boolean show) {
        bottomAddressContainer.getRvHeaderLayout().setCommonAddressViewShow(show);
    }

    @Override
    public void showTips(TipsInfo info) {
        bottomAddressContainer.getRvHeaderLayout().setAddressSugTips(info);
    }

    @Override
    public void showTipsBar(TipsBarInfo tipsInfo, String searchId) {
        bottomAddressContainer.setTipsBarInfo(tipsInfo, searchId);
    }

    @Override
    public void showSugResult(boolean hasHistory, RpcRecSug.TrackParameterForChild data, ArrayList<RpcPoi> poiSugList, String query) {

    }

    @Override
    public void refreshView() {
        bottomAddressContainer.showContentView();
    }

    @Override
    public void setButtonEnabled(boolean show) {
        // Controls the visibility of the list header's tips layout.
        bottomAddressContainer.getRvHeaderLayout().setTipsLayoutViewShow(show);
    }

    public void setBottomViewShow(boolean show) {

    }

    @Override
    public void toLogin() {
        // Login is delegated to the list header's manager callback.
        bottomAddressContainer.getRvHeaderLayout().notifyManagerCallback();
    }

    /******************************** IDepartureConfirmAddressView end*****************************************/

    private final DepartureConfirmHeaderView.OnDepartureConfirmTextChangeListener headerTextChangeListener =
            new DepartureConfirmHeaderView.OnDepartureConfirmTextChangeListener() {
                @Override
                public void onTextChanged(String query) {
                    // An empty query, a missing callback or a detached fragment skips the external
                    // search-text callback; otherwise the callback gets the query, the activity
                    // and the address type.
                    if (!TextUtils.isEmpty(query) && poiSelectParam != null
                            && poiSelectParam.searchTextCallback != null
                            && getActivity() != null) {
                        poiSelectParam.searchTextCallback.onSearchText(query, getActivity(), poiSelectParam.addressType);
                    }
                }
            };

    private final IHeaderItemListener headerItemListener = new IHeaderItemListener() {
        @Override
        public void onSearchCityTextChanged(int addressType, String query) {
            // Stored before filtering so a later city pick can be tracked with the text that led
            // to it; filtering only happens while the city fragment is attached.
            currentSearchKeyword = query;
            DepartureConfirmTrack.trackIndvPickupQueryCity(poiSelectParam, query);
            if (cityFragment != null && cityFragment.isAdded()) {
                cityFragment.filterView(addressType, query);
            }
        }

        @Override
        public void onSearchAddressTextChanged(int addressType, PoiSelectParam poiSelectParam, String query) {
            // input 输入
            if (voiceAssistant != null) {
                // An empty box shows the assistant again, and any typed text hides it.
                if (TextUtils.isEmpty(query)) {
                    voiceAssistant.showAssistant();
                } else {
                    voiceAssistant.hideAssistant();
                }
            }

            // This poiSelectParam is the header's parameter, which shadows the field; it is
            // stamped with the current session id before the query is sent, and the field's query
            // is then set through DepartureConfirmFragment.this.
            poiSelectParam.textSearchSessionID = sessionId;
            bottomAddressContainer.setAddressType(addressType, poiSelectParam, query);

            // 记录当前输入
            DepartureConfirmFragment.this.poiSelectParam.query = query;
        }

        @Override
        public void onChangeCityMode() {
            // city edit view
            showCityContent();
            startVoiceListening();
        }

        @Override
        public void onChangeAddressMode() {
            // Each entry into address mode starts a new session id, so queries typed during one
            // entry share an id and the next entry gets a fresh one.
            sessionId = IdGenerator.generate(null);
            hideCityContent();
            // The assistant is shown only when the focused item's address text is empty; every
            // link in that chain is checked for null first.
            if (headerView != null && headerView.getCurrentFocusCityAddressItem() != null
                    && headerView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable() != null
                    && TextUtils.isEmpty(headerView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().getText())) {
                stopVoiceListening();
            }
        }

        @Override
        public void onSearchCityFocusChanged(boolean hasGetFocus, EditText editText) {
            // Shows the keyboard only when focus is gained while the fragment is attached; losing
            // focus does nothing here.
            if (hasGetFocus && isAdded()) {
                PoiSelectUtils.showKeyboard(getActivity(), editText);
            }
        }
    };

    /**
     * Created in onCreateView; show and dismiss both use this one instance.
     */
    private ProgressDialogFragmentV2 mProgressDialogV2 = null;
    /**
     * Shown flag for the V2 dialog. It stops a second show while the dialog is up and is cleared
     * on dismiss or cancel.
     */
    private boolean mIsProgressShowV2 = false;
    private ProgressDialogFragment mProgressDialog = null;
    private boolean mIsProgressShow = false;

    @Override
    public void showAddress(String locationAddr) {
        // do nothing
    }

    @Override
    public void updateAddress(int cityId, final RpcPoiBaseInfo baseInfo) {
        // do nothing
    }

    @Override
    public void showAddressLoading(boolean loading, String searchId) {
        bottomAddressContainer.updateWrongReportButton(loading, searchId);
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        // do nothing
    }

    /**
     * Tells the address pages that home or company changed, so their lists reload.
     */
    @Override
    public void refreshAddressList() {
        // Sent through the local broadcast manager with result code OK; nothing is sent when the
        // fragment has no context.
        if (getContext() != null) {
            Intent intent = new Intent("sdk_address_home_and_company_selected_action");
            intent.putExtra("code", Activity.RESULT_OK);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void showProgressDialog(String message, boolean isCancelable) {
        try {
            // Content is set before the flag check, so a repeated call still passes its new
            // message and cancel setting to the dialog.
            mProgressDialogV2.setContent(message, isCancelable);
            if (mIsProgressShowV2) {
                return;
            }
            // Shows only when the dialog is not already added and an activity exists; the flag is
            // set before show so a reentrant call returns early.
            if (!mProgressDialogV2.isAdded() && getActivity() != null) {
                mIsProgressShowV2 = true;
                mProgressDialogV2.show(getActivity().getSupportFragmentManager(),
                        ProgressDialogFragment.class.getSimpleName());
                // Cancelling the dialog goes through dismissProgressDialog, which clears the flag.
                mProgressDialogV2.setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dismissProgressDialog();
                    }
                });
            }
        } catch (Exception e) {
            try { // 发生错误后 尝试强行显示
                // Uses reflection to set the support FragmentManager's private mStateSaved field
                // to false and then shows the dialog again; any failure here, such as the class or
                // field not being found, is swallowed.
                Field mStateSaved =
                        Class.forName("androidx.fragment.app.FragmentManagerImpl").getDeclaredField("mStateSaved");
                mStateSaved.setAccessible(true);
                mStateSaved.set(getActivity().getSupportFragmentManager(), false);
                mProgressDialogV2.setContent(message, isCancelable);
                mProgressDialogV2.show(getActivity().getSupportFragmentManager(),
                        mProgressDialogV2.getClass().getSimpleName());
            } catch (Exception allE) {
                // ignore
            }
        }
    }

    @Override
    public void dismissProgressDialog() {
        try {
            // The flag is cleared before dismiss, so even if dismiss throws, the next
            // showProgressDialog call can try again.
            mIsProgressShowV2 = false;
            mProgressDialogV2.dismiss();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void showToast(String message) {
        if (message != null) {
            // Messages longer than 20 characters use the long toast, so 21 characters gives long
            // and 20 gives short; a null message shows nothing.
            showToast(message, message.length() > 20);
        }
    }

    @Override
    public void showToast(String message, boolean showLongToast) {
        // Skipped when the fragment has no context.
        if (message != null && getContext() != null) {
            if (showLongToast) {
                ToastHelper.showLongInfo(getContext(), message);
            } else {
                ToastHelper.showShortInfo(getContext(), message);
            }
        }
    }

    public void showToastErrorV2(String message) {
        ToastHelper.showShortError(getContext(), message);
    }

    public void showToastComplete(String message) {
        ToastHelper.showShortCompleted(getContext(), message);
    }

    public void showToastComplete(String message, boolean showLongToast) {
        if (message != null && getContext() != null) {
            if (showLongToast) {
                ToastHelper.showLongInfo(getContext(), message);
            } else {
                ToastHelper.showShortInfo(getContext(), message);
            }
        }
    }

    @Override
    public void showCityContent() {
        // Swaps the bottom list for the city list; hideCityContent reverses the two visibilities.
        bottomAddressContainer.setVisibility(View.GONE);
        mCityLayout.setVisibility(View.VISIBLE);

        // Address types 3 and 4 drop the product id, gather hot cities and clear any preset list.
        // Other types use the product id and the param's cities, and keep the previous list when
        // those cities are empty.
        if (poiSelectParam != null && (poiSelectParam.addressType == 3
                || poiSelectParam.addressType == 4)) {
            cityFragment.setProductId(-1);
            cityFragment.setGatherHotCity((true));
            cityFragment.setCities(null);
        } else {
            cityFragment.setProductId(poiSelectParam.productid);
            cityFragment.setGatherHotCity((false));
            ArrayList<RpcCity> cities = poiSelectParam.getCities();
            if (!CollectionUtil.isEmpty(cities)) {
                cityFragment.setCities(cities);
            }
        }

        // The city fragment is placed in its container with replace on every call, allowing state
        // loss, but only while attached and while the manager is not destroyed.
        if (isAdded()) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            if (!fm.isDestroyed() && cityFragment != null) {
                fm.beginTransaction()
                        .replace(R.id.departure_confirm_city_list, cityFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void hideCityContent() {
        mCityLayout.setVisibility(View.GONE);
        bottomAddressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isFragmentDetached() {
        // True when there is no activity or the activity is finishing.
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void setDeparturePoi(RpcPoi rpcPoi) {
        // Passes the confirmed departure POI to the bottom list.
        bottomAddressContainer.onAddressChanged(rpcPoi);
    }

    /**
     * Host callbacks: cancel and back fire from the header buttons, and onViewsReady fires once
     * per onViewCreated.
     */
    interface OnDepartureConfirmFragmentListener {
        void onCancelClicked();

        void onBackClicked();

        void onViewsReady();
    }

    /**
     * Listens for the left-drag action on the local broadcast manager and closes the assistant
     * view; exceptions are logged instead of thrown.
     */
    private final BroadcastReceiver recLeftDragReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("sdk_address_rec_left_drag_action".equals(action)) {
                try {
                    if (voiceAssistant != null) {
                        voiceAssistant.quitAssistantView();
                    }
                } catch (Exception e) {
                    PoiBaseLog.info("PoiSelectActivity", "recLeftDragBroadcastReceiver e " + (e != null ? e.getMessage() : ""));
                }
            }
        }
    };
}
