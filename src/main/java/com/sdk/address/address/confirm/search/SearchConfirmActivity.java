/*
 * Hosts a map-based destination picker with a slide-in address search list. onCreate reads a
 * PoiSelectParam from the intent and finishes cancelled if there is none. It then overrides a few
 * fields of that param and builds the header, the bottom card and a DestinationConfirmFragment.
 * The map loads asynchronously, and onMapReady creates a MapPageController, applies locator
 * settings and starts location updates. Header, fragment and map callbacks slide the list in and
 * out and move the controller between its pages. confirmPoi and setResultBack return the chosen
 * address through a callback, setResult or a local broadcast. The shared isChinaState flag is
 * seeded from the param and flipped by updateTransnational, which reapplies map settings and
 * restarts location when it changes.
 */
package com.sdk.address.address.confirm.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.sdk.app.scene.Scene;
import com.didi.sdk.app.scene.SceneManager;
import com.didi.sdk.map.common.base.location.MyLocation;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.sdk.address.IHeaderItemListener;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.bottom.OnAddressSelectedListener;
import com.sdk.address.address.confirm.search.card.DefaultSearchCardStyle;
import com.sdk.address.address.confirm.search.card.HomeCompanySearchCardStyle;
import com.sdk.address.address.confirm.search.page.MapPageController;
import com.sdk.address.address.confirm.search.page.MapSearchListPage;
import com.sdk.address.address.confirm.search.page.OnAddressResultListener;
import com.sdk.address.address.confirm.search.page.map.SearchPoiDataPair;
import com.sdk.address.address.confirm.search.util.SearchCommonUtil;
import com.sdk.address.address.confirm.search.util.SearchConfirmTrack;
import com.sdk.address.address.confirm.search.widget.DestinationConfirmCityAndAddressItem;
import com.sdk.address.address.confirm.search.widget.SearchBottomLayout;
import com.sdk.address.address.confirm.search.widget.SearchConfirmHeaderView;
import com.sdk.address.address.transnational.TransnationalUtil;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.Constent;
import com.sdk.address.util.LocationUtil;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.util.GlobalUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The activity is passed as the last argument to MapPageController in onMapReady, and the
 * overridden callbacks below are how the map pages reach it.
 */
public class SearchConfirmActivity extends BaseActivity implements OnMapReadyCallBack, View.OnClickListener, ISearchView {

    public static final String TAG = "SearchConfirmActivity";
    /**
     * When mapChooseType equals this value, isHomeAndCompany() is true and the bottom card uses
     * the home/company style.
     */
    private static final String HOME_COMPANY_MAP_CHOOSE_TYPE = "home_company_map_choose_t";

    /**
     * Both stay null until the map is ready; map is assigned only in onMapReady.
     */
    public MapView mapView = null;
    public Map map;


    /**
     * 根据Activity获取的地址列表视图容器
     */
    public FrameLayout addressListView = null;

    /**
     * Created and attached in initFragment; showConfirmFragment does nothing until isAdded() is
     * true.
     */
    public DestinationConfirmFragment confirmFragment = null;

    public DestinationConfirmCityAndAddressItem cityAndAddressItem;

    /**
     * True when the flow is treated as domestic, seeded by isNotTransnational in onCreate and
     * changed only through updateTransnational. It selects the location NLP strategy and the
     * outside-map flag.
     */
    public boolean isChinaState = true;

    /**
     * Read and cleared only in switchFragmentState, which resets the header city once when this is
     * true.
     */
    public boolean needsCityReset = false;

    public SearchConfirmHeaderView headerView;

    public SearchBottomLayout bottomLayout;

    /**
     * Taken from the "request_code" extra, or -1 if it is absent. It is forwarded to
     * addressResultCallback and checked by confirmPoi.
     */
    public int requestCode = -1;

    /**
     * Param of poiSelect
     */
    public PoiSelectParam poiSelectParam;

    /**
     * Read from the "map_choose_type_param" extra; it chooses the card style, the result format in
     * setResultBack and the mode passed to mapPageController.init.
     */
    public String mapChooseType;

    public String firstEnterOperation;

    /**
     * 动画状态
     */
    public boolean isAnimating = false;


    /**
     * Built in onMapReady, so it is null before the map is ready; handleBack, showConfirmFragment
     * and the lifecycle methods test for that.
     */
    public MapPageController mapPageController = null;

    /**
     * Entered in onCreate and exited in onDestroy; startTime feeds the page-duration tracking.
     */
    public Scene scene;

    public long startTime = 0;

    /**
     * Given to the confirm fragment in initFragment. Each non-empty callback hides the address
     * list before acting on the map.
     */
    public final OnAddressSelectedListener addressSelectedListener = new OnAddressSelectedListener() {

        @Override
        public void onPoiSelected(@Nullable RpcPoi poi) {
        }

        @Override
        public void onTextChanged(@NotNull String query) {
            hideAddressList();

            com.sdk.address.util.PoiSelectUtils.log(TAG, "--initDeparturePin()---onMapEntranceClick()-");

            cityAndAddressItem.getCurrentRpcCity();
            cityAndAddressItem.getRpcPoi();
        }

        @Override
        public void onSelectParam(PoiSelectParam selectParam) {
            hideAddressList();
            poiSelectParam = selectParam;
            cityAndAddressItem.setRpcCity(PoiSelectUtils.toRpcCity(poiSelectParam.searchTargetAddress));
            headerView.getEndPoiSearchItem().setAddressViewEditText(selectParam.query);
            mapPageController.showSearchListPage(poiSelectParam.clone());
        }

        @Override
        public void onPoiConfirmed(RpcPoi rpcPoi, boolean isRec) {
            hideAddressList();
            SearchPoiDataPair dataPair = SearchPoiDataPair.create(rpcPoi, "second_page_poi_type");
            mapPageController.getSearchMapElementControl().updateSelection(true, dataPair);
            mapPageController.enterSearchPoiPage(poiSelectParam, rpcPoi, isRec ? "rec_poi" : "sug_poi", "search_second_page_entrance");
        }

        @Override
        public void onDismiss() {

        }
    };

    /**
     * Cancel closes every suggestion activity, initialization triggers the missing-city check, and
     * back just slides the list out.
     */
    public final DestinationConfirmFragment.OnDestinationConfirmFragmentListener fragmentListener =
            new DestinationConfirmFragment.OnDestinationConfirmFragmentListener() {
                @Override
                public void onCancelClick() {
                    finishAllSugActivity();
                }

                @Override
                public void onInitialized() {
                    onCityMissing();
                }

                @Override
                public void onBackClick() {
                    hideAddressList();
                }
            };

    /**
     * Entering city mode also hides the bottom card. City mode opens the list in CURRENT_STATE_TWO
     * and address mode in CURRENT_STATE_ONE.
     */
    public final IHeaderItemListener headerItemListener = new IHeaderItemListener() {
        @Override
        public void onChangeCityMode() {
            bottomLayout.setVisibility(View.GONE);
            switchFragmentState(true);
        }

        @Override
        public void onChangeAddressMode() {
            switchFragmentState(false);
        }

        @Override
        public void onSearchAddressTextChanged(int state, PoiSelectParam poiSelectParam, String cityId) {

        }

        @Override
        public void onSearchCityTextChanged(int state, String messageId) {

        }

        @Override
        public void onSearchCityFocusChanged(boolean hasFocus, EditText clickedEditText) {
            // The keyboard is shown only when focus is gained; losing focus does nothing here.
            if (hasFocus) {
                com.sdk.address.util.PoiSelectUtils.showKeyboard(SearchConfirmActivity.this, clickedEditText);
            }
        }
    };

    /**
     * Passed to mapPageController.init and cleared in onDestroy.
     */
    public OnAddressResultListener addressResultListener = new OnAddressResultListener() {
        @Override
        public void beforeDrawMapElements(RpcPoi poi) {
            // A poi in WGS84 coordinates switches the page out of China state, because isWgs84
            // true becomes isChinaState false. A null poi leaves the state as it is.
            if (poi != null) {
                updateTransnational("beforeDrawMapElements", !TransnationalUtil.isWgs84(poi));
            }
        }

        @Override
        public void onAddressResult(CommonAddressResult result, @Nullable String requestType) {

        }
    };


    /**
     * Runs once the fragment reports it is initialized. A missing city or a cityId below 1 (for
     * example 0) opens the list in CURRENT_STATE_ONE after a 50 ms delay posted on the header
     * view, hiding the bottom card first.
     */
    private void onCityMissing() {
        if (headerView.getCurrentCity() == null || headerView.getCurrentCity().cityId < 1) {
            headerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomLayout.setVisibility(View.GONE);
                    showConfirmFragment(Constent.CURRENT_STATE_ONE);
                }
            }, 50);
        }
    }

    /**
     * The pending city reset happens before the list is shown. true maps to CURRENT_STATE_TWO and
     * false to CURRENT_STATE_ONE.
     */
    private void switchFragmentState(boolean isShowCityList) {
        if (needsCityReset) {
            cityAndAddressItem.resetCity();
        }
        needsCityReset = false;
        if (!isShowCityList) {
            showConfirmFragment(Constent.CURRENT_STATE_ONE);
            return;
        }
        showConfirmFragment(Constent.CURRENT_STATE_TWO);
    }

    /**
     * The map controller is asked first to step back to its list page. If it did, the China state
     * is recomputed and the header city and query are restored from poiSelectParam, and the
     * activity stays open. Otherwise, for example when already on the list page, the result is
     * RESULT_CANCELED and the activity finishes.
     */
    private void handleBack() {
        boolean hasBack = false;
        if (mapPageController != null) {
            hasBack = mapPageController.returnToListPage();
        }

        if (hasBack) {
            updateTransnational("handleBackInMapState", isNotTransnational());
        }

        if (mapPageController != null && hasBack) {
            cityAndAddressItem.setRpcCity(PoiSelectUtils.toRpcCity(poiSelectParam.searchTargetAddress));
            headerView.getEndPoiSearchItem().setAddressViewEditText(poiSelectParam.query);
            return;
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Order of precedence: the start poi's coordinates, then currentAddress.coordinate_type
     * compared to "wgs84" ignoring case, then is_transnational. With no start poi and a
     * coordinate_type of "WGS84" this returns false. A null param counts as domestic.
     */
    private boolean isNotTransnational() {
        if (poiSelectParam != null) {
            boolean isOverseas = false;
            if (poiSelectParam.startPoiAddressPair != null && poiSelectParam.startPoiAddressPair.rpcPoi != null) {
                isOverseas = TransnationalUtil.isWgs84(poiSelectParam.startPoiAddressPair.rpcPoi);
            } else if (poiSelectParam.currentAddress != null) {
                isOverseas = "wgs84".equalsIgnoreCase(poiSelectParam.currentAddress.coordinate_type);
            } else {
                isOverseas = poiSelectParam.is_transnational;
            }
            return !isOverseas;
        }
        return true;
    }


    /**
     * Needs poiSelectParam and mapChooseType to be set already, which onCreate does before calling
     * it. The saved state is forwarded to the map view's onCreate.
     */
    private void initViews(Bundle savedInstanceState) {
        mapView = findViewById(R.id.search_confirm_map_view);
        mapView.setMapVendor(MapVendor.DIDI);
        mapView.onCreate(savedInstanceState);

        headerView = (SearchConfirmHeaderView) findViewById(R.id.search_confirm_header_view);
        headerView.bindPoiSelectParam(poiSelectParam, mapChooseType);
        headerView.setLeftMarkIconVisible(poiSelectParam.isShowSearchLeftMarkIcon);
        headerView.setPoiSelectHeaderViewListener(headerItemListener);
        headerView.setOnEndOnlyHeaderViewListener(new SearchConfirmHeaderView.OnEndOnlyHeaderViewListener() {
            @Override
            public void onSearchClick() {
                // Goes to CURRENT_STATE_TWO when the header already holds a city, or when the
                // param has an end poi whose lat/lng is non-zero. Otherwise it goes to
                // CURRENT_STATE_ONE.
                if (headerView.getEndPoiSearchItem() != null &&
                        (headerView.getEndPoiSearchItem().getCurrentRpcCity() != null ||
                                (poiSelectParam != null && poiSelectParam.hasEndPoi() && LocationUtil.isNonZeroLatLng(poiSelectParam.endPoiAddressPair.rpcPoi.base_info.lat, poiSelectParam.endPoiAddressPair.rpcPoi.base_info.lng)))) {
                    switchFragmentState(true);
                    return;
                }
                switchFragmentState(false);
            }
        });
        // Alias of the header's end-poi item, used by the listeners and showConfirmFragment to
        // read and write the city and poi.
        cityAndAddressItem = headerView.getEndPoiSearchItem();

        findViewById(R.id.search_cancel_button).setOnClickListener(this::onClick);
        findViewById(R.id.search_back_button).setOnClickListener(this::onClick);

        bottomLayout = findViewById(R.id.search_bottom_confirm_layout);
        if (isHomeAndCompany()) {
            bottomLayout.setSearchCardStyle(new HomeCompanySearchCardStyle());
        } else {
            bottomLayout.setSearchCardStyle(new DefaultSearchCardStyle());
        }

        // 初始化地址列表
        initFragment();
    }

    /**
     * Does nothing until both the map and the param exist. Null global ids become empty strings,
     * and jwType is 1 only for jwReqType 1, so 0 or 3 give 2. The outside map is enabled only when
     * not in China state.
     */
    private void updateMapSettings() {
        if (map == null) {
            return;
        }
        if (poiSelectParam == null) {
            return;
        }
        boolean isInHomeland = !GlobalUtils.isLocationInGlobal(getApplicationContext());
        String strUid = poiSelectParam.globalUserId != null ? poiSelectParam.globalUserId : "";
        String strCuid = poiSelectParam.globalToken != null ? poiSelectParam.globalToken : "";
        int jwType = poiSelectParam.jwReqType == 1 ? 1 : 2;
        map.setLocatorIsInHomeland(isInHomeland, strUid, strCuid, jwType);
        map.setOutsideMapEnable(!isChinaState, poiSelectParam.userId, poiSelectParam.token);
    }

    /**
     * Any existing MyLocation is torn down first. The new one is bound to the current map and
     * mLocationListener. China state uses the union NLP strategy and any other state uses raw
     * WGS84 GPS.
     */
    private void restartLocation() {
        if (mapView == null) {
            return;
        }
        if (myLocation != null) {
            this.myLocation.destroy();
            this.myLocation.stop();
            this.myLocation = null;
        }
        DIDILocationUpdateOption option = DIDILocationManager.getInstance(this).getDefaultLocationUpdateOption();
        option.setModuleKey("destination_page_location");
        if (isChinaState) {
            option.setNlpStrategy(DIDILocationUpdateOption.NlpStrategy.USE_NLP_UNION_LOC);
        } else {
            option.setNlpStrategy(DIDILocationUpdateOption.NlpStrategy.USE_ORIGINAL_WGS84_GPS);
        }
        this.myLocation = new MyLocation(this, this.map, mLocationListener, option);
        this.myLocation.start();
    }

    /**
     * Only a real change is acted on. Passing the current value just logs, so map settings and
     * location are not rebuilt needlessly.
     */
    private void updateTransnational(String source, boolean isChinaState) {
        com.sdk.address.util.PoiSelectUtils.log("DestinationConfirm", "updateTransnational   source:" + source + ", isChinaState:" + isChinaState + ", isChina:" + this.isChinaState);
        if (isChinaState != this.isChinaState) {
            this.isChinaState = isChinaState;
            updateMapSettings();
            restartLocation();
        }
    }

    @Override
    public boolean isMapPaddingFixed() {
        return isDestroy(this);
    }

    @Override
    public void loadContentView(@Nullable Bundle savedInstanceState) {

    }

    /**
     * The keyboard is hidden before the slide-out starts.
     */
    public void hideAddressList() {
        PoiSelectUtils.hideKeyboard(this, cityAndAddressItem);
        animateOutAddressList();
    }

    /**
     * isAnimating stays true until the animation ends, and onBackPressed checks it to tell a
     * settled list from one that is still moving. The container becomes GONE only at the end,
     * while voice input is stopped at once.
     */
    public final void animateOutAddressList() {
        Animation animation = AnimationUtils.loadAnimation(getApplication(), R.anim.departure_confirm_fragment_right_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                addressListView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                isAnimating = false;
                addressListView.setVisibility(View.GONE);
            }
        });
        addressListView.startAnimation(animation);
        if (confirmFragment != null) {
            confirmFragment.stopVoiceInput();
        }

    }

    /**
     * The fragment receives a clone whose entrancePageId is "select_dropoff_map", leaving the
     * stored param's value untouched. commitAllowingStateLoss lets the transaction go through even
     * after state has been saved.
     */
    public final void initFragment() {

        addressListView = (FrameLayout) findViewById(R.id.search_address_list_view);
        confirmFragment = new DestinationConfirmFragment();
        Bundle bundle = new Bundle();
        PoiSelectParam selectParam = poiSelectParam.clone();
        selectParam.entrancePageId = "select_dropoff_map";
        bundle.putSerializable("mPoiSelectParam", selectParam);
        bundle.putString("mFirstEnterOperationParam", firstEnterOperation);
        confirmFragment.setArguments(bundle);
        confirmFragment.setAddressSelectedListener(addressSelectedListener);
        confirmFragment.setFragmentListener(fragmentListener);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.search_address_list_view,
                        confirmFragment,
                        "mDestinationConfirmFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public boolean shouldAdjustMapPadding() {
        return isDisplayMapLogo;
    }

    /**
     * When requestCode is 11141 or 11142, the param is not transnational and the end address is
     * WGS84, an error toast is shown and no result is returned. Otherwise the result goes back
     * with type 1.
     */
    @Override
    public void confirmPoi(RpcPoi originPoi, RpcPoi address, String operId, RpcPoi endaddr) {
        if (((requestCode == 11141) || (requestCode == 11142))
                && !poiSelectParam.is_transnational && TransnationalUtil.isWgs84(endaddr)) {
            ToastHelper.showShortError(this, R.string.poi_one_address_transnational_block_set_hc_msg_2);
            return;
        }
        setResultBack(1, originPoi, address, operId, endaddr);
    }

    /**
     * Two result formats exist, chosen by mapChooseType: "search_confirm_from_guess" wraps the
     * address in an AddressResult, while any other value puts separate extras on the intent.
     */
    public void setResultBack(int type, RpcPoi originPoi, RpcPoi rpcPoi, String operId, RpcPoi address) {
        PoiBaseLog.log(TAG, "setResultBack requestCode:" + requestCode);
        PoiBaseLog.log(TAG, "setResultBack type=" + type + " address=" + address);

        if (TextUtils.equals("search_confirm_from_guess", mapChooseType)) {
            Intent resultIntent = new Intent();
            AddressResult result = new AddressResult();
            result.type = type;
            result.address = address;
            result.isRec = false;
            resultIntent.putExtra("ExtraAddressResult", result);
            // The callback receives the result only when addressType is neither 3 nor 4; otherwise
            // it goes through setResult.
            if (poiSelectParam != null && poiSelectParam.addressResultCallback != null
                    && poiSelectParam.addressType != 3
                    && poiSelectParam.addressType != 4) {
                poiSelectParam.addressResultCallback.onActivityResult(requestCode, RESULT_OK, resultIntent);
            } else {
                setResult(RESULT_OK, resultIntent);

                // The local broadcast is sent only on the setResult path, and only if
                // isSendLocalBroadcast is set, a managerCallback exists and addressType is not 3
                // or 4.
                if (poiSelectParam != null && poiSelectParam.isSendLocalBroadcast && poiSelectParam.managerCallback != null) {
                    if (poiSelectParam.addressType != 3
                            && poiSelectParam.addressType != 4) {
                        Intent intent = new Intent();
                        intent.setAction("sdk_address_address_selected_action");
                        intent.putExtra("code", RESULT_OK);
                        intent.putExtra("type", type);
                        intent.putExtra("addr", address);
                        intent.putExtra("originAddress", originPoi);
                        intent.putExtra("operation", operId);
                        intent.putExtra("rec", false);
                        LocalBroadcastManager.getInstance(SearchConfirmActivity.this).sendBroadcast(intent);
                        PoiBaseBamaiLog.log(TAG, "setResultBack sendBroadcast");
                    }
                }

            }


        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("poi_destination_confirm_map_select_address", address);
            // The universe address is rpcPoi when the operation is "rec_poi", and originPoi for
            // any other operation.
            resultIntent.putExtra("ExtraUniverseAddress", TextUtils.equals(operId, "rec_poi") ? rpcPoi : originPoi);
            resultIntent.putExtra("ExtraOperation", operId);

            if (poiSelectParam != null) {
                if (poiSelectParam.addressResultCallback != null) {
                    if (poiSelectParam.addressType == 3
                            || poiSelectParam.addressType == 4) {
                        setResult(RESULT_OK, resultIntent);
                    } else {
                        poiSelectParam.addressResultCallback.onActivityResult(requestCode, RESULT_OK, resultIntent);
                    }
                } else {
                    setResult(RESULT_OK, resultIntent);
                }
            } else {
                setResult(RESULT_OK, resultIntent);
            }
        }

        // With needCheckIntercept set, the activity stays open after delivering its result.
        if (poiSelectParam == null || !poiSelectParam.needCheckIntercept) {
            finish();
        }


    }

    /**
     * Nothing happens unless the fragment is attached. On the search list page the query text is
     * passed along with the city and poi. The mode is set before the list slides in.
     */
    public final void showConfirmFragment(int state) {

        if (confirmFragment != null && confirmFragment.isAdded()) {
            if (mapPageController != null && mapPageController.getCurrentPage() instanceof MapSearchListPage) {
                confirmFragment.applyCityPairAndText(cityAndAddressItem.getCurrentRpcCity(), cityAndAddressItem.getPoiSelectPointPairValue(), poiSelectParam.query);
            } else {
                confirmFragment.applyCityAndPoi(cityAndAddressItem.getCurrentRpcCity(), cityAndAddressItem.getPoiSelectPointPairValue());
            }
            confirmFragment.onModeChanged(state);
            Animation animation = AnimationUtils.loadAnimation(getApplication(), R.anim.departure_confirm_fragment_right_in);
            addressListView.setVisibility(View.VISIBLE);
            addressListView.startAnimation(animation);
            // In CURRENT_STATE_TWO an empty erasable search field clears voice feedback; any text
            // stops voice input instead.
            if (confirmFragment != null && state == Constent.CURRENT_STATE_TWO) {
                if (TextUtils.isEmpty(headerView.getEndPoiSearchItem().getSearchAddressEditTextErasable().getText())) {
                    confirmFragment.clearVoiceFeedback();
                } else {
                    confirmFragment.stopVoiceInput();
                }
            }
        }
    }

    /**
     * The exit animation applies to every finish path, including finishReceiver and handleBack.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.poi_one_address_right_out);
    }


    @Override
    public void onPoiSelected(RpcPoi poi) {
        cityAndAddressItem.updateRpcPoi(poi, 2);
    }

    /**
     * Updates are dropped while myLocation is null, which happens before the map is ready.
     */
    @Override
    public void handleLocationChanged(DIDILocation location) {
        if (this.myLocation != null) {
            this.myLocation.onLocationChanged(location);
        }
    }


    /**
     * Only RESULT_OK with data is handled. For 11 or 10 the returned poi is converted, renamed
     * with the localized company or home label, and pushed into the fragment if it is attached. It
     * is then broadcast with 2 for company or 1 for home.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || RESULT_OK != resultCode) {
            return;
        }
        AddressResult addressResult = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
        if (11 == requestCode) { // Company
            RpcCommonPoi newCompanyAddrss = AddressConvertUtil.rpcPoiToCommonPoi(addressResult.address);
            if (newCompanyAddrss != null) {
                newCompanyAddrss.name = getString(R.string.poi_one_address_company);
            }
            if (confirmFragment != null && confirmFragment.isAdded()) {
                confirmFragment.setCompanyAddress(newCompanyAddrss);
            }
            SearchCommonUtil.sendUpdateCompanyBroadcast(SearchConfirmActivity.this, 2, newCompanyAddrss);
        } else if (10 == requestCode) { // Home
            RpcCommonPoi newHomeAddrss = AddressConvertUtil.rpcPoiToCommonPoi(addressResult.address);
            if (newHomeAddrss != null) {
                newHomeAddrss.name = getString(R.string.poi_one_address_home);
            }
            if (confirmFragment != null && confirmFragment.isAdded()) {
                confirmFragment.setHomeAddress(newHomeAddrss);
            }
            SearchCommonUtil.sendUpdateCompanyBroadcast(SearchConfirmActivity.this, 1, newHomeAddrss);
        }
    }

    /**
     * A visible, settled list takes the first back press. While it is still animating, back falls
     * through to handleBack.
     */
    @Override
    public void onBackPressed() {
        if (addressListView.getVisibility() == View.VISIBLE && !isAnimating) {
            hideAddressList();
            return;
        }
        handleBack();
    }

    /**
     * Cancel sets RESULT_CANCELED before closing every suggestion activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_cancel_button) {
            setResult(RESULT_CANCELED);
            finishAllSugActivity();
            return;
        }

        if (v.getId() == R.id.search_back_button) {
            handleBack();
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        //设置白底黑字状态栏
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, Color.WHITE);
        setContentView(R.layout.activity_search_confirm);
        setToolbarVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent != null) {
            poiSelectParam = (PoiSelectParam) intent.getSerializableExtra("ExtraAddressParam");
            requestCode = intent.getIntExtra("request_code", -1);
            PoiBaseLog.log(TAG, "onCreate requestCode:" + requestCode);
        }
        // Without a param no views, map or receiver are set up.
        if (poiSelectParam == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // These overrides land on the stored param before initFragment and onMapReady clone it, so
        // both clones inherit addressType 2 and the disabled common-address, location and share
        // options.
        isChinaState = isNotTransnational();
        poiSelectParam.addressType = 2;
        poiSelectParam.isShowCommonAddress = false;
        poiSelectParam.isShowLocation = false;
        poiSelectParam.sharePoiCallback = null;


        PoiBaseLog.log(TAG, "onCreate-initialAddressPoi--（startPoiAddressPair == null）=" + (poiSelectParam.startPoiAddressPair == null) + "--" + (poiSelectParam.endPoiAddressPair == null));

        PoiBaseLog.log(TAG, TAG + " onCreate mPoiSelectorParam: " + poiSelectParam);

        scene = new Scene("map", "destination_confirm_page");
        SceneManager.enterServiceScene(scene);

        // intent is non-null here, because a null intent leaves poiSelectParam null and the method
        // has already returned.
        mapChooseType = (String) intent.getSerializableExtra("map_choose_type_param");
        firstEnterOperation = SearchCommonUtil.getPoiSource(mapChooseType, poiSelectParam);
        initViews(savedInstanceState);

        // Map setup continues in onMapReady.
        mapView.getMapAsync(this);

        startTime = System.currentTimeMillis();

        // Unregistered in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(finishReceiver, new IntentFilter("sdk_address_finish_sug_activity"));

        SearchConfirmTrack.Companion.trackPageEnter(poiSelectParam);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SceneManager.exitServiceScene(scene);
        // The duration is measured from the startTime recorded in onCreate.
        SearchConfirmTrack.Companion.trackPageDuration(poiSelectParam, System.currentTimeMillis() - startTime);

        if (mapView != null) {
            mapView.destroyMap();
        }

        if (mapPageController != null) {
            mapPageController.destroy();
        }

        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(finishReceiver);

        addressResultListener = null;
    }


    @Override
    public void onMapReady(Map didiMap) {
        // A null map is ignored, which leaves the controller and location unset.
        if (didiMap == null) {
            return;
        }
        this.map = didiMap;


        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setScaleVisible(false);


        // Gravity 4 is used, and logoLeft serves as both the left and the bottom margin.
        if (isDisplayMapLogo) {
            map.getUiSettings().setLogoGravity(4);
            map.getUiSettings().setLogoLeftMargin(logoLeft);
            map.getUiSettings().setLogoBottomMargin(logoLeft);
        }


        // The controller gets its own clone of the param. Its init waits for a surface change and
        // runs again on each later one.
        mapPageController = new MapPageController(poiSelectParam.clone(), map, getContentLayout(), this);
        map.setSurfaceChangeListener(new Map.SurfaceChangeListener() {
            @Override
            public void onSurfaceChange() {
                mapPageController.init(mapChooseType, addressResultListener);
            }
        });

        updateMapSettings();
        restartLocation();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.pauseMap();
        }

        if (mapPageController != null) {
            mapPageController.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.resumeMap();
        }

        if (mapPageController != null) {
            mapPageController.onResume();
        }
        // Only the locator homeland settings are refreshed here, the same way as in
        // updateMapSettings; the outside-map flag is not touched.
        if (map != null && poiSelectParam != null) {
            boolean isInHomeland = !GlobalUtils.isLocationInGlobal(getApplicationContext());
            String strUid = poiSelectParam.globalUserId != null ? poiSelectParam.globalUserId : "";
            String strCuid = poiSelectParam.globalToken != null ? poiSelectParam.globalToken : "";
            int jwType = poiSelectParam.jwReqType == 1 ? 1 : 2;
            map.setLocatorIsInHomeland(isInHomeland, strUid, strCuid, jwType);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.startMap();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.stopMap();
        }
    }

    @Override
    public boolean isHomeAndCompany() {
        return TextUtils.equals(mapChooseType, HOME_COMPANY_MAP_CHOOSE_TYPE);
    }

    /**
     * Finishes on the "sdk_address_finish_sug_activity" action. An exception thrown by finish is
     * printed and swallowed.
     */
    public final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "sdk_address_finish_sug_activity".equals(intent.getAction())) {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
