/*
 * Implements the address API by building explicit intents for the collection page and the search
 * page and starting them for a result from an Activity or a Fragment. Each launcher puts the
 * AddressParam under "ExtraAddressParam" and adds the start, waypoint and end points only when
 * they are given. It can add clear-top and single-top flags, and it plays the bottom-in enter
 * animation. init splits setup into preInit, which always runs on the caller's thread, and
 * postInit, which runs either inline or on the executor.
 */
package com.didi.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import com.didi.address.collection.CollectionActivity;
import com.didi.address.fastframe.CollectionUtil;
import com.didi.address.search.SearchAddressActivity;
import com.didi.address.util.PoiSelectorCommonUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.search.RpcPoiWithParent;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class DidiAddressApiImpl implements IDidiAddressApi {

    public static final String MAP_SELECT_ADDRESS_KEY = "poi_confirm_map_select_address";
    public static final String QUERY_ADDRESS_KEY = "poi_confirm_query_address";
    /**
     * Search launchers store the request code under this key as well as passing it to
     * startActivityForResult, so the search page can read it from its intent.
     */
    public static final String SUG_REQUEST_CODE_KEY = "poi_confirm_to_sug_request_code_extra";

    public DidiAddressTheme theme = null;

    /**
     * Background init runs on this executor. Since it is a plain public field, a replacement must
     * be assigned before init to take effect.
     */
    public Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    public DidiAddressApiImpl() {
        this(null);
    }

    public DidiAddressApiImpl(DidiAddressTheme theme) {
        this.theme = theme;
    }

    public final void preInit(Context context) {
    }

    public final void postInit(Context context) {
    }

    @Override
    public void init(final Context context) {
        preInit(context);
        // When this check asks for synchronous init, postInit completes before init returns.
        // Otherwise init returns at once and postInit runs later on an executor thread, so callers
        // can't assume setup is done.
        if (PoiSelectorCommonUtil.shouldInitSynchronously()) {
            postInit(context);
        } else {
            scheduleInit(context);
        }
    }

    public final void scheduleInit(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only an Exception thrown on the executor thread triggers the main-thread
                    // retry. An exception thrown by that retry is not caught here.
                    postInit(context);
                } catch (Exception e) {
                    // 后台初始化失败时回到主线程重试
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            postInit(context);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void startCollectionForResult(Fragment fragment, AddressParam param, int requestCode, boolean shouldActiveApp) throws AddressException {
        // A null fragment, or one not attached to an activity, makes the call a silent no-op;
        // otherwise getActivity would be null when building the intent and the transition.
        if (fragment != null && fragment.isAdded()) {
            Intent intent = new Intent(fragment.getActivity(), CollectionActivity.class);
            intent.putExtra("ExtraAddressParam", param);
            if (shouldActiveApp) {
                // If the page already runs in the task, these flags close the activities above it
                // and hand it the new intent instead of creating another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            // Starting from the fragment routes the result to the fragment's own onActivityResult
            // with this request code.
            fragment.startActivityForResult(intent, requestCode);
            // Exit animation 0 means the current page gets no exit animation while the new page
            // slides in from the bottom.
            fragment.getActivity().overridePendingTransition(R.anim.poi_one_address_bottom_in, 0);
        }
    }

    @Override
    public void startSearchFromFragment(Fragment fragment, AddressParam param, RpcPoiWithParent startPoi, ArrayList<RpcPoiWithParent> waypoints, RpcPoiWithParent endPoi, int requestCode, boolean shouldActiveApp) throws AddressException {
        if (fragment != null && fragment.isAdded()) {
            Intent intent = new Intent(fragment.getActivity(), SearchAddressActivity.class);
            intent.putExtra("ExtraAddressParam", param);
            // Route-point extras are added only when present, so the search page sees a missing
            // extra rather than a null value or an empty list. For example, an empty waypoints
            // list adds nothing.
            if (startPoi != null) {
                intent.putExtra("search_params_start", startPoi);
            }
            if (!CollectionUtil.isCollectionEmpty(waypoints)) {
                intent.putExtra("search_params_waypoint", waypoints);
            }
            if (endPoi != null) {
                intent.putExtra("search_params_end", endPoi);
            }
            if (shouldActiveApp) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            intent.putExtra(SUG_REQUEST_CODE_KEY, requestCode);
            fragment.startActivityForResult(intent, requestCode);
            fragment.getActivity().overridePendingTransition(R.anim.poi_one_address_bottom_in, 0);
        }
    }

    @Override
    public void startSearchForResult(Activity activity, AddressParam param, RpcPoiWithParent startPoi, ArrayList<RpcPoiWithParent> waypoints, RpcPoiWithParent endPoi, int requestCode, boolean shouldActiveApp) throws AddressException {
        // The call is skipped silently when the activity is null or already finishing.
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, SearchAddressActivity.class);
            intent.putExtra("ExtraAddressParam", param);
            if (startPoi != null) {
                intent.putExtra("search_params_start", startPoi);
            }
            if (!CollectionUtil.isCollectionEmpty(waypoints)) {
                intent.putExtra("search_params_waypoint", waypoints);
            }
            if (endPoi != null) {
                intent.putExtra("search_params_end", endPoi);
            }
            if (shouldActiveApp) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            intent.putExtra(SUG_REQUEST_CODE_KEY, requestCode);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.poi_one_address_bottom_in, 0);
        }
    }

    @Override
    public void startCollectionActivity(Activity activity, AddressParam param, int requestCode, boolean shouldActiveApp) throws AddressException {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, CollectionActivity.class);
            intent.putExtra("ExtraAddressParam", param);
            if (shouldActiveApp) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.poi_one_address_bottom_in, 0);
        }
    }

    @Override
    public Intent createSearchIntent(Activity activity, AddressParam param, RpcPoiWithParent startPoi, ArrayList<RpcPoiWithParent> waypoints, RpcPoiWithParent endPoi) throws AddressException {

        // Builds the same extras as startSearchForResult, but always adds the clear-top and
        // single-top flags, adds no request-code extra and does not check the activity.
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        intent.putExtra("ExtraAddressParam", param);
        if (startPoi != null) {
            intent.putExtra("search_params_start", startPoi);
        }
        if (!CollectionUtil.isCollectionEmpty(waypoints)) {
            intent.putExtra("search_params_waypoint", waypoints);
        }
        if (endPoi != null) {
            intent.putExtra("search_params_end", endPoi);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }
}
