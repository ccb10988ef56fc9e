/*
 * Opens the address, common-address and city picker screens for a calling activity or fragment. It
 * also wraps SelectAddressModel and CityModel requests so their RPC replies reach the caller's
 * ResultCallback as plain lists. Every screen launch puts its parameter object, and the theme when
 * one was given, into an Intent, optionally adds clear-top and single-top flags, starts it for a
 * result and sets an entry animation. Each data method checks its arguments, builds a fresh model
 * for that one call and converts the reply inside an anonymous callback. The only state shared
 * between calls is the theme fixed at construction.
 */
package com.didi.sdk.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.address.model.SelectAddressModel;
import com.didi.sdk.address.address.net.entity.RpcAddress;
import com.didi.sdk.address.address.net.entity.RpcCommonAddress;
import com.didi.sdk.address.address.net.entity.RpcRecommendAddress;
import com.didi.sdk.address.address.view.AddressActivity;
import com.didi.sdk.address.address.view.CommonAddressActivity;
import com.didi.sdk.address.city.CityParam;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.address.city.model.CityModel;
import com.didi.sdk.address.city.net.entity.RpcCities;
import com.didi.sdk.address.city.view.CityActivity;
import com.didi.sdk.address.util.LogUtils;
import com.didi.sdk.address.util.ParamUtil;
import com.didi.sdk.address.util.TraceUtil;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.DidiAddressTheme;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Apart from the theme, no state is kept between calls, so one instance can serve repeated
 * launches and requests.
 */
class DidiAddressApiImpl implements IDidiAddressApi {

    /**
     * Optional theme sent to every launched screen under the extra key extraTheme; when it is
     * null, that extra is simply not added.
     */
    private DidiAddressTheme mTheme;

    /**
     * Builds an instance with no theme, so launched screens receive no extraTheme extra.
     */
    public DidiAddressApiImpl() {
        this(null);
    }

    public DidiAddressApiImpl(DidiAddressTheme theme) {
        mTheme = theme;
    }

    /**
     * 选择出发地或目的地
     */
    @Override
    public void selectAddress(Activity activity, AddressParam param, int requestCode) throws AddressException {
        // Delegates with isNewTask set to true, so the default launch clears screens stacked above
        // an existing search page.
        selectAddress(activity, param, requestCode, true);
    }

    /**
     * 选择出发地或目的地
     * @param param 参数为必填
     * @param requestCode startActivityForResult()请求码
     * @param isNewTask true  栈中已有搜索页时，关闭其以上所有页面，回到搜索页面
     *                  false 栈中已有搜索页时，不关闭其以上页面
     */
    @Override
    public void selectAddress(Activity activity, AddressParam param, int requestCode, boolean isNewTask) throws AddressException {
        // A null activity makes the call a silent no-op, and the parameter check below is then
        // never reached.
        if (activity == null) return;
        // Validation runs before the Intent is built.
        ParamUtil.checkAddressParam(param);
        Intent intent = new Intent(activity, AddressActivity.class);
        intent.putExtra("ExtraAddressParam", param);
        if (mTheme != null) {
            intent.putExtra("extraTheme", mTheme);
        }
        if (isNewTask) {
            // CLEAR_TOP finishes every activity above an existing AddressActivity in the task, and
            // SINGLE_TOP makes that existing instance take the new Intent instead of a second copy
            // being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        // overridePendingTransition has to follow the start call to affect this transition; exit
        // animation 0 leaves the caller still while the picker slides in from the bottom.
        activity.overridePendingTransition(R.anim.one_address_bottom_in, 0);
    }

    /**
     * 设置常用地址
     */
    @Override
    public void setCommonAddress(Activity activity, AddressParam param, int requestCode) throws AddressException {
        // Same default as selectAddress: isNewTask is true.
        setCommonAddress(activity, param, requestCode, true);
    }

    @Override
    public void setCommonAddress(Activity activity, AddressParam param, int requestCode, boolean isNewTask) throws AddressException {
        // Unlike selectAddress, a null param also returns silently here, before ParamUtil sees it.
        if (activity == null || param == null) return;
        ParamUtil.checkAddressParam(param);
        Intent intent = new Intent(activity, CommonAddressActivity.class);
        intent.putExtra("ExtraAddressParam", param);
        if (mTheme != null) {
            intent.putExtra("extraTheme", mTheme);
        }
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, requestCode);
        // The common-address screen enters from the right, while the address and city pickers
        // enter from the bottom.
        activity.overridePendingTransition(R.anim.one_address_right_in, 0);
    }

    /**
     * 搜索位置
     */
    @Override
    public void getPoiList(Context context, AddressParam param, ResultCallback<ArrayList<Address>> callback) throws AddressException {
        // A missing context is reported with NullPointerException, not the declared
        // AddressException.
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        ParamUtil.checkAddressParam(param);
        // A new model is built for each call, so nothing is held on this object between searches.
        SelectAddressModel model = new SelectAddressModel(context);
        model.getPoiList(param, new ResultCallback<RpcAddress>() {
            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
                // The caller is notified first, then the failure is traced with both addresses and
                // the phone number; a null exception is traced with an empty description.
                String errorDesc = e == null ? "" : e.toString();
                TraceUtil.regoListFail(param.currentAddress, param.targetAddress, param.phoneNumber, errorDesc);
            }

            @Override
            public void success(RpcAddress rpcAddress) {
                // On success the caller always gets a list, empty when the reply is null.
                ArrayList<Address> result = new ArrayList<>();
                if (rpcAddress != null) {
                    // 添加普通联想结果
                    result.addAll(rpcAddress.getResult());

                    if (!CollectionUtil.isEmpty(rpcAddress.getCrossList())) {
                        // Insertion index min(1, size) puts the cross list right after the first
                        // ordinary result, or at the head when there are none.
                        result.addAll(Math.min(1, result.size()), rpcAddress.getCrossList());
                    }

                    if (!CollectionUtil.isEmpty(rpcAddress.getSubPoiList())) {
                        // Inserted at the same index after the cross list, so sub-POIs land
                        // between the first result and the cross list. Results [A, B], cross [C]
                        // and sub [S] give [A, C, B], then [A, S, C, B]; with no ordinary results,
                        // cross [C] and sub [S] give [C, S].
                        result.addAll(Math.min(1, result.size()), rpcAddress.getSubPoiList());
                    }
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * 获取常用地址列表
     */
    @Override
    public void getCommonAddress(Context context, AddressParam param, ResultCallback<ArrayList<CommonAddress>> callback) throws AddressException {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Uses the common-address check rather than checkAddressParam.
        ParamUtil.checkGetCommonAddressParam(param);
        SelectAddressModel model = new SelectAddressModel(context);
        model.getCommonAddress(param, new ResultCallback<RpcCommonAddress>() {
            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void success(RpcCommonAddress rpcCommonAddress) {
                // A null reply is passed on as null, not as an empty list, so callers must handle
                // both; otherwise the commonAddresses field is handed over as it is.
                if (rpcCommonAddress == null) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(rpcCommonAddress.commonAddresses);
                    }
                }
            }
        });
    }

    /**
     * 获取常用地址列表缓存，如果没有缓存，返回null
     */
    @Override
    public ArrayList<CommonAddress> getCommonAddressCache(Context context, String uid) throws AddressException {
        // Unlike the asynchronous methods, bad input here raises AddressException, and an empty
        // uid counts as missing just like a null one.
        if (context == null) {
            throw new AddressException("context is null");
        }
        if (TextUtils.isEmpty(uid)) {
            throw new AddressException("userId is null");
        }
        SelectAddressModel model = new SelectAddressModel(context);
        // Reads the model's cache for this uid synchronously; a null entry means nothing is stored
        // and null is returned.
        RpcCommonAddress rpcCommonAddress = model.getCommonAddressCache(uid);
        if (rpcCommonAddress == null) return null;
        return rpcCommonAddress.commonAddresses;
    }

    /**
     * 删除常用地址
     */
    @Override
    public void deleteCommonAddress(Context context, AddressParam param, String id, ResultCallback<RpcCommonAddress> callback) throws AddressException {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Reply handling is left to the caller: its RpcCommonAddress callback goes straight to the
        // model with no conversion.
        ParamUtil.checkDeleteCommonAddressParam(param, id);
        SelectAddressModel model = new SelectAddressModel(context);
        model.deleteCommonAddress(param, id, callback);
    }

    /**
     * 获取城市列表
     */
    @Override
    public void getCityList(final Context context, final int productId, final boolean gatherHotCity, final boolean allShowCity, final ResultCallback<ArrayList<City>> callback) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        LogUtils.d("DidiAddressApiImpl", "productId:%d, gatherHotCity:%b, allShowCity:%b", productId, gatherHotCity, allShowCity);
        final CityModel model = new CityModel(context);
        // The cache is read through model before the request; its version, or 0 when nothing is
        // cached, is sent with the request, which runs on a second CityModel instance.
        RpcCities rpcCitiesCache = model.getCitiesCache();
        new CityModel(context).getCityList(rpcCitiesCache == null ? 0 : rpcCitiesCache.version, new ResultCallback<RpcCities>() {
            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void success(RpcCities rpcCities) {
                // A null reply, or one with no groups, falls back to the cache read before the
                // request; with no cache the caller gets an empty list, never null.
                if (rpcCities == null || CollectionUtil.isEmpty(rpcCities.groups)) {
                    // 无新数据时使用缓存
                    if (callback != null) {
                        callback.onSuccess(rpcCitiesCache == null ? new ArrayList<City>() : rpcCitiesCache.getCities(context, productId, gatherHotCity, allShowCity));
                    }
                } else {
                    if (callback != null) {
                        // Fresh data is delivered first and cached afterwards, and it is cached
                        // even when callback is null. The whole reply is stored, and getCities
                        // redoes the product and flag filtering from it on every call.
                        callback.onSuccess(rpcCities.getCities(context, productId, gatherHotCity, allShowCity));
                    }
                    model.setCitiesCache(rpcCities);
                }
            }
        });
    }

    /**
     * 选择城市
     */
    @Override
    public void selectCity(Activity activity, CityParam param, int requestCode) {
        selectCity(activity, param, requestCode, true);
    }

    /**
     * 选择城市
     */
    @Override
    public void selectCity(Activity activity, CityParam param, int requestCode, boolean isNewTask) {
        if (activity == null) return;
        // Only logs the parameters. CityParam gets no validation, and these city methods declare
        // no AddressException.
        ParamUtil.printParamsPassFromProductToMapSdk(null, param);
        Intent intent = getToCityActivityIntent(activity, param, isNewTask);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.one_address_bottom_in, 0);
    }

    /**
     * 选择城市
     */
    @Override
    public void selectCity(Fragment fragment, CityParam param, int requestCode) {
        selectCity(fragment, param, requestCode, true);
    }

    /**
     * 选择城市
     */
    @Override
    public void selectCity(Fragment fragment, CityParam param, int requestCode, boolean isNewTask) {
        // A fragment that is not attached has no activity to build the Intent from, so the call is
        // dropped.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        ParamUtil.printParamsPassFromProductToMapSdk(null, param);
        Activity activity = fragment.getActivity();
        Intent intent = getToCityActivityIntent(activity, param, isNewTask);
        // Starting through the fragment routes the result to the fragment with this requestCode,
        // while the animation is still set on the host activity.
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.one_address_bottom_in, 0);
    }

    /**
     * 选择出发地或目的地
     */
    @Override
    public void selectAddress(Fragment fragment, AddressParam param, int requestCode) throws AddressException {
        selectAddress(fragment, param, requestCode, true);
    }

    /**
     * 设置常用地址
     */
    @Override
    public void setCommonAddress(Fragment fragment, AddressParam param, int requestCode) throws AddressException {
        setCommonAddress(fragment, param, requestCode, true);
    }

    /**
     * 选择出发地或目的地
     */
    @Override
    public void selectAddress(Fragment fragment, AddressParam param, int requestCode, boolean isNewTask) throws AddressException {
        // Same attachment guard as selectCity; the Intent and animation both use the host
        // activity.
        if (fragment == null || !fragment.isAdded()) return;
        ParamUtil.checkAddressParam(param);
        Intent intent = new Intent(fragment.getActivity(), AddressActivity.class);
        intent.putExtra("ExtraAddressParam", param);
        if (mTheme != null) {
            intent.putExtra("extraTheme", mTheme);
        }
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.one_address_bottom_in, 0);
    }

    /**
     * 设置常用地址
     */
    @Override
    public void setCommonAddress(Fragment fragment, AddressParam param, int requestCode, boolean isNewTask) throws AddressException {
        if (fragment == null || !fragment.isAdded()) return;
        // A null param returns silently before validation, as in the Activity version.
        if (param == null) return;
        ParamUtil.checkAddressParam(param);
        Intent intent = new Intent(fragment.getActivity(), CommonAddressActivity.class);
        intent.putExtra("ExtraAddressParam", param);
        if (mTheme != null) {
            intent.putExtra("extraTheme", mTheme);
        }
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.one_address_right_in, 0);
    }


    /**
     * Fetches suggestions for text. Unlike getPoiList, the plain result list is returned with no
     * cross or sub-POI merging, and a null reply gives null rather than an empty list.
     */
    @Override
    public void getSuggestPoiList(Context context, AddressParam param, String text, final ResultCallback<ArrayList<Address>> callback) throws AddressException {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        ParamUtil.checkSuggestAddressParam(param);
        SelectAddressModel model = new SelectAddressModel(context);
        model.getSuggestPoiList(param, text, false, new ResultCallback<RpcAddress>() {
            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
                String errorDesc = e == null ? "" : e.toString();
                // Traced with sugFail, which, unlike the search trace, takes no target address.
                TraceUtil.sugFail(param.currentAddress, param.phoneNumber, errorDesc);
            }

            @Override
            public void success(RpcAddress rpcAddress) {
                if (rpcAddress == null) {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        callback.onSuccess(rpcAddress.getResult());
                    }
                }
            }
        });
    }


    /**
     * Fetches recommended places for addressParam using the same check as getPoiList, and passes
     * on only the reply's result list.
     */
    @Override
    public void getRecommendPoiList(Context context, AddressParam addressParam, final ResultCallback<ArrayList<Address>> callback) throws AddressException {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        ParamUtil.checkAddressParam(addressParam);
        SelectAddressModel model = new SelectAddressModel(context);
        model.getRecommendPoiList(addressParam, new ResultCallback<RpcRecommendAddress>() {

            @Override
            public void failure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
                String errorDesc = e == null ? "" : e.toString();
                // Failures are traced through recFail after the caller has been notified.
                TraceUtil.recFail(addressParam.currentAddress, addressParam.phoneNumber, errorDesc);
            }

            @Override
            public void success(RpcRecommendAddress rpcRecommendAddress) {
                // Stays null when the reply is null, so callers may receive null instead of an
                // empty list.
                ArrayList<Address> result = null;
                if (rpcRecommendAddress != null) {
                    result = rpcRecommendAddress.getResult();
                }
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }


    /**
     * Shared by both selectCity overloads; the Fragment overload passes fragment.getActivity() as
     * activity.
     */
    private Intent getToCityActivityIntent(Activity activity, CityParam param, boolean isNewTask) {
        Intent intent = new Intent(activity, CityActivity.class);
        intent.putExtra("ExtraCityParam", param);
        if (mTheme != null) {
            intent.putExtra("extraTheme", mTheme);
        }
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }

    /**
     * Saves address as a common address: after checkSetCommonAddressParam, the request and the
     * caller's RpcCommonAddress callback are handed to a new model unchanged.
     */
    @Override
    public void setCommonAddress(Context context, AddressParam addressParam, Address address, ResultCallback<RpcCommonAddress> callback) throws AddressException {

        if (context == null) {
            throw new NullPointerException("context is null");
        }
        ParamUtil.checkSetCommonAddressParam(addressParam, address);
        SelectAddressModel model = new SelectAddressModel(context);
        model.setCommonAddress(addressParam, address, callback);
    }
}
