/*
 * Confirms a drop-off destination on a map, with a search list that slides over the map.
 * onViewCreated reads and adjusts the PoiSelectParam from the arguments, then builds the map, the
 * header, the bottom layout and a child DestinationConfirmFragment inside listContainer. When the
 * map is ready, onMapReady creates a MapPageController and starts location. The controller is
 * initialised on each map surface change and calls back into this class through ISearchView. The
 * search list's listeners close the overlay and pass POIs to the controller, and setResultBack
 * reports a confirmed address through the caller's addressResultCallback. The isChina flag is
 * shared state that decides the map's outside-map and locator settings and the location strategy.
 */
package com.sdk.address.address.viewstack.destination;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.app.navigation.OneNavigation;
import com.didi.sdk.app.scene.Scene;
import com.didi.sdk.app.scene.SceneManager;
import com.didi.sdk.map.common.base.location.MyLocation;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.util.ContextUtils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.sdk.address.IHeaderItemListener;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.bottom.OnAddressSelectedListener;
import com.sdk.address.address.bottom.OnTransnationalSwitchListener;
import com.sdk.address.address.confirm.search.DestinationConfirmFragment;
import com.sdk.address.address.confirm.search.ISearchView;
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
import com.sdk.address.address.viewstack.STBaseFragment;
import com.didi.sdk.util.ViewUtils;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.Constent;
import com.sdk.address.util.LocationUtil;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.poibase.AddressResultCallback;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiBaseLibApolloUtil;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.util.GlobalUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements ISearchView so the MapPageController, which receives this fragment in its
 * constructor, can confirm or select POIs and query layout flags.
 */
public class STDestinationConfirmFragment extends STBaseFragment implements OnMapReadyCallBack,
        View.OnClickListener, ISearchView {

    public static final String TAG = "STDestinationConfirmFragment";

    // 搜索列表弹出层
    public FrameLayout listContainer = null;

    // 搜索列表页
    public DestinationConfirmFragment destinationFragment = null;

    /**
     * setSearchVisible reads this to decide whether to reset the header address item, then clears
     * it.
     */
    public boolean bottomPanelActive = false;

    /**
     * Set to true when the hide animation starts and back to false when it ends. While it is true,
     * a back press goes to handleBackPressed instead of closing the list a second time.
     */
    public boolean animating = false; // 容器动画状态

    public SearchBottomLayout bottomLayout = null;// 底部布局

    public MapPageController mapPageController = null; // 地图页面管理器

    /**
     * Starts as true, is set by isDomesticPoi in onViewCreated and is switched by
     * updateTransnationalState. A false value enables the outside map and selects raw WGS84 GPS
     * for location.
     */
    public boolean isChina = true;

    /**
     * Set when the view is created; onDestroy tracks the time since then as the page duration.
     */
    public long startTime = 0L;

    /**
     * Entered in onViewCreated and exited in onDestroy.
     */
    public Scene scene;

    /**
     * The fragment's root view, handed to MapPageController.
     */
    public ViewGroup rootView2;
    public SearchConfirmHeaderView headerView;
    public DestinationConfirmCityAndAddressItem cityAddressItem;
    public MapView mapView;
    public Map map;
    public PoiSelectParam poiSelectParam;
    /**
     * Read from the "map_choose_type_param" argument. It selects the home/company card style, the
     * result format in setResultBack, and the value passed to mapPageController.init.
     */
    public String mapChooseType;
    /**
     * Stays -1 unless the arguments carry "request_code"; it is echoed back through
     * addressResultCallback in setResultBack.
     */
    public int requestCode = -1;

    /**
     * 首次进入的操作参数
     */
    public String firstEnterOperation;

    /**
     * 搜索列表的点击事件
     */
    public final OnAddressSelectedListener addressSelectedListener =
            new OnAddressSelectedListener() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onTextChanged(@NotNull String name) {
                    // Editing text in the list closes the overlay and returns to the map.
                    closeSearchList();
                    PoiSelectUtils.log(TAG, "--initDeparturePin()---onMapEntranceClick()-");
                    cityAddressItem.getCurrentRpcCity();
                    cityAddressItem.getRpcPoi();
                }

                @Override
                public void onPoiConfirmed(RpcPoi addressItem, boolean isRec) {
                    // The list closes first, then the chosen POI is marked as selected on the map
                    // and the controller opens its POI page. The source is tagged "rec_poi" for
                    // recommendations and "sug_poi" otherwise.
                    closeSearchList();
                    if (mapPageController != null) {
                        mapPageController.getSearchMapElementControl()
                                .updateSelection(true, SearchPoiDataPair.create(addressItem, "second_page_poi_type"));
                        mapPageController.enterSearchPoiPage(poiSelectParam, addressItem, isRec ? "rec_poi" : "sug_poi",
                                "search_second_page_entrance");
                    }
                }

                @Override
                public void onPoiSelected(@Nullable RpcPoi addressItem) {
                }

                @Override
                public void onSelectParam(PoiSelectParam pDataParam) {
                    closeSearchList();
                    // The new param comes from the list, so the caller's callback is copied over
                    // from the old one before the swap. Without this, results would stop reaching
                    // the caller.
                    pDataParam.addressResultCallback = poiSelectParam.addressResultCallback;
                    poiSelectParam = pDataParam;
                    // Header city and query text are refreshed from the new param so the header
                    // matches the list page that is about to open.
                    cityAddressItem.setRpcCity(PoiSelectUtils.toRpcCity(poiSelectParam.searchTargetAddress));
                    headerView.getEndPoiSearchItem().setAddressViewEditText(pDataParam.query);
                    if (mapPageController != null) {
                        // The controller gets a clone, not the shared poiSelectParam instance.
                        mapPageController.showSearchListPage(poiSelectParam.clone());
                    }
                }
            };

    /**
     * 搜索列表页的回调
     */
    public final DestinationConfirmFragment.OnDestinationConfirmFragmentListener destinationConfirmListener =
            new DestinationConfirmFragment.OnDestinationConfirmFragmentListener() {

                @Override
                public void onCancelClick() {
                    // Cancel in the list closes this page and also broadcasts the finish action to
                    // other pages.
                    finishAll();
                }

                @Override
                public void onInitialized() {
                    // Once the list fragment is ready, it may reopen itself in state one when the
                    // header has no valid city.
                    hideBottomLayoutDelayed();
                }

                @Override
                public void onBackClick() {
                    closeSearchList();
                }
            };

    /**
     * 顶部控件的点击事件
     */
    public final IHeaderItemListener headerItemListener = new IHeaderItemListener() {
        @Override
        public void onSearchCityFocusChanged(boolean hasFocus, EditText editText) {
            // 输入框获取到焦点
            if (hasFocus) {
                // The keyboard opens only when the city input gains focus; losing focus does
                // nothing here.
                PoiSelectUtils.showKeyboard(getContext(), editText);
            }
        }

        @Override
        public void onSearchCityTextChanged(int index, String editTextText) {

        }

        @Override
        public void onSearchAddressTextChanged(int index, PoiSelectParam param, String editTextText) {

        }

        @Override
        public void onChangeCityMode() {
            // City mode hides the bottom card and shows the list in state two.
            bottomLayout.setVisibility(View.GONE);
            setSearchVisible(true);
        }

        @Override
        public void onChangeAddressMode() {
            // Address mode shows the list in state one.
            setSearchVisible(false);
        }
    };

    public OnAddressResultListener addressResultListener = new OnAddressResultListener() {
        @Override
        public void onAddressResult(CommonAddressResult result, String from) {

        }

        @Override
        public void beforeDrawMapElements(RpcPoi poi) {
            if (poi != null) {
                // A POI without WGS84 coordinates counts as domestic. The map and location are
                // reset only when this differs from isChina.
                updateTransnationalState("beforeDrawMapElements", !TransnationalUtil.isWgs84(poi));
            }
        }
    };

    /**
     * Routes results from pages opened by the list (home and company selection) to
     * onAddressResult; initListFragment installs it in the list's param copy.
     */
    public final AddressResultCallback addressResultCallback = this::onAddressResult;

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ComponentActivity activity = getActivity();
        if (activity != null) {
            // The callback is created enabled, so it takes every back press while registered.
            // onDestroy removes it.
            activity.getOnBackPressedDispatcher().addCallback(backPressedCallback);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        backPressedCallback.remove();
        SceneManager.exitServiceScene(scene);
        // Page duration is measured from startTime, which is set in onViewCreated.
        SearchConfirmTrack.Companion.trackPageDuration(poiSelectParam, System.currentTimeMillis() - startTime);
        if (mapView != null) {
            if (map != null) {
                // The surface listener, which calls mapPageController.init, is detached before the
                // map is destroyed.
                map.setSurfaceChangeListener(null);
            }
            mapView.destroyMap();
        }

        if (mapPageController != null) {
            // The controller is destroyed before addressResultListener, which it was given in
            // init, is cleared.
            mapPageController.destroy();
        }
        unregisterFinishReceiver();
        addressResultListener = null;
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
        if (map != null && poiSelectParam != null) {
            // Reapplies the locator state on every resume. Null id or token becomes an empty
            // string, and jwReqType 1 maps to 1 while any other value maps to 2, the same as in
            // updateMapSettings. The outside-map flag is not touched here.
            map.setLocatorIsInHomeland(!GlobalUtils.isLocationInGlobal(getContext()),
                    poiSelectParam.globalUserId == null ? "" : poiSelectParam.globalUserId,
                    poiSelectParam.globalToken == null ? "" : poiSelectParam.globalToken,
                    poiSelectParam.jwReqType != 1 ? 2 : 1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            // The map's start, stop, pause and resume follow the fragment's own lifecycle calls.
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

    public final OnBackPressedCallback backPressedCallback =
            new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // A visible, settled list overlay is closed first. Otherwise handleBackPressed
                    // either returns the map from a POI page to its list page or leaves this page.
                    if (STDestinationConfirmFragment.this.listContainer.getVisibility() == View.VISIBLE
                            && !animating) {
                        closeSearchList();
                    } else {
                        handleBackPressed();
                    }
                }
            };

    /**
     * Views are built in onViewCreated; the layout comes from getContentLayoutId.
     */
    @Override
    public void loadContentView(Bundle savedInstanceState) {
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_search_confirm;
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //改了距离底部的距离
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 1);
        rootView2 = (ViewGroup) view;

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // The param arrives as a Serializable under "ExtraAddressParam"; a missing
            // "request_code" leaves -1.
            poiSelectParam = (PoiSelectParam) bundle.getSerializable("ExtraAddressParam");
            requestCode = bundle.getInt("request_code", -1);
            PoiBaseLog.log(TAG, "onCreate requestCode:" + requestCode);
        }
        if (poiSelectParam == null) {
            // With no param the page removes itself at once and none of the views, map or receiver
            // are set up.
            finishSelf();
            return;
        }
        isChina = isDomesticPoi();
        // The param is forced into this page's mode: address type 2, no common-address or location
        // entries, and no share callback.
        poiSelectParam.addressType = 2;
        poiSelectParam.isShowCommonAddress = false;
        poiSelectParam.isShowLocation = false;
        poiSelectParam.sharePoiCallback = null;
        // Favorites need both the caller's flag and the remote switch, and the entrance also needs
        // favorites support. For example, caller true and switch false makes both flags false.
        poiSelectParam.isSupportFavorite = poiSelectParam.isSupportFavorite && PoiBaseLibApolloUtil.isFavoritesEnabled();
        poiSelectParam.isShowFavoritesEntrance = poiSelectParam.isSupportFavorite && poiSelectParam.isShowFavoritesEntrance;

        PoiBaseLog.log(TAG, "onCreate-initialAddressPoi--（startPoiAddressPair == null）="
                + (poiSelectParam.startPoiAddressPair == null)
                + "--"
                + (poiSelectParam.endPoiAddressPair == null));
        PoiBaseLog.log(TAG, "SearchConfirmActivity onCreate mPoiSelectorParam: " + poiSelectParam);

        // 初始化场景
        scene = new Scene("map", "destination_confirm_page");
        SceneManager.enterServiceScene(scene);
        // The bundle cannot be null here, because a null bundle leaves poiSelectParam null and
        // returns above.
        mapChooseType = (String) bundle.getSerializable("map_choose_type_param");
        // Derived from the choose type and the param, then passed to the list fragment as its
        // first-enter operation.
        firstEnterOperation = SearchCommonUtil.getPoiSource(mapChooseType, poiSelectParam);
        initViews(savedInstanceState, view);
        // Setup continues in onMapReady once the map is available.
        mapView.getMapAsync(this);

        startTime = System.currentTimeMillis();
        // Removed in unregisterFinishReceiver, from finishSelf or onDestroy, whichever runs
        // first.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(finishReceiver,
                new IntentFilter("sdk_address_finish_sug_activity"));
        // The page-enter event is tracked after the views, map request and receiver are in place.
        SearchConfirmTrack.Companion.trackPageEnter(poiSelectParam);
    }

    /**
     * Builds the search list as a child fragment inside listContainer. It uses its own clone of
     * the param, so changing its entrance page id and callback leaves poiSelectParam untouched.
     */
    public final void initListFragment(View rootView) {
        listContainer = rootView.findViewById(R.id.search_address_list_view);

        destinationFragment = new DestinationConfirmFragment();
        Bundle bundle = new Bundle();
        PoiSelectParam param = poiSelectParam.clone();
        param.entrancePageId = "select_dropoff_map";
        param.addressResultCallback = addressResultCallback;
        bundle.putSerializable("mPoiSelectParam", param);
        bundle.putString("mFirstEnterOperationParam", firstEnterOperation);
        destinationFragment.setArguments(bundle);
        // Selections, lifecycle events and transnational switches from the list all come back to
        // this fragment through these listeners.
        destinationFragment.setAddressSelectedListener(addressSelectedListener);
        destinationFragment.setFragmentListener(destinationConfirmListener);
        destinationFragment.setTransnationalSwitchListener(new OnTransnationalSwitchListener() {
            @Override
            public void onSwitch(RpcCommonPoi poi, int type) {
                // Converts the common POI to an RpcPoi by copying base fields one by one, with an
                // empty extend info. It is returned with request code 1004 under the map-select
                // key, and this page is not closed here.
                RpcPoi poiWrapper = new RpcPoi();
                RpcPoiBaseInfo poiInfo = new RpcPoiBaseInfo();
                poiInfo.poi_id = poi.poi_id;
                poiInfo.address = poi.address;
                poiInfo.city_id = poi.cityId;
                poiInfo.city_name = poi.cityName;
                poiInfo.countryId = poi.countryID;
                poiInfo.countryCode = poi.countryCode;
                poiInfo.displayname = poi.displayName;
                poiInfo.lat = poi.latitude;
                poiInfo.lng = poi.longitude;
                poiInfo.srctag = poi.srcTag;
                poiWrapper.base_info = poiInfo;
                poiWrapper.extend_info = new RpcPoiExtendInfo();
                Intent intent = new Intent();
                intent.putExtra("poi_destination_confirm_map_select_address", poiWrapper);
                if (poiSelectParam != null && poiSelectParam.addressResultCallback != null) {
                    poiSelectParam.addressResultCallback.onActivityResult(1004, Activity.RESULT_OK, intent);
                }
            }
        });
        // commitAllowingStateLoss lets the add go through even if the host state has already been
        // saved.
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.search_address_list_view, destinationFragment, "mDestinationConfirmFragment")
                .commitAllowingStateLoss();
    }

    public final void initViews(Bundle savedInstanceState, View rootView) {
        mapView = rootView.findViewById(R.id.search_confirm_map_view);
        // The map starts at a fixed camera position with zoom 9.7 marked as initial.
        // mapView.onCreate runs here, before getMapAsync in onViewCreated.
        mapView.setCameraPosition(new CameraPosition(new LatLng(40.067439, 116.274998), 9.7,
                0, 0));
        mapView.getCameraPosition().setInitial(true);
        mapView.setMapVendor(MapVendor.DIDI);
        mapView.onCreate(savedInstanceState);

        headerView = rootView.findViewById(R.id.search_confirm_header_view);
        // Top padding equals the status bar height, so the header sits below it.
        headerView.setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);
        headerView.bindPoiSelectParam(poiSelectParam, mapChooseType);
        headerView.setLeftMarkIconVisible(poiSelectParam.isShowSearchLeftMarkIcon);
        headerView.setPoiSelectHeaderViewListener(headerItemListener);
        headerView.setOnEndOnlyHeaderViewListener(new SearchConfirmHeaderView.OnEndOnlyHeaderViewListener() {
            @Override
            public void onSearchClick() {
                // The list opens in state two when the end item has a city, or when the param has
                // an end POI with non-zero coordinates. Otherwise it opens in state one; for
                // example, no city and an end POI at 0,0 gives state one.
                if (headerView
                        .getEndPoiSearchItem() != null && (headerView
                        .getEndPoiSearchItem().getCurrentRpcCity() != null || (poiSelectParam != null && poiSelectParam
                        .hasEndPoi()
                        && LocationUtil.isNonZeroLatLng(poiSelectParam.endPoiAddressPair.rpcPoi.base_info.lat,
                        poiSelectParam.endPoiAddressPair.rpcPoi.base_info.lng)))) {
                    setSearchVisible(true);
                } else {
                    setSearchVisible(false);
                }
            }
        });
        // The same object as headerView.getEndPoiSearchItem(); both names are used below.
        cityAddressItem = headerView.getEndPoiSearchItem();
        rootView.findViewById(R.id.search_cancel_button).setOnClickListener(this::onClick);
        rootView.findViewById(R.id.search_back_button).setOnClickListener(this::onClick);
        bottomLayout = rootView.findViewById(R.id.search_bottom_confirm_layout);
        // Home/company entry uses its own card style; every other choose type uses the default.
        if (isHomeAndCompany()) {
            bottomLayout.setSearchCardStyle(new HomeCompanySearchCardStyle());
        } else {
            bottomLayout.setSearchCardStyle(new DefaultSearchCardStyle());
        }
        // The list fragment is added last, after headerView and cityAddressItem exist, because its
        // listeners use them.
        initListFragment(rootView);
    }

    @Override
    public void onMapReady(Map map) {
        // A null map is ignored and no controller is created.
        if (map == null) {
            return;
        }
        this.map = map;
        this.map.getUiSettings().setZoomControlsEnabled(false);
        this.map.getUiSettings().setScaleVisible(false);
        // When the feature is enabled, the logo is repositioned with margins of getDensityPx().
        if (getFeatureEnabled()) {
            this.map.getUiSettings().setLogoGravity(4);
            this.map.getUiSettings().setLogoLeftMargin(getDensityPx());
            this.map.getUiSettings().setLogoBottomMargin(getDensityPx());
        }

        // The controller gets its own param clone. Its init runs on every surface change callback,
        // not once.
        mapPageController = new MapPageController(poiSelectParam.clone(), map, rootView2, this);
        this.map.setSurfaceChangeListener(new Map.SurfaceChangeListener() {
            @Override
            public void onSurfaceChange() {
                mapPageController.init(mapChooseType, addressResultListener);
            }
        });
        // Settings and location both need a context, so they are skipped when the fragment is
        // detached.
        if (getContext() == null) {
            return;
        }
        updateMapSettings();
        startLocation();
    }

    /**
     * Applies the locator state and the outside-map flag. With isChina false, the outside map is
     * enabled using the param's userId and token. It does nothing until both the map and the param
     * exist.
     */
    private void updateMapSettings() {
        if (map == null) {
            return;
        }
        if (poiSelectParam == null) {
            return;
        }
        map.setLocatorIsInHomeland(!GlobalUtils.isLocationInGlobal(getContext()),
                poiSelectParam.globalUserId == null ? "" : poiSelectParam.globalUserId,
                poiSelectParam.globalToken == null ? "" : poiSelectParam.globalToken,
                poiSelectParam.jwReqType == 1 ? 1 : 2);
        map.setOutsideMapEnable(!isChina, poiSelectParam.userId, poiSelectParam.token);
    }

    private void updateTransnationalState(String from, boolean newState) {
        PoiSelectUtils
                .log("STDestinationConfirm", "updateTransnational   source:" + from + ", isChinaState:" + newState + ", isChina:" + isChina);
        // Acts only on a change. For example, isChina true with newState false reapplies the map
        // settings and restarts location; the same value only logs.
        if (newState != isChina) {
            isChina = newState;
            updateMapSettings();
            startLocation();
        }
    }

    /**
     * Replaces any running MyLocation with a new one. Domestic mode uses NLP union location and
     * abroad uses original WGS84 GPS. setLocation stores it so handleLocationChanged can forward
     * updates.
     */
    private void startLocation() {
        if (mapView == null || getContext() == null) {
            return;
        }
        MyLocation location = getLocation();
        if (location != null) {
            location.destroy();
            location.stop();
        }
        DIDILocationManager locationManager = DIDILocationManager.getInstance(getContext());
        DIDILocationUpdateOption option = locationManager.getDefaultLocationUpdateOption();
        option.setModuleKey("st_destination_page_location");
        if (isChina) {
            option.setNlpStrategy(DIDILocationUpdateOption.NlpStrategy.USE_NLP_UNION_LOC);
        } else {
            option.setNlpStrategy(DIDILocationUpdateOption.NlpStrategy.USE_ORIGINAL_WGS84_GPS);
        }
        location = new MyLocation(getContext(), map, getLocationListener(), option);
        setLocation(location);
        location.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_cancel_button) {
            // isFinishAllSug decides whether cancel also closes the other pages through the finish
            // broadcast.
            if (poiSelectParam.isFinishAllSug) {
                finishAll();
            } else {
                finishSelf();
            }
        } else if (v.getId() == R.id.search_back_button) {
            handleBackPressed();
        }
    }

    private void hideBottomLayoutDelayed() {
        // Only when the header has no city, or a city id below 1 (for example 0), does it wait 50
        // ms, hide the bottom card and open the list in state one.
        if (headerView.getCurrentCity() == null || headerView.getCurrentCity().cityId < 1) {
            headerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomLayout.setVisibility(View.GONE);
                    showBottomPanel(Constent.CURRENT_STATE_ONE);
                }
            }, 50);

        }
    }

    /**
     * 按是否在搜索切换列表的展示模式
     */
    private void setSearchVisible(boolean visible) {
        if (bottomPanelActive) {
            // The header address item is reset only if the panel was marked active; the flag is
            // then cleared.
            cityAddressItem.reset();
        }
        bottomPanelActive = false;
        if (!visible) {
            showBottomPanel(Constent.CURRENT_STATE_ONE);
        } else {
            showBottomPanel(Constent.CURRENT_STATE_TWO);
        }
    }

    /**
     * 关闭页面并发送结束广播
     */
    public void finishAll() {
        // finishSelf unregisters finishReceiver before the broadcast is sent.
        finishSelf();
        // Other pages registered for the finish action receive it and close.
        SearchCommonUtil.sendFinishSugBroadcast(getContext());
    }

    public void finishSelf() {
        PoiBaseBamaiLog.log(TAG, "finishSelf()");
        // Unregistering first means a later broadcast or onDestroy does not call back into a
        // popped page.
        unregisterFinishReceiver();
        OneNavigation.popBackStack();
    }

    public void closeSearchList() {
        // Both the keyboard call and the animation need a context, so a detached fragment does
        // nothing.
        if (getContext() == null) {
            return;
        }
        PoiSelectUtils.hideKeyboard(getContext(), cityAddressItem);
        hideListWithAnimation();
    }

    @Override
    public boolean isMapPaddingFixed() {
        // The map padding is treated as fixed once the fragment reports itself destroyed.
        return getDestroyed();
    }

    @Override
    public boolean shouldAdjustMapPadding() {
        return getFeatureEnabled();
    }

    @Override
    public boolean isHomeAndCompany() {
        // Home/company mode is recognised only by this exact choose-type string.
        return TextUtils.equals(mapChooseType, "home_company_map_choose_t");
    }

    @Override
    public void confirmPoi(RpcPoi originAddress, RpcPoi universalAddress, String operation, RpcPoi address) {
        // Confirmations from the map controller are reported as type 1.
        setResultBack(1, originAddress, universalAddress, operation, address);
    }

    @Override
    public void onPoiSelected(RpcPoi originAddress) {
        // The header item shows the POI the map selected, with mode 2.
        cityAddressItem.updatePoi(originAddress, 2);
    }

    /**
     * Builds the result intent, hands it to the caller's callback with the stored request code,
     * and closes the page when no interception check applies.
     */
    public void setResultBack(int type, RpcPoi originAddress, RpcPoi universalAddress,
                   String rec, RpcPoi addr) {
        PoiBaseLog.log(TAG, "setResultBack requestCode:" + requestCode);

        if (addr != null) {
            // The returned address is tagged with POI source type 2.
            addr.poiFromType = 2;
        }
        Intent data = new Intent();
        if (TextUtils.equals("search_confirm_from_guess", mapChooseType)) {
            // 如果是"search_confirm_from_guess"入口
            AddressResult result = new AddressResult();
            result.type = type;
            result.address = addr;
            result.isRec = false;
            result.originAddress = originAddress;
            result.operation = rec;
            data.putExtra("ExtraAddressResult", result);

            // Besides the intent, the guess entry sends a local broadcast. This happens only
            // without an interception check, with broadcasting enabled, a manager callback
            // present, and an address type other than 3 or 4.
            if (poiSelectParam != null && !poiSelectParam.needCheckIntercept && poiSelectParam.isSendLocalBroadcast
                    && poiSelectParam.managerCallback != null) { //兼容走了地址拦截的不发送广播
                if (poiSelectParam.addressType != 3
                        && poiSelectParam.addressType != 4) {
                    Intent intent = new Intent();
                    intent.setAction("sdk_address_address_selected_action");
                    intent.putExtra("code", Activity.RESULT_OK);
                    intent.putExtra("type", type);
                    intent.putExtra("addr", addr);
                    intent.putExtra("originAddress", originAddress);
                    intent.putExtra("operation", rec);
                    intent.putExtra("rec", false);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    PoiBaseBamaiLog.log(TAG, "setResultBack sendBroadcast");
                }
            }
        } else {
            PoiBaseLog.log(TAG, "setResultBack type=" + type
                    + " address=" + addr);
            data.putExtra("poi_destination_confirm_map_select_address", addr);
            // For "rec_poi" the universal address is returned; for any other operation the
            // original address is returned.
            data.putExtra("ExtraUniverseAddress",
                    TextUtils.equals(rec, "rec_poi") ? universalAddress : originAddress);
            data.putExtra("ExtraOperation", rec);
        }

        if (poiSelectParam.addressResultCallback != null) {
            poiSelectParam.addressResultCallback.onActivityResult(requestCode, Activity.RESULT_OK, data);
        }
        // The page stays open only when an interception check is needed and the address type is
        // neither 3 nor 4. For example, needCheckIntercept true with type 2 keeps it open.
        if (!poiSelectParam.needCheckIntercept
                || poiSelectParam.addressType == 3
                || poiSelectParam.addressType == 4) {
            finishSelf();
        }
    }

    /**
     * Decides domestic versus transnational from the start POI first, then the current address's
     * coordinate type, then the param flag. It returns true when the param is null.
     */
    private boolean isDomesticPoi() {
        boolean isDomesticPoi = true;
        if (poiSelectParam != null) {
            boolean is_transnational;
            if (poiSelectParam.startPoiAddressPair != null && poiSelectParam.startPoiAddressPair.rpcPoi != null) {
                is_transnational = TransnationalUtil.isWgs84(poiSelectParam.startPoiAddressPair.rpcPoi);
            } else if (poiSelectParam.currentAddress != null) {
                // The comparison ignores case, so "WGS84" also marks the address as transnational.
                is_transnational = "wgs84".equalsIgnoreCase(poiSelectParam.currentAddress.coordinate_type);
            } else {
                is_transnational = poiSelectParam.is_transnational;
            }
            isDomesticPoi = !is_transnational;
        }
        return isDomesticPoi;
    }

    private void handleBackPressed() {
        boolean backedInMap = false;
        if (mapPageController != null) {
            // returnToListPage reports whether the map went from a POI page back to its list page.
            backedInMap = mapPageController.returnToListPage();
        }
        if (backedInMap) {
            // Going back to the list page re-evaluates isChina from the param, which may restart
            // location.
            updateTransnationalState("handleBackInMapState", isDomesticPoi());
        }
        if (mapPageController != null && backedInMap) {
            cityAddressItem.setRpcCity(
                    PoiSelectUtils.toRpcCity(poiSelectParam.searchTargetAddress));
            headerView.getEndPoiSearchItem()
                    .setAddressViewEditText(poiSelectParam.query);
        } else {
            // Leaving the page reports request code 0 with null data before popping.
            if (poiSelectParam.addressResultCallback != null) {
                poiSelectParam.addressResultCallback.onActivityResult(0, Activity.RESULT_OK, null);
            }
            finishSelf();
        }
    }

    private void hideListWithAnimation() {
        // The container stays VISIBLE until the slide-out ends, which is why the back handler also
        // checks animating. Voice input stops immediately rather than after the animation.
        Animation outAnim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.departure_confirm_fragment_right_out);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                listContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                animating = false;
                listContainer.setVisibility(View.GONE);
            }
        });
        listContainer.startAnimation(outAnim);
        if (destinationFragment != null) {
            destinationFragment.stopVoiceInput();
        }
    }

    @Override
    public void handleLocationChanged(DIDILocation location) {
        // Location updates are forwarded to the MyLocation created in startLocation, if there is
        // one.
        MyLocation myLocation = getLocation();
        if (myLocation != null) {
            myLocation.onLocationChanged(location);
        }
    }

    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the finish action closes the page; any other intent is ignored.
            if (intent != null && "sdk_address_finish_sug_activity".equals(intent.getAction())) {
                // Any exception from finishSelf is caught and printed inside the receiver.
                try {
                    finishSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void unregisterFinishReceiver() {
        // The field is nulled after unregistering, so later calls do nothing. Without a context,
        // unregistering is skipped.
        if (getContext() != null && finishReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    private void showBottomPanel(int mode) {
        // Nothing happens until the list fragment is attached.
        if (destinationFragment == null || !destinationFragment.isAdded()) {
            return;
        }

        // While the controller shows its search list page, the query text is passed along with the
        // city and POI.
        if (mapPageController != null && mapPageController.getCurrentPage() instanceof MapSearchListPage) {
            destinationFragment.applyCityPairAndText(cityAddressItem.getCurrentRpcCity(),
                    cityAddressItem.getPoiSelectPointPairValue(), poiSelectParam.query);
        } else {
            destinationFragment.applyCityAndPoi(cityAddressItem.getCurrentRpcCity(),
                    cityAddressItem.getPoiSelectPointPairValue());
        }
        destinationFragment.onModeChanged(mode);
        // The container is made visible before the slide-in starts, so the animation can be seen.
        Animation inAnim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.departure_confirm_fragment_right_in);
        listContainer.setVisibility(View.VISIBLE);
        listContainer.startAnimation(inAnim);
        if (destinationFragment != null && mode == Constent.CURRENT_STATE_TWO) {
            // In state two, an empty address field clears voice feedback; otherwise voice input is
            // stopped.
            if (TextUtils.isEmpty(headerView.getEndPoiSearchItem().getSearchAddressEditTextErasable().getText())) {
                destinationFragment.clearVoiceFeedback();
            } else {
                destinationFragment.stopVoiceInput();
            }
        }
    }

    /**
     * Handles home (10) and company (11) selections from the list's child pages. The chosen
     * address is converted to a common POI, named with the localized label, applied to the list
     * fragment, and then broadcast with type 1 for home or 2 for company.
     */
    private void onAddressResult(int requestCode, int resultCode, Intent data){
        PoiBaseBamaiLog
                .log(TAG, "onResult() requestCode== $requestCode resultCode== $resultCode");
        if (getContext() == null) {
            return;
        }
        // Only successful results that carry data are processed; other request codes are ignored.
        if (data != null && Activity.RESULT_OK == resultCode) {
            AddressResult result = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (11 == requestCode) {
                //选择公司地址
                RpcCommonPoi poi = AddressConvertUtil.rpcPoiToCommonPoi(result.address);
                if (poi != null && ContextUtils.getApplicationContext() != null) {
                    poi.name = ContextUtils.getApplicationContext().getString(R.string.poi_one_address_company);
                }
                if (destinationFragment != null && destinationFragment.isAdded()) {
                    //发送广播前页面先更新
                    destinationFragment.setCompanyAddress(poi);
                }
                // 发送广播
                SearchCommonUtil.sendUpdateCompanyBroadcast(getContext(), 2, poi);
            } else if (10 == requestCode) {
                //选择家庭地址
                RpcCommonPoi poi = AddressConvertUtil.rpcPoiToCommonPoi(result.address);
                if (poi != null && ContextUtils.getApplicationContext() != null) {
                    poi.name = ContextUtils.getApplicationContext().getString(R.string.poi_one_address_home);
                }
                if (destinationFragment != null && destinationFragment.isAdded()) {
                    //发送广播前页面先更新
                    destinationFragment.setHomeAddress(poi);
                }
                // 发送广播
                SearchCommonUtil.sendUpdateCompanyBroadcast(getContext(), 1, poi);
            }
        }
    }
}
