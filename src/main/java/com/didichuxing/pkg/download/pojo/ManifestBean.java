/*
 * Parcelable model of one manifest entry and its nested ConfigBean. writeToParcel writes the
 * public fields in a fixed order, and the protected constructor reads them back in that same
 * order. ConfigBean is nested with writeParcelable and rebuilt through its own CREATOR.
 */
package com.didichuxing.pkg.download.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 离线包中的一个资源: resource 为业务资源标识, target 为包内的相对路径。
 */
public class ManifestBean implements Parcelable {

    /** 业务资源标识 */
    public String resource;

    /** 包内相对路径 */
    public String target;

    /** 本地已缓存的版本 */
    public String localVersion;

    /** 本地文件绝对路径, set when the resource is loaded */
    public String localPath;

    public ConfigBean config;

    public ManifestBean() {
    }

    /**
     * Read order must match writeToParcel exactly: resource, target, localVersion, localPath,
     * config. Swapping two readString calls would silently exchange those fields.
     */
    protected ManifestBean(Parcel in) {
        resource = in.readString();
        target = in.readString();
        localVersion = in.readString();
        localPath = in.readString();
        // readParcelable needs a class loader that can find ConfigBean; a config written as null
        // comes back as null.
        config = in.readParcelable(ConfigBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resource);
        dest.writeString(target);
        dest.writeString(localVersion);
        dest.writeString(localPath);
        dest.writeParcelable(config, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this CREATOR to rebuild instances, including inside typed lists such as
     * PkgsBean.manifest.
     */
    public static final Creator<ManifestBean> CREATOR = new Creator<ManifestBean>() {
        @Override
        public ManifestBean createFromParcel(Parcel in) {
            return new ManifestBean(in);
        }

        @Override
        public ManifestBean[] newArray(int size) {
            return new ManifestBean[size];
        }
    };

    @Override
    public String toString() {
        // localPath and config are left out of this text.
        return "ManifestBean{resource='" + resource + "', target='" + target + "', localVersion='" + localVersion + "'}";
    }

    /**
     * 资源配置
     */
    public static class ConfigBean implements Parcelable {

        /** 资源的线上地址, used when the package file is not ready */
        public String update_path;

        /** 资源对应的模块名 */
        public String moduleName;

        public ConfigBean() {
        }

        /**
         * Reads update_path and then moduleName, the order ConfigBean.writeToParcel writes them.
         */
        protected ConfigBean(Parcel in) {
            update_path = in.readString();
            moduleName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(update_path);
            dest.writeString(moduleName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ConfigBean> CREATOR = new Creator<ConfigBean>() {
            @Override
            public ConfigBean createFromParcel(Parcel in) {
                return new ConfigBean(in);
            }

            @Override
            public ConfigBean[] newArray(int size) {
                return new ConfigBean[size];
            }
        };
    }
}
