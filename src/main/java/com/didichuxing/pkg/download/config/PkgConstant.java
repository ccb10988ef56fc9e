/*
 * Holds the fixed values shared by the offline package downloader: log tag and file prefixes, the
 * temp directory name, a host for each of three environments, request paths, the request timeout,
 * config and zip file names, and numeric error codes with two error strings. All members are
 * public static finals read directly, and INSTANCE is the single shared instance.
 */
package com.didichuxing.pkg.download.config;

import org.jetbrains.annotations.NotNull;

public final class PkgConstant {

    /**
     * 日志 TAG 前缀
     */
    @NotNull
    public static final String TAG_PREFIX = "pkgdownload";

    /**
     * 日志文件名前缀
     */
    @NotNull
    public static final String LOG_FILE_PREFIX = "pkgdownload";

    /**
     * 离线包临时目录名
     */
    @NotNull
    public static final String TEMP_DIR_NAME = "pkgsdownload_temp";

    /**
     * 离线包接口域名
     */
    @NotNull
    public static final String HOST_PRODUCTION = "https://offline-pkg.example";

    /**
     * Host for the pre-release environment; HOST_DEVELOPMENT below is the development one.
     */
    @NotNull
    public static final String HOST_PRE_RELEASE = "https://offline-pkg-pre.example";

    @NotNull
    public static final String HOST_DEVELOPMENT = "https://offline-pkg-dev.example";

    /**
     * 拼接更新地址
     */
    @NotNull
    public static final String UPDATES_PATH = "/pkgs/getUpdates";

    /**
     * Path for debug requests, declared alongside UPDATES_PATH.
     */
    @NotNull
    public static final String DEBUG_PATH = "/debug";

    /**
     * 请求超时
     */
    public static final int TIMEOUT_SECONDS = 60;

    /**
     * 配置文件名
     */
    @NotNull
    public static final String CONFIG_FILE_NAME = "offline_pkg.conf";

    /**
     * File name used for the package zip, kept next to CONFIG_FILE_NAME.
     */
    @NotNull
    public static final String ZIP_FILE_NAME = "pkgs.zip";

    /**
     * The error codes are distinct negative ints; ERROR_IO_ZIP and ERROR_MERGE_ZIP are string
     * labels declared right after codes 8 and 9.
     */
    public static final int ERROR_CODE_1 = -9977;
    public static final int ERROR_CODE_2 = -19977;
    public static final int ERROR_CODE_3 = -29977;
    public static final int ERROR_CODE_4 = -39977;
    public static final int ERROR_CODE_5 = -39978;
    public static final int ERROR_CODE_6 = -39979;
    public static final int ERROR_CODE_7 = -39980;
    public static final int ERROR_CODE_8 = -49977;
    @NotNull
    public static final String ERROR_IO_ZIP = "error_io_zip";
    public static final int ERROR_CODE_9 = -59977;
    @NotNull
    public static final String ERROR_MERGE_ZIP = "error_merge_zip";
    public static final int ERROR_CODE_10 = -69977;
    public static final int ERROR_CODE_11 = -79971;
    public static final int ERROR_CODE_12 = -79972;

    /**
     * The only instance this class creates.
     */
    public static final PkgConstant INSTANCE = new PkgConstant();
}
