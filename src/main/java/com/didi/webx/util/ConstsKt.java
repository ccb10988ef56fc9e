package com.didi.webx.util;

import org.jetbrains.annotations.NotNull;

/**
 *
 * Some common constants
 *
 */
@SuppressWarnings("WeakerAccess")
public final class ConstsKt {

    /** 页面类型 webviewPage */
    @NotNull public static final String webviewPageType = "webviewPage";
    /** 页面类型 publicPage */
    @SuppressWarnings("WeakerAccess")
    @NotNull public static final String publicPageType = "publicPage";
    /** 未确定的页面类型为 unknownPage */
    @NotNull public static final String unknownPageType = "unknownPage";
    /** xpsid root */
    @NotNull public static final String xpsidRoot = "xpsid_root";
    /** xpsid */
    @NotNull public static final String xpsid = "xpsid";
    /** xpsid_from */
    @NotNull public static final String xpsidFrom = "xpsid_from";
    /** xpsid_share */
    @NotNull public static final String xpsidShare = "xpsid_share";
    /** xoid */
    @NotNull public static final String xoid = "xoid";
    /** xenv */
    @NotNull public static final String xenv = "xenv";
    /** xpos_from */
    @NotNull public static final String xposFrom = "xpos_from";
    /** prod key */
    @NotNull public static final String prodKey = "prod_key";
    /** dchn */
    @NotNull public static final String dchn = "dchn";
    /** web x short url */
    @NotNull public static final String webxShortUrl = "webx_short_url";
    /** web x long url */
    @NotNull public static final String webxLongUrl = "webx_long_url";
    /** web x h5 res */
    @NotNull public static final String webxH5Res = "webx_h5_res";
    /** webx api time */
    @NotNull public static final String webxApiTime = "webx_api_time";
    /** dchnParam */
    @NotNull public static final String dchnParam = "dchn";
    /** is preload h5 */
    @NotNull public static final String isPreloadH5 = "is_preload_h5";

}
