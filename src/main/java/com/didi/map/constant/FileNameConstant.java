/*
 * Holds file and folder names as string constants, with no methods and no state that changes. The
 * names fall into families by extension: .png icon images, .dcf icon packs and .dt config files,
 * many of them in driver, passenger and unsuffixed forms, plus folder paths. Each field is a
 * compile-time constant, so Java copies its value into every class that reads it, and a changed
 * value only reaches callers that are recompiled.
 */
package com.didi.map.constant;

public final class FileNameConstant {
    public final static String ROOT_FOLDER = "didi/";
    public static final String POI_MAP_PACK = "map.pak";
    public final static String POI_ICON = "p_ic.png";
    public final static String POI_ICON_DARK = "p_ic_dk.png";
    public final static String POI_ICON_DARK_PASSENGER = "p_ic_dk.passenger.png";
    public final static String POI_ICON_NAV = "p_ic_nv.png";
    public final static String POI_ICON_NAV_PASSENGER = "p_ic_nv.passenger.png";
    public final static String POI_ICON_NVV_V2 = "p_ic_nvv2_driver.png";

    /**
     * POI_ICON_ONE adds the _1 marker to the p_ic stem, the same marker the dark and nav _ONE
     * packs further down carry.
     */
    public final static String POI_ICON_ONE = "p_ic_1.dcf";
    public final static String POI_ICON_PASSENGER = "p_ic.passenger.png";
    public final static String POI_ICON_DKV_V2 = "p_ic_dkv2_driver.png";
    public final static String POI_ICON_ICV_V2 = "p_icv2_driver.png";

    /**
     * These are the .dcf counterparts of the .png names above; POI_ICON_PACK shares the p_ic stem
     * with POI_ICON and differs only in its extension.
     */
    public final static String POI_ICON_PACK = "p_ic.dcf";
    public final static String POI_ICON_PASSENGER_SERVER = "p_ic.passenger.dcf";
    public final static String POI_ICON_DARK_PACK = "p_ic_dk.dcf";
    public final static String POI_ICON_NAV_PACK = "p_ic_nv.dcf";
    public final static String POI_ICON_DARK_PACK_2018 = "p_ic_dk2018.dcf";
    public final static String POI_ICON_NAV_PACK_2018 = "p_ic_nv2018.dcf";

    /**
     * Each set of four shares the mpcfpbv2 stem and differs only in the number (_1, _2, _11 or
     * none); this set has no role suffix, while the next two add _driver or _passenger before .dt.
     */
    public final static String MPCFPB_V2_LOCAL = "mpcfpbv2.dt";
    public final static String MPCFPB_V2_1LOCAL = "mpcfpbv2_1.dt";
    public final static String MPCFPB_V2_2LOCAL = "mpcfpbv2_2.dt";
    public final static String MPCFPB_V2_11_LOCAL = "mpcfpbv2_11.dt";

    public final static String MPCFPB_V2_DRIVER = "mpcfpbv2_driver.dt";
    public final static String MPCFPB_V2_1DRIVER = "mpcfpbv2_1_driver.dt";
    public final static String MPCFPB_V2_2DRIVER = "mpcfpbv2_2_driver.dt";
    public final static String MPCFPB_V2_11_DRIVER = "mpcfpbv2_11_driver.dt";

    public final static String MPCFPB_v2_PASSENGER = "mpcfpbv2_passenger.dt";
    public final static String MPCFPB_v2_1PASSENGER = "mpcfpbv2_1_passenger.dt";
    public final static String MPCFPB_v2_2PASSENGER = "mpcfpbv2_2_passenger.dt";
    public final static String MPCFPB_v2_11_PASSENGER = "mpcfpbv2_11_passenger.dt";


    /**
     * Unlike the sets above, these names lack v2 in the stem, and this set has no member without a
     * number.
     */
    public final static String MPCFPB_1_PASSENGER = "mpcfpb_1_passenger.dt";
    public final static String MPCFPB_2_PASSENGER = "mpcfpb_2_passenger.dt";
    public final static String MPCFPB_11_PASSENGER = "mpcfpb_11_passenger.dt";


    public final static String P_IC_DK_1_11_PASSENGER = "p_ic_dk_1_11_passenger.dcf";
    public final static String P_IC_DK_1_2_PASSENGER = "p_ic_dk_1_2_passenger.dcf";
    public final static String P_IC_DK_1_1_PASSENGER = "p_ic_dk_1_1_passenger.dcf";

    public final static String P_IC_1_2_DRIVER = "p_ic_1_2_driver.dcf";
    public final static String P_IC_1_1_DRIVER = "p_ic_1_1_driver.dcf";
    public final static String P_IC_1_11_DRIVER = "p_ic_1_11_driver.dcf";

    public final static String P_IC_1_2_PASSENHER = "p_ic_1_2_passenger.dcf";
    public final static String P_IC_1_1_PASSENHER = "p_ic_1_1_passenger.dcf";
    public final static String P_IC_1_11_PASSENHER = "p_ic_1_11_passenger.dcf";


    public final static String P_IC_NV_1_11_PASSENGER = "p_ic_nv_1_11_passenger.dcf";
    public final static String P_IC_NV_1_2_PASSENGER = "p_ic_nv_1_2_passenger.dcf";
    public final static String P_IC_NV_1_1_PASSENGER = "p_ic_nv_1_1_passenger.dcf";

    /**
     * This is the only driver entry among the numbered nv packs; no _1 or _2 driver counterpart is
     * declared.
     */
    public final static String P_IC_NV_1_11_DRIVER = "p_ic_nv_1_11_driver.dcf";
    public final static String MARKER_LOCATION_FILE = "map/mark_location_big.png";


    public final static String POI_ICON_DRAK_ONE = "p_ic_dk_1.dcf";
    public final static String POI_ICON_NAV_ONE = "p_ic_nv_1.dcf";
    public final static String POI_ICON_DRAK_ONE_DRIVER = "p_ic_dk_1_driver.dcf";
    public final static String POI_ICON_DRAK_ONE_PASSENGER = "p_ic_dk_1_passenger.dcf";
    public final static String POI_ICON_NAV_ONE_DRIVER = "p_ic_nv_1_driver.dcf";
    public final static String POI_ICON_NAV_ONE_PASSENGER = "p_ic_nv_1_passenger.dcf";



    /**
     * The LOC_ names drop the _driver suffix that their POI_ counterparts carry, as in p_icv2.dcf
     * against p_icv2_driver.dcf; the .png trio below follows the same rule against POI_ICON_ICV_V2
     * and its neighbours above.
     */
    public final static String LOC_POI_CONFIG_ICON_ICV_V2 = "p_icv2.dcf";
    public final static String LOC_POI_CONFIG_ICON_DKV_V2 = "p_ic_dkv2.dcf";
    public final static String LOC_POI_CONFIG_ICON_NVV_V2 = "p_ic_nvv2.dcf";

    public final static String LOC_POI_ICON_ICV_V2 = "p_icv2.png";
    public final static String LOC_POI_ICON_DKV_V2 = "p_ic_dkv2.png";
    public final static String LOC_POI_ICON_NVV_V2 = "p_ic_nvv2.png";

    public final static String POI_CONFIG_ICON_ICV_V2 = "p_icv2_driver.dcf";
    public final static String POI_CONFIG_ICON_DKV_V2 = "p_ic_dkv2_driver.dcf";
    public final static String POI_CONFIG_ICON_NVV_V2 = "p_ic_nvv2_driver.dcf";

    /**
     * The asset folders end in a slash and start without one, so ASSET_MAP_FOLDER +
     * "mark_location_big.png" yields exactly MARKER_LOCATION_FILE.
     */
    public final static String ASSET_MAP_FOLDER = "map/";
    public final static String ASSET_NAVI_FOLDER = "navi/";
    public final static String ASSET_CUSTOMIZED = "customized/";
    public final static String MAP_RES_FOLDER = "DiMapLibV2Resource";
    public final static String LOG_FOLDER = "log/";
    public final static String NAVI_FOLDER = "nv/";
    public final static String NAVI_LOG_FILENAME = "nv.log";
    public final static String SDK_CONFIG = "sdk_config.json";
    public final static String RTT_CONFIG = "rtt_config.json";

    /**
     * From here on, folders start and end with a slash, unlike the asset folders above, so joining
     * one to a base directory adds no separator of its own.
     */
    public final static String CONFIG_FOLDER = "/hwcf/";
    public final static String MAP_INDEPENDENT_RES_FOLDER = "/hwres/";
    /**
     * This folder lies under MAP_FOLDER_ROOT; the two _CONFIG entries below hold the same paths
     * without the trailing slash, so pick the form that matches how the next segment is joined.
     */
    public final static String RENDER_FOLDER = "/hawii/dt/av/rd/";
    public final static String RENDER_SUB_FOLDER = "dt/v3/rd/";
    public final static String RENDER_FOLDER_CONFIG = "/hawii/dt/av/rd";
    public final static String RENDER_SUB_FOLDER_CONFIG = "dt/v3/rd";
    public final static String SAT_FOLDER = "/hawii/dt/st/";
    /**
     * The V2 forms have no leading slash and a different first segment from SAT_FOLDER and
     * WMS_FOLDER, so they name other directories, not the same ones in relative form.
     */
    public final static String SAT_FOLDER_V2 = "hawaii/dt/st/";
    public final static String WMS_FOLDER = "/hawii/dt/wms/";
    public final static String WMS_FOLDER_V2 = "hawaii/dt/wms/";
    public final static String MAP_FOLDER_ROOT = "/hawii/";
    public final static String MAP_GUARD_FOLDER = "/mgd/";

    public final static String MAP_CONFIG = "mpcf.dt";
    public final static String MAP_CONFIG_PB = "mpcfpb.dt";
    public final static String MAP_CONFIG_PB_DRIVER = "mpcfpb_driver.dt";
    public final static String MAP_CONFIG_PB_PASSENGER = "mpcfpb_passenger.dt";
    /**
     * Despite the NORMAL name, the value is a driver config file name with a 2018 suffix.
     */
    public final static String MAP_CONFIG_NORMAL = "mpcf_driver2018.dt";
    public final static String MAP_CONFIG_DRIVER_V2 = "mpcfv2_driver.dt";
    public final static String MAP_CONFIG_PASSENGER_V2 = "mpcfv2_passenger.dt";
    /**
     * This follows the same rule as the LOC_ icons: it is the driver file name with its _driver
     * suffix removed.
     */
    public final static String LOC_MAP_CONFIG_DRIVER_V2 = "mpcfv2.dt";


    /**
     * The value is CONFIG_FOLDER + "MJO/", so this path sits inside the config folder.
     */
    public final static String MJO_ENGINE_PATH = "/hwcf/MJO/";

    //密度图缓存目录
    public final static String HEATMAP_FOLDER = "/hawii/hm";
}
