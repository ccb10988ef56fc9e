/*
 * Serializable holder for one download outcome: the module it came from, the script file's path,
 * content and version, and the owning app id. toString leaves out jsContent.
 */
package com.didi.mait.sdk.bean;

import java.io.Serializable;

/**
 * 下载数据
 */
public class BundleResult implements Serializable {

    public BundleConfig.Module module;

    public String jsFilePath;

    public String jsContent;

    public String jsVersion;

    public String appId;

    @Override
    public String toString() {
        return "BundleResult{" +
                "jsVersion='" + jsVersion + '\'' +
                ", jsFilePath='" + jsFilePath + '\'' +
                ", module=" + module +
                ", appId=" + appId +
                '}';
    }
}
