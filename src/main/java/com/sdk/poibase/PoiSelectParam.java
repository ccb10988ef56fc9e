/*
 * Holds the settings a caller fills in before opening the address input screens: entrance page id,
 * address type, city and query, start and end point pairs, waypoint options, many display switches
 * and a set of callbacks. Nearly all state is public mutable fields that callers assign directly,
 * alongside string page-id constants, numeric constants and bare marker annotations.
 * getRequestParams starts from the map CommonParam builds and adds token, user_id and is_search,
 * taking identity from getUserInfoCallback, so that callback must be assigned before the call for
 * those keys to appear. clone produces a copy through super.clone, and toString prints most
 * fields, plus two inherited from CommonParam.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.StationInfo;
import com.sdk.poibase.model.waypoint.WaypointsVerifyCallback;
import com.sdk.poibase.util.RecSugTrack;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 输入控件参数
 */
public class PoiSelectParam<T, City> extends CommonParam implements Cloneable {

    /**
     * Fixed serialization id; under Java serialization, changing it makes data written with the
     * old id fail to deserialize.
     */
    private static final long serialVersionUID = 1743290509223551494L;

    /**
     * 行程助理
     */
    public static final String TRIP_ASSISTANT_PAGE = "trip_assistant";
    /**
     * Page-id strings in the same family as the documented ones below; code compares
     * entrancePageId or confirmEntrancePage against these exact values, so spelling changes break
     * matching.
     */
    public static final String DROPOFF_CONFIRM_PAGE = "dropoff_confirm";
    public static final String DROPOFF_CONFIRM_LIST_PAGE = "dropoff_confirm_list";
    public static final String WAYPOINT_PAGE = "waypoint";
    public static final String SMALL_MAP_HOMEPAGE = "smallmaphomepage";
    public static final String SELECT_DROPOFF_MAP = "select_dropoff_map";

    /**
     * Lower-case tokens with no separators; kept as plain strings, so they match only when a
     * caller compares against the exact text.
     */
    public static final String PICK_WAIT = "pickwait";
    public static final String CALL_WAIT = "callwait";
    public static final String ON_THE_WAY = "ontheway";

    /**
     * ADDRESS_TYPE_1 is the default of addressType, and ADDRESS_TYPE_3 and ADDRESS_TYPE_4 are the
     * two values isHomeOrCompanyType accepts.
     */
    public static final int ADDRESS_TYPE_1 = 1;
    public static final int ADDRESS_TYPE_2 = 2;
    public static final int ADDRESS_TYPE_3 = 3;
    public static final int ADDRESS_TYPE_4 = 4;
    public static final int ADDRESS_TYPE_5 = 5;

    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_1_ALT = 1;
    public static final int VALUE_2 = 2;

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;

    public static final int DEFAULT_900 = 900;

    public static final String EXTRA_ADDRESS_PARAM = "ExtraAddressParam";

    /**
     * 当前处于出发地状态
     */
    public static final int MODE_1 = 1;

    //机场接送机
    public static final String PICK_AIRPORT = "pick_airport";

    /**
     * 当前处于目的地状态
     */
    public static final int MODE_2 = 2;

    //机场接送机
    public static final String DROP_AIRPORT = "drop_ariport";

    /**
     * Same value as the literal default of placeType, so assigning this constant leaves placeType
     * unchanged from its default.
     */
    public static final int PLACE_TYPE_8 = 8;

    /**
     * 跨城拼车首页
     */
    public static final String INTERCITY_CARPOOL = "intercity_carpool";

    /**
     * 拼车页
     */
    public static final String PINCHECHE = "pincheche";

    /**
     * 儿童车首页
     */
    public static final String BABY_CAR = "baby_car";

    /**
     * 一口价首页
     */
    public static final String CALL_CAR = "call_car";

    /**
     * 无障碍首页
     */
    public static final String DISABLE_CAR = "disable_car";

    /**
     * 预约
     */
    public static final String BOOK = "book";

    /**
     * 商务
     */
    public static final String BUSINESS_CAR = "business_car";

    /**
     * Page-id string used the same way as the documented entries around it.
     */
    public static final String YUEGANG = "yuegang";

    /**
     * 披头士
     */
    public static final String HOME_BEATLES = "home_beatles";

    /**
     * 乘客首页
     */
    public static final String HOMEPAGE = "homepage";

    /**
     * 乘客首页小地图
     */
    public static final String HOMEPAGE_V8 = "homepage_v8";

    /**
     * 乘客首页无地图
     */
    public static final String HOMEPAGE_NOMAP = "homepage_nomap";

    /**
     * 乘客首页(版本:homepage_didimini)
     */
    public static final String HOMEPAGE_DIDIMINI = "homepage_didimini";

    /**
     * 确认页
     */
    public static final String CONFIRMPAGE = "confirmpage";

    /**
     * Confirm-page variant, kept separate from CONFIRMPAGE so the two entrances can be told apart
     * by string comparison.
     */
    public static final String CARMATE_CONFIRMPAGE = "carmate_confirmpage";

    /**
     * 旧一口价接送机地址确认入口
     */
    public static final String POI_CONFIRM = "poi_confirm";

    /**
     * pwt_poi网约车单页
     */
    public static final String PICKUPCONFIRM = "pickupconfirm";

    /**
     * List and per-leg variants of the pickup and destination entrances, each a distinct string so
     * no two page ids collide.
     */
    public static final String PICKUPCONFIRM_LIST = "pickupconfirm_list";
    public static final String INDVPICKUP = "indvpickup";
    public static final String INDVDESTINATION = "indvdestination";
    public static final String AIRPORT_DESTINATION = "airport_destination";

    /**
     * 入口的ID
     */
    @PageId
    public String entrancePageId;

    /**
     * 顶部或者底部 只有entrancePageId有效
     */
    @HeaderShowType
    public int headerShowType;

    // 从确认页进入 下个页面的入口页面ID
    public String confirmEntrancePage;

    // 确认页是否使用地点卡片模式
    public boolean isUseStationCardInConfirmPage = true;

    /**
     * Defaults to off, unlike isUseStationCardInConfirmPage, so a caller must opt in explicitly.
     */
    public boolean isUseStyleWithV5ForConfirmPage = false;

    /**
     * 是否显示目的地地图入口，已废弃
     */
    @Deprecated
    public boolean isDispalyDestinationMapEntrance = false;

    /**
     * 是否显示目的地地图入口
     */
    public boolean isDispalyDestinationMapEntranceV6 = false;

    /**
     * Defaults to true, unlike the destination entrance flags above which default to false.
     */
    public boolean isDisplayDepartureMapEntranceV8 = true;

    /**
     * 出发地按钮的提示语
     */
    public String departureButtonHint;

    /**
     * 地图选点页提示语
     */
    public String mapSelectHint;

    /**
     * 必传 地址类型
     */
    public int addressType = ADDRESS_TYPE_1;

    /**
     * Private, unlike nearly every other field; read and written only through getCities and
     * setCities, which share the same list reference.
     */
    private ArrayList<City> cities;

    /**
     * Null until a caller assigns it; toString prints it as "null" in that case.
     */
    public ArrayList<RpcPoi> recommends;

    /**
     * 城市ID
     */
    public int city_id;

    /**
     * 必填 城市名称
     */
    public String city_name;

    /**
     * 必填 搜索名称
     */
    public String query;

    /**
     * 是否预约单， 0-实时，1-预约
     */
    public String order_type = "0";

    /**
     * Free-form request strings with no default, so they stay null unless set.
     */
    public String assist;

    public String mansearch;

    /**
     * 取消缓存
     */
    public String is_no_cache;

    /**
     * Left null by default, like is_no_cache above.
     */
    public String is_test;

    /**
     * 出发地
     */
    public PoiSelectPointPair startPoiAddressPair;

    /**
     * 目的地
     */
    public PoiSelectPointPair endPoiAddressPair;

    /**
     * Paired with stationInfo below; stationInfo may be null even when this flag is set, as
     * nothing here ties them together.
     */
    public boolean isShowStationInfo;

    public StationInfo stationInfo;

    /**
     * 预约单出发时间戳
     */
    public String departure_time;

    /**
     * Callback slots, all null by default; only getUserInfoCallback is read inside this class, the
     * rest are carried to the screens that use them.
     */
    public AddressOpenUrlCallback addressOpenUrlCallback;

    public AddressResultCallback addressResultCallback;

    public AddressSelectCallback addressSelectCallback;

    public IOCREntrance iocrEntranceCallback;

    public AddressSearchTextCallback searchTextCallback;

    public AddressSearchChannelCallback searchChannelCallback;

    public AddressManagerCallback managerCallback;

    public AddressGetUserInfoCallback getUserInfoCallback;

    public AddressSharePoiCallback sharePoiCallback;

    /**
     * Share-poi options, read together with sharePoiCallback and isShowSharePoi.
     */
    public boolean sharePoi_isShowShareCommonPoi;

    /**
     * Integer switch for the share area, default 0.
     */
    public int sharePoi_showRightAreaType = 0;

    /**
     * On by default; a caller must set false to turn it off.
     */
    public boolean itemReportWrongAddress = true;

    public boolean isShowFavoritesManagerEntrance = false;

    /**
     * 服务端返回的电子围栏
     */
    public FenceInfo recFenceInfo;

    /**
     * 数据上报追踪
     */
    public transient RecSugTrack recSugTrack;

    /**
     * traceId信息
     */
    public String businessType = "";
    /**
     * Both default to empty strings rather than null, so string building never sees null here.
     */
    public String currentTraceId = "";
    public String textSearchSessionID = "";

    /**
     * 必传 全局Token， 用于搜索聚合请求
     */
    public String globalToken;

    /**
     * 必传 全局UserID,用于搜索聚合请求
     */
    public String globalUserId;

    /**
     * 对于所有途经点进行验证
     * 必传
     */
    public WaypointsVerifyCallback waypointsVerifyCallback;

    /**
     * 是否抑制途经点方面动作，如：弹引导气泡，抑制途经点红点
     */
    public boolean restrainWaypointAction = false;

    /**
     * 出发地+目的地二合一页面时使用
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EntranceDepartureConfirmPageType {
    }

    /**
     * Plain int defaulting to 0; not annotated with EntranceDepartureConfirmPageType, so no value
     * range is marked on it.
     */
    public int entranceDepartureConfirmPageType;

    /**
     * Defaults to true, so a caller must set it false to hide the city selector.
     */
    public boolean showSelectCity = true;

    public boolean canSelectCity = true;

    public boolean isSearchCityMode = false;
    public boolean showCommonAddress = true;
    /**
     * Zero means the caller has not supplied a scale.
     */
    public float fontScale = 0;

    public boolean isCrossCity = false;

    /**
     * 地址列表是否显示所有城市，还是显示当前城市，必传
     * true : 列表显示所有城市
     * false ：列表显示当前城市
     */
    public boolean showAllCity = false;

    /**
     * CommonAddressView控制类
     */
    public CommonAddressControlType commonAddressControlType;

    /**
     * 出发地默认添加家和公司
     * false 添加
     * true 不添加
     * 必传
     */
    public boolean hideHomeCompany = false;

    public boolean isShowCommonAddress = false;

    public boolean isShowLocation = false;

    /**
     * Default written as the literal 8, equal to PLACE_TYPE_8.
     */
    public int placeType = 8;

    /**
     * Integer flag defaulting to 0 rather than a boolean.
     */
    public int isNeedCommon = 0;

    /**
     * ALL 全部（完整搜索列表）
     * ACTIVITY 活动页
     * BROADCAST 广播页
     */
    public String commonPoiType;

    /**
     * Not included in toString, unlike primaryId below.
     */
    public String poiId;

    /**
     * 房源poi的id
     */
    public String primaryId;

    /**
     * 是否显示实时路况推荐 true 显示，false 不显示
     */
    public boolean isDisplayTrafficReport = true;

    /**
     * Hint strings left null unless set by the caller.
     */
    public String searchHint;

    public String wifiInfor;
    public boolean isShowCityIndexControlView = true;

    public String flightNo;

    public boolean isConfirmed = false;
    /**
     * Created empty with the object, so callers can add waypoints without a null check.
     */
    public ArrayList<WayPointDataPair> wayPointDataPairList = new ArrayList<>();

    public boolean isShowWayPointNewGuidebubble = false;
    public boolean isShowWayPointCompleteButton = false;

    public boolean isNeedEnableClickCityTopTab = false;
    public boolean showAddressSwitch = true;

    /**
     * Fragment name and stack flag left unset (null and false) by default.
     */
    public String fragmentTag;
    public boolean isFragmentStack;

    /**
     * Defaults to 0 like every unassigned int here.
     */
    public int requestPageNum;
    public boolean isSupportRespectOldMode = false;

    public String requestScene;

    /**
     * Both int markers default to 0, while showHomeAndCompanyMore is a separate boolean defaulting
     * to true.
     */
    public int isHomeAndCompanyMore = 0;

    public int isHomeAndCompanySet = 0;

    /**
     * 首页快捷入口是否显示更多
     */
    public boolean showHomeAndCompanyMore = true;

    public boolean isFinishAllSug;

    /**
     * 大于0时作为is_search加入请求参数
     */
    public int isSearch = 0;

    /**
     * 区分语音和非语音打开的界面
     */
    public boolean isVoiceAssistant = true;

    /**
     * 不展示标签
     */
    public boolean hidePoiTag = false;

    /**
     * 需要隐藏所有TIPS展示
     */
    public boolean hideAllTips = false;

    /**
     * 由业务方决定途经点数量，必传
     */
    public int wayPointMaxNum = -1;

    /**
     * 是否自动添加途经点
     */
    public boolean isAutoAddWayPoint = false;

    /**
     * 8.0气泡页进入
     */
    public boolean is80BubblePageInto = false;

    /**
     * 强制途经点focus状态的位置
     */
    public int forceWayPointFocusIndex;

    /**
     * Unset by default, meaning 0.
     */
    public int selectTime;

    public boolean isSendLocalBroadcast = false;

    public boolean firstIntoNotReverse = false;

    public boolean isShowSearchLeftMarkIcon = true;

    public boolean isShowSharePoi = false;

    public boolean isDisableTouchInAddressTextView = false;

    public RpcPoiBaseInfo wayPointDestPoi;

    public boolean needCheckIntercept = false;

    public boolean is_transnational = false;

    public int jwReqType = 0;

    /**
     * Java default false; no initializer is given.
     */
    public boolean enableRideHailing;

    public String enter_dchn;

    /**
     * Java default 0 until a caller stores a value.
     */
    public long updateTimeFavorite;

    public boolean isSupportFavorite = true;

    public boolean isShowFavoritesEntrance = true;
    /**
     * Off by default, so local history is used unless a caller sets true.
     */
    public boolean isDisableLocalHistory = false;

    /**
     * Leaves every field at its declared default; callers then set the public fields they need.
     */
    public PoiSelectParam() {
        super();
    }

    /**
     * Returns the result of super.clone; field values are copied as references by that call, so
     * lists and callbacks end up shared between the original and the copy.
     */
    @Override
    public PoiSelectParam clone() {
        PoiSelectParam other = null;
        try {
            // Succeeds because the class implements Cloneable, unless CommonParam overrides clone
            // to behave otherwise.
            other = (PoiSelectParam) super.clone();
        } catch (CloneNotSupportedException e) {
            // The exception is only printed, not rethrown; the method then returns the still-null
            // reference.
            e.printStackTrace();
        }
        return other;
    }

    /**
     * Returns a new empty map on each call; nothing from this object is put in it, and the caller
     * owns it.
     */
    public HashMap<String, Object> newExtraParams() {
        return new HashMap<>();
    }

    /**
     * Hands back the same list held in the field, or null if setCities was never called.
     */
    public ArrayList<City> getCities() {
        return cities;
    }

    /**
     * 处理请求参数
     */
    public Map<String, Object> getRequestParams(Context context) {

        // Entries added below go into the map returned by CommonParam, and that same map object is
        // what this method returns.
        Map<String, Object> baiduParams = getCommonParams(context);

        // With no user-info callback set, neither token nor user_id is added, and the common
        // parameters are returned unchanged apart from is_search.
        if (getUserInfoCallback != null) {
            // TextUtils.isEmpty is true for null or zero length, so an absent token leaves the key
            // out instead of storing null or "".
            if (!TextUtils.isEmpty(getUserInfoCallback.getToken())) {
                baiduParams.put("token", getUserInfoCallback.getToken());
            }
            // Same rule for the uid: an empty or null value is skipped, so user_id appears only
            // with real content.
            if (!TextUtils.isEmpty(getUserInfoCallback.getUid())) {
                baiduParams.put("user_id", getUserInfoCallback.getUid());
            }
        }
        // Only positive values are sent; with the default 0 the key is absent, and with isSearch =
        // 2 the map gains "is_search" mapped to the Integer 2.
        if (isSearch > 0) {
            baiduParams.put("is_search", isSearch);
        }
        return baiduParams;
    }

    /**
     * Returns "" only when no callback is set; otherwise returns the callback's uid without the
     * empty check getRequestParams applies.
     */
    public String getUserId() {
        return getUserInfoCallback != null ? getUserInfoCallback.getUid() : "";
    }

    /**
     * 地址类型为3或4时返回true
     */
    public boolean isHomeOrCompanyType() {
        // With the default addressType of ADDRESS_TYPE_1 this is false; setting addressType to 3
        // or 4 makes it true.
        return addressType == ADDRESS_TYPE_3 || addressType == ADDRESS_TYPE_4;
    }

    public boolean hasEndPoi() {
        // False when the pair is null or holds no poi, so callers can test before reading
        // endPoiAddressPair.
        return endPoiAddressPair != null && endPoiAddressPair.hasRpcPoi();
    }

    public boolean hasStartPoi() {
        // Same two-step check for the start pair as hasEndPoi does for the end pair.
        return startPoiAddressPair != null && startPoiAddressPair.hasRpcPoi();
    }

    /**
     * Source-only retention, so it is dropped when compiled and gives no runtime check; it only
     * marks headerShowType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HeaderShowType {
    }

    public @interface PageId {
    }

    /**
     * Stores the caller's list reference directly; later changes the caller makes to that list
     * show through getCities.
     */
    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }

    @Override
    public String toString() {
        // Concatenates field values in declaration order; coordinateType and isGlobalRequest are
        // not declared here and come from CommonParam, and null fields print as "null".
        return "PoiSelectParam{" +
                "entrancePageId='" + entrancePageId + '\'' +
                ", headerShowType=" + headerShowType +
                ", confirmEntrancePage='" + confirmEntrancePage + '\'' +
                ", isUseStationCardInConfirmPage=" + isUseStationCardInConfirmPage +
                ", isUseStyleWithV5ForConfirmPage=" + isUseStyleWithV5ForConfirmPage +
                ", isDispalyDestinationMapEntrance=" + isDispalyDestinationMapEntrance +
                ", isDispalyDestinationMapEntranceV6=" + isDispalyDestinationMapEntranceV6 +
                ", isDisplayDepartureMapEntranceV8=" + isDisplayDepartureMapEntranceV8 +
                ", departureButtonHint='" + departureButtonHint + '\'' +
                ", mapSelectHint='" + mapSelectHint + '\'' +
                ", addressType=" + addressType +
                ", city_id=" + city_id +
                ", city_name='" + city_name + '\'' +
                ", query='" + query + '\'' +
                ", order_type='" + order_type + '\'' +
                ", assist='" + assist + '\'' +
                ", mansearch='" + mansearch + '\'' +
                ", is_no_cache='" + is_no_cache + '\'' +
                ", is_test='" + is_test + '\'' +
                ", startPoiAddressPair=" + startPoiAddressPair +
                ", endPoiAddressPair=" + endPoiAddressPair +
                ", departure_time='" + departure_time + '\'' +
                ", addressOpenUrlCallback=" + addressOpenUrlCallback +
                ", searchTextCallback=" + searchTextCallback +
                ", searchChannelCallback=" + searchChannelCallback +
                ", managerCallback=" + managerCallback +
                ", getUserInfoCallback=" + getUserInfoCallback +
                ", recommends=" + recommends +
                ", recFenceInfo=" + recFenceInfo +
                ", isShowStationInfo=" + isShowStationInfo +
                ", stationInfo=" + stationInfo +
                ", businessType='" + businessType + '\'' +
                ", currentTraceId='" + currentTraceId + '\'' +
                ", textSearchSessionID='" + textSearchSessionID + '\'' +
                ", waypointsVerifyCallback=" + waypointsVerifyCallback +
                ", restrainWaypointAction=" + restrainWaypointAction +
                ", entranceDepartureConfirmPageType=" + entranceDepartureConfirmPageType +
                ", showSelectCity=" + showSelectCity +
                ", canSelectCity=" + canSelectCity +
                ", isSearchCityMode=" + isSearchCityMode +
                ", showCommonAddress=" + showCommonAddress +
                ", fontScale=" + fontScale +
                ", isCrossCity=" + isCrossCity +
                ", showAllCity=" + showAllCity +
                ", commonAddressControlType=" + commonAddressControlType +
                ", hideHomeCompany=" + hideHomeCompany +
                ", isShowCommonAddress=" + isShowCommonAddress +
                ", isShowLocation=" + isShowLocation +
                ", placeType=" + placeType +
                ", isNeedCommon=" + isNeedCommon +
                ", primaryId='" + primaryId + '\'' +
                ", isDisplayTrafficReport=" + isDisplayTrafficReport +
                ", searchHint='" + searchHint + '\'' +
                ", cities=" + cities +
                ", wifiInfor='" + wifiInfor + '\'' +
                ", isShowCityIndexControlView=" + isShowCityIndexControlView +
                ", flightNo='" + flightNo + '\'' +
                ", isConfirmed=" + isConfirmed +
                ", wayPointDataPairList=" + wayPointDataPairList +
                ", isShowWayPointNewGuidebubble=" + isShowWayPointNewGuidebubble +
                ", isShowWayPointCompleteButton=" + isShowWayPointCompleteButton +
                ", isNeedEnableClickCityTopTab=" + isNeedEnableClickCityTopTab +
                ", showAddressSwitch=" + showAddressSwitch +
                ", requestPageNum=" + requestPageNum +
                ", isSupportRespectOldMode=" + isSupportRespectOldMode +
                ", requestScene='" + requestScene + '\'' +
                ", isHomeAndCompanyMore=" + isHomeAndCompanyMore +
                ", isHomeAndCompanySet=" + isHomeAndCompanySet +
                ", showHomeAndCompanyMore=" + showHomeAndCompanyMore +
                ", isSearch=" + isSearch +
                ", isVoiceAssistant=" + isVoiceAssistant +
                ", hidePoiTag=" + hidePoiTag +
                ", hideAllTips=" + hideAllTips +
                ", wayPointMaxNum=" + wayPointMaxNum +
                ", isAutoAddWayPoint=" + isAutoAddWayPoint +
                ", is80BubblePageInto=" + is80BubblePageInto +
                ", forceWayPointFocusIndex=" + forceWayPointFocusIndex +
                ", selectTime=" + selectTime +
                ", isSendLocalBroadcast=" + isSendLocalBroadcast +
                ", firstIntoNotReverse=" + firstIntoNotReverse +
                ", isShowSearchLeftMarkIcon=" + isShowSearchLeftMarkIcon +
                ", wayPointDestPoi=" + wayPointDestPoi +
                ", needCheckIntercept=" + needCheckIntercept +
                ", is_transnational=" + is_transnational +
                ", coordinateType=" + coordinateType +
                ", isGlobalRequest=" + isGlobalRequest +
                ", sharePoi_isShowShareCommonPoi=" + sharePoi_isShowShareCommonPoi +
                ", sharePoi_showRightAreaType=" + sharePoi_showRightAreaType +
                ", itemReportWrongAddress=" + itemReportWrongAddress +
                ", isShowFavoritesManagerEntrance=" + isShowFavoritesManagerEntrance +
                '}';
    }
}
