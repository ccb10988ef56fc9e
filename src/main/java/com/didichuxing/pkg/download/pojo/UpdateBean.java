/*
 * Data model of the getUpdates payload: a list of Parcelable PkgsBean packages, each with
 * versions, an operation, download urls with md5 hashes, and ManifestBean entries. PkgsBean writes
 * its strings first, then the manifest as a typed list, then extra as a size followed by key/value
 * pairs, and its Parcel constructor reads them back in that order.
 */
package com.didichuxing.pkg.download.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/**
 * getUpdates 接口返回的数据
 */
public class UpdateBean {

    public List<PkgsBean> pkgs;

    /**
     * 一个离线包
     */
    public static class PkgsBean implements Parcelable {

        /** 包标识 */
        public String key;

        /** 包类型, also the first level of the cache dir */
        public String type;

        /** 线上版本 */
        public String version;

        /** 本地已生效的版本 */
        public String localVersion;

        /** add / revert / del */
        public String operate;

        /** 配置包地址 */
        public String url;

        /** url / downloadUrl 对应 zip 的 md5 */
        public String hash;

        /** 全量包地址 */
        public String downloadUrl;

        /** 增量包地址及其 md5 */
        public String incrementalUrl;

        public String incrementalHash;

        /** "201": 立即下载 */
        public String downloadMode;

        /**
         * Starts empty for beans built with the no-arg constructor; the Parcel constructor
         * replaces it with whatever createTypedArrayList returns.
         */
        public List<ManifestBean> manifest = new ArrayList<>();

        public Map<String, String> extra;

        public PkgsBean() {
        }

        /**
         * @return (增量包地址, md5), or null when the package has no incremental url
         */
        public Pair<String, String> getIncrementUrl() {
            // isEmpty treats both null and "" as no incremental package, so callers get null
            // rather than a pair with an empty url. The hash inside a returned pair may still be
            // null.
            if (TextUtils.isEmpty(incrementalUrl)) {
                return null;
            }
            return new Pair<>(incrementalUrl, incrementalHash);
        }

        protected PkgsBean(Parcel in) {
            key = in.readString();
            type = in.readString();
            version = in.readString();
            localVersion = in.readString();
            operate = in.readString();
            url = in.readString();
            hash = in.readString();
            downloadUrl = in.readString();
            incrementalUrl = in.readString();
            incrementalHash = in.readString();
            downloadMode = in.readString();
            // A null list written by writeTypedList comes back as null, so manifest can be null
            // after unparceling despite its non-null initialiser.
            manifest = in.createTypedArrayList(ManifestBean.CREATOR);
            // A size of -1 marks a null map and 0 an empty one, so null and empty extras stay
            // distinct through the round trip. For example, {a: "1"} is written as 1, "a", "1".
            int extraSize = in.readInt();
            if (extraSize >= 0) {
                extra = new HashMap<>();
                for (int i = 0; i < extraSize; i++) {
                    extra.put(in.readString(), in.readString());
                }
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(type);
            dest.writeString(version);
            dest.writeString(localVersion);
            dest.writeString(operate);
            dest.writeString(url);
            dest.writeString(hash);
            dest.writeString(downloadUrl);
            dest.writeString(incrementalUrl);
            dest.writeString(incrementalHash);
            dest.writeString(downloadMode);
            dest.writeTypedList(manifest);
            if (extra == null) {
                dest.writeInt(-1);
            } else {
                dest.writeInt(extra.size());
                // HashMap iteration order is unspecified, so the order of pairs in the parcel may
                // vary between writes. Reading restores the pairs by key, so the content is
                // unaffected.
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    dest.writeString(entry.getKey());
                    dest.writeString(entry.getValue());
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PkgsBean> CREATOR = new Creator<PkgsBean>() {
            @Override
            public PkgsBean createFromParcel(Parcel in) {
                return new PkgsBean(in);
            }

            @Override
            public PkgsBean[] newArray(int size) {
                return new PkgsBean[size];
            }
        };

        @Override
        public String toString() {
            return "PkgsBean{key='" + key + "', type='" + type + "', version='" + version
                    + "', localVersion='" + localVersion + "', operate='" + operate + "'}";
        }
    }
}
