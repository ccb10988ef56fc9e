/*
 * Holds the settings for one address search session as public mutable fields, and turns them into
 * the parameter map for a search request. A caller fills the fields directly and then calls
 * buildRequestParams. That method reads the user-info callback, keys, map type, coordinate type,
 * language and locations, and fills in defaults where fields are empty. addressType drives both
 * the hint text from getAddressHint and the number from getAddressTypeCode. clone makes a shallow
 * copy, so lists, callbacks and address objects stay shared between copies, while
 * generateOpenAddressKey stores its result on the instance it is called on.
 */
package com.sdk.poibase;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 位址搜索参数
 */
public class AddressParam<TYPE_START, CITY> implements Serializable,Cloneable{

    /**
     * These equal the addressType values 1 and 2 for start and end, and getAddressTypeCode
     * compares addressType against them.
     */
    public static final int TYPE_START = 1;
    public static final int TYPE_END = 2;

    //编辑状态
    public final static String PAGE_EDITING_FAVOURITE = "editing_favourite";
    //默认状态
    public final static String PAGE_DEFAULT_FAVOURITE = "default_favourite";

    public static final String SEARCH_TYPE_DEFAULT = "default";
    public static final String SEARCH_TYPE_START = "start";
    public static final String SEARCH_TYPE_END = "end";
    //途经点
    public static final String SEARCH_TYPE_WAYPOINT = "waypoint";

    public static final int MODE_SINGLE = 1;
    public static final String CHANNEL_TYPE_1 = "1";
    public static final String CHANNEL_TYPE_2 = "2";
    public static final String CHANNEL_TYPE_3 = "3";
    public static final String EXTRA_PARAM_KEY = "ExtraAddressParam";
    public static final int SEARCH_MODE_1 = 1;
    public static final int SEARCH_MODE_2 = 2;
    public static final int SEARCH_MODE_3 = 3;
    public static final int SEARCH_MODE_4 = 4;
    public static final int SEARCH_MODE_5 = 5;
    public static final int REQUEST_TIMEOUT_MS = 900;
    public static final int FLAG_NONE = 0;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_FOUR = 4;
    public static final int FLAG_FIVE = 5;
    public static final int FLAG_EIGHT = 8;
    public static final String PAGE_ID_DOLPHIN = "dolphin";
    public static final String PAGE_ID_DOLPHIN_DESTINATION_REC = "dolphin_destination_rec";
    public static final String PAGE_ID_HOMEPAGE = "homepage";
    /**
     * Kept fixed so that Java serialization can still read instances written with this class
     * layout; changing it makes reading earlier serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = -874601572298034291L;
    public static final String PAGE_ID_HOMECOMPANY_SELECTION = "homecompany_selection";
    public static final String PAGE_ID_POISEARCH = "poisearch";
    public static final String PAGE_ID_POI_DETAIL = "poi_detail";
    // 路线规划位址搜索页面-终点
    public static final String PAGE_ID_ROUTE_END = "routeselection-end";
    // 路线规划位址搜索页面-起点
    public static final String PAGE_ID_ROUTE_START = "routeselection-start";
    public static final String PAGE_ID_SUG_CHANNEL_LIST = "sug_show_channel_list_v3";
    public static final int SOURCE_NONE=0;

    public String departure_time;
    // 城市code
    public int city_id;
    public String query;
    public String order_type;
    public String assist;
    public String mansearch;
    public String is_no_cache;
    /**
     * 是否测试环境
     */
    public String is_test;
    public int productid;

    /**
     * Sent as access_key_id only when non-empty; an empty or null value leaves the key out of the
     * request map.
     */
    public String accessKeyId;

    /**
     * Sent as acc_key on every request, even when null, unlike accessKeyId.
     */
    public String accKey;
    /**
     * An empty or null value makes buildRequestParams send "dmap" as map_type instead.
     */
    public String mapType;
    public String coordinate_type;
    public String requester_type;
    // 位址搜索时获取到的当前位置
    public RpcPoiBaseInfo currentAddress;
    public RpcPoiBaseInfo targetAddress;
    //位址 类型 1起点  2终点  3家 4单位
    public int addressType = 1;// 默认起点
    // 是否显示选择城市按钮
    public boolean showSelectCity = true;
    //是否可以选择城市
    public boolean canSelectCity = true;
    public String sdkMapType;
    public float fontScale = 0;
    public boolean isCrossCity = false;
    // 显示全部城市
    public boolean showAllCity = false;
    // 是否展示路况
    public boolean isDisplayTrafficReport = true;
    //当前语言
    public String lang;
    public CommonAddressControlType commonAddressControlType;
    // 是否隐藏家/单位
    public boolean hideHomeCompany = false;
    public boolean isGlobalRequest = false;
    // 搜索框提示语
    public String searchHint;
    /**
     * Kept private behind getCities and setCities. Serializing the param writes this list, so its
     * elements must be serializable, or writeObject throws NotSerializableException.
     */
    private ArrayList<CITY> cities;
    /**
     * Copied into the request as passenger_type even when null.
     */
    public String passengerType;
    public String callerId; //调用map的业务方

    /**
     * Passed through unchanged as extend_params, and only when non-empty.
     */
    public String extendParams;
    public AddressSearchTextCallback  searchTextCallback;
    public AddressManagerCallback  managerCallback;
    /**
     * The only source of the token, user_id and getUid result; while it is null, none of these
     * reach the request and getUid returns an empty string.
     */
    public AddressGetUserInfoCallback getUserInfoCallback;
    public SearchOperationStatusCallback searchOperationStatusCallback;
    public SearchPageResultCallback resultCallback;
    public String wifiInfor;

    // 途经点
    public ArrayList<WayPointDataPair> wayPointDataPairList = new ArrayList<>();

    public boolean isShowWayPointNewGuidebubble = false;
    // 是否显示城市索引视图
    public boolean isShowCityIndexControlView = true;
    public boolean isDispalyDestinationMapEntrance = false;
    public String  enterPoiConfirmPageType;
    // 是否直接弹出键盘
    public boolean showKeyboard = false;
    /**
     * Forms the first part of the key built by generateOpenAddressKey.
     */
    public String entrance;
    //是否需要返回距离
    public int needDistance;
    // 是否展示定位点(我的位置)
    public boolean isShowLocation = false;
    public boolean  isShowCollection = true;
    public int  searchMode = FLAG_NONE;
    
    public boolean cityLimit;
    public String recId;

    public int recCount = 0;

    public boolean isClosePage;
    // 当前所在页面
    public String currentPageId;

    /**
     * Forms the middle part of the key built by generateOpenAddressKey.
     */
    public String lastPageId;

    /**
     * Written by generateOpenAddressKey, so it holds the most recent key produced on this
     * instance.
     */
    public String openAddressKey;

    public int startIndex;

    public boolean isNeedLoading;


    public boolean isEditingFavourite;
    public String searchType = SEARCH_TYPE_DEFAULT;

    public String openWay;
    public int resPolymerization = FLAG_ONE;

    public boolean isSearchResult;

    public boolean isRecSupportDelete = true;

    public boolean isActivityMode = true;

    public int callFrom;

    public boolean showAddressSwitch = true;

    /**
     *  最大途经点数
     */
    public int wayPointMaxNum = -1;

    public boolean is80BubblePageInto = false;

    public boolean isSendLocalBroadcast = false;

    public boolean isShowCommuteAddress = true;

    public int     requestSearchType = -1;
    public HashMap<String,ArrayList<String>> searchFilter;


    public String favouritePageModel = PAGE_DEFAULT_FAVOURITE;

    /**
     * 是否跨境
     */
    public boolean is_transnational = false;
    /**
     * Always sent as transnational_type, so an unset value goes out as 0, the int default.
     */
    public int transnationalType;

    public boolean isSupportAddWayPoint;

    public boolean isSupportHintFromServer;

    public boolean isSupportVoiceAssistant;

    public boolean needClearQuery;

    public int requestCode;

    public AddressSearchCallback searchCallback;

    public int selectTime;

    public boolean isNeedEnableClickCityTopTab = false;

    public int isHomeAndCompanyMore = 0;

    public int isNeedToolBar = 1;

    /**
     * Relies on Object.clone, so the copy shares every reference field (cities,
     * wayPointDataPairList, searchFilter, callbacks, addresses) with this instance, and changes to
     * a shared list show up in both. Since the class implements Cloneable, the catch branch is not
     * reached and the result is not null.
     */
    @Override
    public AddressParam clone() {
        AddressParam o = null;
        try {
            o = (AddressParam)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Chooses the hint by addressType: 1 start, 2 end, 3 home, 4 company. A null context, or any
     * other value such as 5 or 0, yields null, so callers must handle a null hint.
     */
    public String getAddressHint(Context context) {

        if(context == null){
            return null;
        }

        Resources resources = context.getResources();

        String  text = null;
        if (1 == addressType) {
            text = resources.getString(R.string.base_one_address_from);
        } else if (2 == addressType) {
            text = resources.getString(R.string.base_one_address_to);
        } else if (3 == addressType) {
            text = resources.getString(R.string.base_one_address_input_home);
        } else if (4 == addressType) {
            text = resources.getString(R.string.base_one_address_input_company);
        }
        return text;
    }

    /**
     * Builds a new map on each call. Optional keys (token, user_id, access_key_id, extend_params
     * and the location pairs) are added only when present, while acc_key, requester_type and
     * passenger_type are put even when null. The context is used only for app version and package
     * name, so a null context just leaves those two keys out.
     */
    public static Map<String,Object> buildRequestParams(Context context, @NonNull AddressParam addressParam) {
        Map<String,Object> map = new HashMap<String,Object>();

        // Token and user id are read from the callback at call time, so a map built before they
        // are available carries neither key.
        if (null != addressParam.getUserInfoCallback) {
            String token = addressParam.getUserInfoCallback.getToken();
            if (!TextUtils.isEmpty(token)) {
                map.put("token", token);
            }
            String user_id = addressParam.getUserInfoCallback.getUid();
            if (!TextUtils.isEmpty(user_id)) {
                map.put("user_id", user_id);
            }
        }

        String access_key_id = addressParam.accessKeyId;
        if (!TextUtils.isEmpty(access_key_id)) {
            map.put("access_key_id", access_key_id);
        }

        // api_version and platform are fixed values sent with every request, whatever the param
        // holds.
        map.put("api_version", "1.0.3");
        map.put("product_id", addressParam.productid);
        map.put("acc_key", addressParam.accKey);
        if (context != null) {
            // Uses the application context, so any Context passed in, such as an Activity, gives
            // the same app version and package name.
            map.put("app_version", WsgSecInfo.appVersionName(context.getApplicationContext()));
            map.put("app_id", WsgSecInfo.packageName(context.getApplicationContext()));
        }
        map.put("platform", "2");
        if (! TextUtils.isEmpty(addressParam.mapType)) {
            map.put("map_type", addressParam.mapType);
        } else {
            map.put("map_type", "dmap");
        }
        // When FenceUtil.isWgs84Area returns true for this param, "wgs84" is sent and the coordinate_type
        // field is ignored.
        String coordinateType = FenceUtil.isWgs84Area(addressParam) ? "wgs84" : addressParam.coordinate_type;
        map.put("coordinate_type", coordinateType);

        map.put("requester_type", addressParam.requester_type);

        // A language set on this param overrides the app-wide one; only when lang is empty or null
        // does the request use the current language from LocaleCodeHolder.
        if (TextUtils.isEmpty(addressParam.lang)) {
            map.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());
        } else {
            map.put("lang", addressParam.lang);
        }
        map.put("passenger_type", addressParam.passengerType);

        // The coordinates are added as a pair only when the address object exists, and they are
        // sent as whatever values that object holds. targetAddress is handled the same way below
        // under select_lat and select_lng.
        if(addressParam.currentAddress != null) {
            map.put("user_loc_lat", addressParam.currentAddress.lat);
            map.put("user_loc_lng", addressParam.currentAddress.lng);
        }

        if(addressParam.targetAddress !=null){
            map.put("select_lat",addressParam.targetAddress.lat);
            map.put("select_lng",addressParam.targetAddress.lng);
        }

        // A missing or empty callerId still sends caller_id, so the request always names a caller.
        if(!TextUtils.isEmpty(addressParam.callerId)){
            map.put("caller_id",addressParam.callerId);
        }else{
            //默认值为map_default
            map.put("caller_id","map_default");
        }
        if(!TextUtils.isEmpty(addressParam.extendParams)){
            map.put("extend_params",addressParam.extendParams);
        }
        if (!TextUtils.isEmpty(addressParam.accessKeyId)) {
            map.put("access_key_id", addressParam.accessKeyId);
        }

        map.put("transnational_type", addressParam.transnationalType);

        return map;
    }

    /**
     * Returns an empty string, not null, when no user-info callback is set; with a callback, it
     * returns whatever the callback gives, which may itself be null.
     */
    public String getUid() {
        if (null != this.getUserInfoCallback) {
            return this.getUserInfoCallback.getUid();
        }
        return "";
    }

    public ArrayList<CITY> getCities() {
        return cities;
    }

    public void setCities(ArrayList<CITY> cities) {
        this.cities = cities;
    }

    /**
     * Returns a new empty map on each call, so entries put into the result are not kept anywhere
     * on this param.
     */
    public HashMap<String, Object> getExtraParams() {
        return new HashMap<>();
    }

    /**
     * Joins entrance, lastPageId and the current time in milliseconds with underscores. For
     * example, entrance "home" and lastPageId "poisearch" at time 1000 give "home_poisearch_1000";
     * null fields appear as the text "null". Each call overwrites openAddressKey with a new time.
     */
    public String generateOpenAddressKey(){
        StringBuffer smallBuffer = new StringBuffer();
        smallBuffer.append(this.entrance).append("_").append(this.lastPageId).append("_").append(System.currentTimeMillis());
        this.openAddressKey = smallBuffer.toString();
        return this.openAddressKey;
    }

    /**
     * Maps start (1) to 0, end (2) to 1 and home (3) to 4. Every other value, including 4 and
     * unexpected ones such as 0 or -1, gives 5.
     */
    public int getAddressTypeCode(){
        if(addressType== TYPE_START){
            return 0;
        }else if(addressType==TYPE_END){
            return 1;
        }else if(addressType==3){
            return 4;
        }else{
            return 5;
        }
    }

    /**
     * Lists most fields for logging and calls toString on the nested addresses, callbacks and
     * lists. accessKeyId, openAddressKey, searchFilter and several flags are not included, while
     * accKey is.
     */
    @Override
    public String toString() {
        return "AddressParam{" +
                "city_id=" + city_id +
                ", departure_time='" + departure_time + '\'' +
                ", query='" + query + '\'' +
                ", order_type='" + order_type + '\'' +
                ", assist='" + assist + '\'' +
                ", mansearch='" + mansearch + '\'' +
                ", is_no_cache='" + is_no_cache + '\'' +
                ", is_test='" + is_test + '\'' +
                ", productid=" + productid +
                ", accKey='" + accKey + '\'' +
                ", mapType='" + mapType + '\'' +
                ", coordinate_type='" + coordinate_type + '\'' +
                ", requester_type='" + requester_type + '\'' +
                ", currentAddress=" + currentAddress +
                ", targetAddress=" + targetAddress +
                ", addressType=" + addressType +
                ", showSelectCity=" + showSelectCity +
                ", canSelectCity=" + canSelectCity +
                ", sdkMapType='" + sdkMapType + '\'' +
                ", fontScale=" + fontScale +
                ", isCrossCity=" + isCrossCity +
                ", showAllCity=" + showAllCity +
                ", isDisplayTrafficReport=" + isDisplayTrafficReport +
                ", lang='" + lang + '\'' +
                ", commonAddressControlType=" + commonAddressControlType +
                ", hideHomeCompany=" + hideHomeCompany +
                ", isGlobalRequest=" + isGlobalRequest +
                ", searchHint='" + searchHint + '\'' +
                ", cities=" + cities +
                ", passengerType='" + passengerType + '\'' +
                ", callerId='" + callerId + '\'' +
                ", extendParams='" + extendParams + '\'' +
                ", searchTextCallback=" + searchTextCallback +
                ", managerCallback=" + managerCallback +
                ", getUserInfoCallback=" + getUserInfoCallback +
                ", searchOperationStatusCallback=" + searchOperationStatusCallback +
                ", resultCallback=" + resultCallback +
                ", wifiInfor='" + wifiInfor + '\'' +
                ", wayPointDataPairList=" + wayPointDataPairList +
                ", isShowWayPointNewGuidebubble=" + isShowWayPointNewGuidebubble +
                ", isShowCityIndexControlView=" + isShowCityIndexControlView +
                ", isDispalyDestinationMapEntrance=" + isDispalyDestinationMapEntrance +
                ", enterPoiConfirmPageType='" + enterPoiConfirmPageType + '\'' +
                ", showKeyboard=" + showKeyboard +
                ", entrance='" + entrance + '\'' +
                ", needDistance=" + needDistance +
                ", isShowLocation=" + isShowLocation +
                ", isShowCollection=" + isShowCollection +
                ", searchMode=" + searchMode +
                ", cityLimit=" + cityLimit +
                ", recId='" + recId + '\'' +
                ", recCount=" + recCount +
                ", isClosePage=" + isClosePage +
                ", currentPageId='" + currentPageId + '\'' +
                ", lastPageId='" + lastPageId + '\'' +
                ", searchType='" + searchType + '\'' +
                ", callFrom=" + callFrom +
                "', isShowCommuteAddress=" + isShowCommuteAddress +
                "', is_transnational=" + is_transnational +
                ", transnationalType=" + transnationalType +
                '}';
    }
}
