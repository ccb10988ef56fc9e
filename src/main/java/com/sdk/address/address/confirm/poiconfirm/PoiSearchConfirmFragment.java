/*
 * Runs a destination confirm screen whose shared header switches the page between a city list and
 * a bottom list of address suggestions. onViewCreated reads the select parameters, recommendation
 * data and first-operation string from the arguments, builds the presenter, and wires the header,
 * the city fragment and the bottom container. It then notifies the listener and registers a local
 * broadcast receiver, which onDestroyView unregisters. Header callbacks drive the flow: address
 * typing stamps the session id and query onto poiSelectParam and forwards them to the bottom
 * container, while mode switches swap the visible panel. Most view callbacks forward presenter
 * results to the bottom container, so they need onViewCreated to have run first.
 */
package com.sdk.address.address.confirm.poiconfirm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.util.SPUtils;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.address.AddressCitySelecter;
import com.sdk.address.DidiAddressCustomInjector;
import com.sdk.address.IHeaderItemListener;
import com.sdk.address.R;
import com.sdk.address.address.bottom.BottomAddressRvContainer;
import com.sdk.address.address.bottom.IBottomAddressPresenter;
import com.sdk.address.address.bottom.OnAddressSelectedListener;
import com.sdk.address.address.bottom.type.PoiSelectType;
import com.sdk.address.address.confirm.search.widget.DestinationConfirmCityAndAddressItem;
import com.sdk.address.address.confirm.search.widget.SearchConfirmHeaderView;
import com.sdk.address.address.presenter.PoiConfirmAddressPresenter;
import com.sdk.address.address.widget.PoiSelectScenePromptView;
import com.sdk.address.address.widget.SweepView;
import com.sdk.address.city.view.CityFragment;
import com.sdk.address.fastframe.BaseFragment;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.report.SugReportPoiWrapper;
import com.sdk.address.util.Constent;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.util.VioceAssistantController;
import com.sdk.poibase.IdGenerator;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsBarInfo;
import com.sdk.poibase.model.recsug.TipsInfo;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

import java.util.ArrayList;

/**
 * 目的地确认界面
 * <p>
 * 选择城市操作区
 * 选址地址操作区
 */
public class PoiSearchConfirmFragment extends BaseFragment {

    /**
     * Bundle key for the PoiSelectParam; onViewCreated writes to the object right after reading
     * it, so the arguments must carry one under this key.
     */
    public static final String POI_SELECT_PARAM_KEY = "mPoiSelectParam";
    /**
     * Bundle key for the RpcRecSug, which onViewCreated passes to the bottom container's
     * setupSugData.
     */
    public static final String REC_SUG_PARAM_KEY = "mRpcRecSugParam";
    public static final String FIRST_ENTER_OPERATION_PARAM_KEY = "mFirstEnterOperationParam";
    public static final String TAG = "PoiSearchConfirmFragment";
    /**
     * Regenerated in onViewCreated and each time address mode is entered, then copied into
     * poiSelectParam on every address text change, so every query typed during one address-editing
     * stretch carries the same id.
     */
    public String textSearchSessionId = "";
    public PoiSelectParam poiSelectParam;
    /**
     * Latest keyword typed into the city search box, recorded by onSearchCityTextChanged.
     */
    public String currentQuery;

    public SearchConfirmHeaderView headerView;
    public DestinationConfirmCityAndAddressItem cityAndAddressItem;

    /** 添加城市列表 **/
    public ViewGroup cityListContainer;

    /**
     * Created once in onViewCreated; showCityContent reconfigures it and replaces it into
     * destination_city_list on every call.
     */
    public CityFragment cityFragment = null;

    /**
     * The bottom container gets the value held when onViewCreated runs, so set it before then;
     * later setter calls only reach onSelectFromMap, which reads this field directly.
     */
    public OnAddressSelectedListener addressSelectedListener;

    /**
     * Presenter built with this fragment as its view and shared with the bottom container.
     */
    public IBottomAddressPresenter addressPresenter = null;
    public BottomAddressRvContainer bottomAddressContainer;
    /**
     * May stay null; every use in this class checks it first.
     */
    public OnPoiConfirmFragmentListener poiConfirmListener;

    /**
     * 语音助手
     **/
    public VioceAssistantController voiceAssistant;

    /**
     * Header callback that returns the page to address editing: edit field enabled, city list
     * hidden.
     */
    private void onEndOnlyHeaderView() {
        changeEditState(true);
    }

    /**
     * Bound to the header's back button in onViewCreated; does nothing while no listener is set.
     */
    public final void onBackClick(View view) {
        if (poiConfirmListener != null) {
            poiConfirmListener.onBackClicked();
        }
    }

    public final void onCancelClick(View view) {
        if (poiConfirmListener != null) {
            poiConfirmListener.onCancelClicked();
        }
    }

    /**
     * Passed to cityFragment as its selection callback through a method reference.
     */
    public final void handleCitySelected(RpcCity city) {
        onCitySelected(city);
    }

    public void hideVoiceAssistant() {
        if (voiceAssistant != null) {
            voiceAssistant.hideAssistant();
        }
    }

    /**
     * Needs bottomAddressContainer, which exists only after onViewCreated.
     */
    public void setAddressType(int type, PoiSelectParam selectParam, String query) {
        bottomAddressContainer.setAddressType(type, selectParam, query);
    }

    public void setCityAndPointPair(RpcCity city, PoiSelectPointPair pair) {
        headerView.setCitySelected(city);
        cityAndAddressItem.setPoiSelectPointPairValue(pair);
    }

    /**
     * Same as setCityAndPointPair, but also hands the item a display name for the point.
     */
    public void setCityAndPointPairWithName(RpcCity city, PoiSelectPointPair pair, String poiName) {
        headerView.setCitySelected(city);
        cityAndAddressItem.updatePoiSelectPointPair(pair, poiName);
    }


    /**
     * See the field note: call before onViewCreated for the bottom container to see the listener.
     */
    public void setAddressSelectedListener(OnAddressSelectedListener listener) {
        addressSelectedListener = listener;
    }

    public void setPoiConfirmFragmentListener(OnPoiConfirmFragmentListener poiConfirmFragmentListener) {
        this.poiConfirmListener = poiConfirmFragmentListener;
    }

    /**
     * 切换城市/地址的编辑状态
     *
     * @param cityAddressType
     */
    public void setCityAddressType(int cityAddressType) {
        // CURRENT_STATE_TWO enters address editing and CURRENT_STATE_ONE enters city editing; any
        // other value leaves the state unchanged.
        if (cityAddressType == Constent.CURRENT_STATE_TWO) {
            changeEditState(true);
        } else if (cityAddressType == Constent.CURRENT_STATE_ONE) {
            changeEditState(false);
        }
    }

    public void showVoiceAssistant() {
        if (voiceAssistant != null) {
            voiceAssistant.showAssistant();
        }
    }

    /**
     * onViewReady fires near the end of onViewCreated, after the bottom container is wired, so its
     * implementation can already call setAddressType and the other setters.
     */
    public interface OnPoiConfirmFragmentListener {
        void onCancelClicked();

        void onViewReady();

        void onBackClicked();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.poi_search_confirm_list_fragment;
    }

    @Override
    public void showContentView() {
    }

    @Override
    public void showProgressView() {
        // While loading, the city list is hidden and the bottom area shows only its scene prompt.
        hideCityContent();
        bottomAddressContainer.showScenePromptOnly();
    }

    @Override
    public void hideCityContent() {
        cityListContainer.setVisibility(View.GONE);
        bottomAddressContainer.setVisible(true);
    }

    @Override
    public void showCityContent() {

        // City mode hides the address list and shows the city container; the two panels are never
        // both set visible here.
        bottomAddressContainer.setVisibility(View.GONE);
        cityListContainer.setVisibility(View.VISIBLE);

        // 获取已开通的城市列表
        boolean isInternatinal = poiSelectParam != null &&
                (poiSelectParam.addressType == 3
                        || poiSelectParam.addressType == 4);

        // For addressType 3 or 4 the fragment gets product id -1, hot cities gathered and a null
        // city list; otherwise it gets the param's product id and city list.
        if (isInternatinal) {
            cityFragment.setProductId(-1);
            cityFragment.setGatherHotCity(true);
            cityFragment.setCities(null);
        } else {
            cityFragment.setProductId(poiSelectParam.productid);
            cityFragment.setGatherHotCity(false);
            ArrayList<RpcCity> cities = poiSelectParam.getCities();
            // An empty or null list leaves whatever cities cityFragment already holds.
            if (!CollectionUtil.isEmpty(cities)) {
                cityFragment.setCities(cities);
            }
        }
        // isAdded guarantees getActivity is non-null here; commitAllowingStateLoss lets the
        // replace go through even after state is saved, at the cost that it may be lost on
        // restore.
        if (isAdded()) {
            FragmentManager fM = getActivity().getSupportFragmentManager();
            if (!fM.isDestroyed() && cityFragment != null) {
                fM.beginTransaction()
                        .replace(R.id.destination_city_list, cityFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * true means address editing: the edit field is enabled and watched, focus is requested after
     * 100 ms, and the city list is hidden; false shows the city edit and the city list.
     */
    private void changeEditState(boolean cancelBackText) {
        if (!cancelBackText) {
            cityAndAddressItem.showCityEdit();
            showCityContent();
        } else {
            // 动态变化addressEditView的可编辑状态
            cityAndAddressItem.setAddressEditViewEnableEdit(true);
            cityAndAddressItem.setSearchAddressTextWatcher(true);

            // 延迟处理焦点
            UiThreadHandler.postDelayed(() -> PoiSearchConfirmFragment.this.focusAddressEdit(), 100);
            hideCityContent();
        }
    }

    /**
     * Runs from the delayed post in changeEditState, so it rechecks that the fragment and activity
     * are still alive before touching the view.
     */
    public final void focusAddressEdit() {
        if (!isDetached() && !isFragmentDetached() && getActivity() != null && !getActivity().isFinishing()) {
            cityAndAddressItem.requestAddressEditFocus();
        }
    }

    @Override
    public boolean isFragmentDetached() {
        // Counts a finishing activity as detached, as well as a missing one.
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void toLogin() {
    }

    /**
     * Ignores a null city and calls made while the fragment is not attached, since getActivity is
     * needed below.
     */
    private void onCitySelected(RpcCity city) {
        if (city == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        // The injected selecter is looked up by the activity's hashCode and is told of the choice
        // before this screen updates.
        AddressCitySelecter addressCitySelecter = DidiAddressCustomInjector.getInstance().getCitySelecter(getActivity().hashCode());
        if (addressCitySelecter != null) {
            addressCitySelecter.onCitySelected(city);
        }
        // Compared against the item's current city before headerView.setCitySelected runs.
        boolean isSameCity = PoiSelectUtils.isSameCity(city, cityAndAddressItem.getCurrentRpcCity());

        // 选择城市
        headerView.setCitySelected(city);
        hideCityContent();
        bottomAddressContainer.showScenePromptOnly();
        cityAndAddressItem.setAddressEditViewEnableEdit(true);
        cityAndAddressItem.setSearchAddressTextWatcher(true);
        headerView.refreshCityView();

        // Picking a different city clears the typed address; picking the same one keeps it.
        if (!isSameCity) {
            cityAndAddressItem.updateAddress(null, 3);
        }

    }

    /**
     * Destroys any earlier assistant first, so calling this again leaves a single live controller.
     */
    private void initVoiceAssistant() {
        if (voiceAssistant != null) {
            voiceAssistant.destroyAssistant();
        }
        voiceAssistant = new VioceAssistantController(getActivity(), TAG, softkeyboardHeadView);
        voiceAssistant.createAssistant(bottomAddressContainer);

        // 语音输入监听
        voiceAssistant.setUserSpeakedListener(new VioceAssistantController.OnUserSpeaked() {
            @Override
            public void onUserSpeaked(String key) {
                // Spoken text is written into the address field and a search is started at once,
                // as if it had been typed.
                cityAndAddressItem.setAddressViewEditText(key);
                cityAndAddressItem.searchAddress();
            }
        });
        voiceAssistant.setStatusChangedListener(new VioceAssistantController.OnAssistantStatusChanged() {
            @Override
            public void onStatusChanged() {
                if (getContext() != null) {
                    // getContext is checked because the callback can arrive after the fragment is
                    // detached.
                    SweepView.show(getContext().getApplicationContext(), new int[]{-1});
                }
            }
        });
    }

    /**
     * Registered on the header at the end of onViewCreated.
     */
    public IHeaderItemListener headerItemListener = new IHeaderItemListener() {
        @Override
        public void onSearchCityTextChanged(int searchSeq, String keyWord) {
            currentQuery = keyWord;
            // The filter only runs once showCityContent has committed the fragment; before that
            // the keyword is only stored.
            if (cityFragment != null && cityFragment.isAdded()) {
                cityFragment.filterView(searchSeq, keyWord);
            }
        }

        @Override
        public void onSearchCityFocusChanged(boolean isHasFocus, EditText editText) {
            if (isHasFocus && isAdded()) {
                PoiSelectUtils.showKeyboard(getActivity(), editText);
            }
        }

        @Override
        public void onSearchAddressTextChanged(int addressType, PoiSelectParam poiSelectParam, String strQuery) {
            if (voiceAssistant != null) {
                // With empty text the feedback row is hidden and the voice assistant shown; with
                // text the assistant is hidden and feedback visibility is taken from the bottom
                // container.
                if (TextUtils.isEmpty(strQuery)) {
                    if (softkeyboardHeadView != null) {
                        softkeyboardHeadView .setFeedbackContainerVisibility(View.GONE);
                    }
                    voiceAssistant.showAssistant();
                } else {
                    voiceAssistant.hideAssistant();
                    if (softkeyboardHeadView != null && bottomAddressContainer != null) {
                        softkeyboardHeadView.setFeedbackContainerVisibility(bottomAddressContainer.getSugFeedbackState());
                    }
                }
            }

            poiSelectParam.textSearchSessionID = textSearchSessionId;
            PoiSearchConfirmFragment.this.poiSelectParam.query = strQuery;
            bottomAddressContainer.setAddressType(addressType, poiSelectParam, strQuery);
        }

        @Override
        public void onChangeCityMode() {
            showCityContent();
            hideVoiceAssistant();
        }

        @Override
        public void onChangeAddressMode() {
            // Entering address mode starts a new text-search session id.
            textSearchSessionId = IdGenerator.generateId(null);
            hideCityContent();

            // 地址输入框为空时显示语音助手
            if (headerView != null && headerView.getCurrentFocusCityAddressItem() != null && headerView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable() != null &&
                    TextUtils.isEmpty(headerView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().getText())) {
                showVoiceAssistant();
            }
        }
    };

    /**
     * 左划卡片广播接收
     */
    public final BroadcastReceiver recLeftDragReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action used when registering is handled, so other intents are ignored.
            if (intent == null || !"sdk_address_rec_left_drag_action".equals(intent.getAction())) {
                return;
            }
            // A failure while quitting the assistant is logged instead of thrown out of the
            // receiver.
            try {
                if (voiceAssistant != null) {
                    voiceAssistant.quitAssistantView();
                }
            } catch (Exception e) {
                PoiBaseLog.log("PoiSelectActivity", "recLeftDragBroadcastReceiver e " + (e != null ? e.getMessage() : ""));
            }
        }
    };


    /**
     * onSelectFromMap reads addressSelectedListener without a null check, so the listener must be
     * set before the scene prompt can be tapped.
     */
    public final PoiSelectScenePromptView.IScenePromptClickCallback scenePromptCallback = new PoiSelectScenePromptView.IScenePromptClickCallback() {
        @Override
        public void onSelectFromMap() {
            addressSelectedListener.onTextChanged("top_tab_map_choose_t");
        }

        @Override
        public void onRetry() {
        }

        @Override
        public void onAddAddress() {
            // The report page opens only while attached, since it needs getActivity.
            if (isAdded()) {
                SugReportPoiWrapper.showReportDetail(getActivity(), poiSelectParam, ReportEntry.DetailPageType.TYPE_ADD_NEW, null);
            }
        }
    };

    /**
     * Order matters: arguments are read first, then the presenter, header, city fragment and
     * bottom container are set up, then the listener is told, and the voice assistant and header
     * listener are set last.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textSearchSessionId = IdGenerator.generateId(null);

        // requestPageNum is written on the deserialized param before the presenter and views
        // receive it.
        poiSelectParam = (PoiSelectParam) getArguments().getSerializable(POI_SELECT_PARAM_KEY);
        poiSelectParam.requestPageNum = 2;
        RpcRecSug recSug = (RpcRecSug) getArguments().getSerializable(REC_SUG_PARAM_KEY);
        String firstOperationParam = getArguments().getString(FIRST_ENTER_OPERATION_PARAM_KEY);


        // The presenter is created before the views because the bottom container receives it
        // below.
        addressPresenter = new PoiConfirmAddressPresenter(poiSelectParam.isGlobalRequest, getContext().getApplicationContext(),this);


        headerView = getView().findViewById(R.id.destination_confirm_header_view);
        headerView.bindPoiSelectParam(poiSelectParam, firstOperationParam);
        headerView.setLeftMarkIconVisible(poiSelectParam.isShowSearchLeftMarkIcon);
        headerView.setOnEndOnlyHeaderViewListener(this::onEndOnlyHeaderView);
        headerView.findViewById(R.id.destination_back_button).setOnClickListener(this::onBackClick);
        headerView.findViewById(R.id.destination_cancel_button).setOnClickListener(this::onCancelClick);
        cityAndAddressItem = headerView.getEndPoiSearchItem();
        // Hint fallback: with mapSelectHint "A" and searchHint "B" the hint is "A"; with
        // mapSelectHint empty it is "B"; with both empty no hint is set.
        if (!TextUtils.isEmpty(poiSelectParam.mapSelectHint)) {
            cityAndAddressItem.setMapSelectHint(poiSelectParam.mapSelectHint);
        } else if (TextUtils.isEmpty(poiSelectParam.mapSelectHint) && !TextUtils.isEmpty(poiSelectParam.searchHint)) {
            cityAndAddressItem.setMapSelectHint(poiSelectParam.searchHint);
        }

        cityListContainer = getView().findViewById(R.id.destination_city_list);

        // 展示城市列表
        cityFragment = new CityFragment();

        // Initial setup; showCityContent later overwrites product id and hot-city gathering based
        // on addressType.
        cityFragment.setProductId(poiSelectParam.productid);
        cityFragment.setFirstClassCity(poiSelectParam.showAllCity);
        cityFragment.setGatherHotCity(false);
        cityFragment.setShowCityIndexControlView(true);
        cityFragment.setCitySelectedListener(this::handleCitySelected);
        if (poiSelectParam.currentAddress != null) {
            cityFragment.setCity(poiSelectParam.currentAddress.getCity());
        }

        //页面底部地址列表
        bottomAddressContainer = getView().findViewById(R.id.destination_bottom_address_list_view);
        // The container gets the fragment's hashCode, the param, the recommendation data and
        // softkeyboardHeadView in one setupSugData call.
        bottomAddressContainer.setPoiSelectType(PoiSelectType.DESTINATION_CONFIRM);
        bottomAddressContainer.setupSugData(hashCode(), poiSelectParam, recSug, getActivity(), getFragmentManager(), softkeyboardHeadView);
        bottomAddressContainer.rvHeaderLayout.setHostActivity(getActivity());
        bottomAddressContainer.rvHeaderLayout.setCommonAddressViewShow(!poiSelectParam.hideHomeCompany);
        bottomAddressContainer.rvHeaderLayout.updateCommonAddressViews();
        bottomAddressContainer.setAddressPresenter(addressPresenter);
        // Passes the listener held right now; a later setter call does not reach the container.
        bottomAddressContainer.setAddressSelectedListener(addressSelectedListener);
        bottomAddressContainer.setScenePromptClickCallback(scenePromptCallback);
        bottomAddressContainer.setHidePoiTag(poiSelectParam.hidePoiTag);
        bottomAddressContainer.rvHeaderLayout.setTipsLayoutViewShow(false);
        bottomAddressContainer.rvHeaderLayout.setFavoritesShow(poiSelectParam.isShowFavoritesEntrance);
        bottomAddressContainer.setFavoriteEnable(poiSelectParam.isSupportFavorite);

        // Called after the container is fully configured but before the voice assistant exists.
        if (poiConfirmListener != null) {
            poiConfirmListener.onViewReady();
        }

        // The assistant is only built for non-transnational requests, and it starts hidden in both
        // cases; hideVoiceAssistant does nothing when none was built.
        if (!poiSelectParam.is_transnational) {
            initVoiceAssistant();
        }
        hideVoiceAssistant();
        headerView.setPoiSelectHeaderViewListener(headerItemListener);

        // 注册左划卡片返回事件接收器
        if (getContext() != null) {
            // Registered on the application context's manager, the same instance onDestroyView
            // unregisters from.
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(
                    recLeftDragReceiver, new IntentFilter("sdk_address_rec_left_drag_action"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (voiceAssistant != null) {
            voiceAssistant.resumeAssistant();
        }
        if (softkeyboardHeadView != null) {
            softkeyboardHeadView.enable();
        }
        if (bottomAddressContainer != null) {
            bottomAddressContainer.refreshAdapter();
        }
    }

    /**
     * Pauses the assistant and disables the keyboard header, matching onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (voiceAssistant != null) {
            voiceAssistant.pauseAssistant();
        }
        if (softkeyboardHeadView != null) {
            softkeyboardHeadView .disable();
        }
    }

    /**
     * The receiver is removed with the view, while the assistant is only destroyed later in
     * onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        //取消左划卡片返回事件监听
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(recLeftDragReceiver);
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
     * Forwards suggestion results; isDeleteAll and sessionId are passed through unchanged.
     */
    @Override
    public void showPoiList(boolean isDeleteAll, RpcRecSug recSug, String sessionId) {
        bottomAddressContainer.updateSugList(isDeleteAll, recSug, sessionId);
    }

    /**
     * A no-result state also hides the city list so the message is visible.
     */
    @Override
    public void showNoResult(@Nullable String strOriginData) {
        hideCityContent();
        bottomAddressContainer.showSearchNoResult(strOriginData);
    }

    /**
     * Reports a home or company change with a local broadcast carrying code RESULT_OK.
     */
    @Override
    public void onCommonAddressChanged() {
        // poiselect的 result返回
        if (getContext() != null) {
            Intent intent = new Intent();
            intent.setAction("sdk_address_home_and_company_selected_action");
            intent.putExtra("code", Activity.RESULT_OK);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            PoiBaseBamaiLog.log(TAG, "setResultBack sendBroadcast homeAndCompany");
        }
    }

    @Override
    public void showSelectedPoi(RpcPoi keyIntputAddress) {
        bottomAddressContainer.onAddressChanged(keyIntputAddress);

    }

    @Override
    public void setCompanyAddress(RpcCommonPoi commonAddress) {
        bottomAddressContainer.setCommonPoi(commonAddress);
    }

    @Override
    public void setHomeAddress(RpcCommonPoi commonAddress) {
        bottomAddressContainer.setCommonAddressPoi(commonAddress);
    }

    /**
     * With hideAllTips set, the right button is removed from the caller's tipbarInfo object before
     * it is shown.
     */
    @Override
    public void showTipsBar(TipsBarInfo tipbarInfo, String duiOnflag) {
        if (poiSelectParam.hideAllTips && tipbarInfo != null) {
            tipbarInfo.right_button = null;
        }
        bottomAddressContainer.setTipsBarInfo(tipbarInfo, duiOnflag);
    }

    @Override
    public void setResultListShow(boolean isUpdateWrongReport, @Nullable String errMsg) {
        bottomAddressContainer.updateWrongReportButton(isUpdateWrongReport, errMsg);
    }

    @Override
    public void setTipsVisible(boolean isTipTextviewShow) {
        bottomAddressContainer.rvHeaderLayout.setTipsLayoutViewShow(isTipTextviewShow);
    }

    @Override
    public void showTips(TipsInfo tipsInfo) {
        bottomAddressContainer.rvHeaderLayout.setAddressSugTips(tipsInfo);
    }

    @Override
    public void updateCommonAddress(ArrayList<RpcPoi> commonAddress) {
        bottomAddressContainer.setCommonAddressList(commonAddress);
    }

    
    public void onRequestFinished(boolean isSuccess) {
    }

    @Override
    public void showCityInfo(RpcCity rpcCity) {
    }

    @Override
    public void showErrorView() {
        bottomAddressContainer.showCustomOrEmpty();
    }

    @Override
    public void showErrorView(boolean isFromTip, @Nullable String errMsg) {
        bottomAddressContainer.showErrorPrompt(isFromTip, errMsg);
    }

    @Override
    public void setCommonAddressViewShow(boolean isShow) {
        bottomAddressContainer.rvHeaderLayout.setCommonAddressViewShow(isShow);
    }

    
    /**
     * Needs bottomAddressContainer, so only call after onViewCreated.
     */
    public void bindReportActivity() {
        bottomAddressContainer.bindReportActivity(getActivity());
    }

    @Override
    public void returnPoi(int code, RpcPoi rpcPoi) {
    }

    /**
     * Address types 1, 3 and 4 never change the search-record row; other types show it only when
     * isToday is true and the cached flag is TRUE.
     */
    @Override
    public void setSearchRecordSwitchShow(boolean isToday) {
        if (poiSelectParam == null) {
            return;
        }
        switch (poiSelectParam.addressType) {
            case 1:
            case 3:
            case 4:
                break;
            default:
                // Computed once: enabled when the stored switch time for this uid is not today and
                // checkSupportHistory is false; the default 0L counts as not today.
                if (searchRecordEnabled == null) {
                    // 按用户记录的日期检查搜索记录开关
                    if (poiSelectParam.getUserInfoCallback != null) {
                        Context context = getContext();
                        String uid = poiSelectParam.getUserInfoCallback.getUid();
                        boolean isTodaySearch = DateUtils.isToday(
                                (long) SPUtils.get(context, "SEARCH_RECORD_SWITCH" + uid, 0L));
                        searchRecordEnabled = !isTodaySearch && !PoiBaseLibCommonUtil.checkSupportHistory(context);
                    }
                }
                bottomAddressContainer.rvHeaderLayout.setSearchRecordView(isToday && Boolean.TRUE.equals(searchRecordEnabled));
                break;
        }
    }

    /**
     * Cached result of setSearchRecordSwitchShow; null means not yet computed.
     */
    public Boolean searchRecordEnabled = null;

    
    public void showChildPoiList(boolean isFrom, RpcRecSug.TrackParameterForChild trackParentChild, ArrayList<RpcPoi> poiInfos, String poiInfoType) {
    }

    @Override
    public void setResultState(int code) {
    }
}
