/*
 * Serializable data holder for one patch module: its code, patch version, app version, a long form
 * of the version, its path and extra content. All fields are public and assigned directly.
 */
package com.didi.sdk.onehotpatch.commonstatic.bean;

import java.io.Serializable;

/*
 * 补丁包模块信息业务类
 */
public class PatchModule implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 2562105129843079287L;

    /**
     * 模块名
     */
    public String moduleCode;

    /**
     * 该模块补丁包版本
     */
    public String version;

    /**
     * app版本
     */
    public String appVersion;

    /**
     * 版本的long形式
     */
    public long versionLong;

    /**
     * 模块所在路径
     */
    public String modulePath;

    /**
     * 扩展内容
     */
    public String ext;

    @Override
    public String toString() {
        // Includes all six fields, with strings quoted.
        return "PatchModule{" +
                "moduleCode='" + moduleCode + '\'' +
                ", version='" + version + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", versionLong=" + versionLong +
                ", modulePath='" + modulePath + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }
}
