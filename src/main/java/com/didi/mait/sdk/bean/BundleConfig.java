/*
 * Gson-mapped description of a released bundle. The top-level record carries app identity, version
 * limits, a mandatory flag and a list of Module entries, each with its own version, checksum, key
 * and lazy-download flag. Equality and hashing use only appId and version, so two parsed configs
 * that differ only in other fields, such as modules or description, compare equal and collapse
 * into one entry in hash-based sets.
 */
package com.didi.mait.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BundleConfig implements Serializable {

    /**
     * Has no SerializedName, so Gson matches it to the JSON key spelled exactly channel, just as
     * with description below.
     */
    public String channel;

    @SerializedName("version")
    public String version;

    @SerializedName("app_id")
    public String appId;

    @SerializedName("app_name")
    public String appName;

    @SerializedName("platform")
    public String platform;

    @SerializedName("min_version")
    public String minVersion;

    @SerializedName("native_version")
    public String nativeVersion;

    @SerializedName("config_version")
    public String configVersion;

    /**
     * Kept as the raw int from the JSON; isMandatory() is what gives it meaning.
     */
    @SerializedName("is_mandatory")
    public int isMandatory;

    public String description;

    @SerializedName("modules")
    public List<Module> modules;

    /**
     * Only the value 1 counts as mandatory; 0, 2, or the default 0 when the key is absent all read
     * as not mandatory.
     */
    public boolean isMandatory() {
        return this.isMandatory == 1;
    }

    //判断两个配置相同的依据是appId和version
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        // A config whose own appId or version is null never equals another instance, even one with
        // the same nulls; only the identity check above makes it equal to itself.
        BundleConfig other = (BundleConfig) obj;
        //appId相同, version相同, 则返回true
        return appId != null && appId.equals(other.appId)
                && version != null && version.equals(other.version);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, with null counting as 0, so equal
        // configs always hash alike: result = 31 * appId.hashCode() + version.hashCode().
        int result = appId != null ? appId.hashCode() : 0;
        result = 31 * result + (version != null ? version.hashCode() : 0);
        return result;
    }

    public static class Module implements Serializable {

        @SerializedName("module_id")
        public long id;//module 生产模块id

        @SerializedName("module_name")
        public String moduleName;//module 名称

        @SerializedName("version")
        public String version;

        @SerializedName("min_version")
        public String minVersion;

        @Deprecated()
        @SerializedName("route")
        public String route;

        @SerializedName("md5")
        public String md5;

        @SerializedName("key")
        public String key;

        /**
         * Stored as received from the JSON; nothing in this class interprets its values.
         */
        @SerializedName("lazy_download")
        public int lazy_download;

        @Override
        public String toString() {
            return "Module{" +
                    "id=" + id +
                    ", module_name='" + moduleName + '\'' +
                    ", version='" + version + '\'' +
                    ", minVersion='" + minVersion + '\'' +
                    ", route='" + route + '\'' +
                    ", md5='" + md5 + '\'' +
                    ", key='" + key + '\'' +
                    ", lazy_download=" + lazy_download +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "BundleConfig{" +
                "version='" + version + '\'' +
                ", appId='" + appId + '\'' +
                ", appName='" + appName + '\'' +
                ", platform='" + platform + '\'' +
                ", minVersion='" + minVersion + '\'' +
                ", nativeVersion='" + nativeVersion + '\'' +
                ", configVersion='" + configVersion + '\'' +
                ", isMandatory=" + isMandatory +
                ", description=" + description +
                ", modules=" + modules +
                '}';
    }
}
