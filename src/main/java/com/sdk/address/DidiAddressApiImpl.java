/*
 * Opens the address-picking pages (city, address, poi select, departure, search and destination
 * confirm, way points, stations, commute settings, bus confirm) for a host activity or fragment,
 * and fetches city and common-address data. Select methods check for a null host, a detached
 * fragment or PoiSelectorCommonUtil.isFastClick as each needs, then hand off to final builders
 * that fill Intent extras, optionally add CLEAR_TOP and SINGLE_TOP, call startActivityForResult
 * and override the transition. Shared state is the optional theme, the userId from initialize, the
 * prefetch executor and citiesCache. An address selection without usable target coordinates first
 * detours through the city page and resumes from a one-shot local broadcast.
 */
package com.sdk.address;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sdk.address.address.AddressException;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.MiniBusType;
import com.sdk.address.address.confirm.departure.DepartureConfirmActivity;
import com.sdk.address.address.confirm.departure.MiniBusDepartureConfirmActivity;
import com.sdk.address.address.confirm.destination.MiniBusDestinationConfirmActivity;
import com.sdk.address.address.confirm.minibus.IntelliBusConfirmDialogActivity;
import com.sdk.address.address.confirm.poiconfirm.PoiSearchConfirmActivity;
import com.sdk.address.address.confirm.search.SearchConfirmActivity;
import com.sdk.address.address.model.SelectAddressModel;
import com.sdk.address.address.view.AddressActivity;
import com.sdk.address.address.view.PoiSelectActivity;
import com.sdk.address.city.CityParam;
import com.sdk.address.city.model.CityModel;
import com.sdk.address.city.track.CityTrack;
import com.sdk.address.city.view.CityActivity;
import com.sdk.address.commute.CommuteSettingsActivity;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.station.view.StationSelectActivity;
import com.sdk.address.util.LocationUtil;
import com.sdk.address.util.ParamUtil;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.address.waypointV6.WayPointActivityV6;
import com.sdk.address.widget.DepartureConfirmCityAndAddressItem;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCities;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.util.PoiBaseLibTrack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Every builder that checks theme reads this one per-instance value, so an instance made with a
 * theme passes it as extraTheme to each of those pages, while an instance from the no-argument
 * constructor passes none. The same instance also keeps the userId and executor used by initialize
 * and the prefetch work.
 */
public class DidiAddressApiImpl implements IDidiAddressApi {

    /**
     * Log tag for the request-code entries and the failed-resume messages written through
     * PoiBaseLog.info.
     */
    public static final String TAG = "DidiAddressApiImpl";
    /**
     * Read only by the clear task built in prefetchCities, which writes its current value through
     * CityModel.saveCitiesCache and then sets it to null, so after that task runs the instance
     * holds no list. That task runs on the executor, not on the caller's thread. fetchCities
     * declares a local of the same name and does not touch this field.
     */
    public RpcCities citiesCache;
    /**
     * Optional page theme; null unless given to the constructor or assigned later. Builders that
     * see it non-null add it as the extraTheme extra, and the poi-select launches take their enter
     * and exit animations from its enterPageAnim and exitPageAnim fields.
     */
    public DidiAddressTheme theme = null;
    /**
     * Used both as CityParam.requestCode and as the launch request code when an address selection
     * first has to send the user through the city page because its target has no usable
     * coordinates.
     */
    public static final int CITY_REQUEST_CODE = 1112;
    /**
     * Request codes for callers to pass as requestCode. startActivityForResult hands the code back
     * in onActivityResult, so each value in this group is distinct to let a caller tell the pages
     * apart.
     */
    public static final int ADDRESS_REQUEST_CODE = 1113;
    public static final int POI_SELECT_REQUEST_CODE = 11135;
    public static final int DEPARTURE_CONFIRM_REQUEST_CODE = 11136;
    public static final int SEARCH_CONFIRM_REQUEST_CODE = 11137;
    public static final int DESTINATION_CONFIRM_REQUEST_CODE = 11138;
    public static final int WAYPOINT_REQUEST_CODE = 11140;
    public static final int STATION_SELECT_REQUEST_CODE = 11150;
    public static final int COMMUTE_SETTINGS_REQUEST_CODE = 11141;
    public static final int CITY_SELECT_REQUEST_CODE = 11142;
    public static final int MINI_BUS_REQUEST_CODE = 11180;
    public static final int INTELLI_BUS_REQUEST_CODE = 11190;

    public static final String DESTINATION_CONFIRM_MAP_SELECT_ADDRESS_KEY = "poi_destination_confirm_map_select_address";
    public static final String DEPARTURE_CONFIRM_MAP_SELECT_ADDRESS_KEY = "poi_departure_confirm_map_select_address";
    public static final String SEARCH_CONFIRM_MAP_SELECT_ADDRESS_KEY = "poi_search_confirm_map_select_address";
    public static final String CONFIRM_QUERY_ADDRESS_KEY = "poi_confirm_query_address";
    /**
     * Extra key under which the way-point launches and the fragment address launch with a
     * suggestion record the request code they were started with.
     */
    public static final String CONFIRM_TO_SUG_REQUEST_CODE_EXTRA = "poi_confirm_to_sug_request_code_extra";
    public static long lastClickTime;
    /**
     * Empty until initialize receives a non-null PoiSelectParam, which copies its userId here;
     * getUserId exposes it to static callers.
     */
    public String userId = "";
    /**
     * Runs both prefetch jobs. AsyncTask.THREAD_POOL_EXECUTOR is a shared pool, so the city task
     * and the prefetch task may run at the same time and in either order. The field is public and
     * mutable; replacing it before initialize changes where that work runs.
     */
    public Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * Delegates with a null theme, so no extraTheme is added to any intent and the poi-select
     * launches fall back to the right-in animation.
     */
    public DidiAddressApiImpl() {
        this(null);
    }

    /**
     * Stores the theme as given, null included; it can also be reassigned through the public field
     * later, and each builder reads whatever value the field holds at call time.
     */
    public DidiAddressApiImpl(DidiAddressTheme theme) {
        this.theme = theme;
    }

    /**
     * userId is stored first so that it is already set when the prefetch tasks, which receive this
     * instance, are queued. A null param leaves userId unchanged but is still passed on to
     * saveAddressParam.
     */
    @Override
    public void initialize(Context context, PoiSelectParam poiSelectParam) {
        if (poiSelectParam != null) {
            userId = poiSelectParam.userId;
        }
        prefetchData(context);
        saveAddressParam(context, poiSelectParam);
    }

    /**
     * Queues the city work before the general prefetch task; with a pool executor the queue order
     * does not fix the run order. A null context is dropped by prefetchCities but is still handed
     * to PrefetchDataTask.
     */
    @Override
    public void prefetchData(Context context) {
        prefetchCities(context);
        startPrefetchTask(context);
    }

    /**
     * Forwards the param, null included, to fetchHomeAndCompany on the repository singleton for
     * this context; nothing here stores the param.
     */
    @Override
    public void saveAddressParam(Context context, PoiSelectParam poiSelectParam) {
        AddressRepository.getInstance(context).fetchHomeAndCompany(poiSelectParam);
    }

    @Override
    public void onUserIdChanged(String userId) {

    }

    /**
     * Builds the task with this instance and the context and returns at once; the task body runs
     * later on a pool thread.
     */
    public final void startPrefetchTask(Context context) {
        Runnable task = new PrefetchDataTask(this, context);
        executor.execute(task);
    }

    /**
     * Sends the city-cache work to the executor: a CityCacheTask gets this instance, a CityModel
     * for the context and the clear task built below.
     */
    public final void prefetchCities(Context context) {
        // A null context skips only the city work; prefetchData still goes on to
        // startPrefetchTask.
        if (context == null) {
            return;
        }
        CityModel cityModel = new CityModel(context);
        // Handed to CityCacheTask together with the model. When it runs it saves whatever
        // citiesCache holds at that moment and then clears the field, so the list lives on in the
        // model's cache and not in this instance.
        Runnable clearCacheTask = new Runnable() {
            @Override
            public void run() {
                cityModel.saveCitiesCache(citiesCache);
                citiesCache = null;
            }
        };
        Runnable task = new CityCacheTask(this, cityModel, clearCacheTask);
        executor.execute(task);
    }

    /**
     * Always asks for CLEAR_TOP and SINGLE_TOP; createCityIntentInternal builds the intent without
     * them when passed false.
     */
    @Override
    public Intent createCityIntent(Activity activity, CityParam param) {
        return createCityIntentInternal(activity, param, true);
    }

    /**
     * Shared by the city launch methods: the CityParam goes under ExtraCityParam and the theme,
     * when set, under extraTheme.
     */
    public final Intent createCityIntentInternal(Activity activity, CityParam param, boolean isMultiTask) {
        Intent intent = new Intent(activity, CityActivity.class);
        intent.putExtra("ExtraCityParam", param);
        if (this.theme != null) {
            intent.putExtra("extraTheme", this.theme);
        }
        // CLEAR_TOP with SINGLE_TOP means that if the target page is already in the task, the
        // activities above it are finished and that existing instance gets the intent through
        // onNewIntent instead of a second copy being stacked. The same pair recurs in every
        // builder below that takes isMultiTask.
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    /**
     * Fixes pageSourceType to 1 and the enter animation to 0, so this launch has no transition
     * animation.
     */
    @Override
    public void selectIntelliBusConfirm(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusPageStyle) {
        startIntelliBusConfirmActivity(activity, fromParams, requestCode, pickUpParams, isMultiTask, miniBusPageStyle, 1, 0);
    }

    /**
     * Opens the intelli-bus confirm dialog page from an activity; the result comes back to that
     * activity's onActivityResult under requestCode, and the pick-up string travels under
     * map_choose_type_param.
     */
    public final void startIntelliBusConfirmActivity(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusPageStyle, int pageSourceType, int itemAnim) {
        // A null activity, or a call for which PoiSelectorCommonUtil.isFastClick() returns true,
        // ends here with nothing launched.
        if (activity == null || PoiSelectorCommonUtil.isFastClick()) {
            return;
        }
        Intent intent = new Intent(activity, IntelliBusConfirmDialogActivity.class);
        intent.putExtra("ExtraAddressParam", fromParams);
        // The miniBusPageStyle argument is stored under param_mini_bus_type and pageSourceType
        // under param_mini_bus_page_style; the fragment builder uses the same pairing, so change
        // both together.
        intent.putExtra("param_mini_bus_type", miniBusPageStyle);
        intent.putExtra("param_mini_bus_page_style", pageSourceType);
        intent.putExtra("map_choose_type_param", pickUpParams);
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        // Must follow the launch directly, since it only affects the transition just requested;
        // itemAnim animates the new page in and 0 means no exit animation for this one. Both shown
        // callers pass 0 as itemAnim, so this launch runs with neither animation.
        activity.overridePendingTransition(itemAnim, 0);
    }

    /**
     * Same call and fixed values as selectIntelliBusConfirm.
     */
    @Override
    public void selectIntelliBusConfirmWithType(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusPageStyle) {
        startIntelliBusConfirmActivity(activity, fromParams, requestCode, pickUpParams, isMultiTask, miniBusPageStyle, 1, 0);
    }

    /**
     * Routes to the fragment builder with pageSourceType 1 and no enter animation;
     * selectIntelliBusFragment and the WithStyle variant below make the same call.
     */
    @Override
    public void selectIntelliBusConfirmFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int intelliBusType) {
        startIntelliBusConfirmFragment(fragment, fromParams, requestCode, pickUpParams, isMultiTask, intelliBusType, 1, 0);
    }

    @Override
    public void selectIntelliBusFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int intelliBusType) {
        startIntelliBusConfirmFragment(fragment, fromParams, requestCode, pickUpParams, isMultiTask, intelliBusType, 1, 0);
    }

    public void selectIntelliBusConfirmFragmentWithStyle(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int intelliBusType, int pageStyle) {
        startIntelliBusConfirmFragment(fragment, fromParams, requestCode, pickUpParams, isMultiTask, intelliBusType, 1, 0);
    }

    /**
     * Fragment counterpart of startIntelliBusConfirmActivity: it fills the same four extras, adds
     * extraTheme when a theme is set, and launches through the fragment so the result arrives in
     * the fragment's onActivityResult.
     */
    public final void startIntelliBusConfirmFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusPageStyle, int pageSourceType, int itemAnim) {
        // While a fragment is not attached, getActivity() returns null and
        // Fragment.startActivityForResult throws IllegalStateException, so a null or detached
        // fragment returns here before either is used.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), IntelliBusConfirmDialogActivity.class);
        intent.putExtra("ExtraAddressParam", fromParams);
        intent.putExtra("map_choose_type_param", pickUpParams);
        intent.putExtra("param_mini_bus_type", miniBusPageStyle);
        intent.putExtra("param_mini_bus_page_style", pageSourceType);
        if (this.theme != null) {
            intent.putExtra("extraTheme", this.theme);
        }
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        fragment.startActivityForResult(intent, requestCode);
        // The host activity is fetched again and null-checked, so the transition override is
        // skipped instead of throwing if the host is gone by now.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.overridePendingTransition(itemAnim, 0);
        }
    }

    /**
     * Launches without task flags, with 0 stored as the bus type and 1 as the page source.
     */
    @Override
    public void selectIntelliBusConfirmFragmentSimple(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, @MiniBusType int intelliBusType) {
        startIntelliBusConfirmFragment(fragment, fromParams, requestCode, pickUpParams, false, 0, 1, 0);
    }

    /**
     * A null activity returns here because startMiniBusDepartureConfirmActivity does no null check
     * of its own; the three departure entry points differ only in the task flag and bus type they
     * pass.
     */
    @Override
    public void selectMiniBusDepartureConfirmSimple(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams) {
        if (activity == null) {
            return;
        }
        startMiniBusDepartureConfirm(activity, fromParams, requestCode, pickUpParams, false, 0);
    }

    @Override
    public void selectMiniBusDepartureConfirm(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask) {
        if (activity == null) {
            return;
        }
        startMiniBusDepartureConfirm(activity, fromParams, requestCode, pickUpParams, isMultiTask, 0);
    }

    @Override
    public void selectMiniBusDepartureConfirmWithType(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusPageStyle) {
        if (activity == null) {
            return;
        }
        startMiniBusDepartureConfirm(activity, fromParams, requestCode, pickUpParams, isMultiTask, miniBusPageStyle);
    }

    /**
     * Fixes pageSourceType to 0 and slides the new page in from the right.
     */
    public final void startMiniBusDepartureConfirm(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusPageStyle) {
        startMiniBusDepartureConfirmActivity(activity, fromParams, requestCode, pickUpParams, isMultiTask, miniBusPageStyle, 0, R.anim.poi_one_address_right_in);
    }

    /**
     * No null or fast-click guard here; callers must check the activity first, as the three select
     * methods above do. This is the only mini-bus builder that also sets
     * status_bar_transparent_listener to false.
     */
    public final void startMiniBusDepartureConfirmActivity(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusPageType, int pageSourceType, int itemAnim) {
        Intent intent = new Intent(activity, MiniBusDepartureConfirmActivity.class);
        intent.putExtra("status_bar_transparent_listener", false);
        intent.putExtra("ExtraAddressParam", fromParams);
        intent.putExtra("map_choose_type_param", pickUpParams);
        intent.putExtra("param_mini_bus_type", miniBusPageType);
        intent.putExtra("param_mini_bus_page_style", pageSourceType);
        if (this.theme != null) {
            intent.putExtra("extraTheme", this.theme);
        }
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(itemAnim, 0);
    }

    /**
     * Fragment departure path with pageSourceType 0 and the right-in animation; the three fragment
     * departure entry points near the end of the class call this.
     */
    public final void startMiniBusDepartureConfirmFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusPageStyle) {
        startMiniBusDepartureConfirmFragmentStyled(fragment, fromParams, requestCode, pickUpParams, isMultiTask, miniBusPageStyle, 0, R.anim.poi_one_address_right_in);
    }

    public final void startMiniBusDepartureConfirmFragmentStyled(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusPageStyle, int pageSourceType, int itemAnim) {
        // A null or detached fragment returns before getActivity() is read for the intent.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), MiniBusDepartureConfirmActivity.class);
        intent.putExtra("ExtraAddressParam", fromParams);
        intent.putExtra("map_choose_type_param", pickUpParams);
        intent.putExtra("param_mini_bus_type", miniBusPageStyle);
        intent.putExtra("param_mini_bus_page_style", pageSourceType);
        if (this.theme != null) {
            intent.putExtra("extraTheme", this.theme);
        }
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        fragment.startActivityForResult(intent, requestCode);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.overridePendingTransition(itemAnim, 0);
        }
    }

    //-----startMiniBusDestinationConfirm---
    @Override
    public void selectMiniBusDestinationConfirmSimple(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams) {
        // All destination entry points pass pageSourceType 0 and the right-in animation; the
        // Simple variants also turn the task flags off and store bus type 0.
        startMiniBusDestinationConfirmActivity(activity, fromParams, requestCode, pickUpParams, false, 0, 0, R.anim.poi_one_address_right_in);
    }

    @Override
    public void selectMiniBusDestinationConfirm(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask) {
        startMiniBusDestinationConfirmActivity(activity, fromParams, requestCode, pickUpParams, isMultiTask, 0, 0, R.anim.poi_one_address_right_in);
    }

    @Override
    public void selectMiniBusDestinationConfirmWithType(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusType) {
        startMiniBusDestinationConfirmActivity(activity, fromParams, requestCode, pickUpParams, isMultiTask, miniBusType, 0, R.anim.poi_one_address_right_in);
    }

    @Override
    public void selectMiniBusDestinationFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask) {
        startMiniBusDestinationConfirmFragment(fragment, fromParams, requestCode, pickUpParams, isMultiTask, 0, 0, R.anim.poi_one_address_right_in);
    }

    @Override
    public void selectMiniBusDestinationConfirmFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int intelliBusType) {
        startMiniBusDestinationConfirmFragment(fragment, fromParams, requestCode, pickUpParams, isMultiTask, intelliBusType, 0, R.anim.poi_one_address_right_in);
    }

    @Override
    public void selectMiniBusDestinationConfirmFragmentSimple(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, @MiniBusType int miniBusType) {
        startMiniBusDestinationConfirmFragment(fragment, fromParams, requestCode, pickUpParams, false, 0, 0, R.anim.poi_one_address_right_in);
    }

    /**
     * Opens the mini-bus destination confirm page from an activity with the same four extras as
     * the departure builders.
     */
    public final void startMiniBusDestinationConfirmActivity(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusPageType, int pageSourceType, int itemAnim) {
        // The null check and the fast-click check both live here, so the destination entry points
        // above need no guards of their own.
        if (activity == null) {
            return;
        }
        if (PoiSelectorCommonUtil.isFastClick()) {
            return;
        }
        Intent intent = new Intent(activity, MiniBusDestinationConfirmActivity.class);
        intent.putExtra("ExtraAddressParam", fromParams);
        intent.putExtra("map_choose_type_param", pickUpParams);
        intent.putExtra("param_mini_bus_type", miniBusPageType);
        intent.putExtra("param_mini_bus_page_style", pageSourceType);
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(itemAnim, 0);
    }

    /**
     * Unlike the activity variant, this path also writes the theme.
     */
    public final void startMiniBusDestinationConfirmFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusPageType, int pageSourceType, int itemAnim) {
        // A null or detached fragment returns before getActivity() is read for the intent.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), MiniBusDestinationConfirmActivity.class);
        intent.putExtra("ExtraAddressParam", fromParams);
        intent.putExtra("map_choose_type_param", pickUpParams);
        intent.putExtra("param_mini_bus_type", miniBusPageType);
        intent.putExtra("param_mini_bus_page_style", pageSourceType);
        if (this.theme != null) {
            intent.putExtra("extraTheme", this.theme);
        }
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        fragment.startActivityForResult(intent, requestCode);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.overridePendingTransition(itemAnim, 0);
        }
    }

    /**
     * Returns an intent for the caller to launch; the CLEAR_TOP and SINGLE_TOP pair is always set
     * and no request code is recorded in the extras.
     */
    @Override
    public Intent createPoiSelectIntent(Activity activity, PoiSelectParam fromParams) throws AddressException {
        Intent intent = new Intent(activity, PoiSelectActivity.class);
        intent.putExtra("ExtraAddressParam", fromParams);
        intent.putExtra("status_bar_transparent_listener", false);
        if (this.theme != null) {
            intent.putExtra("extraTheme", this.theme);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Defaults isMultiTask to true.
     */
    @Override
    public void selectPoiSelect(Activity activity, PoiSelectParam fromParams, int requestCode) throws AddressException {
        selectPoiSelectActivity(activity, fromParams, requestCode, true);
    }

    /**
     * Checks a null activity and fast repeated calls, then calls startPoiSelectActivity, which
     * checks neither.
     */
    @Override
    public void selectPoiSelectActivity(Activity activity, PoiSelectParam fromParams, int requestCode, boolean isMultiTask) throws AddressException {
        if (activity == null || PoiSelectorCommonUtil.isFastClick()) {
            return;
        }
        startPoiSelectActivity(activity, fromParams, requestCode, isMultiTask);
    }

    public final void startPoiSelectActivity(Activity activity, PoiSelectParam fromParams, int requestCode, boolean isMultiTask) throws AddressException {
        // Logs the request code, then records it in the request_code extra so the opened page can
        // read the code it was started with.
        PoiBaseLog.info(TAG, "selectPoiSelectImplement requestcode：" + requestCode);
        Intent intent = new Intent(activity, PoiSelectActivity.class);
        intent.putExtra("ExtraAddressParam", fromParams);
        intent.putExtra("status_bar_transparent_listener", false);
        intent.putExtra("request_code", requestCode);

        if (this.theme != null) {
            intent.putExtra("extraTheme", this.theme);
        }
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
        // With a theme, its enterPageAnim and exitPageAnim drive both sides of the transition;
        // without one the new page slides in from the right and this page has no exit animation.
        if (this.theme != null) {
            activity.overridePendingTransition(this.theme.enterPageAnim, this.theme.exitPageAnim);
        } else {
            activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
        }
    }

    /**
     * Defaults isMultiTask to true.
     */
    @Override
    public void selectPoiSelectFragment(Fragment fragment, PoiSelectParam poiSelectParam, int requestCode) throws AddressException {
        selectPoiSelectFragmentChecked(fragment, poiSelectParam, requestCode, true);
    }

    /**
     * Null, detached or fast-repeated calls stop here; startPoiSelectFragment itself checks none
     * of these.
     */
    @Override
    public void selectPoiSelectFragmentChecked(Fragment fragment, PoiSelectParam fromParams, int requestCode, boolean isMultiTask) throws AddressException {
        if (fragment == null || !fragment.isAdded() || PoiSelectorCommonUtil.isFastClick()) {
            return;
        }
        startPoiSelectFragment(fragment, fromParams, requestCode, isMultiTask);
    }

    public final void startPoiSelectFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, boolean isMultiTask) throws AddressException {
        PoiBaseLog.info(TAG, "selectPoiSelectFragmentImplement requestcode：" + requestCode);
        Intent intent = new Intent(fragment.getActivity(), PoiSelectActivity.class);
        intent.putExtra("ExtraAddressParam", fromParams);
        intent.putExtra("status_bar_transparent_listener", false);
        if (this.theme != null) {
            intent.putExtra("extraTheme", this.theme);
        }
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // The code goes into request_code before the launch, and fragment.startActivityForResult
        // routes the result back to this fragment.
        intent.putExtra("request_code", requestCode);
        fragment.startActivityForResult(intent, requestCode);
        // The transition follows the same theme rule as startPoiSelectActivity, applied only while
        // the host activity is present.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            if (this.theme != null) {
                activity.overridePendingTransition(this.theme.enterPageAnim, this.theme.exitPageAnim);
            } else {
                activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
            }
        }
    }

    /**
     * Defaults isMultiTask to true.
     */
    @Override
    public void selectCityActivity(Activity activity, CityParam param, int requestCode) {
        selectCityActivityWithFlag(activity, param, requestCode, true);
    }

    /**
     * A null activity returns before the CityParam is touched.
     */
    @Override
    public void selectCityActivityWithFlag(Activity activity, CityParam param, int requestCode, boolean isMultiTask) {
        if (activity == null) {
            return;
        }
        // Writes the launch code into the caller's CityParam before the intent is built, so the
        // param carried to the city page and the launch code agree; a null param throws
        // NullPointerException here. The activity address flows call this with CITY_REQUEST_CODE.
        param.requestCode = requestCode;
        Intent intent = createCityIntentInternal(activity, param, isMultiTask);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
    }

    /**
     * Same steps as selectCityActivityWithFlag for a fragment; the null or detached check has to
     * come before getActivity() is handed to the intent builder.
     */
    @Override
    public void startCityFragment(Fragment fragment, CityParam param, int requestCode, boolean isMultiTask) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // As in the activity path, the caller's CityParam is overwritten with the launch code.
        param.requestCode = requestCode;
        Intent intent = createCityIntentInternal(fragment.getActivity(), param, isMultiTask);
        fragment.startActivityForResult(intent, requestCode);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
        }
    }

    /**
     * Defaults isMultiTask to true.
     */
    @Override
    public void selectDepartureConfirmFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode) throws AddressException {
        selectDepartureConfirmFragmentWithFlag(fragment, fromParams, requestCode, true);
    }

    /**
     * Only null is checked here; attachment and fast clicks are checked inside
     * startDepartureConfirmFragment.
     */
    @Override
    public void selectDepartureConfirmFragmentWithFlag(Fragment fragment, PoiSelectParam fromParams, int requestCode, boolean isMultiTask) throws AddressException {
        if (fragment == null) {
            return;
        }
        startDepartureConfirmFragment(fragment, fromParams, requestCode, isMultiTask);
    }

    /**
     * Defaults isMultiTask to true.
     */
    @Override
    public void selectDepartureConfirm(Activity activity, PoiSelectParam fromParams, int requestCode) throws AddressException {
        selectDepartureConfirmActivity(activity, fromParams, requestCode, true);
    }

    /**
     * A null activity returns; the fast-click check runs inside startDepartureConfirmActivity.
     */
    @Override
    public void selectDepartureConfirmActivity(Activity activity, PoiSelectParam fromParams, int requestCode, boolean isMultiTask) throws AddressException {
        if (activity == null) {
            return;
        }
        startDepartureConfirmActivity(activity, fromParams, requestCode, isMultiTask);
    }

    /**
     * Builds the same extras as startDepartureConfirmActivity minus request_code, with the task
     * flags always on, and leaves launching and animation to the caller.
     */
    @Override
    public Intent createDepartureConfirmIntent(Activity activity, PoiSelectParam fromParams) throws AddressException {
        Intent intent = new Intent(activity, DepartureConfirmActivity.class);
        intent.putExtra("status_bar_transparent_listener", false);
        intent.putExtra("ExtraAddressParam", fromParams);
        if (this.theme != null) {
            intent.putExtra("extraTheme", this.theme);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * A fast repeated call returns before any logging or intent building; the select method has
     * already rejected a null activity.
     */
    public final void startDepartureConfirmActivity(Activity activity, PoiSelectParam fromParams, int requestCode, boolean isMultiTask) throws AddressException {
        if (PoiSelectorCommonUtil.isFastClick()) {
            return;
        }
        PoiBaseLog.info(TAG, "selectsDepartureConfirmImplement requestcode：" + requestCode);
        Intent intent = new Intent(activity, DepartureConfirmActivity.class);
        intent.putExtra("status_bar_transparent_listener", false);
        intent.putExtra("ExtraAddressParam", fromParams);
        if (this.theme != null) {
            intent.putExtra("extraTheme", this.theme);
        }
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
    }

    public final void startDepartureConfirmFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, boolean isMultiTask) throws AddressException {
        // The request code is logged before the guard, so a call that is then rejected still
        // leaves a log entry.
        PoiBaseLog.info(TAG, "selectsDepartureConfirmImplement requestcode：" + requestCode);
        if (fragment == null || !fragment.isAdded() || PoiSelectorCommonUtil.isFastClick()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), DepartureConfirmActivity.class);
        intent.putExtra("status_bar_transparent_listener", false);
        intent.putExtra("ExtraAddressParam", fromParams);
        if (this.theme != null) {
            intent.putExtra("extraTheme", this.theme);
        }
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.putExtra("request_code", requestCode);
        fragment.startActivityForResult(intent, requestCode);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
        }
    }

    /**
     * A null activity returns. The request code is written to request_code and the page slides in
     * from the right; for destination selection the fast-click check happens in
     * selectDestinationPoiWithKey before this is reached.
     */
    @Override
    public void selectSearchConfirm(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SearchConfirmActivity.class);
        intent.putExtra("status_bar_transparent_listener", false);
        intent.putExtra("ExtraAddressParam", fromParams);
        intent.putExtra("map_choose_type_param", pickUpParams);
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
    }

    /**
     * Builds the search-confirm intent with the param and pick-up string and leaves launching,
     * flags and animation to the caller.
     */
    @Override
    public Intent createSearchConfirmIntent(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams) {
        Intent intent = new Intent(activity, SearchConfirmActivity.class);
        intent.putExtra("status_bar_transparent_listener", false);
        intent.putExtra("ExtraAddressParam", fromParams);
        intent.putExtra("map_choose_type_param", pickUpParams);
        return intent;
    }

    /**
     * Returns the same intent as createSearchConfirmIntent.
     */
    @Override
    public Intent createSearchConfirmIntentWithKey(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, String mapPickupKey) throws AddressException {
        return createSearchConfirmIntent(activity, fromParams, requestCode, pickUpParams);
    }

    /**
     * Way-point intent with the task flags always set; the caller launches it.
     */
    @Override
    public Intent createWayPointIntent(Activity activity, PoiSelectParam fromParams) throws AddressException {
        Intent intent = new Intent(activity, WayPointActivityV6.class);
        intent.putExtra("status_bar_transparent_listener", false);
        intent.putExtra("ExtraAddressParam", fromParams);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    //使用seach confirm页面选择目的地
    @Override
    public void selectDestinationPoi(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams) {
        // A null activity returns at once; otherwise the call continues through
        // selectDestinationPoiWithKey with the fixed key "o".
        if (activity == null) {
            return;
        }
        selectDestinationPoiWithKey(activity, fromParams, requestCode, pickUpParams, "o");
    }

    @Override
    public void selectDestinationPoiWithKey(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, String mapPickupKey) {
        // Fast repeated calls are dropped here; then the request code is logged and the search
        // confirm page opens through selectSearchConfirm.
        if (activity == null || PoiSelectorCommonUtil.isFastClick()) {
            return;
        }
        PoiBaseLog.info(TAG, "selectDestinationPoi requestcode：" + requestCode);
        selectSearchConfirm(activity, fromParams, requestCode, pickUpParams);
    }
    // 使用poi search confirm页面选择目的地
    @Override
    public void selectPoiSearchConfirm(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams) {
        // A null activity returns. No request_code extra, task flags or transition override are
        // set, so the system default animation applies to this launch.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PoiSearchConfirmActivity.class);
        intent.putExtra("status_bar_transparent_listener", false);
        intent.putExtra("ExtraAddressParam", fromParams);
        intent.putExtra("map_choose_type_param", pickUpParams);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void selectWayPointsV6(Activity activity, PoiSelectParam param, int requestCode, boolean isMultiTask) throws AddressException {
        // Only the fast-click check guards this launch. The request code is stored under
        // CONFIRM_TO_SUG_REQUEST_CODE_EXTRA, so the way-point page gets it through the intent as
        // well as through the launch.
        if (PoiSelectorCommonUtil.isFastClick()) {
            return;
        }
        PoiBaseLog.info(TAG, "selectWayPointsV6 requestcode：" + requestCode);
        Intent intent = new Intent(activity, WayPointActivityV6.class);
        intent.putExtra("status_bar_transparent_listener", false);
        intent.putExtra("ExtraAddressParam", param);
        intent.putExtra(CONFIRM_TO_SUG_REQUEST_CODE_EXTRA, requestCode);
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
    }

    @Override
    public void startWayPointsV6Fragment(Fragment fragment, PoiSelectParam param, int requestCode, boolean isMultiTask) throws AddressException {
        // A null, detached or fast-repeated call returns before getActivity() is read; the extras
        // and task flags match selectWayPointsV6.
        if (fragment == null || !fragment.isAdded() || PoiSelectorCommonUtil.isFastClick()) {
            return;
        }
        PoiBaseLog.info(TAG, "selectWayPointsV6 requestcode：" + requestCode);
        Intent intent = new Intent(fragment.getActivity(), WayPointActivityV6.class);
        intent.putExtra("ExtraAddressParam", param);
        intent.putExtra("status_bar_transparent_listener", false);
        intent.putExtra(CONFIRM_TO_SUG_REQUEST_CODE_EXTRA, requestCode);
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        fragment.startActivityForResult(intent, requestCode);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
        }
    }

    /**
     * A null activity returns before validation; whatever ParamUtil.checkStationParam throws
     * reaches the caller before any intent is built.
     */
    @Override
    public void selectStation(Activity activity, PoiSelectParam param, int requestCode, boolean isMultiTask) throws AddressException {
        if (activity == null) {
            return;
        }
        ParamUtil.checkStationParam(param);
        startStationSelectActivity(activity, param, requestCode, isMultiTask);
    }

    /**
     * Station selection from an activity with the task flags on.
     */
    @Override
    public void selectStationActivity(Activity activity, PoiSelectParam param, int requestCode) throws AddressException {
        selectStation(activity, param, requestCode, true);
    }

    /**
     * Station selection from a fragment with the task flags on.
     */
    @Override
    public void selectStationFragment(Fragment fragment, PoiSelectParam param, int requestCode) throws AddressException {
        selectStationFragmentWithFlag(fragment, param, requestCode, true);
    }

    /**
     * A null or detached fragment returns before validation; the station param is then checked
     * before startStationSelectFragment builds the intent.
     */
    @Override
    public void selectStationFragmentWithFlag(Fragment fragment, PoiSelectParam param, int requestCode, boolean isMultiTask) throws AddressException {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        ParamUtil.checkStationParam(param);
        startStationSelectFragment(fragment, param, requestCode, isMultiTask);
    }

    /**
     * Builds and launches the station page from a fragment; it relies on the caller having checked
     * the fragment and the param.
     */
    public final void startStationSelectFragment(Fragment fragment, PoiSelectParam param, int requestCode, boolean isMultiTask) throws AddressException {
        Intent intent = new Intent(fragment.getActivity(), StationSelectActivity.class);
        intent.putExtra("ExtraAddressParam", param);
        if (this.theme != null) {
            intent.putExtra("extraTheme", this.theme);
        }
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        fragment.startActivityForResult(intent, requestCode);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            // Both animation ids are 0, so the station page opens with no transition on either
            // side; the activity builder does the same.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Validates the param, adds the theme when set and the flags when asked, then launches with no
     * transition.
     */
    public final void startStationSelectActivity(Activity activity, PoiSelectParam param, int requestCode, boolean isMultiTask) throws AddressException {
        ParamUtil.checkStationParam(param);
        Intent intent = new Intent(activity, StationSelectActivity.class);
        intent.putExtra("ExtraAddressParam", param);
        if (this.theme != null) {
            intent.putExtra("extraTheme", this.theme);
        }
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Commute settings from a fragment with the task flags on.
     */
    @Override
    public void setCommonAddressFragmentDefault(Fragment fragment, AddressParam addressParam, int requestCode) throws AddressException {
        setCommonAddressFragment(fragment, addressParam, requestCode, true);
    }

    @Override
    public void setCommonAddressFragment(Fragment fragment, AddressParam addressParam, int requestCode, boolean isMultiTask) throws AddressException {
        // The log line records whether the fragment check or the param check would fail before the
        // guard acts on them, so a rejected call is still visible in the log.
        PoiBaseLog.info("map-address", "is setCommonAddress ==" + (fragment == null || !fragment.isAdded()) + "param == null" + (addressParam == null));
        if (fragment == null || !fragment.isAdded() || addressParam == null) {
            return;
        }
        // Validation uses checkAddressParam here, while the activity path
        // startCommuteSettingsActivity uses checkCommuteSettingsParam; anything thrown reaches the
        // caller before the intent is built.
        ParamUtil.checkAddressParam(addressParam);
        Intent intent = new Intent(fragment.getActivity(), CommuteSettingsActivity.class);
        intent.putExtra("ExtraAddressParam", addressParam);
        if (this.theme != null) {
            intent.putExtra("extraTheme", this.theme);
        }
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        fragment.startActivityForResult(intent, requestCode);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
        }
    }

    /**
     * Routes to startCommuteSettingsActivity with the task flags on.
     */
    @Override
    public void setCommonAddressActivity(Activity activity, AddressParam addressParam, int requestCode) throws AddressException {
        startCommuteSettingsActivity(activity, addressParam, requestCode, true);
    }

    /**
     * Address selection from a fragment with the task flags on.
     */
    @Override
    public void selectAddressFragment(Fragment fragment, AddressParam addressParam, int requestCode) throws AddressException {
        selectAddressFragmentWithFlag(fragment, addressParam, requestCode, true);
    }

    /**
     * Fragment address selection carrying a recommended suggestion, with the task flags on.
     */
    @Override
    public void selectAddressFragmentWithRecSug(Fragment fragment, AddressParam addressParam, int requestCode, RpcRecSug recSug) throws AddressException {
        selectAddressFragmentWithSug(fragment, addressParam, requestCode, true, recSug);
    }

    /**
     * Opens the address page directly when the target already has coordinates; otherwise it first
     * sends the user to the city page and opens the address page from the broadcast handler once a
     * city is chosen. The parameters are final because the anonymous receiver reads them after
     * this method has returned.
     */
    @Override
    public void selectAddressFragmentWithFlag(Fragment fragment, final AddressParam addressParam, final int requestCode, final boolean isMultiTask) throws AddressException {
        // A null param or fragment returns before anything is registered.
        if (addressParam == null || fragment == null) {
            return;
        }
        // The fragment's context is also the one whose LocalBroadcastManager the receiver is
        // registered with.
        final Context context = fragment.getContext();
        if (context == null || !fragment.isAdded()) {//校验宿主activity是否存机，防止crash
            return;
        }
        // A missing target, or coordinates for which LocationUtil.isZeroLatLng returns true, take
        // the city detour; any other target opens the address page at once.
        if (addressParam.targetAddress == null || LocationUtil.isZeroLatLng(addressParam.targetAddress.lat, addressParam.targetAddress.lng)) {
            // Registered before the city page is launched so the selection broadcast cannot arrive
            // with no listener. LocalBroadcastManager delivers in-process only and calls onReceive
            // on the main thread.
            LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    if ("sdk_address_city_selected_action_for_inner".equals(action)) {
                        // The receiver removes itself before the extra is read, so it handles at
                        // most one matching broadcast even if the city turns out to be unusable or
                        // the launch throws; another city choice would need a fresh call.
                        LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(this);
                        // A cast failure on the extra or a validation exception from the launch is
                        // logged, and the flow stops.
                        try {
                            RpcCity city = (RpcCity) intent.getSerializableExtra("city");
                            // A missing city or a cityId below 1 ends the flow quietly. Example: a
                            // broadcast whose city has cityId 0 returns here, and since the
                            // receiver is already gone the address page is never opened.
                            if (city == null || city.cityId < 1) {
                                return;
                            }

                            RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
                            baseInfo.lat = city.lat;
                            baseInfo.lng = city.lng;
                            baseInfo.city_id = city.cityId;
                            baseInfo.city_name = city.name;
                            // This writes into the caller's AddressParam, so after the detour the
                            // caller's object carries the chosen city as targetAddress and
                            // city_id, with the city's own lat and lng as the target coordinates.
                            addressParam.targetAddress = baseInfo;
                            addressParam.city_id = city.cityId;

                            // Goes through the static forwarder with the outer instance to reach
                            // startAddressFragment from inside the anonymous receiver; that method
                            // validates the param and may throw, which the catch below logs.
                            proxyStartAddressFragment(DidiAddressApiImpl.this, fragment, addressParam, requestCode, isMultiTask);
                        } catch (Exception e) {
                            PoiBaseLog.info(TAG, "selectAddressFragmentWithFlag start address failed: " + e);
                        }
                    }
                }
            }, new IntentFilter("sdk_address_city_selected_action_for_inner"));

            // Passes the address type to CityTrack.trackCityPageEnter before the city page opens.
            CityTrack.trackCityPageEnter(addressParam.addressType);

            CityParam cityParam = new CityParam();
            // Only a nonzero fontScale is copied; with 0 the CityParam keeps the value it was
            // constructed with.
            if (addressParam.fontScale != 0f) {
                cityParam.fontScale = addressParam.fontScale;
            }
            // This path hides the top city tab; the suggestion variants leave isDisplayTopCityTab
            // at its constructed value.
            cityParam.isDisplayTopCityTab = false;
            cityParam.requestCode = CITY_REQUEST_CODE;
            // The code is CITY_REQUEST_CODE, both inside the CityParam and as the launch code; the
            // method then returns, because the address page is opened later by the receiver and
            // not here.
            selectCityFragment(fragment, cityParam, CITY_REQUEST_CODE);
            return;
        }
        // Target coordinates are present, so validation and the bottom-in launch happen now.
        startAddressFragment(fragment, addressParam, requestCode, isMultiTask);
    }

    /**
     * Same flow as selectAddressFragmentWithFlag, except that the recommended suggestion travels
     * with the launch and the city page's top tab setting is left alone.
     */
    @Override
    public void selectAddressFragmentWithSug(Fragment fragment, final AddressParam addressParam, final int requestCode, final boolean isMultiTask, final RpcRecSug recSug) throws AddressException {
        if (addressParam == null || fragment == null) {
            return;
        }
        final Context context = fragment.getContext();
        if (context == null || !fragment.isAdded()) {//校验宿主activity是否存机，防止crash
            return;
        }
        if (addressParam.targetAddress == null || LocationUtil.isZeroLatLng(addressParam.targetAddress.lat, addressParam.targetAddress.lng)) {
            LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    if ("sdk_address_city_selected_action_for_inner".equals(action)) {
                        LocalBroadcastManager.getInstance(receiverContext).unregisterReceiver(this);
                        // Failures while reading the city or starting the page are caught and
                        // logged under this method's name; the receiver is already unregistered by
                        // then.
                        try {
                            RpcCity city = (RpcCity) intent.getSerializableExtra("city");
                            if (city == null || city.cityId < 1) {
                                return;
                            }

                            RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
                            baseInfo.lat = city.lat;
                            baseInfo.lng = city.lng;
                            baseInfo.city_id = city.cityId;
                            baseInfo.city_name = city.name;
                            addressParam.targetAddress = baseInfo;
                            addressParam.city_id = city.cityId;

                            // recSug was captured when the method was called and reaches the page
                            // unchanged through startAddressFragmentWithSug.
                            proxyStartAddressFragmentWithSug(DidiAddressApiImpl.this, fragment, addressParam, requestCode, isMultiTask, recSug);
                        } catch (Exception e) {
                            PoiBaseLog.info(TAG, "selectAddressFragmentWithSug start address failed: " + e);
                        }
                    }
                }
            }, new IntentFilter("sdk_address_city_selected_action_for_inner"));

            CityTrack.trackCityPageEnter(addressParam.addressType);

            CityParam cityParam = new CityParam();
            if (addressParam.fontScale != 0f) {
                cityParam.fontScale = addressParam.fontScale;
            }
            cityParam.requestCode = CITY_REQUEST_CODE;
            selectCityFragment(fragment, cityParam, CITY_REQUEST_CODE);
            return;
        }
        startAddressFragmentWithSug(fragment, addressParam, requestCode, isMultiTask, recSug);
    }

    /**
     * Activity address selection with the task flags on.
     */
    @Override
    public void selectAddress(final Activity activity, final AddressParam addressParam, final int requestCode) throws AddressException {
        selectAddressWithFlag(activity, addressParam, requestCode, true);
    }

    /**
     * Activity address selection with a suggestion, task flags on.
     */
    @Override
    public void selectAddressWithSug(final Activity activity, final AddressParam addressParam, final int requestCode, final RpcRecSug recSug) throws AddressException {
        selectAddressWithSugFlag(activity, addressParam, requestCode, true, recSug);
    }

    /**
     * Activity counterpart of selectAddressFragmentWithFlag: the same detour through the city page
     * when the target has no usable coordinates, with the receiver registered against the activity
     * and the address page opened through startAddressActivityBottom.
     */
    @Override
    public void selectAddressWithFlag(final Activity activity, final AddressParam addressParam, final int requestCode, final boolean isMultiTask) throws AddressException {
        if (activity == null || addressParam == null) {
            return;
        }
        if (addressParam.targetAddress == null || LocationUtil.isZeroLatLng(addressParam.targetAddress.lat, addressParam.targetAddress.lng)) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    if ("sdk_address_city_selected_action_for_inner".equals(action)) {
                        // Unregisters through the activity rather than the handler's context; both
                        // reach the same LocalBroadcastManager, which is one process-wide instance
                        // bound to the application context.
                        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
                        try {
                            RpcCity city = (RpcCity) intent.getSerializableExtra("city");
                            if (city == null || city.cityId < 1) {
                                return;
                            }

                            RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
                            baseInfo.lat = city.lat;
                            baseInfo.lng = city.lng;
                            baseInfo.city_id = city.cityId;
                            baseInfo.city_name = city.name;
                            addressParam.targetAddress = baseInfo;
                            addressParam.city_id = city.cityId;

                            // Resumes with the bottom-in address page; a thrown validation error
                            // is logged by the catch below and the page is not opened.
                            proxyStartAddressActivity(DidiAddressApiImpl.this, activity, addressParam, requestCode, isMultiTask);
                        } catch (Exception e) {
                            PoiBaseLog.info(TAG, "selectAddressWithFlag start address failed: " + e);
                        }
                    }
                }
            }, new IntentFilter("sdk_address_city_selected_action_for_inner"));

            CityTrack.trackCityPageEnter(addressParam.addressType);

            CityParam cityParam = new CityParam();
            if (addressParam.fontScale != 0f) {
                cityParam.fontScale = addressParam.fontScale;
            }
            cityParam.isDisplayTopCityTab = false;
            cityParam.requestCode = CITY_REQUEST_CODE;
            // Uses the activity city launch, which again writes CITY_REQUEST_CODE into the
            // CityParam and slides the city page in from the right.
            selectCityActivity(activity, cityParam, CITY_REQUEST_CODE);
            return;
        }

        // Coordinates present: validate and open the address page now.
        startAddressActivityBottom(activity, addressParam, requestCode, isMultiTask);
    }

    /**
     * Activity flow with a suggestion; it differs from selectAddressWithFlag in keeping the city
     * page's top tab default and in resuming through startAddressActivityWithSug with the captured
     * recSug.
     */
    @Override
    public void selectAddressWithSugFlag(final Activity activity, final AddressParam addressParam, final int requestCode, final boolean isMultiTask, final RpcRecSug recSug) throws AddressException {
        if (activity == null || addressParam == null) {
            return;
        }
        if (addressParam.targetAddress == null || LocationUtil.isZeroLatLng(addressParam.targetAddress.lat, addressParam.targetAddress.lng)) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    if ("sdk_address_city_selected_action_for_inner".equals(action)) {
                        LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
                        try {
                            RpcCity city = (RpcCity) intent.getSerializableExtra("city");
                            if (city == null || city.cityId < 1) {
                                return;
                            }

                            RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
                            baseInfo.lat = city.lat;
                            baseInfo.lng = city.lng;
                            baseInfo.city_id = city.cityId;
                            baseInfo.city_name = city.name;
                            addressParam.targetAddress = baseInfo;
                            addressParam.city_id = city.cityId;

                            proxyStartAddressActivityWithSug(DidiAddressApiImpl.this, activity, addressParam, requestCode, isMultiTask, recSug);
                        } catch (Exception e) {
                            PoiBaseLog.info(TAG, "selectAddressWithSugFlag start address failed: " + e);
                        }
                    }
                }
            }, new IntentFilter("sdk_address_city_selected_action_for_inner"));

            CityTrack.trackCityPageEnter(addressParam.addressType);

            CityParam cityParam = new CityParam();
            if (addressParam.fontScale != 0f) {
                cityParam.fontScale = addressParam.fontScale;
            }
            cityParam.requestCode = CITY_REQUEST_CODE;
            selectCityActivity(activity, cityParam, CITY_REQUEST_CODE);
            return;
        }

        startAddressActivityWithSug(activity, addressParam, requestCode, isMultiTask, recSug);
    }

    /**
     * Validates, then opens the address page with the suggestion under rec_sug_result and the
     * right-in animation; anything ParamUtil throws leaves before the intent exists.
     */
    public final void startAddressActivityWithSug(Activity activity, AddressParam addressParam, int requestCode, boolean isMultiTask, RpcRecSug recSug) throws AddressException {
        ParamUtil.checkAddressParam(addressParam);
        Intent addressIntent = new Intent(activity, AddressActivity.class);
        addressIntent.putExtra("ExtraAddressParam", addressParam);
        if (this.theme != null) {
            addressIntent.putExtra("extraTheme", this.theme);
        }
        if (isMultiTask) {
            addressIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        addressIntent.putExtra("rec_sug_result", recSug);
        activity.startActivityForResult(addressIntent, requestCode);
        activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
    }

    /**
     * Fragment form of startAddressActivityWithSug; it expects an attached fragment, since
     * getActivity() is used without a check when building the intent.
     */
    public final void startAddressFragmentWithSug(Fragment fragment, AddressParam addressParam, int requestCode, boolean isMultiTask, RpcRecSug recSug) throws AddressException {
        ParamUtil.checkAddressParam(addressParam);
        Intent addressIntent = new Intent(fragment.getActivity(), AddressActivity.class);
        addressIntent.putExtra("ExtraAddressParam", addressParam);
        if (this.theme != null) {
            addressIntent.putExtra("extraTheme", this.theme);
        }
        if (isMultiTask) {
            addressIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // Of the address builders, only this one stores the request code under
        // CONFIRM_TO_SUG_REQUEST_CODE_EXTRA.
        addressIntent.putExtra(CONFIRM_TO_SUG_REQUEST_CODE_EXTRA, requestCode);
        addressIntent.putExtra("rec_sug_result", recSug);
        fragment.startActivityForResult(addressIntent, requestCode);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
        }
    }

    /**
     * Validates, then opens the address page from an activity; any exception from
     * checkAddressParam leaves before the intent exists.
     */
    public final void startAddressActivityBottom(Activity activity, AddressParam addressParam, int requestCode, boolean isMultiTask) throws AddressException {
        ParamUtil.checkAddressParam(addressParam);
        Intent addressIntent = new Intent(activity, AddressActivity.class);
        addressIntent.putExtra("ExtraAddressParam", addressParam);
        if (this.theme != null) {
            addressIntent.putExtra("extraTheme", this.theme);
        }
        if (isMultiTask) {
            addressIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(addressIntent, requestCode);
        // Bottom-in, unlike the right-in used by the suggestion builders; startAddressFragment
        // uses the same bottom-in animation.
        activity.overridePendingTransition(R.anim.poi_one_address_bottom_in, 0);
    }

    /**
     * A null activity or param returns silently; otherwise checkCommuteSettingsParam runs before
     * the intent is built and anything it throws reaches the caller.
     */
    @Override
    public void startCommuteSettingsActivity(Activity activity, AddressParam addressParam, int requestCode, boolean isMultiTask) throws AddressException {
        if (activity == null || addressParam == null) {
            return;
        }
        ParamUtil.checkCommuteSettingsParam(addressParam);
        Intent intent = new Intent(activity, CommuteSettingsActivity.class);
        intent.putExtra("ExtraAddressParam", addressParam);
        if (this.theme != null) {
            intent.putExtra("extraTheme", this.theme);
        }
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
    }

    /**
     * Fragment counterpart of startAddressActivityBottom: validates, launches through the fragment
     * so the result returns to it, and applies the bottom-in animation when the host activity is
     * present.
     */
    public final void startAddressFragment(Fragment fragment, AddressParam param, int requestCode, boolean isMultiTask) throws AddressException {
        ParamUtil.checkAddressParam(param);
        Intent intent = new Intent(fragment.getActivity(), AddressActivity.class);
        intent.putExtra("ExtraAddressParam", param);
        if (this.theme != null) {
            intent.putExtra("extraTheme", this.theme);
        }
        if (isMultiTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        fragment.startActivityForResult(intent, requestCode);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.overridePendingTransition(R.anim.poi_one_address_bottom_in, 0);
        }
    }

    /**
     * Static forwarders that take the instance explicitly; the anonymous receivers in the address
     * flows call the first four with the outer instance to reach the final start methods.
     */
    public static void proxyStartAddressActivity(DidiAddressApiImpl api, Activity activity, AddressParam addressParam, int requestCode, boolean isMultiTask) throws AddressException {
        api.startAddressActivityBottom(activity, addressParam, requestCode, isMultiTask);
    }

    public static void proxyStartAddressFragment(DidiAddressApiImpl api, Fragment fragment, AddressParam addressParam, int requestCode, boolean isMultiTask) throws AddressException {
        api.startAddressFragment(fragment, addressParam, requestCode, isMultiTask);
    }

    public static void proxyStartAddressActivityWithSug(DidiAddressApiImpl api, Activity activity, AddressParam addressParam, int requestCode, boolean isMultiTask, RpcRecSug recSug) throws AddressException {
        api.startAddressActivityWithSug(activity, addressParam, requestCode, isMultiTask, recSug);
    }

    public static void proxyStartAddressFragmentWithSug(DidiAddressApiImpl api, Fragment fragment, AddressParam addressParam, int requestCode, boolean isMultiTask, RpcRecSug recSug) throws AddressException {
        api.startAddressFragmentWithSug(fragment, addressParam, requestCode, isMultiTask, recSug);
    }

    /**
     * Static forwarder to inflateDepartureItem on the given instance.
     */
    public static void proxyInflateDepartureItem(DidiAddressApiImpl api, Context context) {
        api.inflateDepartureItem(context);
    }

    /**
     * Returns the userId that initialize recorded, or the initial value if initialize never
     * received a param.
     */
    public static String getUserId(DidiAddressApiImpl api) {
        return api.userId;
    }

    public final void inflateDepartureItem(Context context) {
        // A null context does nothing.
        if(context != null) {
            // Pre-inflates the departure city and address item
            LayoutInflater inflater = LayoutInflater.from(context);
            // With a null root and attachToRoot false the view is built and returned without being
            // attached to any parent.
            inflater.inflate(R.layout.departure_search_city_and_address_item, null, false);
            new DepartureConfirmCityAndAddressItem(context);
        }
    }

    /**
     * City selection from a fragment with the task flags on; the fragment address flows use it for
     * the city detour.
     */
    @Override
    public void selectCityFragment(Fragment fragment, CityParam param, int requestCode) {
        startCityFragment(fragment, param, requestCode, true);
    }

    /**
     * Departure confirm from a fragment with bus type 0 and the caller's task flag.
     */
    @Override
    public void selectMiniBusDepartureConfirmFragmentWithMap(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask) {
        startMiniBusDepartureConfirmFragment(fragment, fromParams, requestCode, pickUpParams, isMultiTask, 0);
    }

    /**
     * Departure confirm from a fragment with the caller's task flag and page style.
     */
    @Override
    public void selectMiniBusDepartureFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams,  boolean isMultiTask, @MiniBusType int miniBusPageStyle) {
        startMiniBusDepartureConfirmFragment(fragment, fromParams, requestCode, pickUpParams,isMultiTask, miniBusPageStyle);
    }

    /**
     * Departure confirm from a fragment with task flags off and bus type 0.
     */
    @Override
    public void selectMiniBusDepartureConfirmFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams) {
        startMiniBusDepartureConfirmFragment(fragment, fromParams, requestCode, pickUpParams, false, 0);
    }

    /**
     * Requests the city list with the cached version, or 0 when nothing is cached, and answers
     * through callback; the cache is read once before the request, so the fallback in onSuccess
     * uses that snapshot.
     */
    @Override
    public void fetchCities(final Context context, final int cacheType, final boolean resultWithReverseOrder, final boolean resetOtherDisplay, final ResultCallback<ArrayList<RpcCity>> callback) {
        // A null context throws NullPointerException with a message before any model is built.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        final CityModel cityModle = new CityModel(context);
        // This local shadows the citiesCache field; fetchCities neither reads nor writes the
        // field.
        final RpcCities citiesCache = cityModle.getCitiesCache();
        // A second CityModel makes the request; cityModle, built above, is the one that read the
        // cache and later saves the new list.
        new CityModel(context).requestCities(citiesCache == null ? 0 : citiesCache.version, new ResultCallback<RpcCities>() {
            // Failure reaches the callback first, when there is one, and is then reported to
            // PoiBaseLibTrack with success false and code -1.
            @Override
            public void onFailure(IOException exception) {
                if (callback != null) {
                    callback.onFailure(exception);
                }
                PoiBaseLibTrack.trackHttpFailDefault("cities", false, -1, exception);
            }

            // Example: cache at version 12 and a response with no groups: the callback gets the
            // cached list converted with the same cacheType, order and resetOtherDisplay flags,
            // and the cache is left unchanged; with no cache it gets null.
            @Override
            public void onSuccess(RpcCities rpcCities) {
                if (rpcCities == null || CollectionUtil.isEmpty(rpcCities.groups)) {//当返回数据null 时，返回当前缓存的城市
                    if (callback != null) {
                        callback.onSuccess(citiesCache == null ? null : citiesCache.toCityList(context, cacheType, resultWithReverseOrder, resetOtherDisplay));
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(rpcCities.toCityList(context, cacheType, resultWithReverseOrder, resetOtherDisplay));
                    }
                    // Saved after the callback has received the converted list; a response with
                    // groups is the only case that replaces the cache.
                    cityModle.saveCitiesCache(rpcCities);
                }

                //track data
                if (rpcCities != null) {
                    // A non-null response is reported with success true and its errno, the
                    // empty-groups case included; a null response is not reported.
                    PoiBaseLibTrack.trackHttpFailDefault("cities", true, rpcCities.errno, null);
                }
            }
        });
    }

    /**
     * A null context throws NullPointerException; the param and type are validated by ParamUtil
     * before a SelectAddressModel is built with the param's isGlobalRequest flag.
     */
    @Override
    public void fetchAddressDetail(Context context, AddressParam addressParam, String type, ResultCallback<RpcCommon> callback) throws AddressException {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        ParamUtil.checkAddressDetailParam(addressParam, type);
        // callback is handed straight to queryCommonAddress without a null check here.
        new SelectAddressModel(context, addressParam.isGlobalRequest).queryCommonAddress(addressParam, type, callback);
    }

    /**
     * Validates, then wraps callback so that callers receive only the commonAddresses list, or
     * null when the response itself is null; failures pass straight through, and a null callback
     * is skipped in both branches.
     */
    @Override
    public void fetchCommonAddresses(Context context, AddressParam addressParam, final ResultCallback<ArrayList<RpcCommonPoi>> callback) throws AddressException {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        ParamUtil.checkCommonAddressParam(addressParam);
        new SelectAddressModel(context, addressParam.isGlobalRequest).fetchCommonAddresses(addressParam, new ResultCallback<RpcCommon>() {
            @Override
            public void onSuccess(RpcCommon o) {
                if (callback != null) {
                    callback.onSuccess(o == null ? null : o.commonAddresses);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * A null context throws; ParamUtil checks the param together with the address before
     * saveCommonAddress is asked to store it through a model using the param's isGlobalRequest
     * flag.
     */
    @Override
    public void updateCommonAddress(Context context, AddressParam addressParam, RpcPoi address, ResultCallback<RpcCommon> callback) throws AddressException {
        if (context == null) {
            throw new NullPointerException("context is null");
        }

        ParamUtil.checkUpdateCommonAddressParam(addressParam, address);
        new SelectAddressModel(context, addressParam.isGlobalRequest).saveCommonAddress(addressParam, address, callback);
    }
}
