/*
 * Declares the address library's entry points. There are page launchers that take an Activity or
 * Fragment with a request code, and requests that answer through a ResultCallback. The address
 * methods take an AddressParam and may throw AddressException, while the city methods take a
 * CityParam or product id and declare no checked exception. getCommonAddressCache alone returns
 * its result directly.
 */
package com.didi.sdk.address;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.address.net.entity.RpcCommonAddress;
import com.didi.sdk.address.city.CityParam;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.sdk.address.address.AddressException;

import java.util.ArrayList;

/**
 * The address library: the address, common-address and city pages, and the requests behind them.
 * Made by {@link DidiAddressApiFactory}.
 */
public interface IDidiAddressApi {

    /** 选择出发地或目的地 */
    void selectAddress(Activity activity, AddressParam param, int requestCode) throws AddressException;

    /**
     * Same launch with an explicit isNewTask flag; what the flag changes is up to the
     * implementation.
     */
    void selectAddress(Activity activity, AddressParam param, int requestCode, boolean isNewTask) throws AddressException;

    /**
     * Fragment form of the launch, for callers hosted in a fragment.
     */
    void selectAddress(Fragment fragment, AddressParam param, int requestCode) throws AddressException;

    void selectAddress(Fragment fragment, AddressParam param, int requestCode, boolean isNewTask) throws AddressException;

    /** 设置常用地址 */
    void setCommonAddress(Activity activity, AddressParam param, int requestCode) throws AddressException;

    void setCommonAddress(Activity activity, AddressParam param, int requestCode, boolean isNewTask) throws AddressException;

    void setCommonAddress(Fragment fragment, AddressParam param, int requestCode) throws AddressException;

    void setCommonAddress(Fragment fragment, AddressParam param, int requestCode, boolean isNewTask) throws AddressException;

    /**
     * Saves the given place as a common address through a request instead of a page. The answer
     * arrives in the callback as an RpcCommonAddress.
     */
    void setCommonAddress(Context context, AddressParam addressParam, Address address, ResultCallback<RpcCommonAddress> callback) throws AddressException;

    /** 搜索位置 */
    void getPoiList(Context context, AddressParam param, ResultCallback<ArrayList<Address>> callback) throws AddressException;

    /**
     * text is the typed query the suggestions are for; param supplies the user, the product and
     * the city as for the other searches.
     */
    void getSuggestPoiList(Context context, AddressParam param, String text, ResultCallback<ArrayList<Address>> callback) throws AddressException;

    /**
     * Recommended places for the param's address type, answered through the callback like
     * getPoiList.
     */
    void getRecommendPoiList(Context context, AddressParam addressParam, ResultCallback<ArrayList<Address>> callback) throws AddressException;

    /** 获取常用地址列表 */
    void getCommonAddress(Context context, AddressParam param, ResultCallback<ArrayList<CommonAddress>> callback) throws AddressException;

    /** 获取常用地址列表缓存，如果没有缓存，返回null */
    ArrayList<CommonAddress> getCommonAddressCache(Context context, String uid) throws AddressException;

    /** 删除常用地址 */
    void deleteCommonAddress(Context context, AddressParam param, String id, ResultCallback<RpcCommonAddress> callback) throws AddressException;

    /** 获取城市列表 */
    void getCityList(Context context, int productId, boolean gatherHotCity, boolean allShowCity, ResultCallback<ArrayList<City>> callback);

    /** 选择城市 */
    void selectCity(Activity activity, CityParam param, int requestCode);

    /**
     * City picking mirrors selectAddress: Activity and Fragment forms, each with and without
     * isNewTask, taking a CityParam and declaring no AddressException.
     */
    void selectCity(Activity activity, CityParam param, int requestCode, boolean isNewTask);

    void selectCity(Fragment fragment, CityParam param, int requestCode);

    void selectCity(Fragment fragment, CityParam param, int requestCode, boolean isNewTask);
}
