/*
 * Contract for opening the address collection and search pages for a result, or for building a
 * search intent for the caller to launch. init has to be called first.
 */
package com.didi.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.search.RpcPoiWithParent;

import java.util.ArrayList;

public interface IDidiAddressApi {

    /**
     * Constant for callers that have no request code. Its value -1 is the same value the injector
     * uses to mean no request code is bound.
     */
    int NO_REQUEST_CODE = -1;

    /**
     * 应该确保在通过此API启动地址库的Activity之前已经对此做了初始化
     */
    void init(Context context);

    /**
     * Fragment variants deliver the result to the given fragment. shouldActiveApp makes the
     * implementation add flags so an existing page is reused rather than stacked.
     */
    void startCollectionForResult(Fragment fragment, AddressParam param, int requestCode, boolean shouldActiveApp) throws AddressException;

    void startSearchFromFragment(Fragment fragment, AddressParam param, RpcPoiWithParent startPoi, ArrayList<RpcPoiWithParent> waypoints, RpcPoiWithParent endPoi, int requestCode, boolean shouldActiveApp) throws AddressException;

    /**
     * Activity variants deliver the result to the given activity and do nothing if it is null or
     * finishing.
     */
    void startSearchForResult(Activity activity, AddressParam param, RpcPoiWithParent startPoi, ArrayList<RpcPoiWithParent> waypoints, RpcPoiWithParent endPoi, int requestCode, boolean shouldActiveApp) throws AddressException;

    /**
     * 不直接启动地址库Activity，而是返回一个可以用来启动地址搜索页的Intent。
     */
    Intent createSearchIntent(Activity activity, AddressParam param, RpcPoiWithParent startPoi, ArrayList<RpcPoiWithParent> waypoints, RpcPoiWithParent endPoi) throws AddressException;

    void startCollectionActivity(Activity activity, AddressParam param, int requestCode, boolean shouldActiveApp) throws AddressException;
}
