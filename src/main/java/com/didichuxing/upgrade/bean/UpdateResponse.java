package com.didichuxing.upgrade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;

/**
 * 升级信息: the "data" object of the upgrade server's answer.
 */
public class UpdateResponse implements Serializable {

    /** 新版本号 */
    @SerializedName("version_code")
    public long versionCode;

    @SerializedName("version_name")
    public String versionName;

    /** 弹窗标题 */
    @SerializedName("title")
    public String title;

    /** 升级说明, items separated by "|" */
    @SerializedName("message")
    public String message;

    /** 确认按钮文案 */
    @SerializedName("button_text")
    public String buttonText;

    /** 是否强制升级 */
    @SerializedName("is_force")
    public boolean isForce;

    /** apk 下载地址 */
    @SerializedName("download_url")
    public String downloadUrl;

    /** apk md5 */
    @SerializedName("md5")
    public String md5;

    /** An apk of this version already downloaded to disk, or null. */
    public transient File apkFile;

    @Override
    public String toString() {
        return "UpdateResponse{versionCode=" + versionCode + ", versionName='" + versionName
                + "', isForce=" + isForce + ", downloadUrl='" + downloadUrl + "'}";
    }
}
