/*
 * Runs the pickup-point confirmation page. It shows a map with a draggable departure pin, a bottom
 * address card, and a slide-in search list fragment for choosing a start address. The pin reports
 * loading, new addresses, failures and drags through the OnDepartureAddressChangedListener
 * callbacks. Those callbacks refresh the bubble, the walking route, the station, live-gallery or
 * recommendation card, and the bottom card. Setup runs in a fixed order: read the intent's
 * PoiSelectParam, bind the views, build the pin when the map is ready, and place the start point
 * on the first surface change. Confirming returns the address by callback, activity result or
 * local broadcast, then usually finishes.
 */
package com.sdk.address.address.confirm.departure;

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
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.common.map.util.PolygonUtil;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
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
import com.sdk.address.address.confirm.departure.card.DepartureConfirmBottomCardView;
import com.sdk.address.address.model.LatlngCotype;
import com.sdk.address.address.model.old.DepartureAddressConverter;
import com.sdk.address.address.transnational.TransnationalUtil;
import com.sdk.address.address.view.IAddressCallback;
import com.sdk.address.fastframe.BaseActivity;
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
import com.sdk.poibase.AddressGetUserInfoCallback;
import com.sdk.poibase.IdGenerator;
import com.sdk.poibase.L;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiBaseLibApolloUtil;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.PickupGuideInfo;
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
import com.sdk.poibase.model.startpoint.StartBottomCardInfo;
import com.sdk.poibase.model.startpoint.StartBubbleInfo;
import com.sdk.poibase.util.GlobalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 出发地确认页
 */
public class DepartureConfirmActivity extends BaseActivity
        implements DepartureController.OnDepartureAddressChangedListener, IAddressCallback {

    public static final String TAG = "DepartureConfirmActivity";
    public static final boolean DEBUG = true;
    /**
     * 拾起页mapPadding
     */
    public static Padding mapPadding = new Padding(50, 200, 50, 1000);
    /**
     * app状态变更监听
     */
    public AppStateMonitor.AppState appState = AppStateMonitor.AppState.FOREGROUND;
    /**
     * Read from the "ExtraAddressParam" intent extra in onCreate. The page finishes at once when
     * it is missing, which is why most later code dereferences it without a null check.
     */
    public PoiSelectParam mPoiSelectParam = null;
    /**
     * Set to null in onDestroy right after the map is destroyed, so lifecycle methods that can run
     * late check it for null first.
     */
    public MapView mMapView;
    /**
     * 中心点Marker，设置显示在地图中心
     */
    public DeparturePin mDeparturePin;
    /**
     * Created once the map is ready and rebuilt by updateWalkRoute when the domestic/overseas
     * state flips. updateWalkRouteForLocation feeds it the location and pickup point, and
     * handleLocationChanged keeps its start point current.
     */
    public WalkRoute mWalkRoute;
    /**
     * The header's start search item. Its city and point pair seed the list fragment in
     * showAddressList, and getCityPoi reads its POI for the quit tracking event in onDestroy.
     */
    public DepartureConfirmCityAndAddressItem mCityAndAddressItem;
    /**
     * Host layout into which the station, live-view and parking cards are inserted by
     * showStationDialogIfNeeded, handleLiveGallery and handleRecCard.
     */
    public FrameLayout mContainer;
    public DepartureConfirmHeaderView mHeaderView;
    /**
     * Expanded for inaccurate locations, hidden after a map drag and collapsed otherwise by
     * updateLocationButton. onSlide moves it with the card, and resetLocationButtonTranslation
     * puts it back.
     */
    public DepartureLocationButton mLocationButton;
    /**
     * Groups the location hint bubble. Only updateLocationButton shows it; it is hidden on pause,
     * on going to background, on a search click, by a tap on its right edge, and whenever the
     * location status is not OPERATION.
     */
    public Group mLocationTipsGroup;
    /**
     * Bottom address card. Loading, failure and touch states are toggled by showLoadingState,
     * onDepartureAddressChanged, onStartDragging and onFetchAddressFailed; applyDepartureAddress
     * fills it.
     */
    public DepartureConfirmBottomCardView mBottomLayout;
    /**
     * Draws the parking line. parkingCallback enters it with a ParkLineParam and leaves it when
     * the line must be removed.
     */
    public MapElementDrawScene mDrawScene;
    public Map mMap;
    /**
     * Tracks which view is up: returnToMapMode sets CURRENT_STATE_THREE for the map, and
     * switchListMode sets CURRENT_STATE_TWO for address mode or CURRENT_STATE_ONE for city mode.
     * The same value is handed to showAddressList.
     */
    public int mPageState = Constent.CURRENT_STATE_THREE;
    /**
     * 切换到列表页时，是否重新加载数据
     */
    public boolean mNeedReload = false;

    /**
     * Latest address from the pin, or the placeholder built in onFetchAddressFailed. Confirmation,
     * the fence checks and setResultBack read it. onCreate presets it only when the start POI
     * carries the "android_default" source tag.
     */
    public DepartureAddress mDepartureAddress = null;

    public FrameLayout mAddressListContainer = null;
    /**
     * Search list fragment added in initAddressListFragment. Its container is hidden in map mode
     * and slides in through showAddressList.
     */
    public DepartureConfirmListFragment mAddressListFragment = null;
    /**
     * Entered in onCreate and exited in onDestroy, so the scene spans the page's lifetime.
     */
    public Scene mServiceScene;
    /**
     * Set first thing in onDestroy, so updateWalkRouteForLocation removes the route instead of
     * drawing one during teardown.
     */
    public boolean destroyed;
    /**
     * True for domestic addresses and false when the address is wgs84. It drives map settings, the
     * location strategy, the pin's cache flag and the coordinate types written into POIs. After
     * onCreate it changes only through updateTransnationalState.
     */
    public boolean isChina = true;
    //是否是接机任务
    public boolean isAirportPickup = false;
    /**
     * Copied from the param in onCreate. The station card is used only when this is true and the
     * page is not an airport pickup, both in showStationDialogIfNeeded and in isStationCardShown.
     */
    public boolean useStationCard = true;
    /**
     * 出发地搜索的会话id
     */
    public String textSearchSessionId = "";

    /**
     * Cleared by handleLocationError and set again by the next fix. While it is false,
     * updateWalkRouteForLocation removes the route instead of drawing it.
     */
    public boolean mLocateReady = true;
    /**
     * Guards initStartPoint so it runs only on the map's first surface change; later resizes leave
     * the pin where the user put it.
     */
    public boolean mapSurfaceChangedYet = false;
    /**
     * True only while the list's slide-out animation runs. onBackPressed reads it to decide
     * whether back returns to the map or leaves the page.
     */
    public boolean mInAnimating = false;
    /**
     * Search id of the last address handled in onDepartureAddressChanged. Together with
     * galleryCallbackSet, it lets handleLiveGallery skip rebinding the gallery for further results
     * of the same search.
     */
    public String mLastSearchId = null;
    public boolean galleryCallbackSet = false;
    /**
     * Taken from the "request_code" extra, default -1, and passed back through
     * addressResultCallback.onActivityResult.
     */
    public int requestCode = -1;

    /**
     * Receives picks from the search list fragment. Only the text-change and POI-confirmed
     * callbacks do anything; the other three are empty.
     */
    public final OnAddressSelectedListener addressSelectedListener = new OnAddressSelectedListener() {
        @Override
        public void onSelectParam(@Nullable PoiSelectParam<?, ?> poiSelectParam) {

        }

        @Override
        public void onPoiSelected(@Nullable RpcPoi rpcPoi) {

        }

        /**
         * 地图中选点
         */
        @Override
        public void onTextChanged(@NotNull String keyword) {
            // Leaving the list first reattaches the pin listener, so the pin move below is
            // reported back to this page.
            returnToMapMode();
            PoiSelectUtils.log(TAG, "--initDeparturePin()---onMapEntranceClick()-");

            // The pin moves only when the list's city differs from the header's. It goes to the
            // selected POI when its base info is valid, else to the city's own coordinates.
            // Example: header in city A, list switched to city B with no POI chosen, so the pin
            // jumps to B's lat/lng at the default zoom and is tagged "change_city".
            RpcCity rpcCity = mAddressListFragment.getCityAndAddressItem().getCurrentRpcCity();
            RpcPoi rpcPoi = mCityAndAddressItem.getRpcPoi();
            if (rpcCity != null && !PoiSelectUtils.isSameCity(rpcCity,
                    mCityAndAddressItem.getCurrentRpcCity())) {
                mDeparturePin.setOperation("change_city");
                //有选中的地址时用地址坐标，否则用城市坐标
                LatLng mapLatlng = rpcPoi != null && rpcPoi.isBaseInfoValid()
                        ? new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng)
                        : new LatLng(rpcCity.lat, rpcCity.lng);
                // A missing or ineffective last fix becomes a null location, which
                // setDepartureLocation receives as is; the same pattern repeats wherever the page
                // moves the pin.
                DIDILocation didiLocation = queryLastKnownLocation();
                LatLng locLatlng = didiLocation != null && didiLocation.isEffective()
                        ? new LatLng(didiLocation.getLatitude(), didiLocation.getLongitude())
                        : null;
                mDeparturePin.setDepartureLocation(locLatlng, mapLatlng, true,
                        PoiSelectApollo.getDefaultZoom(), true, true, rpcCity.coordinate_type);
            }
        }

        @Override
       public void onDismiss() {

        }

        @Override
        public void onPoiConfirmed(RpcPoi rpcPoi, boolean from) {
            // Direct return: when the switch is on and the page was opened from one of the three
            // home page ids, the confirmed POI goes straight back to the caller without showing it
            // on the map first.
            if (mPoiSelectParam != null && PoiSelectApollo.isDirectReturnEnabled()
                    && (TextUtils.equals(mPoiSelectParam.entrancePageId, "homepage")
                    || TextUtils.equals(mPoiSelectParam.entrancePageId, "smallmaphomepage")
                    || TextUtils.equals(mPoiSelectParam.entrancePageId, "homepage_v8"))) {
                PoiBaseLog.info(TAG, "setResultBack requestCode:" + requestCode);

                Intent intent = new Intent();
                AddressResult addressResult = new AddressResult();
                addressResult.type = 1;
                addressResult.address = rpcPoi;
                // isRec carries the from flag, which the other branch maps to "rec_poi" when true
                // and "sug_poi" when false.
                addressResult.isRec = from;
                intent.putExtra("ExtraAddressResult", addressResult);
                intent.putExtra("poi_departure_confirm_map_select_address", rpcPoi);
                // A caller-supplied callback takes precedence. Without one, the result goes
                // through setResult and, when requested, a local broadcast.
                if (mPoiSelectParam != null && mPoiSelectParam.addressResultCallback != null) {
                    mPoiSelectParam.addressResultCallback.onActivityResult(requestCode, Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_OK, intent);
                    // The broadcast needs both isSendLocalBroadcast and a managerCallback. It uses
                    // a different action and extras than setResultBack, sending the POI itself
                    // rather than the departure address.
                    if (mPoiSelectParam != null && mPoiSelectParam.isSendLocalBroadcast && mPoiSelectParam.managerCallback != null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("sdk_address_address_selected_action");
                        broadcastIntent.putExtra("code", Activity.RESULT_OK);
                        broadcastIntent.putExtra("type", 1);
                        broadcastIntent.putExtra("addr", rpcPoi);
                        broadcastIntent.putExtra("rec", from);
                        LocalBroadcastManager.getInstance(DepartureConfirmActivity.this).sendBroadcast(broadcastIntent);
                        PoiBaseBamaiLog.info(TAG, "setResultBack sendBroadcast");
                    }
                }
                // When needCheckIntercept is set, the page stays open and closing is left to
                // whoever intercepts the result.
                if (!mPoiSelectParam.needCheckIntercept) {
                    finish();
                }
            } else {
                // Otherwise the POI is shown on the map. The operation tag records whether it came
                // from recommendations or suggestions, and the location status becomes OPERATION,
                // which updateLocationButton later reads.
                if (mDeparturePin != null) {
                    mDeparturePin.setOperation(from ? "rec_poi" : "sug_poi");
                    mDeparturePin.setSugRecPoi(rpcPoi);
                    returnToMapMode();
                    showPoiOnMap(rpcPoi);
                    SyncLocStatusHolder.updateStatus(LocationStatus.OPERATION);
                }
            }
        }
    };

    public final DepartureConfirmListFragment.OnDepartureConfirmFragmentListener fragmentListener = new DepartureConfirmListFragment.OnDepartureConfirmFragmentListener() {
        @Override
        public void onCancelClicked() {
            // Restores the location-share data saved in initDeparturePin and tears down the
            // station and live-view cards. It then calls the superclass finish directly, skipping
            // this class's finish override so the page fades out instead of sliding out.
            if (mDeparturePin != null) {
                mDeparturePin.restoreLocationShareData();
            }
            if (DepartureStationDialog.getInstance() != null) {
                DepartureStationDialog.getInstance().destroy();
            }
            if (DepartureLiveViewDialog.Companion.requireInstance() != null) {
                DepartureLiveViewDialog.Companion.requireInstance().release();
            }
            DepartureConfirmActivity.super.finish();
            overridePendingTransition(0, R.anim.poi_one_address_alpha_out);
        }

        @Override
        public void onViewReady() {
            // Runs once the fragment's views exist, so the automatic list opening in
            // showListWithDelay finds the fragment added.
            showListWithDelay(mPoiSelectParam);
        }

        @Override
        public void onBackClicked() {
            returnToMapMode();
        }
    };

    /**
     * Opens the city list automatically when there is no usable start point: no pair, no POI, or
     * coordinates that LocationUtil.isNonZeroLatLng rejects. The 50 ms post lets layout settle
     * before the list slides in. With a usable start point, the page stays on the map.
     */
    public final void showListWithDelay(final PoiSelectParam poiSelectParam) {
        PoiSelectPointPair poiAddressPair = mPoiSelectParam.startPoiAddressPair;
        if (poiAddressPair == null || !poiAddressPair.hasRpcPoi()
                || !LocationUtil.isNonZeroLatLng(mPoiSelectParam.startPoiAddressPair.rpcPoi.base_info.lat,
                mPoiSelectParam.startPoiAddressPair.rpcPoi.base_info.lng)) {
            mHeaderView.postDelayed(() -> {
                mPageState = Constent.CURRENT_STATE_ONE;
                mHeaderView.setMapDisplayMode(false);
                showAddressList(mPageState);
            }, 50);
        }
    }

    /*
     * 监听APP前后台切换
     */
    public final AppStateMonitor.OnAppStateChangedListener appStateListener = new AppStateMonitor.OnAppStateChangedListener() {
        @Override
        public void onAppStateAndActivityChanged(AppStateMonitor.AppState state, String activityName) {
            // Only real transitions count; a FOREGROUND report while appState is already
            // FOREGROUND does nothing. Coming back from background asks the pin for its best view,
            // and going to background only records the state.
            if (state == AppStateMonitor.AppState.FOREGROUND && state != appState) {
                // 后台切前台
                appState = AppStateMonitor.AppState.FOREGROUND;
                if (mDeparturePin != null) {
                    mDeparturePin.showBestView();
                }
            } else if (state == AppStateMonitor.AppState.BACKGROUND && state != appState) {
                appState = AppStateMonitor.AppState.BACKGROUND;
            }
        }
    };

    /**
     * Header mode buttons: address mode opens the address list and city mode opens the city list.
     * The text and focus callbacks are empty.
     */
    public final IHeaderItemListener headerItemListener = new IHeaderItemListener() {
        @Override
        public void onSearchCityTextChanged(int addressType, String text) {

        }

        @Override
        public void onSearchAddressTextChanged(int addressType, PoiSelectParam poiSelectParam, String text) {

        }

        @Override
        public void onChangeAddressMode() {
            switchListMode(true);
        }

        @Override
        public void onChangeCityMode() {
            switchListMode(false);
        }

        @Override
        public void onSearchCityFocusChanged(boolean hasFocus, EditText editText) {
        }
    };

    /**
     * Closes this page when another screen sends the "sdk_address_finish_sug_activity" local
     * broadcast. It is registered in onCreate and unregistered in onDestroy. The finish call is
     * wrapped so a failure there is only printed.
     */
    public final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "sdk_address_finish_sug_activity".equals(intent.getAction())) {
                try {
                    DepartureConfirmActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Called by the pin controller and by showParkingLine. A null ParkLineParam, which
     * buildParkLineParam returns for a null adsorb POI, draws nothing.
     */
    public DepartureController60.DepartureParkingCallBack parkingCallback = new DepartureController60.DepartureParkingCallBack() {
        @Override
        public void onGetParkingLine(RpcPoi adsorbPoint) {
            ParkLineParam parkLineParam = buildParkLineParam(adsorbPoint, mMapView);
            if (parkLineParam != null) {
                MapElementDrawInputConfig config = new MapElementDrawInputConfig();
                config.context = DepartureConfirmActivity.this;
                config.parkLineParam = parkLineParam;
                mDrawScene.enter(config);
            }
        }

        @Override
        public void onRemoveParkingLine() {
            if (mDrawScene != null) {
                mDrawScene.leave2();
            }
        }
    };

    //当app在后台时，隐藏定位提示气泡
    public AppStateMonitor.OnAppStateChangedListener backgroundHideListener = new AppStateMonitor.OnAppStateChangedListener() {
        // Added in onStart and removed in onPause, so the hint bubble is hidden on going to
        // background only while the page is in the foreground.
        @Override
        public void onAppStateChanged(AppStateMonitor.AppState appState) {
            AppStateMonitor.OnAppStateChangedListener.super.onAppStateChanged(appState);
            if (appState == AppStateMonitor.AppState.BACKGROUND) {
                if (mLocationTipsGroup != null) {
                    mLocationTipsGroup.setVisibility(View.GONE);
                }
            }
        }
    };


    /**
     * Left empty because onCreate sets the layout itself.
     */
    @Override
    public void loadContentView(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dark status-bar icons over a white status bar, matching the light header.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarLightingCompat.setStatusBarBgLightning(this, true, Color.WHITE);

        // A new session id for each page instance; onSearchClick in the station listener copies it
        // into the search param.
        textSearchSessionId = IdGenerator.generateId(null);
        PoiPageId.setPageId(101);
        setContentView(R.layout.activity_departure_confirm);
        setToolbarVisibility(View.GONE);

        float density = getResources().getDisplayMetrics().density;
        // Bottom map padding leaves room for the bottom card: a fixed 1050 px on screens with
        // density above 3, else 380 dp converted to pixels, about 760 px at density 2. The static
        // mapPadding is replaced on each onCreate and is also passed to the pin and the station
        // fence calls.
        int bottomPadding = density > 3 ? 1050 : UiUtils.dip2px(DepartureConfirmActivity.this, 380);
        mapPadding = new Padding(50, 200, 50,
                bottomPadding);
        Intent extra = getIntent();
        if (null != extra) {
            mPoiSelectParam = (PoiSelectParam) extra.getSerializableExtra("ExtraAddressParam");
        }

        Intent intent = getIntent();
        requestCode = intent.getIntExtra("request_code", -1);
        PoiBaseLog.info(TAG, "onCreate requestCode:" + requestCode);

        // Everything after this point dereferences mPoiSelectParam, so a missing param closes the
        // page at once.
        if (mPoiSelectParam == null) {
            finish();
            return;
        }

        // Computed before the pin is built, because initDeparturePin uses it for the location
        // cache flag.
        isChina = isNotTransnational();
        // Forces the common-address view on. Favorites stay only when both the caller and the
        // remote switch allow them, and the favorites entrance additionally requires that support.
        mPoiSelectParam.commonAddressControlType = CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW;
        mPoiSelectParam.isSupportFavorite = mPoiSelectParam.isSupportFavorite && PoiBaseLibApolloUtil.isFavoritesEnabled();
        mPoiSelectParam.isShowFavoritesEntrance = mPoiSelectParam.isSupportFavorite && mPoiSelectParam.isShowFavoritesEntrance;
        PoiBaseLog.info("DepartureConfirmActivity", "DepartureConfirmActivity onCreate mPoiSelectorParam: " + mPoiSelectParam);
        DepartureConfirmTrack.trackPickupConfirmSwitch(this.mPoiSelectParam);
        // Bound with this activity's hashCode and released with the same value in onDestroy.
        DidiAddressCustomInjector.getInstance().bindRequestCode(hashCode());
        mMapView = (MapView) findViewById(R.id.map_view);
        // The vendor is set before the MapView's own onCreate receives the saved state.
        mMapView.setMapVendor(MapVendor.DIDI);
        mMapView.onCreate(savedInstanceState);
        initView();
        destroyed = false;
        useStationCard = mPoiSelectParam.isUseStationCardInConfirmPage;
        // Airport pickup is recognised by callerId "pick_airport". It locks the header address
        // field below, keeps the flight header refreshed, and turns off the station card.
        isAirportPickup = "pick_airport".equals(mPoiSelectParam.callerId);
        // A start POI tagged "android_default" is the same kind of local entry
        // onFetchAddressFailed builds, so it becomes the current address right away. isInFence and
        // isCarpoolAllowed both treat that tag specially.
        if (mPoiSelectParam != null) {
            PoiSelectPointPair startPoiAddressPair = mPoiSelectParam.startPoiAddressPair;
            if (startPoiAddressPair != null) {
                RpcPoi startPoi = startPoiAddressPair.rpcPoi;
                if (startPoi != null && startPoi.isBaseInfoValid()) {
                    RpcPoiBaseInfo baseInfo = startPoi.base_info;
                    if (baseInfo != null && "android_default".equals(baseInfo.srctag)) {
                        mDepartureAddress = new DepartureAddress(mPoiSelectParam.startPoiAddressPair.rpcPoi, false,
                                baseInfo.displayname);
                    }
                }
            }
        }
        if (isAirportPickup) {
            mHeaderView.setAddressCityEditViewEnableEditAndClick(false);
            mHeaderView.setPickAirportHeader(mPoiSelectParam.flightNo);
        }
        if (mPoiSelectParam.isDisableTouchInAddressTextView) {
            mHeaderView.setAddressCityEditViewEnableEditAndClick(false);
        }

        // A null map leaves nothing to show, so the page finishes.
        mMapView.getMapAsync(new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map map) {
                if (map == null) {
                    finish();
                    return;
                }
                mMap = map;
                mMap.getUiSettings().setCompassEnabled(false);
                mMap.getUiSettings().setScaleVisible(false);
                // Logo and scale bar are moved only when the logo is displayed.
                // updateMapPaddingForLogo and onSlide later keep their bottom margin matched to
                // the card height.
                if (isDisplayMapLogo) {
                    mMap.getUiSettings().setLogoGravity(4);
                    mMap.getUiSettings().setLogoLeftMargin(logoLeft);
                    mMap.getUiSettings().setScaleViewLeft(logoLeft);
                }
                // The pin needs the map instance, so it is built here rather than in onCreate.
                initDeparturePin();
                // initStartPoint moves the camera, so it waits for the first surface change, when
                // the map has a size. The flag stops later surface changes from resetting the pin.
                mMap.setSurfaceChangeListener(new Map.SurfaceChangeListener() {
                    @Override
                    public void onSurfaceChange() {
                        if (!mapSurfaceChangedYet) {
                            mapSurfaceChangedYet = true;
                            initStartPoint();
                        }
                    }
                });

                // Map settings and location updates depend on mMap and isChina, so they start only
                // once the map exists; the walk route needs the ready map view too.
                if (mMapView != null) {
                    updateMapSettings();
                    restartLocationUpdates();
                    mWalkRoute = new WalkRoute(mMapView, "pickup_confirm_page");
                }
            }
        });

        mServiceScene = new Scene("map", "departure_confirm_page");
        SceneManager.enterServiceScene(mServiceScene);
        // Parking lines are drawn through this scene; parkingCallback enters and leaves it.
        mDrawScene = new MapElementDrawScene(mMapView.getMap(), "departure_confirm_page");

        // Pairs with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(finishReceiver,
                new IntentFilter("sdk_address_finish_sug_activity"));

        //监听前后台切换
        AppStateMonitor.getInstance().registerAsync(getApplicationContext());
        // Stays registered until onDestroy, unlike backgroundHideListener, which follows onStart
        // and onPause.
        AppStateMonitor.getInstance().addListener(appStateListener);
    }

    @Override
    public void beforeDrawMapElements(RpcPoi rpcPoi) {
        if (rpcPoi != null && rpcPoi.base_info != null) {
            updateTransnationalState("beforeDrawMapElements", !TransnationalUtil.isWgs84(rpcPoi));
        }
    }

    /*
     * 国内外状态变化时，更新地图、定位、拾起点和步行路线
     * */
    public final void updateTransnationalState(String scene, boolean isChina) {
        // Acts only on a change. The steps run in order: map settings, then a restarted location
        // source with the matching strategy, then the pin's cache flag, then a fresh walk route.
        // Repeated calls with the same value do nothing.
        PoiSelectUtils.log("DepartureConfirm", "updateTransnational   source:" + scene + ", isChinaState:" + isChina + ", isChina:" + this.isChina);
        if (isChina != this.isChina) {
            this.isChina = isChina;
            //切换地图坐标
            updateMapSettings();
            //切换定位坐标
            restartLocationUpdates();
            refreshDeparturePin();
            //重绘路线
            updateWalkRoute();
        }
    }

    /**
     * Binds views and their listeners. It runs from onCreate before the map is ready, which is why
     * several listeners here check the pin and map for null.
     */
    private void initView() {
        mContainer = (FrameLayout) findViewById(R.id.fl_container);
        mHeaderView = (DepartureConfirmHeaderView) findViewById(R.id.departure_header_view);
        mHeaderView.bindParam(mPoiSelectParam);
        mHeaderView.setPoiSelectHeaderViewListener(headerItemListener);
        mHeaderView.setOnStartOnlyHeaderViewListener(new DepartureConfirmHeaderView.OnStartOnlyHeaderViewListener() {
            @Override
            public void onSearchClick() {
                // Chooses the list. The address list opens when the header item already has a
                // city, or when it has none but the start POI has coordinates that
                // LocationUtil.isNonZeroLatLng accepts. Otherwise the city list opens. Example: no
                // city and no start POI, so the city list opens.
                if (mHeaderView.getStartPoiSearchItem() != null) {
                    if (mHeaderView.getStartPoiSearchItem().getCurrentRpcCity() == null) {
                        if (mPoiSelectParam != null && mPoiSelectParam.hasStartPoi() && LocationUtil.isNonZeroLatLng(mPoiSelectParam.startPoiAddressPair.rpcPoi.base_info.lat, mPoiSelectParam.startPoiAddressPair.rpcPoi.base_info.lng)) {
                            switchListMode(true);
                        } else {
                            switchListMode(false);
                        }
                    } else {
                        switchListMode(true);
                    }
                } else {
                    switchListMode(false);
                }
                if (mLocationTipsGroup != null) {
                    mLocationTipsGroup.setVisibility(View.GONE);
                }
            }

        });
        findViewById(R.id.departure_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the saved location-share data and tracks the back action. finish then
                // tears down the cards and plays the slide-out transition.
                if (mDeparturePin != null) {
                    mDeparturePin.restoreLocationShareData();
                }
                DepartureConfirmTrack.trackPickupConfirmBack(true, mPoiSelectParam);
                finish();
            }
        });
        //headerView中的startPoiSearchItem默认显示
        mCityAndAddressItem = mHeaderView.getStartPoiSearchItem();
        initAddressListFragment();
        mHeaderView.findViewById(R.id.departure_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same teardown as the fragment's cancel, after tracking the cancel event. It
                // calls the superclass finish to get the fade-out transition instead of this
                // class's slide-out.
                if (mDeparturePin != null) {
                    mDeparturePin.restoreLocationShareData();
                }
                DepartureConfirmTrack.trackPickupConfirmCancel(mPoiSelectParam);
                if (DepartureStationDialog.getInstance() != null) {
                    DepartureStationDialog.getInstance().destroy();
                }
                if (DepartureLiveViewDialog.Companion.requireInstance() != null) {
                    DepartureLiveViewDialog.Companion.requireInstance().release();
                }
                DepartureConfirmActivity.super.finish();
                overridePendingTransition(0, R.anim.poi_one_address_alpha_out);
            }
        });

        mLocationButton = (DepartureLocationButton) findViewById(R.id.btn_location);
        mLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-centres the pin at its own location. It needs the map, the pin and a pin
                // location, and returns early without one. The route and bubble are cleared first,
                // and the next address is tagged "back_to_loc".
                DepartureConfirmTrack.trackPickupConfirmMapReset(mPoiSelectParam, mLocationButton.isOperationMode());
                if (mMapView != null && mMapView.getMap() != null) {
                    if (mDeparturePin == null) {
                        return;
                    }
                    LatlngCotype latlngCotype = mDeparturePin.getPinLocation(true);
                    if (latlngCotype == null || latlngCotype.latlng == null) {
                        return;
                    }
                    cancelWalkRoute();
                    mDeparturePin.removeDepartureBubble();
                    mDeparturePin.setOperation("back_to_loc");
                    DIDILocation didiLocation = queryLastKnownLocation();
                    LatLng locLatlng = didiLocation != null && didiLocation.isEffective()
                            ? new LatLng(didiLocation.getLatitude(), didiLocation.getLongitude())
                            : null;
                    mDeparturePin.setDepartureLocation(locLatlng, latlngCotype.latlng, false,
                            PoiSelectApollo.getDefaultZoom(), true, true, latlngCotype.cotype);
                }
            }
        });
        //定位提示信息文案
        mLocationTipsGroup = (Group) findViewById(R.id.group_btn_location_tips);
        findViewById(R.id.btn_location_tips).setOnTouchListener((v, event) -> {
            // getHitRect is in parent coordinates, so the view-local touch point is shifted by the
            // rect's left and top before testing. Only the right 20% closes the hint: for a 200 px
            // wide view, an ACTION_UP from x = 160 onward hides it. Returning true consumes every
            // touch on the hint.
            Rect hitSlopRect = new Rect();
            v.getHitRect(hitSlopRect);
            Rect rect = new Rect(hitSlopRect);
            // 只有点击右侧 20% 的区域（关闭按钮）才隐藏提示
            rect.left += (int) (rect.width() * 0.8F);

            boolean contains = rect.contains((int) (event.getX() + hitSlopRect.left), (int) (event.getY() + hitSlopRect.top));
            if (event.getAction() == MotionEvent.ACTION_UP && contains) {
                mLocationTipsGroup.setVisibility(View.GONE);
            }
            return true;
        });
        mBottomLayout = (DepartureConfirmBottomCardView) findViewById(R.id.departure_bottom_card);
        mBottomLayout.setOnDepartureBottomLayoutListener(new DepartureConfirmBottomCardView.OnDepartureBottomLayoutListener() {
            @Override
            public void onSlide(float yOffset) {
                // The visible card height is its layout height minus the slide offset. Example: a
                // 600 px card slid down 200 px puts the logo and scale 400 px above the bottom.
                // The location button moves by the same offset.
                if (mBottomLayout != null && mMap != null) {
                    final int height = (int) (mBottomLayout.getBottom() - mBottomLayout.getTop() -
                            yOffset);
                    mMap.getUiSettings().setLogoBottomMargin(height);
                    mMap.getUiSettings().setScaleViewBottom(height);
                }
                if (mLocationButton != null) {
                    mLocationButton.setTranslationY(yOffset);
                }
            }

            @Override
            public void onCardSizeChanged(int height, int baseline, int offset) {
            }

            @Override
            public void onAddressConfirm(@Nullable RpcPoi rpcPoi) {
                // The card's POI argument is ignored; confirmation always uses mDepartureAddress.
                confirmCurrentAddress();
            }

            @Override
            public void onItemSelected(RpcPoi rpcPoi) {
                // A picked card item is sent to the location store as a frontend "click_poi"
                // change, and the camera animates to it. base_info must be non-null.
                if (rpcPoi == null) {
                    return;
                }
                LatLng adsorbPoint = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(rpcPoi,
                        true, adsorbPoint,
                        mPoiSelectParam.productid, true,
                        LocaleCodeHolder.getInstance().getCurrentLang(), "click_poi",
                        "frontend",
                        DepartureStoreInfo.getDepartureStoreInfo(DepartureType.DEPARTURE_CONFIRM,
                                DepartureControllerType.DEPARTURE_V6, false));
                PinActionUtil.animateCamera(mMap, adsorbPoint, true, false);
            }
        });
        // An empty hint keeps the card's own default text.
        if (!TextUtils.isEmpty(mPoiSelectParam.departureButtonHint)) {
            mBottomLayout.setButtonHint(mPoiSelectParam.departureButtonHint);
        }
    }

    /**
     * The fragment gets a clone of the param, so its entrancePageId "pickupconfirm" stays out of
     * this page's param. onPoiConfirmed compares this page's entrancePageId against the home page
     * ids. commitAllowingStateLoss lets the add go through even after state is saved.
     */
    public final void initAddressListFragment() {
        mAddressListContainer = (FrameLayout) findViewById(R.id.departure_address_list_view);
        mAddressListFragment = new DepartureConfirmListFragment();
        mAddressListFragment.setAddressSelectedListener(addressSelectedListener);
        mAddressListFragment.setFragmentListener(fragmentListener);
        Bundle args = new Bundle();
        PoiSelectParam param = mPoiSelectParam.clone();
        //区分出发地搜索fragment
        param.entrancePageId = "pickupconfirm";
        args.putSerializable("mPoiSelectParam", param);
        mAddressListFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.departure_address_list_view,
                mAddressListFragment, "DepartureConfirmFragment").commitAllowingStateLoss();
    }

    public final void initStartPoint() {
        // Runs once, after the first map surface change, with the pin already built.
        PoiSelectPointPair departurePoi = mPoiSelectParam.startPoiAddressPair;
        if (departurePoi != null && departurePoi.hasRpcPoi()) {
            RpcPoi rpcPoi = mPoiSelectParam.startPoiAddressPair.rpcPoi;

            LatLng leadLatLng;
            RpcPoiBaseInfo info = rpcPoi.base_info;
            leadLatLng = new LatLng(info.lat, info.lng);

            // Entrance type 5 tags the pin "rec_poi" and type 1 tags it "sug_poi", and both hand
            // the POI to the pin. Any other value tags it "default".
            int entranceType = mPoiSelectParam.entranceDepartureConfirmPageType;
            if (entranceType == 5) {
                mDeparturePin.setOperation("rec_poi");
                mDeparturePin.setSugRecPoi(rpcPoi);
            } else if (entranceType == 1) {
                mDeparturePin.setOperation("sug_poi");
                mDeparturePin.setSugRecPoi(rpcPoi);
            } else {
                mDeparturePin.setOperation("default");
            }

            // The card is built from a cloned base info plus a fresh extend info. Its top text is
            // the display name, and statusType is copied so the inaccurate-location check below
            // sees it.
            RpcPoi depPoi = new RpcPoi();
            depPoi.base_info = mPoiSelectParam.startPoiAddressPair.rpcPoi.base_info.clone();
            depPoi.extend_info = new RpcPoiExtendInfo();
            depPoi.extend_info.startBottonCardInfo = new StartBottomCardInfo();
            depPoi.extend_info.startBottonCardInfo.cardTop = new ContentAndColor();
            depPoi.extend_info.startBottonCardInfo.cardTop.content = depPoi.base_info.displayname;
            if (mPoiSelectParam.startPoiAddressPair.rpcPoi.extend_info != null) {
                depPoi.extend_info.statusType = mPoiSelectParam.startPoiAddressPair.rpcPoi.extend_info.statusType;
            }
            DepartureAddress departureAddress = new DepartureAddress(depPoi, false, depPoi.extend_info.startBottonCardInfo.cardTop.content);
            // in_historical follows the param's is_transnational flag here and in
            // applyDepartureAddress.
            boolean in_historical = mPoiSelectParam != null && mPoiSelectParam.is_transnational;
            mBottomLayout.showCard(departureAddress,
                    DepartureConfirmBottomCardView.CardMode.NORMAL, in_historical);

            DIDILocation didiLocation = queryLastKnownLocation();
            LatLng locLatlng = didiLocation != null && didiLocation.isEffective()
                    ? new LatLng(didiLocation.getLatitude(), didiLocation.getLongitude())
                    : null;
            // Status NORMAL means updateLocationButton collapses the button and hides the hint
            // unless the start POI is inaccurate.
            SyncLocStatusHolder.updateStatus(LocationStatus.NORMAL);

            updateLocationButton(isLocationInaccurate(mPoiSelectParam.startPoiAddressPair.rpcPoi));

            mDeparturePin.setDepartureLocation(locLatlng, leadLatLng, true, PoiSelectApollo.getDefaultZoom(), true, true, info.coordinate_type);

        } else {
            // No start POI: a placeholder card shows the no-location-permission text. Card touch
            // and the gallery confirm button stay disabled until applyDepartureAddress enables
            // them for a real address.
            RpcPoi rpcPoi = new RpcPoi();
            rpcPoi.extend_info = new RpcPoiExtendInfo();
            rpcPoi.extend_info.startBottonCardInfo = new StartBottomCardInfo();
            rpcPoi.extend_info.startBottonCardInfo.cardTop = new ContentAndColor();
            rpcPoi.extend_info.startBottonCardInfo.cardTop.content = getResources().getString(R.string.poi_one_address_no_location_permission);
            DepartureAddress departureAddress = new DepartureAddress(rpcPoi, true,
                    getResources().getString(R.string.poi_one_address_no_location_permission));
            boolean in_historical = mPoiSelectParam != null && mPoiSelectParam.is_transnational;
            mBottomLayout.showCard(departureAddress,
                    DepartureConfirmBottomCardView.CardMode.NORMAL, in_historical);
            mBottomLayout.setTouchEnable(false);
            //禁用确定位置按钮
            setConfirmButtonEnabled(false);
        }
    }

    public final void initDeparturePin() {
        // The cache flag and start configuration are set before the listener is attached. The
        // location-share data saved last is what the back, cancel and list-cancel paths restore.
        mDeparturePin = new DeparturePin(this, mMap);
        mDeparturePin.setUseLocationCache(isChina);
        PoiSelectUtils.log(TAG, "--initDeparturePin()--new DeparturePin(getActivity(), mMapView.getMap());---(mDeparturePin != null)" + (mDeparturePin != null));
        mDeparturePin.startDeparture(true, mPoiSelectParam, mapPadding);
        mDeparturePin.setAddressChangedListener(this);
        mDeparturePin.setParkingCallBack(parkingCallback);
        //是否显示无效区域的点
        mDeparturePin.setShowInvalidPoi(true);
        mDeparturePin.saveLocationShareData();
    }


    public final boolean isNotTransnational() {
        // Decides in order of preference: the start POI's coordinate type, then currentAddress
        // being "wgs84", then the is_transnational flag. No param counts as domestic. Example: no
        // start POI and a currentAddress type of "WGS84" means overseas, because the compare
        // ignores case.
        boolean isNotTransnational = true;
        if (mPoiSelectParam != null) {
            boolean isTransnational;
            if (mPoiSelectParam.startPoiAddressPair != null && mPoiSelectParam.startPoiAddressPair.rpcPoi != null) {
                isTransnational = TransnationalUtil.isWgs84(mPoiSelectParam.startPoiAddressPair.rpcPoi);
            } else if (mPoiSelectParam.currentAddress != null) {
                isTransnational = "wgs84".equalsIgnoreCase(mPoiSelectParam.currentAddress.coordinate_type);
            } else {
                isTransnational = mPoiSelectParam.is_transnational;
            }
            isNotTransnational = !isTransnational;
        }
        return isNotTransnational;
    }

    public final boolean isLocationInaccurate(RpcPoi address) {
        // Three status values count as inaccurate; a null address or missing extend info counts as
        // accurate.
        boolean isLocationInaccurate = false;
        if (address != null && address.extend_info != null) {
            String statusType = address.extend_info.statusType;
            isLocationInaccurate = (TextUtils.equals(statusType, "loc_inaccurate_new")
                    || TextUtils.equals(statusType, "loc_outdated")
                    || TextUtils.equals(statusType, "loc_unstable"));
        }
        return isLocationInaccurate;
    }

    /**
     * 数据加载结束后，填充数据，刷新UI界面
     *
     * @param departureAddress 处理成功的地址数据
     */
    public void applyDepartureAddress(DepartureAddress departureAddress) {
        // A null address skips the card update, but the one-shot parking line, the logo margin and
        // the button reset below still run.
        if (departureAddress != null) {
            if (isAirportPickup) {
                mHeaderView.setPickAirportHeader(mPoiSelectParam.flightNo);
            }

            // Only intercity carpool callers restrict confirmation by fence; for every other
            // caller the card accepts touch and the confirm button is enabled.
            boolean isCarPoolAllowed = true;
            if (mPoiSelectParam != null) {
                if ("intercity_carpool".equalsIgnoreCase(mPoiSelectParam.callerId)) {
                    isCarPoolAllowed = isCarpoolAllowed();
                }
            }

            // While the live-view or station card is up, the bottom card hides behind it.
            // Otherwise SPECIAL mode is used when the address carries a bottom card image, else
            // NORMAL.
            if (DepartureLiveViewDialog.Companion.requireInstance().isVisible() || DepartureStationDialog.getInstance().isShowing()) {
                mBottomLayout.setVisibility(View.GONE);
            } else {
                DepartureConfirmBottomCardView.CardMode mode = TextUtils.isEmpty(departureAddress.getStartBottomCardImage()) ? DepartureConfirmBottomCardView.CardMode.NORMAL :
                        DepartureConfirmBottomCardView.CardMode.SPECIAL;
                boolean in_historical = mPoiSelectParam != null && mPoiSelectParam.is_transnational;
                mBottomLayout.showCard(departureAddress, mode, in_historical);

                mBottomLayout.setVisibility(View.VISIBLE);
                mBottomLayout.setTouchEnable(isCarPoolAllowed);
            }
            // The gallery confirm button follows the carpool check even when the bottom card is
            // hidden. This re-enables what onStartDragging and the placeholder start disabled.
            setConfirmButtonEnabled(isCarPoolAllowed);
            mNeedReload = false;
        }
        // One-shot: on the first address after entry, the parking line comes from the store's
        // reverse-stations info, and the flag is cleared so it does not repeat.
        if (mPoiSelectParam.firstIntoNotReverse) {
            mPoiSelectParam.firstIntoNotReverse = false;
            ReverseStationsInfo reverseStationsInfo = DepartureLocationStore.getInstance().getReverseStationsInfo();
            showParkingLine(reverseStationsInfo);
        }
        updateMapPaddingForLogo();
        resetLocationButtonTranslation();
        // Expands the location button only when an address exists and its status is one of the
        // inaccurate values.
        updateLocationButton(!(departureAddress == null || !isLocationInaccurate(departureAddress.getAddress())));
    }


    /*
     * 更新定位按钮状态及拖动地图后的提示
     * */
    public final void updateLocationButton(boolean isLocationInaccurate) {
        // Three outcomes. An inaccurate location expands the button. Otherwise, OPERATION status
        // hides the button and may show the hint. Any other status hides the hint and collapses
        // the button.
        if (isLocationInaccurate) {
            mLocationButton.expand();
        } else {
            if (SyncLocStatusHolder.getCurrentStatus() == LocationStatus.OPERATION) {
                mLocationButton.hide();
                // 拖动地图后的提示只展示一次，展示次数按用户缓存在本地
                String messageStr = null;
                String statusDesc = SyncLocStatusHolder.getStatusDesc();
                // The hint appears only when the status description ends with "dragMap" and the
                // per-user count from tipsSwCntAndInc is below 1. The uid comes from the user
                // callback, or "-1" without a user.
                if (statusDesc != null && statusDesc.endsWith("dragMap")) {
                    String uid;
                    if (mPoiSelectParam != null && mPoiSelectParam.getUserInfoCallback != null && !TextUtils.isEmpty(mPoiSelectParam.getUserInfoCallback.getUid())) {
                        uid = mPoiSelectParam.getUserInfoCallback.getUid();
                    } else {
                        uid = "-1";
                    }
                    if (LocationStatusKt.tipsSwCntAndInc(LocationStatus.OPERATION, this, uid) < 1) {
                        try {
                            // The text is loaded through a context set to the page's current
                            // language. If that fails, the activity's own resources are used.
                            Configuration config = new Configuration(getResources().getConfiguration());
                            config.setLocale(Locale.forLanguageTag(LocaleCodeHolder.getInstance().getCurrentLang()));
                            Context context = createConfigurationContext(config);
                            messageStr = context.getString(R.string.drag_map_comcation_msg);
                        } catch (Exception e) {
                            messageStr = getString(R.string.drag_map_comcation_msg);
                        }
                    }
                }
                if (!TextUtils.isEmpty(messageStr)) {
                    //更新提示信息
                    mLocationTipsGroup.setVisibility(View.VISIBLE);
                    TextView tips = (TextView) findViewById(R.id.btn_location_tips);
                    // The trailing X marks the right-side close area that the touch listener in
                    // initView checks.
                    tips.setText(messageStr + "   X");
                }
            } else {
                mLocationTipsGroup.setVisibility(View.GONE);
                mLocationButton.collapse();
            }
        }
    }

    /*
     * 控制实景图卡片的确认按钮
     * */
    public final void setConfirmButtonEnabled(boolean enabled) {
        // Only the live gallery's confirm button is affected, and only when that gallery view
        // exists.
        DepartureLiveGalleryView departureLiveGalleryView = MapFlowCardManger.getInstance().getDepartureLiveGalleryView(this);
        if (departureLiveGalleryView != null) {
            departureLiveGalleryView.setConfirmBtnClickableAndEnable(enabled);
        }
    }

    /*
     * 恢复button位置
     * */
    public final void resetLocationButtonTranslation() {
        // Undoes onSlide's offset whenever a new address is applied.
        View locationButton = mLocationButton;
        if (locationButton != null) {
            locationButton.setTranslationY(0);
        }
    }

    /**
     * 在地图上展示选中的出发地
     *
     * @param rpcPoi 选中的出发地
     */
    public void showPoiOnMap(RpcPoi rpcPoi) {
        // Updates the header text, then moves the pin to the POI using the POI's own coordinate
        // type. base_info must be non-null.
        mCityAndAddressItem.resetAddress(rpcPoi, 3);
        RpcPoiBaseInfo rpcPoiBaseInfo = rpcPoi.base_info;
        LatLng mapLatlng = new LatLng(rpcPoiBaseInfo.lat, rpcPoiBaseInfo.lng);
        DIDILocation didiLocation = queryLastKnownLocation();
        LatLng locLatlng = didiLocation != null && didiLocation.isEffective()
                ? new LatLng(didiLocation.getLatitude(), didiLocation.getLongitude())
                : null;
        mDeparturePin.setDepartureLocation(locLatlng, mapLatlng, true, PoiSelectApollo.getDefaultZoom(), true, true, rpcPoiBaseInfo.coordinate_type);
    }

    /**
     * 展示停车点
     *
     * @param reverseStationsInfo 停车点相关信息
     */
    public final void showParkingLine(ReverseStationsInfo reverseStationsInfo) {
        // A line is drawn only when the stations info has a non-empty lineType and yields an
        // adsorb POI; every other case removes the line.
        RpcPoi adsorbPoint = null;
        if (reverseStationsInfo != null && !TextUtils.isEmpty(reverseStationsInfo.lineType)) {
            adsorbPoint = reverseStationsInfo.getAdsorbPoi();
        }
        if (adsorbPoint != null && parkingCallback != null) {
            L.log("departuretask", "handleNeedRequestParkingArea--onGetParkingLine--lineType==" + reverseStationsInfo.lineType + "---adsorbPoint=" + adsorbPoint);
            parkingCallback.onGetParkingLine(adsorbPoint);
        } else {
            if (parkingCallback != null) {
                L.log("departuretask", "handleNeedRequestParkingArea--onRemoveParkingLine()");
                parkingCallback.onRemoveParkingLine();
            }
        }
    }

    public final boolean handleLiveGallery(DepartureAddress departureAddress) {
        // Returns true when the live gallery owns the card area, which makes
        // onDepartureAddressChanged skip the recommendation card. A non-real-picture address or a
        // missing guide card dismisses the gallery. A POI not found among the pictures (index -1)
        // returns false without dismissing.
        if (!departureAddress.getAddress().isRealPicType || departureAddress.getPickupGuidePicCard() == null) {
            MapFlowCardManger.getInstance().dismiss("departure_live_gallery_type");
            return false;
        }
        // Maps each picture's POI id to its POI, so page callbacks can look up which POI a picture
        // belongs to.
        final HashMap<String, RpcPoi> poiByKey = DepartureLiveGalleryUtil.INSTANCE.
                mapPicsToPois(departureAddress.getPickupGuidePicCard(), departureAddress.getRecStartPoints());
        DepartureLiveGalleryView galleryView = MapFlowCardManger.getInstance().getDepartureLiveGalleryView(this);
        int initialIndex = DepartureLiveGalleryUtil.INSTANCE.findPicIndex(departureAddress.getAddress(), departureAddress.getPickupGuidePicCard());
        if (initialIndex == -1) {
            return false;
        }
        // Same search id with callbacks set: if the gallery already shows this POI nothing is
        // done; otherwise a visible dialog just scrolls to the POI's picture.
        if (mLastSearchId != null && mLastSearchId.equals(departureAddress.getAddress().searchId) && galleryCallbackSet) {
            //相同searchId的数据，已展示的poi不再重复处理
            if (departureAddress.getAddress().base_info.poi_id.equals(galleryView.getPoiId(null))) {
                return true;
            }
            if (DepartureLiveViewDialog.Companion.requireInstance().isVisible()) {
                galleryView.scrollToIndex(initialIndex);
            }
        } else {
            // New search or callbacks not yet set: install the callbacks, bind the pictures at the
            // POI's index, and show the dialog in mContainer.
            this.galleryCallbackSet = true;
            galleryView.setLiveGalleryControlCallback(new LiveGalleryControlCallback() {
                @Override
                public void onPageChanged(int index, @NotNull String poiId) {
                    // Paging opens the pickup guide for the new picture's POI, anchored on the
                    // gallery view.
                    if (poiByKey.get(poiId) != null) {
                        openPickupGuide(poiByKey.get(poiId), MapFlowCardManger.getInstance().getDepartureLiveGalleryView(DepartureConfirmActivity.this));
                    }
                }

                @Override
                public void onRefresh() {
                    MapFlowCardManger.getInstance().dismiss("departure_live_gallery_type");
                }

                // Dismissing the gallery confirms the current address, which returns it to the
                // caller.
                @Override
                public void onDismiss() {
                    confirmCurrentAddress();
                }

                @Override
                public void onPageSelected(int index, @NotNull String poiId) {
                    // Selecting a picture moves the pin to its POI. The coordinate type comes from
                    // the page's current state rather than the POI.
                    RpcPoi currentPoi = poiByKey.get(poiId);
                    if (currentPoi == null) {
                        return;
                    }
                    DIDILocation didiLocation = queryLastKnownLocation();
                    LatLng locLatlng = didiLocation != null && didiLocation.isEffective()
                            ? new LatLng(didiLocation.getLatitude(), didiLocation.getLongitude())
                            : null;
                    LatLng poiLatLng = new LatLng(currentPoi.base_info.lat, currentPoi.base_info.lng);
                    mDeparturePin.setDepartureLocation(locLatlng, poiLatLng, true, PoiSelectApollo.getDefaultZoom(),
                            true, true, isChina ? "gcj02" : "wgs84");
                }
            });
            MapFlowSceneParam mapFlowSceneParam = new MapFlowSceneParam();
            mapFlowSceneParam.pageId = DepartureLiveGalleryPageId.PICKUPCONFIRM;
            galleryView.bind(departureAddress.getPickupGuidePicCard(), mapFlowSceneParam, poiByKey, initialIndex);

            DepartureLiveViewDialog.Companion.requireInstance().show(mContainer);
            DepartureLiveViewDialog.Companion.requireInstance().setVisible();
            galleryCallbackSet = true;
        }
        return true;
    }

    /*
     * 展示推荐上车点卡片
     * */
    public final boolean handleRecCard(com.sdk.address.address.model.old.DepartureAddress departureAddress) {
        // Uses the older address model from DepartureAddressConverter. When the address asks for
        // the departure card, the recommendation view is bound and the parking dialog is shown in
        // mContainer; otherwise that card is dismissed. Returns whether it was shown.
        boolean isShow = false;
        if (departureAddress.showDepartureCard) {
            DepartureParkDialog.getInstance().setListener(parkDialogListener);
            MapFlowSceneParam mapFlowSceneParam = new MapFlowSceneParam();
            // The scene info is read lazily: the id is the user callback's phone number or an
            // empty string, and the POI is the store's current address.
            mapFlowSceneParam.sceneInfo = new IMapFlowSceneInfo() {
                @Override
                public String getSceneId() {
                    PoiSelectParam poiSelectParam = DepartureConfirmActivity.this.mPoiSelectParam;
                    if (poiSelectParam != null) {
                        AddressGetUserInfoCallback userInfoCallback = poiSelectParam.getUserInfoCallback;
                        if (userInfoCallback != null) {
                            return userInfoCallback.getPhoneNumber();
                        }
                    }
                    return "";
                }

                @Override
                public RpcPoi getRpcPoi() {
                    DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
                    return departureAddress == null ? null : departureAddress.getAddress();
                }
            };
            MapFlowCardManger.getInstance().getDepartureRecCardView(DepartureConfirmActivity.this).bindData(departureAddress.departureRecCardInfo, mapFlowSceneParam);
            //显示卡片
            MapFlowCardManger.getInstance().setDialogListener(cardDialogListener);
            DepartureParkDialog.getInstance().loadCard(mContainer);
            DepartureParkDialog.getInstance().show();
            isShow = true;
        } else {
            MapFlowCardManger.getInstance().dismiss("departure_rec_type");
            isShow = false;
        }
        return isShow;
    }

    /**
     * Dismissing the card tells the store to stop showing it, except while the page is finishing.
     * Clicks are tracked with the card's top title when the view is a recommendation card.
     */
    public final IMapFlowCardDialogListener cardDialogListener = new IMapFlowCardDialogListener() {
        @Override
        public void onCardDismiss() {
            if (isFinishing()) {
                return;
            }
            DepartureLocationStore.getInstance().disableDepartureRecCardShowState();
        }

        @Override
        public void onCardClick(View rootView) {
            //埋点
            String topTitle = rootView != null && rootView instanceof DepartureRecCardView ? ((DepartureRecCardView) rootView).getTopTitle() : "";
            MapFlowOmegaUtils.trackCommunicateCardSw(topTitle, 1, new MapFlowSceneParam());
        }
    };

    /**
     * Closing the parking dialog opens the address list.
     */
    public DepartureParkDialog.OnParkDialiogListener parkDialogListener = new DepartureParkDialog.OnParkDialiogListener() {
        @Override
        public void onDismiss() {
            switchListMode(true);
        }
    };

    /*
     * 场站卡片回调
     * */
    public final DepartureStationDialog.OnFlightTrainListener flightTrainListener = new DepartureStationDialog.OnFlightTrainListener() {

        @Override
        public void onCancel() {
        }

        @Override
        public void onSceneEnter() {
        }

        // Opens the address list and fills the param with this page's session id and address type
        // 1. A search target is taken from the focused header item when none is set. Text already
        // typed in the header is passed on as the initial input.
        public void onSearchClick() {
            switchListMode(true);

            mPoiSelectParam.textSearchSessionID = textSearchSessionId;
            mPoiSelectParam.addressType = 1;
            if (mPoiSelectParam.searchTargetAddress == null) {
                mPoiSelectParam.searchTargetAddress = mHeaderView.getCurrentFocusCityAddressItem().getSearchTargetAddress();
            }

            if (mAddressListFragment != null && mAddressListFragment.isAdded()) {
                //带上输入框中已有的内容
                Editable editText = mHeaderView.getStartPoiSearchItem() == null ||
                        mHeaderView.getStartPoiSearchItem().getSearchAddressEditTextErasable() == null ||
                        TextUtils.isEmpty(mHeaderView.getStartPoiSearchItem().getSearchAddressEditTextErasable().getText()) ?
                        null : mHeaderView.getStartPoiSearchItem().getSearchAddressEditTextErasable().getText();
                String inputStr = editText != null ? editText.toString() : "";
                mAddressListFragment.setAddressType(1, mPoiSelectParam, inputStr);
            }

        }

        public void onConfirmClick() {
            // Same as confirmCurrentAddress: returns the current address, then tracks the submit
            // with the end POI when there is one.
            RpcPoi selectedPoi = mDepartureAddress != null ? mDepartureAddress.getAddress() : null;
            setResultBack(1, selectedPoi);
            RpcPoi endPoi;
            if (mPoiSelectParam.hasEndPoi()) {
                endPoi = mPoiSelectParam.endPoiAddressPair != null ? mPoiSelectParam.endPoiAddressPair.rpcPoi : null;
                DepartureConfirmTrack.trackPickupConfirmSubmit(mPoiSelectParam, selectedPoi, endPoi, mDepartureAddress == null ? "" : mDepartureAddress.getOperation(), mDepartureAddress != null ? mDepartureAddress.getAbsorb() : "");
            } else {
                DepartureConfirmTrack.trackPickupConfirmSubmit(mPoiSelectParam, selectedPoi, null, mDepartureAddress == null ? "" : mDepartureAddress.getOperation(), mDepartureAddress != null ? mDepartureAddress.getAbsorb() : "");
            }
        }

        @Override
        public void onFunctionAreaSelected(StationV3FunctionArea functionArea) {
            // Highlights the chosen function area's fence on the pin; the remaining arguments are
            // fixed.
            if (mDeparturePin != null) {
                mDeparturePin.setStationFunctionAreaFenceV3(functionArea, null, true, -1f);
            }
        }

        @Override
        public void onClose() {

        }

        @Override
        public void onPoiSelected(RpcPoi rpcPoi) {
            if (rpcPoi == null) {
                return;
            }
            LatLng poiLatLng = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
            DepartureControllerType controllerType = DepartureControllerType.DEPARTURE_V6;
            // When the fence forces absorption, the POI goes to the store as a station
            // "select_function" change, and recommended marks are redrawn at the camera zoom.
            // Otherwise it is a free frontend "click_poi" change, and the camera just animates
            // there.
            if (FenceController.isFenceMustAbsorb()) {
                // 强制吸附
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(rpcPoi,
                        rpcPoi.base_info.is_recommend_absorb == 1,
                        poiLatLng, mPoiSelectParam.productid, true,
                        LocaleCodeHolder.getInstance().getCurrentLang(), "select_function",
                        "station",
                        DepartureStoreInfo.getDepartureStoreInfo(DepartureType.DEPARTURE_CONFIRM,
                                controllerType, false));
                // No map or no camera position gives -1. In that case the best fence level is
                // computed, but the marks use zoom 18. Example: camera missing, so currentZoom is
                // -1 and updateRecommendMarks gets 18.
                float currentZoom;
                if (mMap != null && mMap.getCameraPosition() != null) {
                    currentZoom = (float) mMap.getCameraPosition().zoom;
                } else {
                    currentZoom = -1.0f;
                }
                if (currentZoom < 0) {
                    FenceController.getBestLevelInFenceControllerVersion(14f, mMap,
                            poiLatLng, null);
                }
                //默认18
                mDeparturePin.updateRecommendMarks(rpcPoi, null, true, currentZoom > 0 ? currentZoom : 18f, true);
            } else {
                // 自由选点
                DepartureLocationStore.getInstance().notifyDepartureAddressChanged(rpcPoi,
                        rpcPoi.base_info.is_recommend_absorb == 1,
                        poiLatLng, mPoiSelectParam.productid, true,
                        LocaleCodeHolder.getInstance().getCurrentLang(), "click_poi",
                        "frontend",
                        DepartureStoreInfo.getDepartureStoreInfo(DepartureType.DEPARTURE_CONFIRM,
                                controllerType, false));
                PinActionUtil.animateCamera(mMap, poiLatLng, true, false);
            }
        }

        @Override
        public void onTouchEnableChanged(boolean isTouchEnable) {
        }

        @Override
        public void onFencePoi(int type, StationFencePoi stationFencePoi) {
            // Hands the station fence POI to the pin with the page padding and the default zoom.
            mDeparturePin.setStationFencePoi(stationFencePoi, mapPadding, PoiSelectApollo.getDefaultZoom());
        }
    };

    /*
     * 打开实景图或图片引导
     * */
    public final void openPickupGuide(RpcPoi rpcPoi, View anchorView) {
        // Opens the guide for a POI and tracks which kind was opened. A jump URL gives type 2.
        // Pictures alone give type 1, with the gallery opened with user details and last page
        // "pickupconfirm". Nothing to show gives type 0. extend_info must be non-null.
        int type;
        PickupGuideInfo pickupGuideInfo = rpcPoi.extend_info.pickupGuideInfo;
        if (pickupGuideInfo != null) {
            if (!TextUtils.isEmpty(pickupGuideInfo.jumpUrl)) {
                RealPicUtil.openPickupGuide(getApplicationContext(), anchorView, rpcPoi);
                type = 2;
            } else {
                if (!com.didi.common.map.util.CollectionUtil.isEmpty(rpcPoi.extend_info.pickupGuideInfo.pics)) {
                    RealPicUtil.ImageDetailPageParam param = new RealPicUtil.ImageDetailPageParam();
                    if (mPoiSelectParam != null && mPoiSelectParam.getUserInfoCallback != null) {
                        param.driverId = mPoiSelectParam.getUserInfoCallback.getUid();
                        param.token = mPoiSelectParam.getUserInfoCallback.getToken();
                        param.requesterType = mPoiSelectParam.requesterType;
                        param.lastPageId = "pickupconfirm";
                    }
                    RealPicUtil.openPickupGallery(getApplicationContext(), rpcPoi, param);
                    type = 1;
                } else {
                    type = 0;
                }
            }
        } else {
            type = 0;
        }
        String picInfoModule = "";
        if (rpcPoi.extend_info.pickupGuideInfo != null) {
            picInfoModule = rpcPoi.extend_info.pickupGuideInfo.bubbleProfile;
        }
        String bdId = "";
        if (rpcPoi.base_info != null) {
            bdId = rpcPoi.base_info.poi_id;
        }
        RealPicUtil.trackPicClick("pickupconfirm", bdId, picInfoModule, type);
    }

    public final ParkLineParam buildParkLineParam(RpcPoi rpcPoi, MapView mapView) {
        // A null POI gives null, which parkingCallback treats as nothing to draw. User fields are
        // filled only when a user callback exists, and the map type is the vendor's string or
        // empty.
        if (rpcPoi == null) {
            return null;
        }
        ParkLineParam parkLineParam = new ParkLineParam();
        if (mPoiSelectParam != null) {
            parkLineParam.productid = mPoiSelectParam.productid;
            parkLineParam.accKey = mPoiSelectParam.accKey;
        }
        if (mPoiSelectParam != null && mPoiSelectParam.getUserInfoCallback != null) {
            parkLineParam.phoneNum = mPoiSelectParam.getUserInfoCallback.getPhoneNumber();
            parkLineParam.passengerId = mPoiSelectParam.getUserInfoCallback.getUid();
            parkLineParam.userId = mPoiSelectParam.getUserInfoCallback.getUid();
            parkLineParam.token = mPoiSelectParam.getUserInfoCallback.getToken();
        }
        parkLineParam.requesterType = DepartureUtil.getRequesterType(this);
        parkLineParam.address = rpcPoi.base_info;
        if (mapView != null && mapView.getMap() != null) {
            parkLineParam.mapType = mapView.getMap().getMapVendor() != null ? mapView.getMap().getMapVendor().toString() : "";
        }
        if (rpcPoi.isBaseInfoValid()) {
            parkLineParam.coordinateType = rpcPoi.base_info.coordinate_type;
        }
        parkLineParam.callerId = mPoiSelectParam.callerId;
        return parkLineParam;
    }

    public final RpcPoi getCityPoi() {
        // POI shown in the header item, or null before the views exist; used for the quit tracking
        // event.
        return mCityAndAddressItem != null ? mCityAndAddressItem.getRpcPoi() : null;
    }

    public final RpcPoi getEndPoi() {
        // End POI from the param, or null when there is no end pair or it has no POI.
        if (mPoiSelectParam != null && mPoiSelectParam.endPoiAddressPair != null && mPoiSelectParam.endPoiAddressPair.hasRpcPoi()) {
            return mPoiSelectParam.endPoiAddressPair.rpcPoi;
        }
        return null;
    }

    /**
     * 回传选中的出发地
     */
    public void setResultBack(int type, RpcPoi address) {
        // Marks the POI in the list fragment, then builds the result: type, address, isRec false,
        // the fence flag, entrance type, and the departure address extras when one exists. It is
        // delivered through the caller callback or setResult plus an optional broadcast. The page
        // then finishes unless needCheckIntercept is set.
        PoiBaseLog.info(TAG, "setResultBack requestCode:" + requestCode);

        PoiBaseLog.info(TAG, "setResultBack type=" + type + " address=" + address);
        if (mAddressListFragment != null && mAddressListFragment.isAdded()) {
            mAddressListFragment.selectPoi(mPoiSelectParam, address);
        }
        Intent intent = new Intent();
        AddressResult addressResult = new AddressResult();
        addressResult.type = type;
        addressResult.address = address;
        addressResult.isRec = false;
        addressResult.isInFence = isInFence();
        intent.putExtra("ExtraAddressResult", addressResult);
        intent.putExtra("poi_departure_confirm_map_select_address", address);
        intent.putExtra("ExtraEntranceType", mPoiSelectParam != null ? mPoiSelectParam.entranceDepartureConfirmPageType : 0);
        if (mDepartureAddress != null) {
            intent.putExtra("ExtraUniverseAddress", mDepartureAddress.getRegoPoi());
            intent.putExtra("ExtraDepartureAddress", mDepartureAddress);
        }
        if (mPoiSelectParam != null && mPoiSelectParam.addressResultCallback != null) {
            mPoiSelectParam.addressResultCallback.onActivityResult(requestCode, Activity.RESULT_OK, intent);
        } else {
            setResult(RESULT_OK, intent);
            if (mPoiSelectParam != null && mPoiSelectParam.isSendLocalBroadcast && mPoiSelectParam.managerCallback != null) {
                PoiBaseLog.info(TAG, "setResultBack sendBroadcast");

                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("sdk_address_departure_selected_action");
                broadcastIntent.putExtra("code", Activity.RESULT_OK);
                broadcastIntent.putExtra("type", type);
                broadcastIntent.putExtra("addr", mDepartureAddress);
                LocalBroadcastManager.getInstance(DepartureConfirmActivity.this).sendBroadcast(broadcastIntent);
            }
        }
        if (!mPoiSelectParam.needCheckIntercept) {//需要拦截时不在这里finish
            finish();
        }

    }

    public final boolean isInFence() {

        // Returns false for no address, invalid base info, the "android_default" entry, or no
        // extra fences; otherwise true when the address lies in any fence. Unlike
        // isCarpoolAllowed, an empty fence list gives false here.
        boolean isInFence = false;
        if (mDepartureAddress == null || mDepartureAddress.getAddress() == null || !mDepartureAddress.getAddress().isBaseInfoValid() || "android_default".equals(mDepartureAddress.getAddress().base_info.srctag) || CollectionUtil.isEmpty(mDepartureAddress.getAdditionalFences())) {
            return isInFence;
        } else {
            for (FenceInfo fenceInfo : mDepartureAddress.getAdditionalFences()) {
                if (isInsideFence(fenceInfo, new LatLng(mDepartureAddress.getAddress().base_info.lat, mDepartureAddress.getAddress().base_info.lng))) {
                    return true;
                }
            }
            return isInFence;
        }
    }

    public final boolean isCarpoolAllowed() {
        // Returns false when there is no address or its base info is invalid. Returns true for the
        // "android_default" entry or when there are no extra fences. Otherwise returns true only
        // inside some fence. Example: two fences, point inside neither, gives false, so the card
        // and confirm button are disabled.
        if (mDepartureAddress != null) {
            RpcPoi address = mDepartureAddress.getAddress();
            if (address != null && address.isBaseInfoValid()) {
                RpcPoiBaseInfo baseInfo = address.base_info;
                if (!"android_default".equals(baseInfo.srctag)) {
                    List<FenceInfo> additionalFences = mDepartureAddress.getAdditionalFences();
                    if (!CollectionUtil.isEmpty(additionalFences)) {
                        for (FenceInfo fenceInfo : additionalFences) {
                            if (isInsideFence(fenceInfo, new LatLng(baseInfo.lat, baseInfo.lng))) {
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

    public final boolean isInsideFence(FenceInfo fenceInfo, LatLng latLng) {
        // Needs the map for the polygon test, so before the map is ready this always returns
        // false. The fence points are copied into LatLng objects first.
        boolean insideFence = false;
        if (mMap != null && fenceInfo != null && latLng != null && !CollectionUtil.isEmpty(fenceInfo.polygon)) {
            List<LatLng> locationCount = new ArrayList<LatLng>(fenceInfo.polygon.size());
            for (FenceLatLng fenceLatLng : fenceInfo.polygon) {
                locationCount.add(new LatLng(fenceLatLng.lat, fenceLatLng.lng));
            }
            //检测点是否在多边形内
            insideFence = PolygonUtil.isLatLngInPolygon(mMap, locationCount, latLng);
        }
        return insideFence;
    }

    public final void confirmCurrentAddress() {
        // A null current address is still returned, as a null POI, then the submit is tracked with
        // the end POI when one exists.
        RpcPoi rpcPoi = null;
        RpcPoi endPoi;
        if (mDepartureAddress != null) {
            rpcPoi = mDepartureAddress.getAddress();
        }
        setResultBack(1, rpcPoi);
        if (mPoiSelectParam.hasEndPoi()) {
            endPoi = mPoiSelectParam.endPoiAddressPair != null ? mPoiSelectParam.endPoiAddressPair.rpcPoi : null;
            DepartureConfirmTrack.trackPickupConfirmSubmit(mPoiSelectParam, rpcPoi, endPoi, mDepartureAddress == null ? "" : mDepartureAddress.getOperation(), mDepartureAddress == null ? "" : mDepartureAddress.getAbsorb());
        } else {
            DepartureConfirmTrack.trackPickupConfirmSubmit(mPoiSelectParam, rpcPoi, null, mDepartureAddress == null ? "" : mDepartureAddress.getOperation(), mDepartureAddress == null ? "" : mDepartureAddress.getAbsorb());
        }
    }

    public void returnToMapMode() {
        // Reattaches the pin listener that switchListMode detached, so pin changes reach the page
        // again. It also re-shows the station card when it applies, hides the keyboard and slides
        // the list out.
        if (isStationCardShown()) {
            DepartureStationDialog.getInstance().showAndAnimate();
        }

        if (mDeparturePin != null) {
            mDeparturePin.setAddressChangedListener(this);
        }
        mPageState = Constent.CURRENT_STATE_THREE;
        mHeaderView.setMapDisplayMode(true);
        PoiSelectUtils.hideKeyboard(this, mCityAndAddressItem);
        //出发地列表页 返回地图
        animateListOut();

    }

    /**
     * 从地图模式切换到地址列表
     *
     * @param isEnterList true 为进入列表
     */
    public final void switchListMode(boolean isEnterList) {
        // Detaches the pin listener while the list is up, so pin changes are not applied behind
        // it. A pending reload refreshes the header item first, and the flag is then cleared.
        mHeaderView.setMapDisplayMode(false);
        if (mNeedReload) {
            mCityAndAddressItem.refresh();
        }

        if (mDeparturePin != null) {
            mDeparturePin.setAddressChangedListener(null);
        }
        mNeedReload = false;
        if (isEnterList) {
            mPageState = Constent.CURRENT_STATE_TWO;
            showAddressList(mPageState);
        } else {
            mPageState = Constent.CURRENT_STATE_ONE;
            showAddressList(mPageState);
        }

    }

    /*
     * 按底部卡片高度调整地图logo位置
     * */
    public final void updateMapPaddingForLogo() {
        // Waits 100 ms so the card's new layout is measured. A card that is not visible counts as
        // 0 height. The check on destruction keeps it from touching a torn-down page.
        if (!isDisplayMapLogo) {
            return;
        }
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mMap != null && mMap.getUiSettings() != null && null != mBottomLayout && !BaseActivity.isDestroy(DepartureConfirmActivity.this)) {
                    int height = mBottomLayout.getBottom() - mBottomLayout.getTop();
                    if (mBottomLayout.getVisibility() != View.VISIBLE) {
                        height = 0;
                    }
                    mMap.getUiSettings().setLogoBottomMargin(height);
                    mMap.getUiSettings().setScaleViewBottom(height);
                }
            }
        }, 100);
    }

    public final void showBubble(RpcPoi rpcPoi) {
        // Replaces the pin's bubble with one built from the POI. A guide bubble profile makes it a
        // real-picture bubble whose image is loaded by Glide. Without one, it is shown straight
        // away as a text bubble.
        if (rpcPoi == null || mDeparturePin == null || rpcPoi.extend_info == null) {
            return;
        }

        TagContentAndColor topTagText = rpcPoi.extend_info.bubbleTopLabel;
        RealPicUtil.BubbleIconType bubbleType = RealPicUtil.BubbleIconType.DEFAULT;

        String bubbleIconUrl = "";
        if (rpcPoi.extend_info.pickupGuideInfo != null && !TextUtils.isEmpty(rpcPoi.extend_info.pickupGuideInfo.bubbleProfile)) {
            bubbleType = RealPicUtil.BubbleIconType.REAL_PICS;
            bubbleIconUrl = rpcPoi.extend_info.pickupGuideInfo.bubbleProfile;
        }
        mDeparturePin.removeDepartureBubble();

        final NewCommonBubble bubble = (NewCommonBubble) mDeparturePin.createBubble(
                NewCommonBubble.class);

        if (bubble != null) {
            BaseBubble.BubbleExtOmegaParam param = new BaseBubble.BubbleExtOmegaParam();
            param.pageId = "pickupconfirm";
            bubble.setExtOmegaParam(param);
            if (rpcPoi.base_info != null) {
                bubble.setText(rpcPoi.base_info.displayname);
            }
            // The top tag needs content. Two or more background colours give a two-stop colour
            // pair from the first two entries; exactly one gives a single colour. The text colour
            // falls back to white.
            if (topTagText != null && !TextUtils.isEmpty(topTagText.content)) {
                bubble.setTopTagText(topTagText.content);
                bubble.setTopTagTextColor(KtPoiUtilsKt.parseColorOrDefault(topTagText.contentColor, Color.WHITE));
                if (!CollectionUtil.isEmpty(topTagText.backgroundColor)
                        && topTagText.backgroundColor.size() >= 2) {
                    bubble.setTopTagColor(new int[]{KtPoiUtilsKt.parseColorOrSentinel(topTagText.backgroundColor.get(0)), KtPoiUtilsKt.parseColorOrSentinel(topTagText.backgroundColor.get(1))});
                }
                if (!CollectionUtil.isEmpty(topTagText.backgroundColor)
                        && topTagText.backgroundColor.size() == 1) {
                    bubble.setTopTagColor(new int[]{KtPoiUtilsKt.parseColorOrSentinel(topTagText.backgroundColor.get(0))});
                }

                bubble.setTopTagIconUrl(topTagText.icon);
            }
            if (bubbleType == RealPicUtil.BubbleIconType.REAL_PICS) {
                NewCommonBubbleRealPicLabelType newCommonBubbleRealPicLabelType = NewCommonBubbleRealPicLabelType.NONE;
                // The label and tracking type follow openPickupGuide's codes: 2 with a jump URL, 1
                // with pictures only, 0 otherwise.
                int showPicGuideTipsStr = 0;
                if (rpcPoi.extend_info.pickupGuideInfo != null) {
                    if (!TextUtils.isEmpty(rpcPoi.extend_info.pickupGuideInfo.jumpUrl)) {
                        newCommonBubbleRealPicLabelType = NewCommonBubbleRealPicLabelType.PIC_GUIDE;
                        showPicGuideTipsStr = 2;
                    } else if (!com.didi.common.map.util.CollectionUtil.isEmpty(rpcPoi.extend_info.pickupGuideInfo.pics)) {
                        newCommonBubbleRealPicLabelType = NewCommonBubbleRealPicLabelType.REAL_PIC;
                        showPicGuideTipsStr = 1;
                    }
                }
                bubble.setShowRightArrow(false);
                bubble.setRealPicLabelType(newCommonBubbleRealPicLabelType);
                int finalShowPicGuideTipsStr = showPicGuideTipsStr;
                // Loaded with the application context, so the request does not hold the activity.
                // Both outcomes check for destruction first; on failure a bundled default image is
                // used, and the bubble still shows and is tracked.
                Glide.with(this.mMapView.getContext().getApplicationContext()
                        ).asBitmap().load(bubbleIconUrl)
                        .into(new SimpleTarget<Bitmap>() {

                            // Asks the pin whether picture animation quota remains; the bubble
                            // calls this through its animation owner.
                            public final Boolean canAnimate(Integer i) {
                                return mDeparturePin.tryConsumeQuota();
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                if (isDestroyed()) {
                                    return;
                                }
                                super.onLoadFailed(errorDrawable);
                                Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.real_pic_default_back);
                                if (defaultBitmap != null) {
                                    bubble.setRealPicBubbleBmp(defaultBitmap);
                                }
                                bubble.show();
                                RealPicUtil.trackPicShow("pickupconfirm", rpcPoi.base_info != null ? rpcPoi.base_info.poi_id : "", finalShowPicGuideTipsStr);
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable final Transition<? super Bitmap> transition) {
                                if (isDestroyed()) {
                                    return;
                                }
                                bubble.setRealPicBubbleBmp(resource);
                                bubble.setRealPicAnimationOwner(integer -> canAnimate(integer));
                                bubble.show();
                                RealPicUtil.trackPicShow("pickupconfirm", rpcPoi.base_info != null ? rpcPoi.base_info.poi_id : "", finalShowPicGuideTipsStr);
                            }
                        });

                bubble.setBubbleRealPicClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPickupGuide(rpcPoi, v);
                    }
                });

            } else {

                bubble.setShowRightArrow(false);
                bubble.show();
            }
        }
    }


    @Override
    public void onDepartureLoading(LatLng mapCenterLatLng, String banner) {
        PoiSelectUtils.log(TAG, "-onDepartureLoading");
        showLoadingState();
        mDeparturePin.removeDepartureBubble();
        cancelWalkRoute();

    }


    public final void showLoadingState() {
        // Disables card touch, tears down the station and live-view cards, and sets mNeedReload,
        // so the next list switch refreshes the header item.
        mBottomLayout.setFailShow(false);
        mBottomLayout.setTouchEnable(false);
        DepartureStationDialog.getInstance().destroy();
        DepartureLiveViewDialog.Companion.requireInstance().release();
        mNeedReload = true;
        mBottomLayout.setLoadingShow(true);
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDepartureAddressChanged(DepartureAddress departureAddress) {
        if (isFinishing() || isDestroyed()) {
            PoiSelectUtils.log(TAG, "onDepartureAddressChanged activity isFinishing or isDestroyed!");
            return;
        }

        if (mDeparturePin != null) {
            mDeparturePin.removeDepartureBubble();
        }

        mDepartureAddress = departureAddress;
        mBottomLayout.setLoadingShow(false);
        mBottomLayout.setFailShow(false);

        if (departureAddress != null) {

            RpcPoi mDepartureAddressPoi = departureAddress.getAddress();
            //气泡
            showBubble(mDepartureAddressPoi);
            updateWalkRouteForLocation(mDepartureAddressPoi);

            if (!showStationDialogIfNeeded(departureAddress)) {
                //实景图
                boolean isShowLiveGallery = handleLiveGallery(departureAddress);
                // Records the search id after the gallery decision, resetting the callback flag on
                // a new search.
                if (mLastSearchId == null || !mLastSearchId.equals(departureAddress.getAddress().searchId)) {
                    mLastSearchId = departureAddress.getAddress().searchId;
                    this.galleryCallbackSet = false;
                }

                if (!isShowLiveGallery) {
                    handleRecCard(DepartureAddressConverter.convertDepartureAddress(this, departureAddress));
                }
            }
            DepartureConfirmTrack.trackPickupConfirmRecommend(mPoiSelectParam, mDepartureAddressPoi);
            if (mDepartureAddressPoi != null && mDepartureAddressPoi.base_info != null) {
                this.updateTransnationalState("onDepartureAddressChanged", !TransnationalUtil.isWgs84(mDepartureAddressPoi));
            }
        }
        applyDepartureAddress(departureAddress);
    }


    /**
     * 定位点与出发地距离较近时绘制步行路线
     */
    public final void updateWalkRouteForLocation(RpcPoi departurePoi) {
        // Draws a route only when the page is alive, location is ready and a POI is given;
        // otherwise the route is removed. A missing or ineffective fix, no route object or invalid
        // base info leaves the route as it is.
        if (!destroyed && mLocateReady && departurePoi != null) {
            DIDILocation loc = queryLastKnownLocation();
            if (loc != null && loc.isEffective() && mWalkRoute != null && departurePoi.isBaseInfoValid()) {
                LatLng locationOriginaLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                LatLng markLatLng = new LatLng(departurePoi.base_info.lat, departurePoi.base_info.lng);
                //计算拾起点和定位距离
                double dis = LatLngUtil.getDistance(locationOriginaLatLng.longitude, locationOriginaLatLng.latitude,
                        markLatLng.longitude, markLatLng.latitude);
                if (dis < 500) {
                    mWalkRoute.setPoints(locationOriginaLatLng, markLatLng);
                } else {
                    mWalkRoute.removeLine();
                }
            }
        } else {
            cancelWalkRoute();
        }
    }

    public final void refreshDeparturePin() {
        // Keeps the pin's location-cache flag in step with isChina.
        if (mDeparturePin != null) {
            mDeparturePin.setUseLocationCache(isChina);
        }
    }

    /**
     * 重新创建步行路线
     */
    public final void updateWalkRoute() {
        // Hides and drops the old route, then builds a new one on the same map view.
        if (mMapView != null) {
            if (mWalkRoute != null) {
                mWalkRoute.hide();
                mWalkRoute = null;
            }
            mWalkRoute = new WalkRoute(mMapView, "pickup_confirm_page");
        }
    }

    public final void updateMapSettings() {
        // Does nothing before the map is ready or without a param. Null global ids and tokens are
        // sent as empty strings, and jwReqType 1 stays 1 while any other value becomes 2. Overseas
        // mode is enabled when isChina is false.
        if (null == mMap) {
            return;
        }

        if (null == mPoiSelectParam) {
            return;
        }

        boolean isGlobal = GlobalUtils.isLocationInGlobal(getApplicationContext());
        // 设置地图基本配置
        mMap.setLocatorIsInHomeland(!isGlobal, mPoiSelectParam.globalUserId == null ? "" : mPoiSelectParam.globalUserId, mPoiSelectParam.globalToken == null ? "" : mPoiSelectParam.globalToken, mPoiSelectParam.jwReqType == 1 ? 1 : 2);
        mMap.setOutsideMapEnable(!isChina, mPoiSelectParam.userId, mPoiSelectParam.token);
    }

    /**
     * 按国内外重新初始化定位
     */
    public final void restartLocationUpdates() {
        // Stops and drops any previous location helper, then starts a new one keyed
        // "departure_page_location". Domestic mode uses the union network strategy; overseas uses
        // original WGS84 GPS.
        if (mMapView == null) {
            return;
        }
        if (myLocation != null) {
            myLocation.destroy();
            myLocation.stop();
            myLocation = null;
        }
        DIDILocationManager locationManger = DIDILocationManager.getInstance(this);
        DIDILocationUpdateOption option = locationManger.getDefaultLocationUpdateOption();
        option.setModuleKey("departure_page_location");
        if (isChina) {
            option.setNlpStrategy(DIDILocationUpdateOption.NlpStrategy.USE_NLP_UNION_LOC);
        } else {
            option.setNlpStrategy(DIDILocationUpdateOption.NlpStrategy.USE_ORIGINAL_WGS84_GPS);
        }
        myLocation = new MyLocation(this, mMap, mLocationListener, option);
        myLocation.start();
    }

    @Override
    public void onDepartureCityChanged(DepartureAddress departureAddress) {
        if (departureAddress != null && departureAddress.getAddress() != null
                && PoiSelectUtils.toRpcCity(departureAddress.getAddress().base_info) != null) {
            if (isAirportPickup) {
                mHeaderView.setPickAirportHeader(mPoiSelectParam.flightNo);
            }
        }
    }

    /*
     * 手势滑动地图
     * */
    @Override
    public void onStartDragging() {
        // Disables card touch, station card touch and the gallery confirm button, and drops the
        // bubble and route. applyDepartureAddress re-enables them once the next address arrives.
        mBottomLayout.setTouchEnable(false);
        DepartureStationDialog.getInstance().setTouchEnabled(this, false);
        setConfirmButtonEnabled(false);
        mDeparturePin.removeDepartureBubble();
        cancelWalkRoute();

    }

    public final void cancelWalkRoute() {
        if (mWalkRoute != null) {
            mWalkRoute.removeLine();
        }
    }

    @Override
    public void onFetchAddressFailed(LatLng latLng) {
        mBottomLayout.setLoadingShow(false);
        if (mDeparturePin != null) {
            mDeparturePin.removeDepartureBubble();
        }
        String defaultName = getResources()
                .getString(R.string.poi_one_address_select_destination_location_address);
        RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
        baseInfo.displayname = defaultName;
        baseInfo.address = defaultName;
        baseInfo.addressAll = defaultName;
        RpcPoi pinPoi = mDeparturePin.sugRecPoi;
        //失败的坐标与当前拾起点一致时沿用其名称
        if (pinPoi != null && pinPoi.base_info != null
                && latLng.equals(new LatLng(mDeparturePin.sugRecPoi.base_info.lat, mDeparturePin.sugRecPoi.base_info.lng))) {
            RpcPoiBaseInfo pinBaseInfo = mDeparturePin.sugRecPoi.base_info;
            baseInfo.displayname = pinBaseInfo.displayname;
            baseInfo.address = pinBaseInfo.displayname;
            baseInfo.addressAll = baseInfo.address;
        }
        baseInfo.city_id = -1;
        baseInfo.city_name = getResources().getString(R.string.poi_one_address_select_city_default_name);
        baseInfo.poi_id = "rgeo_default";
        baseInfo.srctag = "android_default";
        baseInfo.lat = latLng.latitude;
        baseInfo.lng = latLng.longitude;
        if (mPoiSelectParam != null) {
            // The coordinate type follows isChina when a param exists; otherwise it is derived
            // from the map vendor.
            baseInfo.coordinate_type = isChina ? "gcj02" : "wgs84";
        } else {
            baseInfo.coordinate_type = com.didi.sdk.map.common.base.util.LatLngUtil.convert2CooradinateType(mMapView.getMapVendor());
        }
        RpcPoi rpcPoi = new RpcPoi();
        rpcPoi.base_info = baseInfo;
        rpcPoi.extend_info = new RpcPoiExtendInfo();
        rpcPoi.extend_info.startBubbleInfo = new StartBubbleInfo();
        rpcPoi.extend_info.startBubbleInfo.bubbleTop = new StartBubbleInfo.BubbleText();
        StartBubbleInfo.BubbleText bubbleTop = rpcPoi.extend_info.startBubbleInfo.bubbleTop;
        bubbleTop.content = defaultName;
        bubbleTop.contentColor = "#FFFFFFFF";
        rpcPoi.extend_info.startBottonCardInfo = new StartBottomCardInfo();
        rpcPoi.extend_info.startBottonCardInfo.cardTop = new ContentAndColor();
        rpcPoi.extend_info.startBottonCardInfo.cardTop.content = getResources()
                .getString(R.string.poi_one_address_departure_confirm_button_bottom_text);
        showBubble(rpcPoi);
        DepartureAddress departureAddress = new DepartureAddress(rpcPoi, false, defaultName);
        mDepartureAddress = departureAddress;
        if (DepartureStationDialog.getInstance() != null) {
            DepartureStationDialog.getInstance().destroy();
        }
        if (DepartureLiveViewDialog.Companion.requireInstance() != null) {
            DepartureLiveViewDialog.Companion.requireInstance().release();
        }
        if (DepartureParkDialog.getInstance() != null) {
            DepartureParkDialog.getInstance().destroy();
        }
        applyDepartureAddress(departureAddress);
        updateWalkRouteForLocation(rpcPoi);
        mBottomLayout.setFailShow(true);
    }

    /*
     * 地址列表退出动画
     * */
    public final void animateListOut() {
        // mInAnimating is true during the slide-out, and the container is hidden when it ends or
        // repeats. The fragment's voice assistant is stopped.
        Animation outAnimation = AnimationUtils.loadAnimation(getApplication(),
                R.anim.departure_confirm_fragment_right_out);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mInAnimating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                mInAnimating = false;
                mAddressListContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mInAnimating = false;
                mAddressListContainer.setVisibility(View.GONE);
            }
        });
        mAddressListContainer.startAnimation(outAnimation);
        if (mAddressListFragment != null) {
            mAddressListFragment.stopVoiceAssistant();
        }
    }

    @Override
    public void clearSearchInput() {
        if (mAddressListFragment != null) {
            mAddressListFragment.clearSearchInput();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppStateMonitor.getInstance().addListener(backgroundHideListener);
        if (mMapView != null) {
            mMapView.startMap();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppStateMonitor.getInstance().removeListener(backgroundHideListener);
        if (mLocationTipsGroup != null) {
            mLocationTipsGroup.setVisibility(View.GONE);
        }
        if (mMapView != null) {
            mMapView.pauseMap();
        }
        if (mWalkRoute != null) {
            mWalkRoute.onStop();
        }
        if (mDeparturePin != null) {
            mDeparturePin.markUpdateTime();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.resumeMap();
        }
        if (mWalkRoute != null) {
            mWalkRoute.onStart();
        }
        if (mDeparturePin != null) {
            mDeparturePin.placeholder();
        }
        if (mMap != null && mPoiSelectParam != null) {
            boolean isGlobal = GlobalUtils.isLocationInGlobal(getApplicationContext());
            // 设置地图基本配置
            mMap.setLocatorIsInHomeland(!isGlobal, mPoiSelectParam.globalUserId == null ? "" : mPoiSelectParam.globalUserId, mPoiSelectParam.globalToken == null ? "" : mPoiSelectParam.globalToken, mPoiSelectParam.jwReqType == 1 ? 1 : 2);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (mMapView != null) {
            mMapView.stopMap();
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
        if (null != mServiceScene) {
            SceneManager.exitServiceScene(mServiceScene);
        }
        DepartureConfirmTrack.trackPickupConfirmQuit(mPoiSelectParam, getCityPoi(), getEndPoi());
        if (mMapView != null) {
            mMapView.destroyMap();
            mMapView = null;
        }
        if (null != mDeparturePin) {
            mDeparturePin.destroy();
        }
        if (mWalkRoute != null) {
            mWalkRoute.hide();
        }

        DidiAddressCustomInjector.getInstance().release(hashCode());
        if (DepartureParkDialog.getInstance() != null) {
            DepartureParkDialog.getInstance().destroy();
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(finishReceiver);
        AppStateMonitor.getInstance().removeListener(appStateListener);

        if (mAddressListFragment != null) {
            mAddressListFragment.onDestroy();
        }
        mAddressListFragment = null;
    }

    @Override
    public void handleLocationChanged(DIDILocation location) {
        super.handleLocationChanged(location);
        if (myLocation != null) {
            myLocation.onLocationChanged(location);
        }
        if (!mLocateReady) {
            DepartureAddress src = mDepartureAddress;
            if (src != null) {
                mLocateReady = true;
                updateWalkRouteForLocation(src.getAddress());
            }
        }
        if (mDeparturePin != null) {
            mDeparturePin.updateCurrentLocation(location);
        }
        if (mWalkRoute != null && location != null) {
            mWalkRoute.updateStartPoint(new LatLng(location.getLatitude(), location.getLongitude()));
        }
        mLocateReady = true;
    }

    @Override
    public void handleLocationError(int code, ErrInfo errInfo) {
        super.handleLocationError(code, errInfo);
        mLocateReady = false;
        releaseResources();
    }

    public final void showAddressList(int type) {
        // Only acts once the fragment is added. It passes the header's city and point pair,
        // switches mode and slides the list in. In address mode, an empty search field resets the
        // input; otherwise the voice assistant is stopped.
        if (mAddressListFragment != null && mAddressListFragment.isAdded()) {
            mAddressListFragment.setCityAndPointPair(mCityAndAddressItem.getCurrentRpcCity(), mCityAndAddressItem.getPoiSelectPointPairValue());
            mAddressListFragment.switchMode(type);
            //加载动画
            Animation revAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.departure_confirm_fragment_right_in);
            mAddressListContainer.setVisibility(View.VISIBLE);
            mAddressListContainer.startAnimation(revAnimation);
            if (mAddressListFragment != null && type == Constent.CURRENT_STATE_TWO) {
                Editable editor = mHeaderView.getStartPoiSearchItem().getSearchAddressEditTextErasable().getText();
                if (TextUtils.isEmpty(editor)) {
                    mAddressListFragment.resetSearchInput();
                } else {
                    mAddressListFragment.stopVoiceAssistant();
                }

            }
        }
    }

    public final boolean showStationDialogIfNeeded(DepartureAddress departureAddress) {
        // The station card applies when the address has station v3 function areas, the station
        // card is enabled and the page is not an airport pickup. The card is built either way but
        // pops up only when the change did not come from a "click_poi". In every other case any
        // existing station card is reset and destroyed.
        if (departureAddress != null && departureAddress.getAddress() != null) {
            if (departureAddress.getStationV3Info() != null && departureAddress.getStationV3Info().functionAreaList != null && useStationCard && !isAirportPickup) {
                DepartureStationDialog.getInstance().setPickupFlag(true);
                DepartureStationDialog.getInstanceWithListener(flightTrainListener);
                DepartureStationDialog.getInstance().updateStationCard(departureAddress.getStationV3Info(), mPoiSelectParam, departureAddress.getAddress().base_info, this);
                DepartureStationDialog.getInstance().createCard(mContainer);
                DepartureStationDialog.getInstance().setTouchEnabled(this, true);
                if (!"click_poi".equals(departureAddress.getOperation())) {
                    DepartureStationDialog.getInstance().show();
                }
                return true;
            }
            DepartureStationDialog.getInstance().reset();
            DepartureStationDialog.getInstance().destroy();
        }
        return false;
    }

    public final boolean isStationCardShown() {
        // Same condition as showStationDialogIfNeeded, checked against mDepartureAddress; both
        // must stay in step.
        return mDepartureAddress != null && mDepartureAddress.getStationV3Info() != null
                && mDepartureAddress.getStationV3Info().functionAreaList != null
                && useStationCard && !isAirportPickup;
    }

    private DIDILocation queryLastKnownLocation() {
        // Latest fix from the location manager. Callers treat a null or ineffective fix as no
        // location.
        DIDILocation loc = DIDILocationManager.getInstance(this).getLastKnownLocation();
        if (!isChina) {//海外用WGS84坐标类型
            loc = DIDILocationManager.getInstance(this).getLastKnownLocation();
        }
        return loc;
    }

    public final void releaseResources() {
        // Removes the route and destroys the location helper without clearing its reference.
        cancelWalkRoute();
        if (myLocation != null) {
            myLocation.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 stores the result as the company address under the company name string
        // and broadcasts type 2. Code 10 stores it as home under the home name and broadcasts type
        // 1. Other codes and non-OK results are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && Activity.RESULT_OK == resultCode) {
            AddressResult result = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
            if (11 == requestCode) {
                RpcCommonPoi commonPoi = AddressConvertUtil.rpcPoiToCommonPoi(result.address);
                if (commonPoi != null) {
                    commonPoi.name = getString(R.string.poi_one_address_company);
                }

                if (mAddressListFragment != null && mAddressListFragment.isAdded()) {
                    mAddressListFragment.showCommonAddress(commonPoi);
                }
                sendCommonAddressUpdate(2, commonPoi);
            } else if (10 == requestCode) {
                RpcCommonPoi commonPoi = AddressConvertUtil.rpcPoiToCommonPoi(result.address);
                if (commonPoi != null) {
                    commonPoi.name = getString(R.string.poi_one_address_home);
                }

                if (mAddressListFragment != null && mAddressListFragment.isAdded()) {
                    mAddressListFragment.setCommonAddress(commonPoi);
                }
                sendCommonAddressUpdate(1, commonPoi);
            }
        }
    }

    /**
     * 常用地址变化时发送广播通知
     */
    public final void sendCommonAddressUpdate(int addressChangedType, RpcCommonPoi commonPoi) {
        // Sends the "sdk_address_update_company_address" local broadcast with the change type and
        // the converted address, which may be null.
        Intent intent = new Intent();
        intent.setAction("sdk_address_update_company_address");
        intent.putExtra("type", addressChangedType);
        intent.putExtra("address", commonPoi);
        LocalBroadcastManager.getInstance(DepartureConfirmActivity.this).sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // A visible list that is not animating closes back to the map. Otherwise the
        // location-share data is restored and the page leaves; a back press during the list's
        // slide-out also leaves.
        if (mAddressListContainer.getVisibility() == View.VISIBLE && !mInAnimating) {
            returnToMapMode();
        } else {
            if (mDeparturePin != null) {
                mDeparturePin.restoreLocationShareData();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Also tears down the station, live-view and parking cards, and sets the slide-out
        // transition. The cancel paths that call the superclass finish directly skip this.
        super.finish();
        if (DepartureStationDialog.getInstance() != null) {
            DepartureStationDialog.getInstance().destroy();
        }
        if (DepartureLiveViewDialog.Companion.requireInstance() != null) {
            DepartureLiveViewDialog.Companion.requireInstance().release();
        }
        if (DepartureParkDialog.getInstance() != null) {
            DepartureParkDialog.getInstance().destroy();
        }
        overridePendingTransition(0, R.anim.poi_one_address_right_out);
    }
}
