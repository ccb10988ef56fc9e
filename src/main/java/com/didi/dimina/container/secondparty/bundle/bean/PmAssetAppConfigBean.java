/*
 * Holds an app's bundle configuration as Gson reads it from JSON, with each field bound to a
 * snake_case key through @SerializedName. All values are strings, including the version code and
 * min version, so callers do any numeric comparison. Keys missing from the JSON leave their fields
 * null.
 */
package com.didi.dimina.container.secondparty.bundle.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also writes the modules list, so that list and its elements
 * must be serializable as well.
 */
public class PmAssetAppConfigBean implements Serializable{

      @SerializedName(value = "app_id")
      private String appId;
      /**
       * Null when the JSON has no modules key; getModules returns this same list, so a caller's
       * changes to it show up in this bean.
       */
      @SerializedName(value = "modules")
      private List<PmAssetModuleBean> modules;
      /**
       * Only setVersion writes this field and only toString reads it, since no getter exposes it.
       */
      @SerializedName(value = "version")
      private String version;
      @SerializedName(value = "app_version_name")
      private String appVersionName;
      @SerializedName(value = "app_version_code")
      private String appVersionCode;
      @SerializedName(value = "min_version")
      private String minVersion;
      @SerializedName(value = "channel")
      private String channel;

      public String getAppId() {
            return appId;
      }

      public String getAppVersionCode() {
            return appVersionCode;
      }

      public String getAppVersionName() {
            return appVersionName;
      }

      public String getChannel() {
            return channel;
      }

      public String getMinVersion() {
            return minVersion;
      }

      public List<PmAssetModuleBean> getModules() {
            return modules;
      }

      /**
       * Returns the app_version_code value, not the version field: for app_version_code "12" and
       * version "3", this yields "12".
       */
      public String getVersionCode() {
            return getAppVersionCode();
      }

      public void setAppId(String appId) {
            this.appId = appId;
      }

      public void setAppVersionCode(String appVersionCode) {
            this.appVersionCode = appVersionCode;
      }

      public void setAppVersionName(String appVersionName) {
            this.appVersionName = appVersionName;
      }

      public void setChannel(String channel) {
            this.channel = channel;
      }

      public void setMinVersion(String minVersion) {
            this.minVersion = minVersion;
      }

      public void setModules(List<PmAssetModuleBean> modules) {
            this.modules = modules;
      }

      public void setVersion(String version) {
            this.version = version;
      }

      @Override
      public String toString() {
            return "PmAssetAppConfigBean{" +
                  "appId='" + appId + '\'' +
                  ", modules=" + modules +
                  ", version='" + version + '\'' +
                  ", appVersionName='" + appVersionName + '\'' +
                  ", appVersionCode='" + appVersionCode + '\'' +
                  ", minVersion='" + minVersion + '\'' +
                  ", channel='" + channel + '\'' +
                  '}';
      }
}
