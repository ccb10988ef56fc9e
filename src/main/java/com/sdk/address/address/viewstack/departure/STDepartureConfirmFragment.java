/*
 * Runs the pick-up confirm page: a map with a departure pin, a bottom card, and an address list
 * that slides over the map. onViewCreated reads the PoiSelectParam argument and builds the views
 * and the list, and the map loads asynchronously. onMapLoaded then creates the pin and the
 * location source, and the first surface change places the caller's start poi. The pin reports
 * back through onDepartureLoading, onDepartureAddressChanged and onFetchAddressFailed, which
 * update the bubble, walk route, bottom card and the shared station, live gallery and park
 * dialogs, and keep departureAddress and isChina as the state the other methods read.
 * switchMapMode detaches the pin while the list is up and exitAddressSelection reattaches it;
 * confirming from the card, gallery or station dialog goes through setResultBack, which reports to
 * the caller and, unless interception is requested, broadcasts and pops the page through
 * finishSelf.
 */
package com.sdk.address.address.viewstack.departure;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.Group;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.UiSettings;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.common.map.util.PolygonUtil;
import com.didi.map.element.card.IMapFlowSceneInfo;
import com.didi.map.element.card.MapFlowCardManger;
import com.didi.map.element.card.MapFlowSceneParam;
import com.didi.map.element.card.entity.IMapFlowCardDialogListener;
import com.didi.map.element.card.gallery.DepartureLiveGalleryUtil;
import com.didi.map.element.card.gallery.DepartureLiveGalleryView;
import com.didi.map.element.card.gallery.LiveGalleryControlCallback;
import com.didi.map.element.card.gallery.model.DepartureLiveGalleryPageId;
import com.didi.map.element.card.parking.DepartureRecCardView;
import com.didi.map.element.draw.MapElementDrawScene;
import com.didi.map.element.draw.model.MapElementDrawInputConfig;
import com.didi.map.element.utils.MapFlowOmegaUtils;
import com.didi.map.flow.scene.LocationStatus;
import com.didi.map.flow.scene.LocationStatusKt;
import com.didi.map.flow.scene.SyncLocStatusHolder;
import com.didi.mapbizinterface.common.AppStateMonitor;
import com.didi.sdk.app.navigation.OneNavigation;
import com.didi.sdk.app.scene.Scene;
import com.didi.sdk.app.scene.SceneManager;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.location.MyLocation;
import com.didi.sdk.map.common.base.newbubble.NewCommonBubble;
import com.didi.sdk.map.common.base.newbubble.NewCommonBubbleRealPicLabelType;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.DepartureController60;
import com.didi.sdk.map.mappoiselect.DepartureControllerType;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.DepartureStoreInfo;
import com.didi.sdk.map.mappoiselect.DepartureType;
import com.didi.sdk.map.mappoiselect.fence.FenceController;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.map.mappoiselect.util.PinActionUtil;
import com.didi.sdk.util.ContextUtils;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.sdk.address.DidiAddressCustomInjector;
import com.sdk.address.IHeaderItemListener;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.bottom.OnAddressSelectedListener;
import com.sdk.address.address.bottom.OnTransnationalSwitchListener;
import com.sdk.address.address.confirm.departure.DepartureConfirmHeaderView;
import com.sdk.address.address.confirm.departure.DepartureConfirmListFragment;
import com.sdk.address.address.confirm.departure.DepartureLiveViewDialog;
import com.sdk.address.address.confirm.departure.DepartureLocationButton;
import com.sdk.address.address.confirm.departure.DepartureParkDialog;
import com.sdk.address.address.confirm.departure.DeparturePin;
import com.sdk.address.address.confirm.departure.DepartureStationDialog;
import com.sdk.address.address.confirm.departure.WalkRoute;
import com.sdk.address.address.confirm.departure.card.DepartureConfirmBottomCardView;
import com.sdk.address.address.model.LatlngCotype;
import com.sdk.address.address.model.old.DepartureAddressConverter;
import com.sdk.address.address.transnational.TransnationalUtil;
import com.sdk.address.address.view.IAddressCallback;
import com.sdk.address.address.viewstack.STBaseFragment;
import com.didi.sdk.util.ViewUtils;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.Constent;
import com.sdk.address.util.DepartureConfirmTrack;
import com.sdk.address.util.KtPoiUtilsKt;
import com.sdk.address.util.LocationUtil;
import com.sdk.address.util.PoiPageId;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.util.RealPicUtil;
import com.sdk.address.util.UiUtils;
import com.sdk.address.widget.DepartureConfirmCityAndAddressItem;
import com.sdk.poibase.AddressResultCallback;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.IdGenerator;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiBaseLibApolloUtil;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.PickupGuideInfo;
import com.sdk.poibase.model.PickupGuidePicCard;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.TagContentAndColor;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.parkline.ParkLineParam;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.FenceLatLng;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.poi.StationFencePoi;
import com.sdk.poibase.model.poi.StationV3FunctionArea;
import com.sdk.poibase.model.poi.StationV3Info;
import com.sdk.poibase.model.startpoint.StartBottomCardInfo;
import com.sdk.poibase.model.startpoint.StartBubbleInfo;
import com.sdk.poibase.util.GlobalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class STDepartureConfirmFragment extends STBaseFragment implements DepartureController.OnDepartureAddressChangedListener, IAddressCallback {
    public static final String TAG = "STDepartureConfirmFragment";
    public static final boolean DEBUG = true;
    /**
     * The map pin that drives address lookup. It is created in initDeparturePin once the map
     * loads, so it is null before onMapLoaded and many callers check for that. It reports to this
     * fragment's OnDepartureAddressChangedListener methods only while attached: switchMapMode
     * detaches it and exitAddressSelection reattaches it.
     */
    public DeparturePin pin;
    /**
     * Read from the "ExtraAddressParam" argument in onViewCreated; when it is missing, the page
     * pops itself at once. Several of its fields are rewritten on this page (favorites flags,
     * firstIntoNotReverse, textSearchSessionID, addressType, searchTargetAddress), so later
     * readers see those changes.
     */
    public PoiSelectParam<?, ?> poiSelectParam = null;
    /**
     * Which state the page is in. CURRENT_STATE_THREE means the map is showing; switchMapMode and
     * showAddressListImmediate pick STATE_TWO or STATE_ONE before sliding the list in.
     */
    public int displayMode = Constent.CURRENT_STATE_THREE;
    /**
     * Set by showLoadingState while the pin fetches an address, and cleared in updateAddressUi or
     * switchMapMode. switchMapMode uses it to stop the header's loading indicator.
     */
    public boolean loading = false;
    /**
     * Last address reported by the pin, the placeholder built in onFetchAddressFailed, or a start
     * poi tagged "android_default" taken in onViewCreated. Results, fence checks, station checks
     * and tracking all read it, so it is replaced before updateAddressUi runs.
     */
    public DepartureAddress departureAddress = null;
    public Map map;
    public MapView mapView;
    public DepartureConfirmHeaderView headerView;
    public DepartureLocationButton locationButton;
    public Group locationTipsGroup;
    public TextView locationTipsView;
    public WalkRoute walkRoute;
    public DepartureConfirmBottomCardView bottomCardView;
    public FrameLayout containerLayout;
    public FrameLayout addressListContainer = null;
    public DepartureConfirmListFragment addressListFragment = null;
    public Scene scene;
    public MapElementDrawScene elementDrawScene;
    /**
     * Set first thing in onDestroy, so updateWalkRoute stops drawing on a map that is being torn
     * down.
     */
    public boolean destroyed2;
    /**
     * Chooses the location NLP strategy, the pin's location cache, the outside-map switch and the
     * coordinate type given to placeholders and gallery picks. It starts from isTransnationalCity
     * and flips only through updateTransnational, when an address's coordinate type disagrees with
     * it.
     */
    public boolean isChina = true;
    /**
     * Copied from isUseStationCardInConfirmPage. Together with isAirport it gates the station card
     * in showStationDialog and hasStationFunctionArea. Airport pickup (callerId "pick_airport")
     * never gets the station card and uses a flight header instead.
     */
    public boolean stationCardEnabled = true;
    public boolean isAirport = false;
    public DepartureConfirmCityAndAddressItem startSearchItem;
    /**
     * Generated once per view and handed to poiSelectParam when the station dialog opens a search,
     * so searches from this page share one session id.
     */
    public String textSearchSessionId = "";
    /**
     * False after a location error; while it is false, updateWalkRoute removes the line instead of
     * drawing one. The next location fix sets it back to true and redraws the route for the
     * current address.
     */
    public boolean locationReady = true;
    /**
     * Guards onMapReadyOnce. The surface change listener can fire more than once, and the start
     * poi must be applied only on the first call.
     */
    public boolean mapSetupDone = false;

    /**
     * Passed to the pin in initDeparturePin and to station fence selection. Its bottom is
     * replaced in onViewCreated before the pin is created.
     */
    public final Padding padding = new Padding(50, 200, 50, 1000);
    /**
     * True while the list's slide-out animation runs. Back press checks it, so a press during the
     * animation closes the page instead of starting the exit again.
     */
    public boolean addressListAnimating = false;
    /**
     * Search id that handleLiveGallery compares against. Together with liveGalleryShown, it tells
     * a repeated address from the same search apart from an address of a new search.
     */
    public String lastSearchId = null;
    /**
     * Whether the live gallery has been bound for lastSearchId. onDepartureAddressChanged resets
     * it when the search id changes.
     */
    public boolean liveGalleryShown = false;
    /**
     * From the "request_code" argument, or -1 when absent. It is echoed as the request code of the
     * results sent to the caller's callback; the transnational switch uses its own code instead.
     */
    public int requestCode = -1;
    /**
     * Header callbacks; only the two mode changes act. A city change opens the list in STATE_ONE
     * and an address change opens it in STATE_TWO.
     */
    public final IHeaderItemListener headerItemListener = new IHeaderItemListener() {
        @Override
        public void onSearchCityTextChanged(int type, String addressText) {
        }

        @Override
        public void onSearchCityFocusChanged(boolean isStartTextView, EditText editText) {
        }

        @Override
        public void onSearchAddressTextChanged(int type, PoiSelectParam param, String startCityName) {
        }

        @Override
        public void onChangeCityMode() {
            switchMapMode(false);
        }

        @Override
        public void onChangeAddressMode() {
            switchMapMode(true);
        }
    };
    /**
     * Receives events from the embedded DepartureConfirmListFragment. A text change is treated as
     * leaving the list, and a confirmed poi either returns straight to the caller or moves the
     * pin.
     */
    public final OnAddressSelectedListener addressSelectedListener = new OnAddressSelectedListener() {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onTextChanged(@NonNull String entranceType) {
            exitAddressSelection();
            PoiBaseBamaiLog.log(TAG, "onMapSelectEntranceClick() entranceType== " + entranceType);
            // The list's city is compared with the header's city. Only a different city moves the
            // pin, so picking the same city leaves the map where it is.
            RpcCity changeCity = addressListFragment.getCityAndAddressItem().getCurrentRpcCity();
            RpcPoi mogoPoi = startSearchItem.getRpcPoi();
            if (changeCity != null) {
                if (!PoiSelectUtils.isSameCity(changeCity, startSearchItem.getCurrentRpcCity())) {
                    pin.setOperation("change_city");
                    LatLng startPoint = null;
                    // The typed poi is the target when its base info is valid; otherwise the
                    // city's own coordinates are used. Example: with no valid poi, the pin centers
                    // on changeCity.lat and changeCity.lng.
                    if (mogoPoi != null && mogoPoi.isBaseInfoValid()) {
                        startPoint = new LatLng(mogoPoi.base_info.lat, mogoPoi.base_info.lng);
                    } else {
                        startPoint = new LatLng(changeCity.lat, changeCity.lng);
                    }
                    DIDILocation location = getLastKnownLocation();
                    LatLng endPoint = null;
                    if (location != null && location.isEffective()) {
                        endPoint = new LatLng(location.getLatitude(), location.getLongitude());
                    }
                    // As in the other setDepartureLocation calls, the first argument is the user's
                    // current location (null without an effective fix) and the second is where the
                    // pin goes. The city's coordinate type goes with it.
                    pin.setDepartureLocation(endPoint, startPoint, true, PoiSelectApollo.getDefaultZoom(), true, true, changeCity.coordinate_type);
                }
            }
        }

        @Override
        public void onSelectParam(@Nullable PoiSelectParam<?, ?> param) {

        }

        @Override
        public void onPoiSelected(@Nullable RpcPoi rpcPoi) {
        }

        @Override
        public void onPoiConfirmed(RpcPoi address, boolean isRecommend) {
            // From the home pages the selection is returned directly
            if (poiSelectParam != null && PoiSelectApollo.isDirectReturnEnabled() &&
                    (TextUtils.equals(poiSelectParam.entrancePageId, "homepage") ||
                            TextUtils.equals(poiSelectParam.entrancePageId, "smallmaphomepage") ||
                            TextUtils.equals(poiSelectParam.entrancePageId, "homepage_v8"))) {
                // Type 1 with the poi under both extra keys, the same layout setResultBack builds,
                // so the caller reads this direct return the same way.
                Intent intent = new Intent();
                AddressResult addressResult = new AddressResult();
                addressResult.type = 1;
                addressResult.address = address;
                addressResult.isRec = isRecommend;
                intent.putExtra("ExtraAddressResult", addressResult);
                intent.putExtra("poi_departure_confirm_map_select_address", address);
                if (poiSelectParam.addressResultCallback != null) {
                    poiSelectParam.addressResultCallback.onActivityResult(requestCode, Activity.RESULT_OK, intent);
                }
                // This broadcast is sent whether or not needCheckIntercept is set, but popping the
                // page below waits on it. With interception on, the page stays open after the
                // result and the broadcast.
                if (poiSelectParam != null && poiSelectParam.isSendLocalBroadcast && poiSelectParam.managerCallback != null) {
                    Context context = getContext();
                    if (context != null) {
                        Intent localIntent = new Intent();
                        localIntent.setAction("sdk_address_address_selected_action");
                        localIntent.putExtra("code", Activity.RESULT_OK);
                        localIntent.putExtra("type", 1);
                        localIntent.putExtra("addr", address);
                        localIntent.putExtra("rec", isRecommend);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                        PoiBaseBamaiLog.log(TAG, "onAddressSelected() setResultBack sendBroadcast");
                    }
                }
                if (!poiSelectParam.needCheckIntercept) {
                    finishSelf();
                }
                return;
            }

            // Otherwise the pick is applied on the map. The pin records the operation as rec_poi
            // or sug_poi and keeps the poi, so onFetchAddressFailed can reuse its name if the
            // lookup at that point fails.
            if (pin != null) {
                pin.setOperation(isRecommend ? "rec_poi" : "sug_poi");
                pin.setSugRecPoi(address);
                exitAddressSelection();
                applyPoiSelection(address);
                // Keep a relocation from overriding the selected poi
                SyncLocStatusHolder.updateStatus(LocationStatus.OPERATION);
            }
        }

    };
    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_departure_confirm;
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textSearchSessionId = IdGenerator.generate(null);
        PoiPageId.setPageId(101);

        Context context = getContext();
        // Bottom padding reserves room for the bottom card
        if (context != null) {
            float density = getResources().getDisplayMetrics().density;
            // Worked example: on a density 3.5 screen the bottom is a fixed 1050 px; at density
            // 3.0 or less it is 380 dp converted through UiUtils.
            padding.bottom = density > 3.0F ? 1050 : UiUtils.dip2px(context, 380.0F);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            poiSelectParam = (PoiSelectParam<?, ?>)bundle.getSerializable("ExtraAddressParam");
            requestCode = bundle.getInt("request_code", -1);
            PoiBaseLog.log(TAG , "onCreate requestCode:" + requestCode);
        }
        // Without a parameter nothing can be shown, so the page pops itself and the rest of setup
        // is skipped.
        if (poiSelectParam == null) {
            finishSelf();
            return;
        } else {
            // isTransnationalCity returns true for non-WGS84 start data, which is why its result
            // is stored as isChina.
            isChina = isTransnationalCity();
        }
        poiSelectParam.commonAddressControlType = CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW;
        // Favorites need both the caller's flag and the remote switch, and the entrance can only
        // show when favorites are supported. Example: the caller passes true but the switch is
        // off, so both end false.
        poiSelectParam.isSupportFavorite = poiSelectParam.isSupportFavorite && PoiBaseLibApolloUtil.isFavoritesEnabled();
        poiSelectParam.isShowFavoritesEntrance = poiSelectParam.isSupportFavorite && poiSelectParam.isShowFavoritesEntrance;
        PoiBaseBamaiLog.log(TAG, "onViewCreated() mPoiSelectorParam== " + poiSelectParam);
        DepartureConfirmTrack.trackPickupConfirmSwitch(poiSelectParam);

        // Keyed by this fragment's hashCode; onDestroy releases the same key.
        DidiAddressCustomInjector.getInstance().bindRequestCode(this.hashCode());

        mapView = view.findViewById(R.id.departure_fragment_map_view);
        // A fixed starting camera marked as initial; it is replaced once the pin places the start
        // poi.
        mapView.setCameraPosition(new CameraPosition(new LatLng(40.067439, 116.274998), 9.7, 0, 0));
        mapView.getCameraPosition().setInitial(true);
        mapView.setMapVendor(MapVendor.DIDI);
        // mapView.onCreate runs before initView and before getMapAsync, so the MapView's lifecycle
        // starts ahead of the code that uses it.
        mapView.onCreate(savedInstanceState);
        initView(view);
        destroyed2 = false;

        stationCardEnabled = poiSelectParam.isUseStationCardInConfirmPage;
        isAirport = "pick_airport".equals(poiSelectParam.callerId);

        // A default start poi is kept as the current departure address
        if (poiSelectParam.startPoiAddressPair != null) {
            RpcPoi address = poiSelectParam.startPoiAddressPair.rpcPoi;
            if (address != null) {
                RpcPoiBaseInfo baseinfo = address.base_info;
                // Only a placeholder start poi (srctag "android_default") is kept here. A real
                // start poi waits for applyStartPoi and the pin's own lookup.
                if (baseinfo != null && TextUtils.equals(baseinfo.srctag, "android_default")) {
                    departureAddress = new DepartureAddress(address, false, baseinfo.displayname);
                }
            }
        }
        if (isAirport) {
            headerView.setAddressCityEditViewEnableEditAndClick(false);
            headerView.setPickAirportHeader(poiSelectParam.flightNo);
        }
        if (poiSelectParam.isDisableTouchInAddressTextView) {
            headerView.setAddressCityEditViewEnableEditAndClick(false);
        }
        // The map arrives asynchronously. The pin, location and walk route are all set up in
        // onMapLoaded, so they may still be null when the lifecycle methods below run.
        mapView.getMapAsync(map -> onMapLoaded(context, map));
        scene = new Scene("map", "departure_confirm_page");
        SceneManager.enterServiceScene(scene);
        elementDrawScene = new MapElementDrawScene(mapView.getMap(), "departure_confirm_page");

        IntentFilter finishFilter = new IntentFilter("sdk_address_finish_sug_activity");
        // A "sdk_address_finish_sug_activity" broadcast from any other page closes this one.
        // unregisterLocalReceiver removes the receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(localReceiver, finishFilter);

        AppStateMonitor.getInstance().registerAsync(context);
        // The app state listener re-centers the pin when the app returns to the foreground.
        AppStateMonitor.getInstance().addListener(appStateListener);
    }
    /**
     * Disables scale and compass and moves the logo when getFeatureEnabled allows, then creates
     * the pin. The start poi is not placed here but from the surface change callback. A null map
     * pops the page.
     */
    public final void onMapLoaded(Context context, Map loadedMap) {
        if (loadedMap == null) {
            finishSelf();
            return;
        }
        map = loadedMap;
        map.getUiSettings().setScaleVisible(false);
        map.getUiSettings().setCompassEnabled(false);
        if (getFeatureEnabled()) {
            map.getUiSettings().setLogoGravity(4);
            map.getUiSettings().setLogoLeftMargin(getDensityPx());
            map.getUiSettings().setScaleViewLeft(getDensityPx());
        }
        initDeparturePin();
        // onMapReadyOnce lets this callback place the start poi only on its first call.
        map.setSurfaceChangeListener(this::onMapReadyOnce);
        if (mapView != null && context != null) {
            // updateMapSettings needs both map and poiSelectParam, which are first available here.
            // restartLocation then starts the location source chosen by isChina.
            updateMapSettings();
            restartLocation();
            walkRoute = new WalkRoute(mapView, "pickup_confirm_page");
        }
    }
    public final void onMapReadyOnce() {
        if (mapSetupDone) return;
        mapSetupDone = true;
        applyStartPoi();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.startMap();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.resumeMap();
        }
        if (walkRoute != null) {
            walkRoute.onStart();
        }
        if (pin != null) {
            pin.placeholder();
        }
        if (map != null && poiSelectParam != null) {
            map.setLocatorIsInHomeland(!GlobalUtils.isLocationInGlobal(getContext()), poiSelectParam.globalUserId == null
                    ? "" : poiSelectParam.globalUserId, poiSelectParam.globalToken == null
                    ? "" : poiSelectParam.globalToken, poiSelectParam.jwReqType == 1 ? 1 : 2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.pauseMap();
        }
        if (walkRoute != null) {
            walkRoute.onStop();
        }
        if (pin != null) {
            pin.markUpdateTime();
        }
        if (locationTipsGroup != null) {
            locationTipsGroup.setVisibility(View.GONE);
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
    public void onDestroy() {
        destroyed2 = true;
        super.onDestroy();
        if (scene != null) {
            SceneManager.exitServiceScene(scene);
        }
        backPressedCallback.remove();
        DepartureConfirmTrack.trackPickupConfirmQuit(poiSelectParam, getStartPoi(), getEndPoi());
        if (mapView != null) {
            if (map != null) {
                map.setSurfaceChangeListener(null);
            }
            mapView.destroyMap();
            mapView = null;
        }
        if (pin != null) {
            pin.destroy();
        }
        if (walkRoute != null) {
            walkRoute.hide();
        }
        DidiAddressCustomInjector.getInstance().release(this.hashCode());
        // These dialogs are shared instances that outlive the fragment. They are released both
        // here and in finishSelf; the second release covers teardown without finishSelf.
        DepartureStationDialog.getInstance().destroy();
        DepartureLiveViewDialog.Companion.requireInstance().release();
        DepartureParkDialog.getInstance().destroy();
        unregisterLocalReceiver();
        AppStateMonitor.getInstance().removeListener(appStateListener);
    }

    @Override
    public void onDepartureLoading(LatLng center, String addressId) {
        PoiBaseBamaiLog.log(TAG, "onDepartureLoading()");
        showLoadingState();
        pin.removeDepartureBubble();
        stopWalkRoute();
    }

    @Override
    public void onDepartureAddressChanged(@Nullable DepartureAddress newAddress) {
        if (getDestroyed()) {
            PoiBaseBamaiLog.log(TAG, "onDepartureAddressChanged() fragment isDestroyed!");
            return;
        }
        if (pin != null) {
            pin.removeDepartureBubble();
        }
        departureAddress = newAddress;
        bottomCardView.setLoadingShow(false);
        bottomCardView.setFailShow(false);
        if (newAddress != null) {
            RpcPoi address = newAddress.getAddress();
            showPickupBubble(address);
            updateWalkRoute(address);
            if (!showStationDialog(newAddress)) {
                boolean galleryShown = handleLiveGallery(newAddress);
                // This reset runs after handleLiveGallery, so that call compared the address with
                // the previous search id. For the first address of a new search the gallery is
                // bound and liveGalleryShown ends false. A later address with the same id then
                // binds again and leaves it true.
                if (lastSearchId == null || !lastSearchId.equals(newAddress.getAddress().searchId)) {
                    lastSearchId = newAddress.getAddress().searchId;
                    liveGalleryShown = false;
                }
                if (!galleryShown) {
                    if (getContext() != null) {
                        com.sdk.address.address.model.old.DepartureAddress oldAddress =
                                DepartureAddressConverter.convertDepartureAddress(getContext(), newAddress);
                        showParkDialog(oldAddress);
                    }
                }
            }

            DepartureConfirmTrack.trackPickupConfirmRecommend(poiSelectParam, address);
            if (address != null && address.base_info != null) {
                // A non-WGS84 address counts as domestic. updateTransnational does nothing unless
                // this differs from isChina.
                updateTransnational("onDepartureAddressChanged", !TransnationalUtil.isWgs84(address));
            }
        }
        updateAddressUi(newAddress);
    }

    @Override
    public void beforeDrawMapElements(RpcPoi address) {
        if (address != null && address.base_info != null) {
            updateTransnational("beforeDrawMapElements", !TransnationalUtil.isWgs84(address));
        }
    }
    /**
     * Returns true when the live gallery now owns the bottom area, so the caller skips the park
     * dialog. It needs a real-pic poi with a pick-up guide card whose pictures include this poi. A
     * poi missing from the card (index -1) returns false without touching the gallery, while the
     * other misses dismiss it.
     */
    private boolean handleLiveGallery(@NonNull DepartureAddress newAddress) {
        RpcPoi rpcPoi = newAddress.getAddress();
        if (rpcPoi != null && rpcPoi.isRealPicType) {
            PickupGuidePicCard pickupGuidePicCard = newAddress.getPickupGuidePicCard();
            if (pickupGuidePicCard != null) {
                // Maps each real pic id to its recommended start point, so the page callbacks can
                // find the poi behind a picture.
                final HashMap<String, RpcPoi> picMap = DepartureLiveGalleryUtil.INSTANCE.mapPicsToPois(pickupGuidePicCard, newAddress.getRecStartPoints());
                DepartureLiveGalleryView galleryView = MapFlowCardManger.getInstance().getDepartureLiveGalleryView(getContext());
                int index = DepartureLiveGalleryUtil.INSTANCE.findPicIndex(rpcPoi, pickupGuidePicCard);
                if (index != -1) {
                    // Same search and gallery already bound: nothing changes if the gallery
                    // already shows this poi; otherwise it scrolls to the poi's picture when the
                    // dialog is visible.
                    if (lastSearchId != null && lastSearchId.equals(rpcPoi.searchId) && liveGalleryShown) {
                        if (rpcPoi.base_info != null && TextUtils.equals(rpcPoi.base_info.poi_id, galleryView.getPoiId(null))) {
                            return true;
                        }
                        if (DepartureLiveViewDialog.Companion.requireInstance().isVisible()) {
                            galleryView.scrollToIndex(index);
                        }
                    } else {
                        liveGalleryShown = true;
                        // The callbacks are installed fresh for each new binding and capture this
                        // binding's picMap.
                        galleryView.setLiveGalleryControlCallback(new LiveGalleryControlCallback() {
                            @Override
                            public void onPageChanged(int position, @NonNull String realPicId) {
                                RpcPoi poi = picMap.get(realPicId);
                                if (poi != null) {
                                    showRealPicDetail(poi, MapFlowCardManger.getInstance().getDepartureLiveGalleryView(getContext()));
                                }
                            }

                            @Override
                            public void onRefresh() {
                                MapFlowCardManger.getInstance().dismiss("departure_live_gallery_type");
                            }

                            @Override
                            public void onDismiss() {
                                // Dismissing the gallery confirms the current address, the same as
                                // the bottom card's confirm.
                                confirmCurrentAddress();
                            }

                            @Override
                            public void onPageSelected(int position, @NonNull String realPicId) {
                                // Selecting a page moves the pin from the current location to that
                                // picture's poi; the coordinate type comes from isChina.
                                RpcPoi poi = picMap.get(realPicId);
                                if (poi != null) {
                                    DIDILocation location = getLastKnownLocation();
                                    LatLng curLatLng = null;
                                    if (location != null && location.isEffective()) {
                                        curLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                                    }
                                    if (poi.base_info != null) {
                                        LatLng startPoint = new LatLng(poi.base_info.lat, poi.base_info.lng);
                                        pin.setDepartureLocation(curLatLng, startPoint, true, PoiSelectApollo.getDefaultZoom(), true, true, isChina ? "gcj02" : "wgs84");
                                    }
                                }
                            }
                        });
                        MapFlowSceneParam mapFlowSceneParam = new MapFlowSceneParam();
                        mapFlowSceneParam.pageId = DepartureLiveGalleryPageId.PICKUPCONFIRM;
                        galleryView.bind(newAddress.getPickupGuidePicCard(), mapFlowSceneParam, picMap, index);
                        DepartureLiveViewDialog.Companion.requireInstance().show(containerLayout);
                        // setVisible makes isVisible true before updateAddressUi runs later in
                        // onDepartureAddressChanged, which then hides the bottom card.
                        DepartureLiveViewDialog.Companion.requireInstance().setVisible();
                        liveGalleryShown = true;
                    }
                    return true;
                }
                return false;
            }
        }
        // Reached when the poi is not a real-pic type or has no guide card.
        MapFlowCardManger.getInstance().dismiss("departure_live_gallery_type");
        return false;
    }
    /**
     * Sends the result first; setResultBack may pop the page, after which only tracking runs.
     * Operation and absorb are sent as "" when no address is known.
     */
    private void confirmCurrentAddress() {
        RpcPoi address = null;
        if (departureAddress == null) {
            address = null;
        } else {
            address = departureAddress.getAddress();
        }
        setResultBack(1, address);
        // The caller's end poi is passed to submit tracking only when the parameter has one.
        if (poiSelectParam.hasEndPoi()) {
            PoiSelectParam<?, ?> param = poiSelectParam;
            PoiSelectPointPair endAddress = param.endPoiAddressPair;
            DepartureConfirmTrack.trackPickupConfirmSubmit(param, address, endAddress == null ? null : endAddress.rpcPoi,
                    departureAddress == null ? "" : departureAddress.getOperation(),
                    departureAddress == null ? "" : departureAddress.getAbsorb());
        } else {
            PoiSelectParam<?, ?> param = poiSelectParam;
            DepartureConfirmTrack.trackPickupConfirmSubmit(param, address, null,
                    departureAddress == null ? "" : departureAddress.getOperation(),
                    departureAddress == null ? "" : departureAddress.getAbsorb());
        }
    }
    @Override
    public void clearSearchInput() {
        if (addressListFragment != null) {
            addressListFragment.clearSearchInput();
        }
    }
    @Override
    public void onDepartureCityChanged(DepartureAddress newAddress) {
        if (newAddress != null && newAddress.getAddress() != null
                && PoiSelectUtils.toRpcCity(newAddress.getAddress().base_info) != null && isAirport) {
            headerView.setPickAirportHeader(poiSelectParam.flightNo);
        }
    }

    @Override
    public void onFetchAddressFailed(LatLng latLng) {
        bottomCardView.setLoadingShow(false);
        if (pin != null) {
            pin.removeDepartureBubble();
        }
        String address = getResources().getString(R.string.poi_one_address_select_destination_location_address);
        RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
        baseInfo.displayname = address;
        baseInfo.address = address;
        baseInfo.addressAll = address;
        // If the failed point equals the last sug/rec poi's exact coordinates, that poi's name is
        // shown instead of the generic text. Example: a poi picked from the list whose lookup then
        // failed keeps its own name.
        if (pin.sugRecPoi != null && pin.sugRecPoi.base_info != null &&
                latLng.equals(new LatLng(pin.sugRecPoi.base_info.lat, pin.sugRecPoi.base_info.lng))) {
            baseInfo.displayname = pin.sugRecPoi.base_info.displayname;
            baseInfo.address = pin.sugRecPoi.base_info.displayname;
            baseInfo.addressAll = pin.sugRecPoi.base_info.displayname;
        }
        baseInfo.city_id = -1;
        baseInfo.city_name = getResources().getString(R.string.poi_one_address_select_city_default_name);
        baseInfo.poi_id = "rgeo_default";
        baseInfo.srctag = "android_default";
        baseInfo.lat = latLng.latitude;
        baseInfo.lng = latLng.longitude;
        // With a parameter, the coordinate type follows isChina; otherwise it is derived from the
        // map vendor.
        if (poiSelectParam != null) {
            baseInfo.coordinate_type = isChina ? "gcj02" : "wgs84";
        } else {
            baseInfo.coordinate_type = com.didi.sdk.map.common.base.util.LatLngUtil.convert2CooradinateType(mapView.getMapVendor());
        }
        RpcPoi departurePoi = new RpcPoi();
        departurePoi.base_info = baseInfo;
        departurePoi.extend_info = new RpcPoiExtendInfo();
        departurePoi.extend_info.startBubbleInfo = new StartBubbleInfo();
        departurePoi.extend_info.startBubbleInfo.bubbleTop = new StartBubbleInfo.BubbleText();
        departurePoi.extend_info.startBubbleInfo.bubbleTop.content = address;
        departurePoi.extend_info.startBubbleInfo.bubbleTop.contentColor = "#FFFFFFFF";
        departurePoi.extend_info.startBottonCardInfo = new StartBottomCardInfo();
        departurePoi.extend_info.startBottonCardInfo.cardTop = new ContentAndColor();
        departurePoi.extend_info.startBottonCardInfo.cardTop.content = getResources().getString(R.string.poi_one_address_departure_confirm_button_bottom_text);
        showPickupBubble(departurePoi);
        DepartureAddress newAddress = new DepartureAddress(departurePoi, false, address);
        departureAddress = newAddress;
        DepartureStationDialog.getInstance().destroy();
        DepartureLiveViewDialog.Companion.requireInstance().release();
        DepartureParkDialog.getInstance().destroy();
        updateAddressUi(newAddress);
        updateWalkRoute(departurePoi);
        bottomCardView.setFailShow(true);
    }

    /**
     * Sent as isInFence in the result. It is true only when the address is a real lookup result
     * whose point lies inside at least one additional fence. Placeholder addresses, an empty fence
     * list and invalid base info all give false.
     */
    private boolean isAddressInFence() {
        if (departureAddress != null) {
            final RpcPoi address = departureAddress.getAddress();
            if (address != null && address.isBaseInfoValid()) {
                final RpcPoiBaseInfo baseInfo = address.base_info;
                if (!"android_default".equals(baseInfo.srctag)) {
                    final List<FenceInfo> fenceInfoList = departureAddress.getAdditionalFences();
                    if (!CollectionUtil.isEmpty(fenceInfoList)) {
                        for (final FenceInfo fenceInfo : fenceInfoList) {
                            if (isPointInFence(fenceInfo, new LatLng(baseInfo.lat, baseInfo.lng))) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unlike isAddressInFence, this returns true when there is nothing to check: a placeholder
     * address or an empty fence list allows confirming. It returns false when fences exist and
     * none contains the point, or when there is no valid address. Only intercity carpool uses it,
     * in updateAddressUi.
     */
    private boolean isInAdditionalFence() {
        if (departureAddress != null) {
            final RpcPoi address = departureAddress.getAddress();
            if (address != null && address.isBaseInfoValid()) {
                final RpcPoiBaseInfo baseInfo = address.base_info;
                if (!"android_default".equals(baseInfo.srctag)) {
                    final List<FenceInfo> fenceInfoList = departureAddress.getAdditionalFences();
                    if (!CollectionUtil.isEmpty(fenceInfoList)) {
                        for (final FenceInfo fenceInfo : fenceInfoList) {
                            if (isPointInFence(fenceInfo, new LatLng(baseInfo.lat, baseInfo.lng))) {
                                return true;
                            }
                        }
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Converts the fence polygon into map LatLngs and asks PolygonUtil with the loaded map. With
     * no map yet or an empty polygon, the point counts as outside.
     */
    private boolean isPointInFence(FenceInfo fenceInfo, LatLng point) {
        if (map == null || fenceInfo == null || point == null || CollectionUtil.isEmpty(fenceInfo.polygon)) {
            return false;
        }
        final List<FenceLatLng> ls = fenceInfo.polygon;
        List<LatLng> latLngList = new ArrayList<>(ls.size());
        for (FenceLatLng latLng : ls) {
            latLngList.add(new LatLng(latLng.lat, latLng.lng));
        }
        return PolygonUtil.isLatLngInPolygon(map, latLngList, point);
    }
    @Override
    public void onStartDragging() {
        bottomCardView.setTouchEnable(false);
        DepartureStationDialog.getInstance().setTouchEnabled(getContext(), false);
        setConfirmButtonEnabled(false);
        pin.removeDepartureBubble();
        stopWalkRoute();
    }
    /**
     * Keeps the map padding and the location button in line with the bottom card.
     */
    private final DepartureConfirmBottomCardView.OnDepartureBottomLayoutListener bottomLayoutListener = new DepartureConfirmBottomCardView.OnDepartureBottomLayoutListener() {
        @Override
        public void onSlide(float tranlate) {
            if (bottomCardView != null && map != null) {
                int bottomHeight = (int) ((bottomCardView.getBottom() - bottomCardView.getTop()) - tranlate);
                final UiSettings settings = map.getUiSettings();
                settings.setLogoBottomMargin(bottomHeight);
                settings.setScaleViewBottom(bottomHeight);
            }
            if (locationButton != null) {
                locationButton.setTranslationY(tranlate);
            }
        }

        @Override
        public void onCardSizeChanged(int recX, int recY, int height) {
        }

        @Override
        public void onAddressConfirm(@Nullable RpcPoi rpcPoi) {
            confirmCurrentAddress();
        }

        @Override
        public void onItemSelected(RpcPoi rpcPoi) {
            if (rpcPoi == null) {
                return;
            }
            RpcPoiBaseInfo baseInfo = rpcPoi.base_info;
            LatLng destLatLng = new LatLng(baseInfo.lat, baseInfo.lng);
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(rpcPoi, true, destLatLng, poiSelectParam.productid, true, LocaleCodeHolder.getInstance().getCurrentLang(),"click_poi", "frontend", DepartureStoreInfo.getDepartureStoreInfo(DepartureType.DEPARTURE_CONFIRM, DepartureControllerType.DEPARTURE_V6, false));
            PinActionUtil.animateCamera(map, destLatLng, true, false);
        }
    };
    /**
     * Wires the header, the back and cancel buttons, the location button and its tips, and the
     * bottom card. startSearchItem is taken from the header before the list is set up. The header
     * is padded by the status bar height.
     */
    private void initView(@NonNull View rootView) {
        containerLayout = rootView.findViewById(R.id.departure_fragment_fl_container);
        headerView = rootView.findViewById(R.id.departure_fragment_header_view);
        headerView.bindParam(poiSelectParam);
        headerView.setPoiSelectHeaderViewListener(headerItemListener);
        headerView.setOnStartOnlyHeaderViewListener(this::onStartHeaderClick);
        headerView.setPadding(0, ViewUtils.getStatusBarHeight(getContext()), 0, 0);

        View backButton = rootView.findViewById(R.id.departure_back_button);
        backButton.setOnClickListener(this::onBackClick);

        startSearchItem = headerView.getStartPoiSearchItem();
        setupAddressList(rootView);

        View cancelButton = headerView.findViewById(R.id.departure_cancel_button);
        cancelButton.setOnClickListener(this::onCancelClick);

        locationButton = rootView.findViewById(R.id.departure_fragment_location_btn);
        locationButton.setOnClickListener(this::onLocationClick);
        locationTipsGroup = rootView.findViewById(R.id.group_btn_location_tips);
        locationTipsView = rootView.findViewById(R.id.btn_location_tips);
        locationTipsView.setOnTouchListener(((v, event) -> onLocationTipsTouch(v, event)));

        bottomCardView = rootView.findViewById(R.id.departure_fragment_bottom_card_view);
        bottomCardView.setOnDepartureBottomLayoutListener(bottomLayoutListener);
        // A caller-supplied hint replaces the card button's text only when it is non-empty.
        String buttonHintAction = poiSelectParam.departureButtonHint;
        if (!TextUtils.isEmpty(buttonHintAction)) {
            bottomCardView.setButtonHint(buttonHintAction);
        }
    }

    /**
     * The list fragment gets a clone of the parameter with entrance page "pickupconfirm" and this
     * fragment's addressResultCallback, so home and company edits made there come back to
     * onAddressActivityResult. commitAllowingStateLoss lets the add proceed even after the state
     * has been saved.
     */
    public final void setupAddressList(@NonNull View view) {
        addressListContainer = view.findViewById(R.id.departure_fragment_address_list_container);
        addressListFragment = new DepartureConfirmListFragment();
        addressListFragment.setAddressSelectedListener(addressSelectedListener);
        addressListFragment.setFragmentListener(fragmentListener);
        addressListFragment.setTransnationalSwitchListener(new OnTransnationalSwitchListener() {
            @Override
            public void onSwitch(RpcCommonPoi address, int type) {
                RpcPoi data = new RpcPoi();
                RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
                baseInfo.poi_id = address.poi_id;
                baseInfo.address = address.address;
                baseInfo.city_id = address.cityId;
                baseInfo.city_name = address.cityName;
                baseInfo.countryId = address.countryID;
                baseInfo.countryCode = address.countryCode;
                baseInfo.displayname = address.displayName;
                baseInfo.lat = address.latitude;
                baseInfo.lng = address.longitude;
                baseInfo.srctag = address.srcTag;
                data.base_info = baseInfo;
                data.extend_info = new RpcPoiExtendInfo();
                Intent intent = new Intent();
                AddressResult result = new AddressResult();
                result.type = type;
                result.address = data;
                result.isRec = false;
                intent.putExtra("ExtraAddressResult", result);
                if (poiSelectParam != null) {
                    if (poiSelectParam.addressResultCallback != null) {
                        poiSelectParam.addressResultCallback.onActivityResult(1003, Activity.RESULT_OK, intent);
                    }
                }
            }
        });
        Bundle data = new Bundle();
        PoiSelectParam param = poiSelectParam.clone();
        param.entrancePageId = "pickupconfirm";
        param.addressResultCallback = addressResultCallback;
        data.putSerializable("mPoiSelectParam", param);
        addressListFragment.setArguments(data);
        getChildFragmentManager().beginTransaction().add(R.id.departure_fragment_address_list_container,
                addressListFragment, "DepartureConfirmFragment").commitAllowingStateLoss();
    }
    /**
     * Only real transitions count. pin.showBestView runs when the state moves from background to
     * foreground, not on repeated foreground events. Because appState starts as FOREGROUND, the
     * first foreground event after creation does nothing.
     */
    public final AppStateMonitor.OnAppStateChangedListener appStateListener = new AppStateMonitor.OnAppStateChangedListener() {
        @Override
        public void onAppStateAndActivityChanged(AppStateMonitor.AppState state, String activityClassName) {
            if (state == AppStateMonitor.AppState.FOREGROUND && state != appState) {
                appState = state;
                if (pin != null) {
                    pin.showBestView();
                }
            } else if (state == AppStateMonitor.AppState.BACKGROUND && state != appState) {
                appState = state;
            }
        }
    };
    public AppStateMonitor.AppState appState = AppStateMonitor.AppState.FOREGROUND;
    /**
     * Back press closes the address list first, otherwise the page.
     */
    public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            if (addressListContainer.getVisibility() == View.VISIBLE && !addressListAnimating) {
                exitAddressSelection();
            } else {
                if (pin != null) {
                    pin.restoreLocationShareData();
                }
                finishSelf();
            }
        }
    };

    /**
     * Callbacks from the list fragment. Back restores the pin's share data and closes the page,
     * onViewReady may open the list on its own, and cancel returns to the map.
     */
    public final DepartureConfirmListFragment.OnDepartureConfirmFragmentListener fragmentListener = new DepartureConfirmListFragment.OnDepartureConfirmFragmentListener() {


        @Override
        public void onBackClicked() {
            if (pin != null) {
                pin.restoreLocationShareData();
            }
            finishSelf();
        }

        @Override
        public void onViewReady() {
            delayShowAddressList(poiSelectParam);
        }

        @Override
        public void onCancelClicked() {
            exitAddressSelection();
        }
    };

    public final AddressResultCallback addressResultCallback = (requestCode, resultCode, data) -> onAddressActivityResult(requestCode, resultCode, data);

    /**
     * Handles home and company edits from the list. Request code 11 is the company address, shown
     * in the list and broadcast with type 2; 10 is home, set in the list and broadcast with type
     * 1. Other codes and non-OK results are ignored. The name is replaced with the localized home
     * or company label.
     */
    public final void onAddressActivityResult(int requestCode, int resultCode, Intent data) {
        PoiBaseBamaiLog.log(TAG, "onResult() requestCode== " + requestCode + " resultCode== " + resultCode);
        if (data != null && Activity.RESULT_OK == resultCode) {
            AddressResult addressResult = (AddressResult)data.getSerializableExtra("ExtraAddressResult");
            if (11 == requestCode) {
                RpcCommonPoi companyAddress = AddressConvertUtil.rpcPoiToCommonPoi(addressResult == null ? null : addressResult.address);
                if (companyAddress != null && ContextUtils.getApplicationContext() != null) {
                    companyAddress.name = ContextUtils.getApplicationContext().getString(R.string.poi_one_address_company);
                }
                if (null != addressListFragment && addressListFragment.isAdded()) {
                    addressListFragment.showCommonAddress(companyAddress);
                }
                broadcastCompanyAddress(2, companyAddress);
            } else if (10 == requestCode) {
                RpcCommonPoi homeAddress = AddressConvertUtil.rpcPoiToCommonPoi(addressResult == null ? null : addressResult.address);
                if (homeAddress != null && ContextUtils.getApplicationContext() != null) {
                    homeAddress.name = ContextUtils.getApplicationContext().getString(R.string.poi_one_address_home);
                }
                if (null != addressListFragment && addressListFragment.isAdded()) {
                    addressListFragment.setCommonAddress(homeAddress);
                }
                broadcastCompanyAddress(1, homeAddress);
            }
        }
    }

    /**
     * Sends "sdk_address_update_company_address" locally for both home and company, told apart by
     * type. Nothing is sent without a context.
     */
    private void broadcastCompanyAddress(int type, RpcCommonPoi address) {
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("sdk_address_update_company_address");
            intent.putExtra("type", type);
            intent.putExtra("address", address);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentActivity activity = getActivity();
        if (activity != null) {
            activity.getOnBackPressedDispatcher().addCallback(backPressedCallback);
        }
    }
    /**
     * Nulling the receiver makes this idempotent; finishSelf and onDestroy both call it.
     */
    public final void unregisterLocalReceiver() {
        if (getContext() != null && localReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(localReceiver);
            localReceiver = null;
        }
    }
    public BroadcastReceiver localReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Exceptions from finishSelf are caught and printed, so a broadcast arriving during
            // teardown does not crash the receiver.
            if (intent != null && "sdk_address_finish_sug_activity".equals(intent.getAction())) {
                try {
                    finishSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void scheduleCameraPadding() {
        // Does nothing when getFeatureEnabled is false, matching onMapLoaded, which only moves the
        // logo in that case.
        if (!getFeatureEnabled()) return;
        // Wait for the bottom card to be laid out
        UiThreadHandler.postDelayed(this::updateMapPadding, 100);
    }
    /**
     * Puts the logo and scale just above the bottom card, or at the edge when the card is not
     * visible. Example: a visible 480 px card gives a 480 px margin; a gone card gives 0.
     */
    public final void updateMapPadding() {
        Map map2 = this.map;
        if (map2 == null) return;
        final UiSettings settings = map2.getUiSettings();
        if (settings == null || bottomCardView == null) return;
        if (getDestroyed()) return;
        int paddingBottom = bottomCardView.getBottom() - bottomCardView.getTop();
        if (bottomCardView.getVisibility() != View.VISIBLE) {
            paddingBottom = 0;
        }
        settings.setLogoBottomMargin(paddingBottom);
        settings.setScaleViewBottom(paddingBottom);
    }

    private void setConfirmButtonEnabled(boolean enabled) {
        // Acts only when the card manager returns a gallery view.
        DepartureLiveGalleryView view = MapFlowCardManger.getInstance().getDepartureLiveGalleryView(getContext());
        if (view != null) {
            view.setConfirmBtnClickableAndEnable(enabled);
        }
    }

    /**
     * Reports the departure to the caller. The list fragment is told about the choice first. The
     * result then carries isInFence and, when an address is known, the lookup's rego poi and the
     * full DepartureAddress. With needCheckIntercept false it also broadcasts the DepartureAddress
     * (not the RpcPoi) and pops the page; with it true the page stays open.
     */
    public void setResultBack(int type, RpcPoi address) {
        PoiBaseLog.log(TAG, "setResultBack requestCode:" + requestCode);
        PoiBaseBamaiLog.log(TAG, "setResultBack() type==" + type + " address==" + address);
        if (addressListFragment != null && addressListFragment.isAdded()) {
            addressListFragment.selectPoi(poiSelectParam, address);
        }

        Intent intent = new Intent();
        AddressResult result = new AddressResult();
        result.type = type;
        result.address = address;
        result.isRec = false;
        result.isInFence = isAddressInFence();
        intent.putExtra("ExtraAddressResult", result);
        intent.putExtra("poi_departure_confirm_map_select_address", address);
        if (departureAddress != null) {
            intent.putExtra("ExtraUniverseAddress", departureAddress.getRegoPoi());
            intent.putExtra("ExtraDepartureAddress", departureAddress);
        }
        if (poiSelectParam.addressResultCallback != null) {
            poiSelectParam.addressResultCallback.onActivityResult(requestCode, Activity.RESULT_OK, intent);
        }

        if (!poiSelectParam.needCheckIntercept) {
            if (poiSelectParam != null && poiSelectParam.isSendLocalBroadcast && poiSelectParam.managerCallback != null) {
                Context context = getContext();
                if (context != null) {
                    PoiBaseBamaiLog.log(TAG, "setResultBack() setResultBack sendBroadcast");
                    Intent localIntent = new Intent();
                    localIntent.setAction("sdk_address_departure_selected_action");
                    localIntent.putExtra("code", Activity.RESULT_OK);
                    localIntent.putExtra("type", type);
                    localIntent.putExtra("addr", departureAddress);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent);
                }
            }
            finishSelf();
        }
    }

    /**
     * Returns from the list to the map. The station card is shown again if the current address has
     * one, and the pin's listener is reattached so later lookups update the page again. The
     * keyboard is hidden before the list slides out.
     */
    public void exitAddressSelection() {
        if (hasStationFunctionArea()) {
            DepartureStationDialog.getInstance().showAndAnimate();
        }
        if (pin != null) {
            pin.setAddressChangedListener(this);
        }
        displayMode = Constent.CURRENT_STATE_THREE;
        headerView.setMapDisplayMode(true);
        PoiSelectUtils.hideKeyboard(getContext(), startSearchItem);
        hideAddressList();
    }
    /**
     * Slides the list out and hides it when the animation ends. With no context the list is hidden
     * at once and the animating flag cleared, so back press never waits on an animation that
     * cannot run.
     */
    private void hideAddressList() {
        if (addressListFragment != null) {
            addressListFragment.stopVoiceAssistant();
        }
        Context context = getContext();
        if (context == null) {
            addressListAnimating = false;
            addressListContainer.setVisibility(View.GONE);
            return;
        }
        final Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.departure_confirm_fragment_right_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                addressListAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addressListAnimating = false;
                addressListContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                addressListAnimating = false;
                addressListContainer.setVisibility(View.GONE);
            }
        });
        addressListContainer.startAnimation(animation);
    }
    /**
     * Exit paths end here: back, cancel, the finish broadcast, a missing parameter or map, and a
     * result without interception. It releases the shared dialogs and the receiver, then pops the
     * page through OneNavigation.
     */
    public void finishSelf() {
        PoiBaseBamaiLog.log(TAG, "finishSelf()");
        DepartureStationDialog.getInstance().destroy();
        DepartureLiveViewDialog.Companion.requireInstance().release();
        DepartureParkDialog.getInstance().destroy();
        unregisterLocalReceiver();
        OneNavigation.popBackStack();
    }

    /**
     * The pin calls onGetParkingLine with the point to draw a parking line for, and
     * onRemoveParkingLine to clear it. Drawing is skipped when no ParkLineParam can be built or
     * there is no draw scene.
     */
    public final DepartureController60.DepartureParkingCallBack parkingCallback = new DepartureController60.DepartureParkingCallBack() {
        @Override
        public void onGetParkingLine(RpcPoi linePoi) {
            ParkLineParam param = buildParkLineParam(linePoi, mapView);
            if (param != null) {
                if (elementDrawScene != null) {
                    MapElementDrawInputConfig config = new MapElementDrawInputConfig();
                    config.context = getContext();
                    config.parkLineParam = param;
                    elementDrawScene.enter(config);
                }
            }
        }

        @Override
        public void onRemoveParkingLine() {
            if (elementDrawScene != null) {
                elementDrawScene.leave2();
            }
        }
    };

    /**
     * Returns the location manager's last known fix, or null when no manager is available. Callers
     * also require isEffective before using it.
     */
    public DIDILocation getLastKnownLocation() {
        DIDILocationManager locationManager = DIDILocationManager.getInstance(getContext());
        if (locationManager != null) {
            if (isChina) {
                return locationManager.getLastKnownLocation();
            } else {
                return locationManager.getLastKnownLocation();
            }
        }
        return null;
    }

    /**
     * Only a change does any work: the map settings, location source, pin cache and walk route are
     * all rebuilt for the new side. Example: a WGS84 address while isChina is true gives
     * isChinaState false, so isChina flips and location restarts with the WGS84 GPS strategy.
     */
    private void updateTransnational(String from, boolean isChinaState) {
        PoiSelectUtils.log("STDepartureConfirm", "updateTransnational   source:" + from + ", isChinaState:" + isChinaState + ", isChina:" + isChina);
        if (isChinaState != isChina) {
            isChina = isChinaState;
            updateMapSettings();
            // Switching between domestic and overseas addresses needs a new location source and walk route
            restartLocation();
            refreshPin();
            rebuildWalkRoute();
        }
    }

    private void refreshPin() {
        if (pin != null) {
            // The pin's location cache is used only while isChina is true.
            pin.setUseLocationCache(isChina);
        }
    }

    /**
     * The outside map is turned on exactly when isChina is false, with the caller's user id and
     * token.
     */
    private void updateMapSettings() {
        if (map == null || poiSelectParam == null) return;
        map.setLocatorIsInHomeland(!GlobalUtils.isLocationInGlobal(getContext()), poiSelectParam.globalUserId == null
                ? "" : poiSelectParam.globalUserId, poiSelectParam.globalToken == null
                ? "" : poiSelectParam.globalToken, poiSelectParam.jwReqType == 1 ? 1 : 2);
        boolean isOutsideMapOpen = !isChina;
        map.setOutsideMapEnable(isOutsideMapOpen, poiSelectParam.userId, poiSelectParam.token);
    }

    /**
     * Collects product, account, user and map data into a park line request, and returns null only
     * for a null poi. Without a user info callback, the phone, passenger, user and token fields
     * stay unset. The coordinate type is copied only from valid base info.
     */
    private ParkLineParam buildParkLineParam(RpcPoi linePoi, MapView mapView) {
        if (linePoi == null) {
            return null;
        }
        final ParkLineParam param = new ParkLineParam();

        if (poiSelectParam != null) {
            param.productid = poiSelectParam.productid;
            param.accKey = poiSelectParam.accKey;
        }
        if (poiSelectParam != null && poiSelectParam.getUserInfoCallback != null) {
            param.phoneNum = poiSelectParam.getUserInfoCallback.getPhoneNumber();
            param.passengerId = poiSelectParam.getUserInfoCallback.getUid();
            param.userId = poiSelectParam.getUserInfoCallback.getUid();
            param.token = poiSelectParam.getUserInfoCallback.getToken();
        }
        param.requesterType = DepartureUtil.getRequesterType(getContext());
        param.address = linePoi.base_info;
        if (mapView != null) {
            Map map = mapView.getMap();
            if (map != null) {
                String mapType = map.getMapVendor() != null ? map.getMapVendor().toString() : "";
                param.mapType = mapType;
            }
        }
        if (linePoi.isBaseInfoValid()) {
            param.coordinateType = linePoi.base_info.coordinate_type;
        }
        param.callerId = ((CommonParam)poiSelectParam).callerId;
        return param;
    }

    /**
     * Shows the chosen poi in the header's start item and moves the pin there from the current
     * location, using the poi's own coordinate type.
     */
    public void applyPoiSelection(RpcPoi address) {
        startSearchItem.updatePoi(address, 3);

        RpcPoiBaseInfo baseInfo = address.base_info;
        final LatLng pickupLocation = new LatLng(baseInfo.lat, baseInfo.lng);
        DIDILocation location = getLastKnownLocation();
        LatLng startPoint = null;
        if (location != null && location.isEffective()) {
            startPoint = new LatLng(location.getLatitude(), location.getLongitude());
        }
        pin.setDepartureLocation(startPoint, pickupLocation, true, PoiSelectApollo.getDefaultZoom()
                , true, true, baseInfo.coordinate_type);
    }

    /**
     * Places the caller's start poi once the map is up. Entrance type 5 marks the pin operation
     * "rec_poi", type 1 "sug_poi", and any other "default"; for transnational callers the store is
     * also cleared and given this poi as its target. A card built from the poi's base info is
     * shown right away, so the page is not empty while the pin's own lookup runs.
     */
    private void applyStartPoi() {
        if (poiSelectParam.startPoiAddressPair != null && poiSelectParam.startPoiAddressPair.hasRpcPoi()) {
            RpcPoi address = poiSelectParam.startPoiAddressPair.rpcPoi;
            final RpcPoiExtendInfo extendInfo = address.extend_info;
            RpcPoiBaseInfo baseInfo = address.base_info.clone();
            LatLng pickupLocation = new LatLng(baseInfo.lat, baseInfo.lng);
            int type = poiSelectParam.entranceDepartureConfirmPageType;
            if (type == 5) {
                pin.setOperation("rec_poi");
                pin.setSugRecPoi(address);
            } else if (type == 1) {
                pin.setOperation("sug_poi");
                pin.setSugRecPoi(address);
            } else {
                if (poiSelectParam.is_transnational) {
                    // Clear earlier records so the chosen start poi is shown first
                    DepartureLocationStore.getInstance().clear();
                    DepartureLocationStore.getInstance().setmTargetPreStartPoi(address);
                }
                pin.setOperation("default");
            }
            RpcPoi rpcPoi = new RpcPoi();
            rpcPoi.base_info = baseInfo;
            rpcPoi.extend_info = new RpcPoiExtendInfo();
            rpcPoi.extend_info.startBottonCardInfo = new StartBottomCardInfo();
            rpcPoi.extend_info.startBottonCardInfo.cardTop = new ContentAndColor();
            rpcPoi.extend_info.startBottonCardInfo.cardTop.content = baseInfo.displayname;
            if (extendInfo != null) {
                rpcPoi.extend_info.statusType = extendInfo.statusType;
            }
            final DepartureAddress departureAddress = new DepartureAddress(rpcPoi, false, baseInfo.displayname);

            bottomCardView.showCard(departureAddress,
                    DepartureConfirmBottomCardView.CardMode.NORMAL, poiSelectParam != null && poiSelectParam.is_transnational);
            DIDILocation location = getLastKnownLocation();
            LatLng startPoint = null;
            if (location != null && location.isEffective()) {
                startPoint = new LatLng(location.getLatitude(), location.getLongitude());
            }
            // With NORMAL set, updateLocationTips either expands the button for an inaccurate
            // start or collapses it and hides the tips.
            SyncLocStatusHolder.updateStatus(LocationStatus.NORMAL);
            updateLocationTips(isLocationInaccurate(address));
            pin.setDepartureLocation(startPoint, pickupLocation, true, PoiSelectApollo.getDefaultZoom(), true, true, baseInfo.coordinate_type);
        } else {
            // No start poi: show the missing location permission text
            RpcPoi pickupAddress = new RpcPoi();
            pickupAddress.extend_info = new RpcPoiExtendInfo();
            pickupAddress.extend_info.startBottonCardInfo = new StartBottomCardInfo();
            pickupAddress.extend_info.startBottonCardInfo.cardTop = new ContentAndColor();
            pickupAddress.extend_info.startBottonCardInfo.cardTop.content = getResources().getString(R.string.poi_one_address_no_location_permission);
            DepartureAddress departureAddress = new DepartureAddress(pickupAddress, true,
                    getResources().getString(R.string.poi_one_address_no_location_permission));

            bottomCardView.showCard(departureAddress,
                    DepartureConfirmBottomCardView.CardMode.NORMAL, poiSelectParam != null && poiSelectParam.is_transnational);
            // Without a start poi there is nothing to confirm, so the card and the gallery confirm
            // button are disabled until an address arrives.
            bottomCardView.setTouchEnable(false);
            setConfirmButtonEnabled(false);
        }
    }

    private RpcPoi getStartPoi() {
        return startSearchItem != null ? startSearchItem.getRpcPoi() : null;
    }
    /**
     * End poi for tracking, only when the caller's pair holds one.
     */
    private RpcPoi getEndPoi() {
        if (poiSelectParam != null && poiSelectParam.endPoiAddressPair != null && poiSelectParam.endPoiAddressPair.hasRpcPoi()) {
            return poiSelectParam.endPoiAddressPair.rpcPoi;
        }
        return null;
    }
    /**
     * Needs map to be set. The pin gets the shared padding in startDeparture; the listener and
     * parking callback are attached afterwards, and saveLocationShareData is paired with
     * restoreLocationShareData on the exits without a result.
     */
    private void initDeparturePin() {
        PoiBaseBamaiLog.log(TAG, "initDeparturePin()");
        pin = new DeparturePin(getContext(), map);
        pin.setUseLocationCache(isChina);
        pin.startDeparture(true, poiSelectParam, padding);
        pin.setAddressChangedListener(this);
        pin.setParkingCallBack(parkingCallback);
        pin.setShowInvalidPoi(true);
        pin.saveLocationShareData();
    }
    /**
     * Decides the first value of isChina: true when the start poi is not WGS84. Without a start
     * poi it is true when the current address's coordinate type is not "wgs84" (case ignored), and
     * with neither it is the inverse of is_transnational. Example: a WGS84 start poi gives false,
     * so location starts with the GPS strategy.
     */
    private boolean isTransnationalCity() {
        if (poiSelectParam != null) {
            PoiSelectPointPair startPair = poiSelectParam.startPoiAddressPair;
            if (startPair != null && startPair.rpcPoi != null) {
                return !TransnationalUtil.isWgs84(startPair.rpcPoi);
            } else if (poiSelectParam.currentAddress != null) {
                return !"wgs84".equalsIgnoreCase(poiSelectParam.currentAddress.coordinate_type);
            } else {
                return !poiSelectParam.is_transnational;
            }
        }
        return false;
    }

    /**
     * These three status types count as an inaccurate location; any other status, or none, counts
     * as accurate.
     */
    private boolean isLocationInaccurate(RpcPoi startPoi) {
        if (startPoi != null && startPoi.extend_info != null) {
            final String statusType = startPoi.extend_info.statusType;
            return TextUtils.equals(statusType, "loc_inaccurate_new") || TextUtils.equals(statusType, "loc_outdated") || TextUtils.equals(statusType, "loc_unstable");
        }
        return false;
    }
    /**
     * The same conditions showStationDialog uses to show the station card, read from the stored
     * departureAddress.
     */
    private boolean hasStationFunctionArea() {
        return departureAddress != null
                && departureAddress.getStationV3Info() != null
                && departureAddress.getStationV3Info().functionAreaList != null
                && stationCardEnabled && !isAirport;
    }
    /**
     * Refreshes the bottom area for an address. While the live gallery or station dialog is
     * showing, the card is hidden. Otherwise it shows in SPECIAL mode when the address has a card
     * image and NORMAL when not. For intercity carpool, input is enabled only inside an additional
     * fence. The steps after the null check run for null too.
     */
    public void updateAddressUi(DepartureAddress departureAddress) {
        if (departureAddress != null) {
            if (isAirport) {
                headerView.setPickAirportHeader(this.poiSelectParam.flightNo);
            }
            boolean isMapTouchEnabled = true;
            // Intercity carpool only allows confirming inside the additional fences
            if (this.poiSelectParam != null && "intercity_carpool".equalsIgnoreCase(this.poiSelectParam.callerId)) {
                isMapTouchEnabled = isInAdditionalFence();
            }
            if (DepartureLiveViewDialog.Companion.requireInstance().isVisible() || DepartureStationDialog.getInstance().isShowing()) {
                bottomCardView.setVisibility(View.GONE);
            } else {
                bottomCardView.showCard(departureAddress,
                        TextUtils.isEmpty(departureAddress.getStartBottomCardImage()) ?
                                DepartureConfirmBottomCardView.CardMode.NORMAL :
                                DepartureConfirmBottomCardView.CardMode.SPECIAL,
                        poiSelectParam != null && poiSelectParam.is_transnational);
                bottomCardView.setVisibility(View.VISIBLE);
                bottomCardView.setTouchEnable(isMapTouchEnabled);
            }
            setConfirmButtonEnabled(isMapTouchEnabled);
            loading = false;
        }
        // Runs once: the first call clears the flag and draws or removes the parking line from the
        // store's reverse stations info.
        if (poiSelectParam.firstIntoNotReverse) {
            poiSelectParam.firstIntoNotReverse = false;
            handleParkingArea(DepartureLocationStore.getInstance().getReverseStationsInfo());
        }
        scheduleCameraPadding();
        resetTranslation();
        updateLocationTips(departureAddress != null && isLocationInaccurate(departureAddress.getAddress()));
    }
    private void resetTranslation() {
        View view = locationButton;
        if (view != null) {
            view.setTranslationY(0);
        }
    }
    /**
     * Returns true when the station card took over. The card is rebuilt and made touchable each
     * time, but it is shown only when the change did not come from a tapped poi ("click_poi").
     * Without station info, the shared dialog is reset and destroyed.
     */
    private boolean showStationDialog(DepartureAddress departureAddress) {
        if (departureAddress != null) {
            final RpcPoi poi = departureAddress.getAddress();
            if (poi != null) {
                final StationV3Info stationV3Info = departureAddress.getStationV3Info();
                if (stationV3Info != null && stationV3Info.functionAreaList != null && stationCardEnabled && !isAirport) {
                    DepartureStationDialog.getInstance().setPickupFlag(true);
                    // Registers flightTrainListener on the shared dialog before it is filled.
                    DepartureStationDialog.getInstanceWithListener(flightTrainListener);
                    DepartureStationDialog.getInstance().updateStationCard(stationV3Info, poiSelectParam, poi.base_info, getContext());
                    DepartureStationDialog.getInstance().createCard(containerLayout);
                    DepartureStationDialog.getInstance().setTouchEnabled(getContext(), true);
                    if (!"click_poi".equals(departureAddress.getOperation())) {
                        DepartureStationDialog.getInstance().show();
                    }
                    return true;
                }
                DepartureStationDialog.getInstance().reset();
                DepartureStationDialog.getInstance().destroy();
            }
        }
        return false;
    }
    public final DepartureStationDialog.OnFlightTrainListener flightTrainListener = new DepartureStationDialog.OnFlightTrainListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onSceneEnter() {
        }


        // Opens the list in STATE_TWO, stamps the session id and address type 1 on the parameter,
        // and fills searchTargetAddress from the focused header item only if it is unset. The
        // header's current text is passed so the search starts from it; a missing or empty edit
        // text passes "".
        public void onSearchClick() {
            switchMapMode(true);
            poiSelectParam.textSearchSessionID = textSearchSessionId;
            poiSelectParam.addressType = 1;
            if (poiSelectParam.searchTargetAddress == null) {
                poiSelectParam.searchTargetAddress = headerView.getCurrentFocusCityAddressItem().getSearchTargetAddress();
            }
            if (addressListFragment != null && addressListFragment.isAdded()) {
                DepartureConfirmCityAndAddressItem startSearchItem = headerView.getStartPoiSearchItem();
                String str = "";
                if (startSearchItem != null) {
                    AppCompatEditText editText = startSearchItem.getSearchAddressEditTextErasable();
                    if (editText != null) {
                        CharSequence editable = editText.getText();
                        if (editable != null && editable.length() > 0) {
                            str = editable.toString();
                        }
                    }
                }
                addressListFragment.setAddressType(1, poiSelectParam, str);
            }
        }


        // Same as confirmCurrentAddress: the result is sent first, then tracking, with the end poi
        // when the caller has one.
        public void onConfirm() {
            RpcPoi endPoi = departureAddress == null ? null : departureAddress.getAddress();
            setResultBack(1, endPoi);
            if (poiSelectParam.hasEndPoi()) {
                PoiSelectParam<?, ?> param = poiSelectParam;
                PoiSelectPointPair endAddress = param.endPoiAddressPair;
                DepartureConfirmTrack.trackPickupConfirmSubmit(param, endPoi, endAddress == null ? null : endAddress.rpcPoi,
                        departureAddress == null ? "" : departureAddress.getOperation(),
                        departureAddress == null ? "" : departureAddress.getAbsorb());
            } else {
                PoiSelectParam<?, ?> param = poiSelectParam;
                DepartureConfirmTrack.trackPickupConfirmSubmit(param, endPoi, null,
                        departureAddress == null ? "" : departureAddress.getOperation(),
                        departureAddress == null ? "" : departureAddress.getAbsorb());
            }
        }

        @Override
        public void onFunctionAreaSelected(StationV3FunctionArea functionArea) {
            if (pin != null) {
                pin.setStationFunctionAreaFenceV3(functionArea, null, true, -1.0F);
            }
        }

        @Override
        public void onClose() {

        }

        // When fences must absorb, the change is tagged "select_function" from "station" and the
        // recommend marks are redrawn at the camera's zoom. Otherwise it acts like a tap on the
        // bottom card: "click_poi" from "frontend" and a camera animation.
        @Override
        public void onPoiSelected(RpcPoi data) {
            if (data == null) {
                return;
            }
            RpcPoiBaseInfo baseInfo = data.base_info;
            LatLng destLatLng = new LatLng(baseInfo.lat, baseInfo.lng);
            if (FenceController.isFenceMustAbsorb()) {
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(data, data.base_info.is_recommend_absorb == 1, destLatLng,
                        poiSelectParam.productid, true, LocaleCodeHolder.getInstance().getCurrentLang(),"select_function", "station",
                        DepartureStoreInfo.getDepartureStoreInfo(DepartureType.DEPARTURE_CONFIRM, DepartureControllerType.DEPARTURE_V6, false));
                // Example: a camera at zoom 16.5 keeps 16.5; with no map or camera the level is
                // -1, and 18 is passed to updateRecommendMarks.
                float bestFenceOptLevel = map != null && map.getCameraPosition() != null
                        ? (float)map.getCameraPosition().zoom : -1;
                if (bestFenceOptLevel < 0) {
                    FenceController.getBestLevelInFenceControllerVersion(14.0F, map, destLatLng, null);
                }
                pin.updateRecommendMarks(data, null, true, bestFenceOptLevel > 0 ? bestFenceOptLevel : 18.0F, true);
            } else {
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(data, data.base_info.is_recommend_absorb == 1, destLatLng,
                        poiSelectParam.productid, true, LocaleCodeHolder.getInstance().getCurrentLang(),"click_poi", "frontend",
                        DepartureStoreInfo.getDepartureStoreInfo(DepartureType.DEPARTURE_CONFIRM, DepartureControllerType.DEPARTURE_V6, false));
                PinActionUtil.animateCamera(map, destLatLng, true, false);
            }
        }

        @Override
        public void onTouchEnableChanged(boolean enabled) {

        }

        @Override
        public void onFencePoi(int tab, StationFencePoi poi) {
            // The fence poi is framed with the same padding the pin was started with.
            pin.setStationFencePoi(poi, padding, PoiSelectApollo.getDefaultZoom());
        }
    };
    /**
     * Opens the guide page when there is a jump url (tracked as 2), otherwise the picture gallery
     * when there are pictures (tracked as 1). With neither, nothing opens and 0 is tracked. User
     * fields go to the gallery only when there is a user info callback.
     */
    private void showRealPicDetail(RpcPoi rpcPoi, View clickView) {
        int jumpPage = 0;
        PickupGuideInfo pickupGuideInfo = null;
        if (rpcPoi.extend_info != null && (pickupGuideInfo = rpcPoi.extend_info.pickupGuideInfo) != null) {
            if (!TextUtils.isEmpty(pickupGuideInfo.jumpUrl)) {
                RealPicUtil.openPickupGuide(getContext(), clickView, rpcPoi);
                jumpPage = 2;
            } else if (!com.didi.common.map.util.CollectionUtil.isEmpty(pickupGuideInfo.pics)) {
                RealPicUtil.ImageDetailPageParam realPicParam = new RealPicUtil.ImageDetailPageParam();
                if (poiSelectParam != null && poiSelectParam.getUserInfoCallback != null) {
                    realPicParam.driverId = poiSelectParam.getUserInfoCallback.getUid();
                    realPicParam.token = poiSelectParam.getUserInfoCallback.getToken();
                    realPicParam.requesterType = ((CommonParam)poiSelectParam).requesterType;
                    realPicParam.lastPageId = "pickupconfirm";
                }
                RealPicUtil.openPickupGallery(getContext(), rpcPoi, realPicParam);
                jumpPage = 1;
            }
        }
        String picUrl = pickupGuideInfo != null ? pickupGuideInfo.bubbleProfile : "";
        RpcPoiBaseInfo baseInfo = rpcPoi.base_info;
        RealPicUtil.trackPicClick("pickupconfirm", baseInfo != null ? baseInfo.poi_id : "", picUrl, jumpPage);
    }

    /**
     * Finishing a park selection opens the list in STATE_TWO.
     */
    public final DepartureParkDialog.OnParkDialiogListener parkDialogListener = () -> onParkSelectionDone();
    public final IMapFlowCardDialogListener mapFlowCardListener = new IMapFlowCardDialogListener() {
        @Override
        public void onCardDismiss() {
            // Dismissing the rec card disables its show state in the store; this is skipped once
            // the fragment is destroyed.
            if (!getDestroyed()) {
                DepartureLocationStore.getInstance().disableDepartureRecCardShowState();
            }
        }

        @Override
        public void onCardClick(View view) {
            String titleText = "";
            if (view instanceof DepartureRecCardView) {
                DepartureRecCardView cardView = (DepartureRecCardView)view;
                titleText = cardView.getTopTitle();
            }
            MapFlowOmegaUtils.trackCommunicateCardSw(titleText, 1, new MapFlowSceneParam());
        }
    };

    /**
     * Always consumes the touch. Worked example: a tips view 200 px wide gets a close area from
     * 160 px to its right edge, and an ACTION_UP there hides the tips, whose text ends with the
     * "X" added in updateLocationTips. Event coordinates are view-local, so the view's left and
     * top are added before comparing with the hit rect.
     */
    public final boolean onLocationTipsTouch(View view, MotionEvent event) {
        Rect touchRect = new Rect();
        view.getHitRect(touchRect);

        // Only the right part of the tips view closes it
        Rect originRect = new Rect(touchRect);
        int extendrRight = (int)(originRect.width() * 0.80f);
        touchRect.left += extendrRight;

        int eventX = (int) (event.getX() + originRect.left);
        int eventy = (int) (event.getY() + originRect.top);
        boolean touchUp = touchRect.contains(eventX, eventy);
        if (event.getAction() == MotionEvent.ACTION_UP && touchUp) {
            locationTipsGroup.setVisibility(View.GONE);
        }
        return true;
    }
    private void stopWalkRoute() {
        if (walkRoute != null) {
            walkRoute.removeLine();
        }
    }
    /**
     * Shows the park card only when the converted address asks for a departure card; otherwise the
     * rec card is dismissed. The scene info reads the store's current departure address each time
     * it is asked, not the address passed in.
     */
    public final void showParkDialog(com.sdk.address.address.model.old.DepartureAddress address) {
        if (address == null || !address.showDepartureCard) {
            MapFlowCardManger.getInstance().dismiss("departure_rec_type");
            return;
        }

        DepartureParkDialog.getInstance().setListener(parkDialogListener);
        MapFlowSceneParam mapFlowSceneParam = new MapFlowSceneParam();
        mapFlowSceneParam.sceneInfo = new IMapFlowSceneInfo() {
            @Override
            public String getSceneId() {
                if (poiSelectParam != null && poiSelectParam.getUserInfoCallback != null) {
                    return poiSelectParam.getUserInfoCallback.getPhoneNumber();
                }
                return "";
            }

            @Override
            public RpcPoi getRpcPoi() {
                DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
                if (departureAddress == null) {
                    return null;
                }
                return departureAddress.getAddress();
            }
        };
        MapFlowCardManger.getInstance().getDepartureRecCardView(getContext()).bindData(address.departureRecCardInfo, mapFlowSceneParam);
        MapFlowCardManger.getInstance().setDialogListener(mapFlowCardListener);
        DepartureParkDialog.getInstance().loadCard(containerLayout);
        DepartureParkDialog.getInstance().show();
    }
    public final void onParkSelectionDone() {
        switchMapMode(true);
    }

    public final void onRealPicClick(RpcPoi poi, View view) {
        showRealPicDetail(poi, view);
    }

    /**
     * Feeds each fix to the location dot, the pin and the walk route's start. The first fix after
     * an error also redraws the route for the known address, and locationReady ends true either
     * way.
     */
    @Override
    public void handleLocationChanged(DIDILocation location) {
        super.handleLocationChanged(location);
        MyLocation downLocationObj = getLocation();
        if (downLocationObj != null) {
            downLocationObj.onLocationChanged(location);
        }
        if (!locationReady) {
            if (departureAddress != null) {
                // First fix after an error: draw the walk route for the loaded address
                locationReady = true;
                updateWalkRoute(departureAddress.getAddress());
            }
        }

        if (pin != null) {
            pin.updateCurrentLocation(location);
        }
        if (walkRoute != null && location != null) {
            walkRoute.updateStartPoint(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        locationReady = true;
    }


    /**
     * Draws a walking line only when the page is alive, location works, the fix is effective, a
     * walk route exists and the poi is valid. getDistance takes longitude before latitude.
     * Example: a poi 320 m away gets a line; one 650 m away has its line removed.
     */
    private void updateWalkRoute(RpcPoi poi) {
        if (destroyed2 || !locationReady || poi == null) {
            stopWalkRoute();
            return;
        }
        DIDILocation location = getLastKnownLocation();
        if (location != null && location.isEffective()
                && walkRoute != null && poi.isBaseInfoValid()) {
            final LatLng curLocation = new LatLng(location.getLatitude(), location.getLongitude());
            final LatLng rgeoLatLng = new LatLng(poi.base_info.lat, poi.base_info.lng);
            // The walk route is only drawn within 500 m
            double distance = LatLngUtil.getDistance(
                    curLocation.longitude, curLocation.latitude,
                    rgeoLatLng.longitude, rgeoLatLng.latitude);
            if (distance < 500) {
                walkRoute.setPoints(curLocation, rgeoLatLng);
            } else {
                walkRoute.removeLine();
            }
        }
    }

    @Override
    public void handleLocationError(int errorType, ErrInfo errInfo) {
        super.handleLocationError(errorType, errInfo);
        locationReady = false;
        releaseLocation();
    }
    /**
     * Replaces any running MyLocation with a new one tied to the map and the base listener, under
     * module key "st_departure_page_location". Domestic uses the union NLP strategy and overseas
     * the original WGS84 GPS. It is skipped without a map view or a context.
     */
    private void restartLocation() {
        if (mapView == null || getContext() == null) {
            return;
        }
        MyLocation downLocationObj = getLocation();
        if (downLocationObj != null) {
            downLocationObj.destroy();
            downLocationObj.stop();
        }
        DIDILocationUpdateOption option = DIDILocationManager.getInstance(getContext()).getDefaultLocationUpdateOption();
        final String moduleKey = "st_departure_page_location";
        option.setModuleKey(moduleKey);
        if (isChina) {
            option.setNlpStrategy(DIDILocationUpdateOption.NlpStrategy.USE_NLP_UNION_LOC);
        } else {
            option.setNlpStrategy(DIDILocationUpdateOption.NlpStrategy.USE_ORIGINAL_WGS84_GPS);
        }
        downLocationObj = new MyLocation(getContext(), map, getLocationListener(), option);
        setLocation(downLocationObj);
        downLocationObj.start();
    }
    private void releaseLocation() {
        stopWalkRoute();
        MyLocation downLocationObj = getLocation();
        if (downLocationObj != null) {
            downLocationObj.destroy();
        }
    }
    /**
     * Hides the old walk route before creating a new one on the same map view.
     */
    private void rebuildWalkRoute() {
        if (mapView != null) {
            if (walkRoute != null) {
                walkRoute.hide();
            }
            walkRoute = new WalkRoute(mapView, "pickup_confirm_page");
        }
    }

    /**
     * restoreLocationShareData undoes saveLocationShareData from initDeparturePin; every exit
     * without a result calls it.
     */
    private void onCancelClick(View view) {
        if (pin != null) {
            pin.restoreLocationShareData();
        }
        DepartureConfirmTrack.trackPickupConfirmCancel(poiSelectParam);
        finishSelf();
    }

    // Moves the pin back to the current location
    public final void onLocationClick(View view) {
        // Tracks whether the location button was collapsed at the time of the click.
        DepartureConfirmTrack.trackPickupConfirmMapReset(poiSelectParam, locationButton.isCollapsed());
        if (mapView != null && mapView.getMap() != null) {
            if (pin != null) {
                // The pin's location with its coordinate type; without one, the click only tracks.
                LatlngCotype latlngCotype = pin.getPinLocation(true);
                if (latlngCotype != null && latlngCotype.latlng != null) {
                    stopWalkRoute();
                    pin.removeDepartureBubble();
                    pin.setOperation("back_to_loc");
                    DIDILocation location = getLastKnownLocation();
                    LatLng startPoint = null;
                    if (location != null && location.isEffective()) {
                        startPoint = new LatLng(location.getLatitude(), location.getLongitude());
                    }
                    float zoom = PoiSelectApollo.getDefaultZoom();
                    pin.setDepartureLocation(startPoint, latlngCotype.latlng, false, zoom, true, true, latlngCotype.cotype);
                }
            }
        }
    }
    private void onBackClick(View view) {
        if (pin != null) {
            pin.restoreLocationShareData();
        }
        DepartureConfirmTrack.trackPickupConfirmBack(true, poiSelectParam);
        finishSelf();
    }
    /**
     * Replaces the pin's bubble with one for this poi; without extend info no bubble is created. A
     * non-empty bubbleProfile makes it a real-picture bubble, which is shown only once Glide
     * delivers the image, or the default image after a failure. Other bubbles show at once.
     */
    private void showPickupBubble(RpcPoi rpcPoi) {
        if (rpcPoi == null || pin == null) {
            return;
        }
        RpcPoiExtendInfo extInfo = rpcPoi.extend_info;
        if (extInfo != null) {
            TagContentAndColor topTag = extInfo.bubbleTopLabel;
            RealPicUtil.BubbleIconType type = RealPicUtil.BubbleIconType.DEFAULT;
            String bubblePicUrl = "";
            if (extInfo.pickupGuideInfo != null && !TextUtils.isEmpty(extInfo.pickupGuideInfo.bubbleProfile)) {
                type = RealPicUtil.BubbleIconType.REAL_PICS;
                bubblePicUrl = rpcPoi.extend_info.pickupGuideInfo.bubbleProfile;
            }
            pin.removeDepartureBubble();
            final NewCommonBubble bubble = (NewCommonBubble) pin.createBubble(NewCommonBubble.class);
            if (bubble != null) {
                BaseBubble.BubbleExtOmegaParam bubbleExtOmegaParam = new BaseBubble.BubbleExtOmegaParam();
                bubbleExtOmegaParam.pageId = "pickupconfirm";
                bubble.setExtOmegaParam(bubbleExtOmegaParam);
                if (rpcPoi.base_info != null) {
                    bubble.setText(rpcPoi.base_info.displayname);
                }
                if (topTag != null && !TextUtils.isEmpty(topTag.content)) {
                    bubble.setTopTagText(topTag.content);
                    bubble.setTopTagTextColor(KtPoiUtilsKt.parseColorOrDefault(topTag.contentColor,Color.WHITE));
                    // Two or more background colors give a two-color tag from the first two, and
                    // exactly one gives a single color; with none the tag keeps its default.
                    if (!CollectionUtil.isEmpty(topTag.backgroundColor) && topTag.backgroundColor.size() >= 2) {
                        bubble.setTopTagColor(new int[] {
                                KtPoiUtilsKt.parseColorOrSentinel(topTag.backgroundColor.get(0)),
                                KtPoiUtilsKt.parseColorOrSentinel(topTag.backgroundColor.get(1))});
                    }
                    if (!CollectionUtil.isEmpty(topTag.backgroundColor) && topTag.backgroundColor.size() == 1) {
                        bubble.setTopTagColor(new int[]{KtPoiUtilsKt.parseColorOrSentinel(topTag.backgroundColor.get(0))});
                    }
                    bubble.setTopTagIconUrl(topTag.icon);
                }
                if (type == RealPicUtil.BubbleIconType.REAL_PICS) {
                    NewCommonBubbleRealPicLabelType picLabelType = NewCommonBubbleRealPicLabelType.NONE;
                    int index = 0;
                    if (rpcPoi.extend_info.pickupGuideInfo != null) {
                        // This index is tracked with the show: 2 for a guide link, 1 for plain
                        // pictures, 0 otherwise, the same values showRealPicDetail tracks as its
                        // jump page.
                        if (!TextUtils.isEmpty(rpcPoi.extend_info.pickupGuideInfo.jumpUrl)) {
                            picLabelType = NewCommonBubbleRealPicLabelType.PIC_GUIDE;
                            index = 2;
                        } else if (!com.didi.common.map.util.CollectionUtil.isEmpty(rpcPoi.extend_info.pickupGuideInfo.pics)) {
                            picLabelType = NewCommonBubbleRealPicLabelType.REAL_PIC;
                            index = 1;
                        }
                    }
                    bubble.setShowRightArrow(false);
                    bubble.setRealPicLabelType(picLabelType);

                    final int realPicIndex = index;
                    Context context = getContext();
                    if (context != null) {
                        Glide.with(context.getApplicationContext())
                                .asBitmap()
                                .load(bubblePicUrl)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        // The load can finish after the page is gone, so the
                                        // bubble is left alone in that case.
                                        if (getDestroyed()) {
                                            return;
                                        }
                                        bubble.setRealPicBubbleBmp(resource);
                                        bubble.setRealPicAnimationOwner(integer -> pin.tryConsumeQuota());
                                        bubble.show();
                                        RealPicUtil.trackPicShow("pickupconfirm", rpcPoi.base_info != null ? rpcPoi.base_info.poi_id : "", realPicIndex);
                                    }
                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        if (getDestroyed()) {
                                            return;
                                        }
                                        super.onLoadFailed(errorDrawable);
                                        Bitmap defaultBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.real_pic_default_back);
                                        if (defaultBmp != null) {
                                            bubble.setRealPicBubbleBmp(defaultBmp);
                                        }
                                        bubble.show();
                                        RealPicUtil.trackPicShow("pickupconfirm", rpcPoi.base_info != null ? rpcPoi.base_info.poi_id : "", realPicIndex);
                                    }
                                });
                    }
                    bubble.setBubbleRealPicClickListener(view -> onRealPicClick(rpcPoi, view));
                } else {
                    bubble.setShowRightArrow(false);
                    bubble.show();
                }
            }
        }
    }
    /**
     * Draws a parking line when the reverse stations info has a line type and an adsorb point. In
     * every other case, null info included, any line is removed.
     */
    private void handleParkingArea(ReverseStationsInfo reverseStationsInfo) {
        if (reverseStationsInfo != null && !TextUtils.isEmpty(reverseStationsInfo.lineType)) {
            RpcPoi adsorbPoint = reverseStationsInfo.getAdsorbPoint();
            if (adsorbPoint != null) {
                if (parkingCallback != null) {
                    PoiBaseBamaiLog.log(TAG, "handleNeedRequestParkingArea() --onGetParkingLine--lineType==" + reverseStationsInfo.lineType + "---adsorbPoint=" + adsorbPoint);
                    parkingCallback.onGetParkingLine(adsorbPoint);
                }
                return;
            }
        }
        if (parkingCallback != null) {
            PoiBaseBamaiLog.log(TAG, "handleNeedRequestParkingArea() onRemoveParkingLine");
            parkingCallback.onRemoveParkingLine();
        }
    }
    /**
     * Tapping the start field opens the list in STATE_TWO when the header has a city or the
     * caller's start poi has non-zero coordinates, and in STATE_ONE otherwise. The location tips
     * are hidden either way.
     */
    public final void onStartHeaderClick() {
        if (headerView.getStartPoiSearchItem() != null) {
            if (headerView.getStartPoiSearchItem().getCurrentRpcCity() != null) {
                switchMapMode(true);
            } else {
                if (poiSelectParam != null && poiSelectParam.hasStartPoi()
                        && LocationUtil.isNonZeroLatLng(poiSelectParam.startPoiAddressPair.rpcPoi.base_info.lat, poiSelectParam.startPoiAddressPair.rpcPoi.base_info.lng)) {
                    switchMapMode(true);
                } else {
                    switchMapMode(false);
                }
            }
        } else {
            switchMapMode(false);
        }
        if (locationTipsGroup != null) {
            locationTipsGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves map mode. The pin's listener is detached so address changes are not applied under the
     * list, any header loading stops, and the list slides in. true selects STATE_TWO and false
     * selects STATE_ONE.
     */
    private void switchMapMode(boolean delay) {
        headerView.setMapDisplayMode(false);
        if (loading) {
            startSearchItem.stopLoading();
        }
        if (pin != null) {
            pin.setAddressChangedListener(null);
        }
        loading = false;
        if (delay) {
            displayMode = Constent.CURRENT_STATE_TWO;
        } else {
            displayMode = Constent.CURRENT_STATE_ONE;
        }
        showAddressList(displayMode);
    }

    private void showLoadingState() {
        // The failure state is cleared and card input disabled before the loading view shows.
        // loading stays true until updateAddressUi or switchMapMode clears it.
        bottomCardView.setFailShow(false);
        bottomCardView.setTouchEnable(false);
        // Cards are hidden while the address loads
        DepartureStationDialog.getInstance().destroy();
        DepartureLiveViewDialog.Companion.requireInstance().release();
        loading = true;
        bottomCardView.setLoadingShow(true);
        bottomCardView.setVisibility(View.VISIBLE);
    }
    /**
     * Has three outcomes. An inaccurate location expands the button. A status other than OPERATION
     * collapses it and hides the tips. An OPERATION status hides the button and may show the
     * drag-map tip. That tip needs a description ending in "dragMap" and a tipsSwCntAndInc count
     * below 1 for the user (uid "-1" when unknown). Its text uses the current language, with
     * default resources as the fallback on failure.
     */
    private void updateLocationTips(boolean isShow) {
        if (isShow) {
            locationButton.expand();
            return;
        }
        if (SyncLocStatusHolder.getCurrentStatus() != LocationStatus.OPERATION) {
            locationButton.collapse();
            locationTipsGroup.setVisibility(View.GONE);
            return;
        }
        locationButton.hide();
        String tips = null;
        String descr = SyncLocStatusHolder.getStatusDesc();
        if (descr != null && descr.endsWith("dragMap")) {
            String uid = "-1";
            if (poiSelectParam != null && poiSelectParam.getUserInfoCallback != null && !TextUtils.isEmpty(poiSelectParam.getUserInfoCallback.getUid())) {
                uid = poiSelectParam.getUserInfoCallback.getUid();
            }
            if (LocationStatusKt.tipsSwCntAndInc(LocationStatus.OPERATION, this.getActivity(), uid) < 1) {
                try {
                    Configuration config = new Configuration(getResources().getConfiguration());
                    config.setLocale(Locale.forLanguageTag(LocaleCodeHolder.getInstance().getCurrentLang()));
                    Context localizedContext = getContext().createConfigurationContext(config);
                    tips = localizedContext.getString(R.string.drag_map_comcation_msg);
                } catch (Exception e) {
                    tips = getString(R.string.drag_map_comcation_msg);
                }
            }
        }
        if (!TextUtils.isEmpty(tips)) {
            locationTipsGroup.setVisibility(View.VISIBLE);
            if (locationTipsView != null) {
                String content = tips + "   X";
                locationTipsView.setText(content);
            }
        }
    }
    /**
     * Needs the list to be added and a context; otherwise nothing happens. The list gets the
     * header's city and point pair before switching mode. In STATE_TWO an empty header text resets
     * the list's search input; otherwise only the voice assistant stops.
     */
    private void showAddressList(int state) {
        Context context = getContext();
        if (addressListFragment == null || !addressListFragment.isAdded() || context == null) {
            return;
        }
        addressListFragment.setCityAndPointPair(startSearchItem.getCurrentRpcCity(), startSearchItem.getPoiSelectPointPairValue());
        addressListFragment.switchMode(state);
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.departure_confirm_fragment_right_in);
        addressListContainer.setVisibility(View.VISIBLE);
        addressListContainer.startAnimation(animation);
        if (state == Constent.CURRENT_STATE_TWO) {
            if (TextUtils.isEmpty(headerView.getStartPoiSearchItem().getSearchAddressEditTextErasable().getText())) {
                addressListFragment.resetSearchInput();
            } else {
                addressListFragment.stopVoiceAssistant();
            }
        }
    }
    /**
     * Called when the list view is ready. It opens the list on its own only when the caller has no
     * usable start poi: none, a pair without a poi, or zero coordinates.
     */
    private void delayShowAddressList(PoiSelectParam<?, ?> param) {
        PoiSelectPointPair startPair = poiSelectParam.startPoiAddressPair;
        if (startPair == null || !startPair.hasRpcPoi()
                || LocationUtil.isZeroLatLng(poiSelectParam.startPoiAddressPair.rpcPoi.base_info.lat, poiSelectParam.startPoiAddressPair.rpcPoi.base_info.lng)) {
            // Shown with a short delay after the list has loaded
            headerView.postDelayed(this::showAddressListImmediate, 50);
        }
    }
    /**
     * Opens the list in STATE_ONE, the same state a city change selects.
     */
    public final void showAddressListImmediate() {
        displayMode = Constent.CURRENT_STATE_ONE;
        headerView.setMapDisplayMode(false);
        showAddressList(displayMode);
    }
}
