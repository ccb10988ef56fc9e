/*
 * Holds only public static final String constants: key names in lowercase, snake case or camel
 * case such as "city_id" or "orderId", the two characters "?" and "=", and a "__x_" prefix shared
 * by two of the keys. There are no methods and no state, so anything built from these names is
 * assembled in the calling code. Several constants share one value, and several values differ only
 * by case or by an underscore; because Java compares strings exactly, only equal values name the
 * same key.
 */
package com.didi.express.ps_foundation.webview.other;

/**
 * Every field is a compile-time constant, so the Java compiler copies its value into each class
 * that reads it; changing a value here takes effect elsewhere only after those classes are
 * recompiled too.
 */
public class ServerParam {

    /**
     * FROM_CITY_ID, CITY_ID, CITYID, DEPARTURE_CITY_ID, LOCATION_CITY_ID, TRIP_CITY_ID,
     * TRIP_CITYID and APP_CITY_ID are eight distinct strings, so a value stored under one of them
     * is not found under any of the others.
     */
    public static final String FROM_CITY_ID = "from_city_id";
    public static final String QUERY = "query";
    /**
     * LAT_ALT further down holds the same "lat" literal; identical string literals are interned,
     * so LAT == LAT_ALT is true and the two names can be swapped freely.
     */
    public static final String LAT = "lat";
    public static final String APP_LIST = "app_list";
    public static final String UT = "ut";
    /**
     * LAT1/LNG1 and LAT2/LNG2 differ from LAT/LNG only by the trailing digit, and each of these
     * four is a key of its own.
     */
    public static final String LAT1 = "lat1";
    public static final String QTYPE = "qtype";
    public static final String CANCEL = "cancel";
    /**
     * APP_TYPE "app_type" and APPTYPE "apptype" differ only by the underscore, so a map keyed with
     * one does not see a value stored with the other; APP_TIME and APPTIME follow the same
     * pattern.
     */
    public static final String APP_TYPE = "app_type";
    public static final String DAIJIA_SWITCH = "daijia_switch";
    public static final String LNG1 = "lng1";
    public static final String INPUT_TEXT = "inputtext";
    /**
     * OID_ALT holds this same "oid" value, so both names refer to one key.
     */
    public static final String OID = "oid";
    public static final String APP_ID = "appid";
    public static final String DAIJIA_PID = "daijia_pid";
    public static final String LAT2 = "lat2";
    public static final String ADDR = "addr";
    public static final String CANCEL_OID = "cancel_oid";
    public static final String ACCESS_KEY_ID = "access_key_id";
    public static final String DAIJIA_TOKEN = "daijia_token";
    public static final String LNG2 = "lng2";
    public static final String ADDRESS = "address";
    public static final String CANCEL_TYPE = "cancel_type";
    public static final String MENU_ID = "menu_id";
    /**
     * "osType" and OSTYPE's "ostype" differ only by case: String.equals returns false and
     * equalsIgnoreCase returns true for them.
     */
    public static final String OS_TYPE = "osType";
    public static final String FCOTYPE = "fcotype";
    public static final String CITY_ID = "city_id";
    public static final String MAP_TYPE = "maptype";
    public static final String RESOURCE_NAMES = "resource_names";
    public static final String OS_VERSION = "osVersion";
    public static final String TCOTYPE = "tcotype";
    /**
     * "cityid" here and CITY_ID's "city_id" are different keys, separated by a single underscore.
     */
    public static final String CITYID = "cityid";
    public static final String OUTPUT = "output";
    public static final String SEND_TIME = "send_time";
    /**
     * MODEL_ALT holds the same "model" value.
     */
    public static final String MODEL = "model";
    public static final String PHONE = "phone";
    public static final String DEPARTURE_CITY_ID = "departure_city_id";
    public static final String KEY = "key";
    public static final String PLATFORM_TYPE = "platform_type";
    public static final String IMEI = "imei";
    /**
     * CODE_ALT holds the same "code" value.
     */
    public static final String CODE = "code";
    public static final String TAG = "tag";
    public static final String EXTRA_INFO = "extra_info";
    public static final String TEMPLATE_ID = "templateId";
    public static final String IMSI = "imsi";
    public static final String VOICE_TIME = "voicetime";
    public static final String RUNTIME = "runtime";
    /**
     * Despite the _ALT suffix, "extraInfo" is not equal to EXTRA_INFO's "extra_info"; they are two
     * keys.
     */
    public static final String EXTRA_INFO_ALT = "extraInfo";
    public static final String FSOURCE = "fsource";
    public static final String APP_TIME = "app_time";
    public static final String VCODE = "vcode";
    public static final String IS_HAND = "is_hand";
    public static final String EXTRA_WAIT_TIME = "extra_waittime";
    public static final String DEFAULT_FSOURCE = "default_fsource";
    public static final String UTC_OFFSET = "utc_offset";
    /**
     * "dviceid" and DEVICE_ID's "deviceid" differ by one letter, so they are compared as separate
     * keys, as are DEVICE_NO and ANDROID_ID.
     */
    public static final String DVICE_ID = "dviceid";
    public static final String SELECT_ID = "selectid";
    public static final String ISNEW_EXTRA = "isnew_extra";
    public static final String DEFAULT_F_SRCTAG = "default_f_srctag";
    public static final String ORIGIN_ID = "origin_id";
    public static final String DEVICE_ID = "deviceid";
    public static final String SEL_LAT = "sel_lat";
    public static final String TRIP_TYPE = "trip_type";
    public static final String DEFAULT_F_UID = "default_f_uid";
    public static final String COUNTRY_ID = "country_id";
    public static final String DRIVER_ID = "driverId";
    public static final String SEL_LNG = "sel_lng";
    public static final String TITLE = "title";
    public static final String DEFAULT_F_SEARCHID = "default_f_searchid";
    /**
     * "TripCountry" is the only value in this class that starts with an uppercase letter, and it
     * differs from TRIP_COUNTRY's "trip_country".
     */
    public static final String TRIP_COUNTRY_NAME = "TripCountry";
    public static final String LANG = "lang";
    public static final String CITY = "city";
    public static final String MONEY = "money";
    public static final String DEFAULT_T_SRCTAG = "default_t_srctag";
    public static final String TRIP_COUNTRY = "trip_country";
    public static final String APP_VERSION = "appversion";
    public static final String FILTER = "filter";
    public static final String CELL = "cell";
    public static final String DEFAULT_T_UID = "default_t_uid";
    public static final String IS_REBOUND = "isrebound";
    public static final String OMEGA_ID = "omega_id";
    public static final String APPTYPE = "apptype";
    public static final String TICKET = "ticket";
    public static final String DEFAULT_T_SEARCHID = "default_t_searchid";
    public static final String LOCATION_COUNTRY = "location_country";
    /**
     * Same value as MODEL; either constant produces the identical key.
     */
    public static final String MODEL_ALT = "model";
    public static final String VERSION = "version";
    public static final String PHONE_SRC = "phonesrc";
    public static final String CHOOSE_F_SRCTAG = "choose_f_srctag";
    public static final String LOCATION_CITY_ID = "location_cityid";
    public static final String OS = "os";
    public static final String CONFIG_VERSION = "configversion";
    public static final String PHONE_TARGET = "phonetarget";
    public static final String CHOOSE_F_UID = "choose_f_uid";
    /**
     * "trip_cityId" and TRIP_CITYID's "trip_cityid" differ only in the case of one letter, so an
     * exact comparison treats them as different keys.
     */
    public static final String TRIP_CITY_ID = "trip_cityId";
    public static final String DDFP = "ddfp";
    public static final String PHONE_STR = "phonestr";
    /**
     * PRODUCT_LINE_ALT is "product_line" with an underscore, so, unlike the other _ALT fields, it
     * is not equal to this value.
     */
    public static final String PRODUCT_LINE = "productline";
    public static final String CHOOSE_F_SEARCHID = "choose_f_searchid";
    public static final String TRIP_CITYID = "trip_cityid";
    public static final String DD_OAID = "dd_oaid";
    public static final String NAME_STR = "namestr";
    public static final String CID = "cid";
    public static final String CHOOSE_T_SRCTAG = "choose_t_srctag";
    /**
     * CLIENT_TYPE_ALT is the camel-case "clientType", a different string from "client_type" here.
     */
    public static final String CLIENT_TYPE = "client_type";
    public static final String SUUID = "suuid";
    public static final String PCOMPLAINT_TYPE = "pcomplainttype";
    public static final String BRAND_ID = "brand_id";
    public static final String CHOOSE_T_UID = "choose_t_uid";
    public static final String CLIENT_TYPE_ALT = "clientType";
    public static final String SSUUID = "ssuuid";
    public static final String PCOMPLAINT = "pcomplaint";
    public static final String BRAND = "brand";
    public static final String CHOOSE_T_SEARCHID = "choose_t_searchid";
    public static final String TERMINAL_ID = "terminal_id";
    public static final String CHANNEL = "channel";
    public static final String FEEDBACK = "feedback";
    public static final String DCQ_ID = "dcq_id";
    public static final String IF_MOVE = "if_move";
    public static final String DATA_TYPE = "datatype";
    public static final String DID = "did";
    public static final String SERIAL = "serial";
    public static final String IF_CF = "if_cf";
    public static final String FROM_NAME = "from_name";
    public static final String PAGE = "page";
    public static final String SEARCH_ID = "searchid";
    public static final String TSOURCE = "tsource";
    public static final String CAR_POOL = "car_pool";
    public static final String TO_NAME = "to_name";
    public static final String OSTYPE = "ostype";
    public static final String OPEN_STATUS = "open_status";
    public static final String AMOUNT = "amount";
    public static final String ALL_H5 = "all_h5";
    public static final String FROM_ADDRESS = "from_address";
    public static final String USER_TYPE = "usertype";
    public static final String VIRTUAL_MOBILE_STATUS = "virtual_mobile_status";
    public static final String ORDER_ID = "orderId";
    public static final String REQUIRE_LEVEL = "require_level";
    public static final String TO_ADDRESS = "to_address";
    /**
     * X_LOG and X_VOICE both begin with X_PREFIX: X_PREFIX + "log" equals X_LOG and X_PREFIX +
     * "voice" equals X_VOICE.
     */
    public static final String X_LOG = "__x_log";
    public static final String TOP_ONLY = "toponly";
    public static final String USE_CAR_TYPE = "use_car_type";
    public static final String FLIER = "flier";
    public static final String FROM = "from";
    /**
     * Same "app_list" value as APP_LIST.
     */
    public static final String APP_LIST_ALT = "app_list";
    public static final String DLAT = "dlat";
    public static final String CHANNEL_ID = "channel_id";
    public static final String TOKEN = "token";
    public static final String TO = "to";
    public static final String MD5 = "md5";
    public static final String DLNG = "dlng";
    public static final String APP_CITY_ID = "appcityid";
    public static final String PRODUCT_TYPE = "product_type";
    public static final String AREA = "area";
    public static final String OUT_TRADE_NO = "out_trade_no";
    public static final String ACCURACY = "accuracy";
    public static final String PHONE_NUM = "phone_num";
    /**
     * SIGN "sign", SIG "sig" and SUSIG "susig" are three unrelated keys; none equals another.
     */
    public static final String SIGN = "sign";
    public static final String TIME = "time";
    public static final String TOTAL_FEE = "total_fee";
    public static final String GSFLOW = "gsflow";
    public static final String ROLE = "role";
    public static final String NAME = "name";
    public static final String APPTIME = "apptime";
    public static final String DISCOUNT_FEE = "discount_fee";
    public static final String FIRST = "first";
    public static final String RADIUS = "radius";
    public static final String OID_ALT = "oid";
    public static final String PAGE_NUM = "pagenum";
    public static final String COUPON_ID = "coupon_id";
    public static final String USER_LAT = "userlat";
    public static final String TIMESTAMP = "timestamp";
    public static final String SETUP_TIME = "setuptime";
    public static final String PLATFORM = "platform";
    public static final String RETURN_URL = "return_url";
    public static final String USER_LNG = "userlng";
    public static final String PRODUCT_ID = "product_id";
    public static final String UID = "uid";
    public static final String TLNG = "tlng";
    public static final String ATTACH = "attach";
    public static final String APP_KEY = "appKey";
    public static final String ORDER_STAT = "order_stat";
    public static final String TYPE = "type";
    public static final String TLAT = "tlat";
    public static final String IS_BREACH_ORDER = "is_breach_order";
    public static final String SESSION_ID = "sessionid";
    public static final String CAR_SMOOTH = "car_smooth";
    public static final String INPUT = "input";
    public static final String FLNG = "flng";
    public static final String GRADE = "grade";
    public static final String PRO_TYPE = "protype";
    public static final String CAR_SMOOTH_CAR_TYPE = "car_smooth_car_type";
    public static final String STATUS = "status";
    public static final String FLAT = "flat";
    /**
     * "orderid" differs from ORDER_ID's "orderId" only by case.
     */
    public static final String ORDERID = "orderid";
    public static final String ORDER_INFOS = "orderinfos";
    public static final String IS_ANONYM = "isanonym";
    public static final String WAIT = "wait";
    public static final String TIP = "tip";
    public static final String START = "start";
    public static final String PIXELS = "pixels";
    public static final String TAG_ID = "tagid";
    public static final String SCORE1 = "score1";
    public static final String NET_TYPE = "nettype";
    public static final String DEST = "dest";
    public static final String WIDTH = "width";
    public static final String SMOOTH_ZOOM = "smooth_zoom";
    public static final String SHARE_TYPE = "sharetype";
    public static final String X_VOICE = "__x_voice";
    public static final String COND = "cond";
    public static final String HEIGHT = "height";
    public static final String BIND_TYPE = "bind_type";
    public static final String ACTIVITY_ID = "activityid";
    public static final String SIG = "sig";
    public static final String START_ID = "startid";
    public static final String ADDITIONAL_INFO = "additional_info";
    /**
     * Same "channel_id" value as CHANNEL_ID.
     */
    public static final String CHANNEL_ID_ALT = "channel_id";
    public static final String CONTENT = "content";
    public static final String SUSIG = "susig";
    public static final String REQNO = "reqno";
    public static final String MAC = "mac";
    public static final String PRODUCT_LINE_ALT = "product_line";
    public static final String COTYPE = "cotype";
    /**
     * Of all the constants here, startsWith(X_PREFIX) is true only for X_LOG and X_VOICE.
     */
    public static final String X_PREFIX = "__x_";
    public static final String COST = "cost";
    public static final String CPU = "cpu";
    public static final String POLLING_TIMES = "polling_times";
    public static final String LAT_ALT = "lat";
    /**
     * QUESTION_MARK and EQUALS_SIGN are the characters that separate a URL from its query and a
     * key from its value; for example "p" + QUESTION_MARK + CITY_ID + EQUALS_SIGN + "1" gives
     * "p?city_id=1".
     */
    public static final String QUESTION_MARK = "?";
    public static final String ENTERPRISE_STATUS = "enterprise_status";
    public static final String ANDROID_ID = "android_id";
    public static final String PLAN_ID = "plan_id";
    public static final String LNG = "lng";
    public static final String EQUALS_SIGN = "=";
    public static final String NOTICE = "notice";
    public static final String UUID = "uuid";
    public static final String USER_ID = "user_id";
    public static final String FROM_LAT = "from_lat";
    public static final String SOURCE_TYPE = "sourcetype";
    public static final String ENABLE_HONGBAO = "enable_hongbao";
    public static final String SOURCE = "source";
    public static final String ALIPAY_USER_ID = "alipay_user_id";
    public static final String FROM_LNG = "from_lng";
    public static final String ORDER_TYPE = "ordertype";
    public static final String ORDER_SOURCE = "order_source";
    public static final String NETWORK_TYPE = "networkType";
    public static final String DEVICE_NO = "device_no";
    public static final String TO_LAT = "to_lat";
    public static final String ADDR_TYPE = "addrtype";
    /**
     * Same "appversion" value as APP_VERSION.
     */
    public static final String APP_VERSION_ALT = "appversion";
    public static final String OPEN_ID = "openid";
    public static final String SORT_SPECIAL = "sort_special";
    public static final String TO_LNG = "to_lng";
    public static final String DISPLAY_NAME = "displayname";
    /**
     * Same "lng" value as LNG, just as LAT_ALT matches LAT.
     */
    public static final String LNG_ALT = "lng";
    /**
     * Same "code" value as CODE, so this class has two pairs of names for "code".
     */
    public static final String CODE_ALT = "code";
    public static final String TIME_MODE = "timemode";
}
