/*
 * Declares how callers reach the address pages and the user's saved places. Instances come from
 * DidiAddressApiFactory.create, which rejects a null context and runs SystemUtil.init before
 * building DidiAddressApiImpl. Most launchers come in families that differ by host (Activity or
 * Fragment) and by optional arguments: an isMultiTask flag, a pickUpParams string, a RecSug, or a
 * @MiniBusType style. The create*Intent methods return an Intent for the caller to start. The
 * other launchers take a requestCode. The fetch and update methods report through a
 * ResultCallback. Methods that declare AddressException reject a request that lacks what it needs.
 */
package com.sdk.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.sdk.address.address.AddressException;
import com.sdk.address.address.MiniBusType;
import com.sdk.address.city.CityParam;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.ArrayList;

/**
 * What the address pages offer their callers: opening the search, confirm, city, station,
 * way-point and commute pages for a result, and reading or changing the user's places.
 */
public interface IDidiAddressApi {

    /**
     * Takes the select param together with a context and declares no AddressException, unlike most
     * launchers that take a PoiSelectParam.
     */
    void initialize(Context context, PoiSelectParam poiSelectParam);

    void prefetchData(Context context);

    void saveAddressParam(Context context, PoiSelectParam poiSelectParam);

    void onUserIdChanged(String userId);

    /**
     * Returns the city page's Intent instead of taking a requestCode, and declares no
     * AddressException, like every other CityParam method here.
     */
    Intent createCityIntent(Activity activity, CityParam param);

    /**
     * Has exactly the same parameter list as selectIntelliBusConfirmWithType below, so the two can
     * only differ in their implementation.
     */
    void selectIntelliBusConfirm(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusPageStyle);

    void selectIntelliBusConfirmWithType(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusPageStyle);

    void selectIntelliBusConfirmFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int intelliBusType);

    void selectIntelliBusFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int intelliBusType);

    void selectIntelliBusConfirmFragmentSimple(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, @MiniBusType int intelliBusType);

    void selectMiniBusDepartureConfirmSimple(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams);

    void selectMiniBusDepartureConfirm(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask);

    void selectMiniBusDepartureConfirmWithType(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusPageStyle);

    /**
     * Mirrors the departure ladder for the destination side, with the same three levels of
     * arguments.
     */
    void selectMiniBusDestinationConfirmSimple(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams);

    void selectMiniBusDestinationConfirm(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask);

    void selectMiniBusDestinationConfirmWithType(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusType);

    void selectMiniBusDestinationFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask);

    void selectMiniBusDestinationConfirmFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int intelliBusType);

    void selectMiniBusDestinationConfirmFragmentSimple(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, @MiniBusType int miniBusType);

    /**
     * One of the PoiSelectParam launchers that declare AddressException, so the caller must handle
     * a param the page cannot open with.
     */
    Intent createPoiSelectIntent(Activity activity, PoiSelectParam fromParams) throws AddressException;

    void selectPoiSelect(Activity activity, PoiSelectParam fromParams, int requestCode) throws AddressException;

    void selectPoiSelectActivity(Activity activity, PoiSelectParam fromParams, int requestCode, boolean isMultiTask) throws AddressException;

    void selectPoiSelectFragment(Fragment fragment, PoiSelectParam poiSelectParam, int requestCode) throws AddressException;

    void selectPoiSelectFragmentChecked(Fragment fragment, PoiSelectParam fromParams, int requestCode, boolean isMultiTask) throws AddressException;

    /**
     * City launchers take a CityParam and declare no AddressException, whether the host is an
     * Activity or a Fragment.
     */
    void selectCityActivity(Activity activity, CityParam param, int requestCode);

    void selectCityActivityWithFlag(Activity activity, CityParam param, int requestCode, boolean isMultiTask);

    void startCityFragment(Fragment fragment, CityParam param, int requestCode, boolean isMultiTask);

    /**
     * The departure-confirm family covers both hosts, with and without isMultiTask, plus an Intent
     * builder at createDepartureConfirmIntent.
     */
    void selectDepartureConfirmFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode) throws AddressException;

    void selectDepartureConfirmFragmentWithFlag(Fragment fragment, PoiSelectParam fromParams, int requestCode, boolean isMultiTask) throws AddressException;

    void selectDepartureConfirm(Activity activity, PoiSelectParam fromParams, int requestCode) throws AddressException;

    void selectDepartureConfirmActivity(Activity activity, PoiSelectParam fromParams, int requestCode, boolean isMultiTask) throws AddressException;

    Intent createDepartureConfirmIntent(Activity activity, PoiSelectParam fromParams) throws AddressException;

    /**
     * Search confirm declares no exception, but createSearchConfirmIntentWithKey, the variant that
     * adds a mapPickupKey, does.
     */
    void selectSearchConfirm(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams);

    /**
     * Returns an Intent yet still takes a requestCode, unlike the other Intent builders here.
     */
    Intent createSearchConfirmIntent(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams);

    Intent createSearchConfirmIntentWithKey(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, String mapPickupKey) throws AddressException;

    Intent createWayPointIntent(Activity activity, PoiSelectParam fromParams) throws AddressException;

    /**
     * The destination and POI search-confirm launchers declare no AddressException, even though
     * they take a PoiSelectParam.
     */
    void selectDestinationPoi(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams);

    void selectDestinationPoiWithKey(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams, String mapPickupKey);

    void selectPoiSearchConfirm(Activity activity, PoiSelectParam fromParams, int requestCode, String pickUpParams);

    /**
     * Way-point launchers exist for both hosts, both take isMultiTask, and both may throw
     * AddressException.
     */
    void selectWayPointsV6(Activity activity, PoiSelectParam param, int requestCode, boolean isMultiTask) throws AddressException;

    void startWayPointsV6Fragment(Fragment fragment, PoiSelectParam param, int requestCode, boolean isMultiTask) throws AddressException;

    /**
     * Station launchers: the Activity and Fragment hosts each come with and without isMultiTask.
     */
    void selectStation(Activity activity, PoiSelectParam param, int requestCode, boolean isMultiTask) throws AddressException;

    void selectStationActivity(Activity activity, PoiSelectParam param, int requestCode) throws AddressException;

    void selectStationFragment(Fragment fragment, PoiSelectParam param, int requestCode) throws AddressException;

    void selectStationFragmentWithFlag(Fragment fragment, PoiSelectParam param, int requestCode, boolean isMultiTask) throws AddressException;

    /**
     * Common-address setup takes an AddressParam rather than a PoiSelectParam and may throw
     * AddressException.
     */
    void setCommonAddressFragmentDefault(Fragment fragment, AddressParam addressParam, int requestCode) throws AddressException;

    void setCommonAddressFragment(Fragment fragment, AddressParam addressParam, int requestCode, boolean isMultiTask) throws AddressException;

    void setCommonAddressActivity(Activity activity, AddressParam addressParam, int requestCode) throws AddressException;

    /**
     * The selectAddress family covers every combination of host, isMultiTask and an optional
     * RpcRecSug, for eight launchers in all.
     */
    void selectAddressFragment(Fragment fragment, AddressParam addressParam, int requestCode) throws AddressException;

    void selectAddressFragmentWithRecSug(Fragment fragment, AddressParam addressParam, int requestCode, RpcRecSug recSug) throws AddressException;

    void selectAddressFragmentWithFlag(Fragment fragment, AddressParam addressParam, int requestCode, boolean isMultiTask) throws AddressException;

    void selectAddressFragmentWithSug(Fragment fragment, AddressParam addressParam, int requestCode, boolean isMultiTask, RpcRecSug recSug) throws AddressException;

    void selectAddress(Activity activity, AddressParam addressParam, int requestCode) throws AddressException;

    void selectAddressWithSug(Activity activity, AddressParam addressParam, int requestCode, RpcRecSug recSug) throws AddressException;

    void selectAddressWithFlag(Activity activity, AddressParam addressParam, int requestCode, boolean isMultiTask) throws AddressException;

    void selectAddressWithSugFlag(Activity activity, AddressParam addressParam, int requestCode, boolean isMultiTask, RpcRecSug recSug) throws AddressException;

    /**
     * Starts the commute settings from an Activity, with an AddressParam and the isMultiTask flag.
     */
    void startCommuteSettingsActivity(Activity activity, AddressParam addressParam, int requestCode, boolean isMultiTask) throws AddressException;

    /**
     * Same inputs as startCityFragment except for the isMultiTask flag, which this one lacks.
     */
    void selectCityFragment(Fragment fragment, CityParam param, int requestCode);

    void selectMiniBusDepartureConfirmFragmentWithMap(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask);

    void selectMiniBusDepartureFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams, boolean isMultiTask, @MiniBusType int miniBusPageStyle);

    void selectMiniBusDepartureConfirmFragment(Fragment fragment, PoiSelectParam fromParams, int requestCode, String pickUpParams);

    /**
     * Delivers the city list as an ArrayList of RpcCity through the callback. cacheType,
     * resultWithReverseOrder and resetOtherDisplay are passed through to the implementation.
     */
    void fetchCities(Context context, int cacheType, boolean resultWithReverseOrder, boolean resetOtherDisplay, ResultCallback<ArrayList<RpcCity>> callback);

    /**
     * The saved-place calls take an AddressParam, answer through a ResultCallback and may throw
     * AddressException before any result arrives.
     */
    void fetchAddressDetail(Context context, AddressParam addressParam, String type, ResultCallback<RpcCommon> callback) throws AddressException;

    void fetchCommonAddresses(Context context, AddressParam addressParam, ResultCallback<ArrayList<RpcCommonPoi>> callback) throws AddressException;

    /**
     * Changes one saved place to the given RpcPoi, with the outcome reported as an RpcCommon
     * through the callback.
     */
    void updateCommonAddress(Context context, AddressParam addressParam, RpcPoi address, ResultCallback<RpcCommon> callback) throws AddressException;
}
