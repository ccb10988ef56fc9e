/*
 * Holds the bundle metadata for one module: its base directory, integer flags and a map from key
 * to BundleUrl, where each BundleUrl carries the local, remote and update paths, a signature and
 * extra parameters for one page. Instances are filled through setters and addBundleUrl after the
 * empty constructor runs. Two lookups read the same map: getBundleByUrl normalizes the URL with
 * UriUtil.getKey and looks it up exactly, while getLocalBundleByUrl looks for any stored key
 * contained in the raw URL.
 */
package com.didi.thanos.weex.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.thanos.weex.util.UriUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ThanosBundle {

    // 模块名称id
    private String mModuleName;

    //文件名和包本地外层目录路径
    private File mBaseDir;

    // 是否增量包，0：全量，1：增量
    private int mIsIncrement;

    // 缓存场景，0：缓存完才可以用，1：不用等缓存了先用上一版本
    private int mCacheType;

    // 默认压缩包Url
    private String mModuleZipPath;

    //    thanosIdentifier
    private String mThanosIdentifier;

    // 一个模块对应多个bundle
    private HashMap<String, BundleUrl> mUrlList = new HashMap<>();

    /**
     * 预加载 降级开关位  0 表示关闭降级， 1 表示不使用上次的bundle 直接降级到h5
     */
    private int mAutoDowngrade;

    public ThanosBundle() {
    }

    /**
     * 放入一个bundle链接
     *
     * @param key
     * @param bundleUrl
     */
    public void addBundleUrl(@NonNull String key, @NonNull BundleUrl bundleUrl) {

        // A second call with the same key replaces the earlier BundleUrl, so each key maps to at
        // most one bundle; getBundleByUrl finds it only if the key equals what UriUtil.getKey
        // yields for the URL looked up.
        mUrlList.put(key, bundleUrl);
    }

    public int getAutoDowngrade() {
        return mAutoDowngrade;
    }

    public File getBaseDir() {
        return mBaseDir;
    }

    /**
     * 获取对应的bundle链接
     *
     * @param url
     * @return
     */
    @Nullable
    public ThanosBundle.BundleUrl getBundleByUrl(@NonNull String url) {
        // Exact lookup on the normalized key, so null comes back when nothing was stored under
        // that key; no substring matching is done here.
        return mUrlList.get(UriUtil.getKey(url));
    }

    public int getCacheType() {
        return mCacheType;
    }

    public int getIsIncrement() {
        return mIsIncrement;
    }

    @Nullable
    public String getLocalBundleByUrl(@NonNull String url) {

        ThanosBundle.BundleUrl bundleUrl = null;

        //这一行是处理带有参数的url
        Iterator<Map.Entry<String, ThanosBundle.BundleUrl>> it = mUrlList.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ThanosBundle.BundleUrl> entry = it.next();
            if (url.contains(entry.getKey())) {
                bundleUrl = entry.getValue();
                break;
            }
        }
        // Null is returned both when no key matched and when the matched entry has no local path
        // set.
        if (bundleUrl != null) {
            return bundleUrl.mLocalPath;
        }

        return null;
    }

    @Nullable
    public String getModuleName() {
        return mModuleName;
    }

    public String getModuleZipPath() {
        return mModuleZipPath;
    }

    public String getThanosIdentifier() {
        return mThanosIdentifier;
    }

    /**
     * The live map is returned, so a caller that modifies it changes what both lookup methods see.
     */
    public HashMap<String, ThanosBundle.BundleUrl> getUrlList() {
        return mUrlList;
    }

    public void setAutoDowngrade(int autoDowngrade) {
        mAutoDowngrade = autoDowngrade;
    }

    public void setBaseDir(File baseDir) {
        mBaseDir = baseDir;
    }

    public void setCacheType(int cacheType) {
        mCacheType = cacheType;
    }

    public void setIsIncrement(int isIncrement) {
        mIsIncrement = isIncrement;
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    public void setModuleZipPath(String moduleZipPath) {
        mModuleZipPath = moduleZipPath;
    }

    @Nullable
    public void setThanosIdentifier(String thanosIdentifier) {
        mThanosIdentifier = thanosIdentifier;
    }

    /**
     * 一个bundle链接对应的文件
     */
    public static class BundleUrl {
        // 当前对应的bundle最新版本
        private String mUpdatePath;

        private int mIsShortLink;

        // 屏蔽字段
        private int mPageOffline;

        // h5线上地址
        private String mRemotePath;

        private int mUsesOffline;

        // 当前对应的本地bundle地址
        private String mLocalPath;

        //签名信息
        private String mSignature;


        //url 对应的额外参数
        private HashMap<String, String> mParams = new HashMap<>();

        /**
         * A second value for the same element overwrites the first.
         */
        public void addParams(String element, String value) {
            mParams.put(element, value);
        }

        public int getIsShortLink() {
            return mIsShortLink;
        }

        public String getLocalPath() {
            return mLocalPath;
        }

        public int getPageOffline() {
            return mPageOffline;
        }

        /**
         * Returns the live map, not a copy.
         */
        public HashMap<String, String> getParams() {
            return mParams;
        }

        public String getRemotePath() {
            return mRemotePath;
        }

        public String getSignature() {
            return mSignature;
        }

        public String getUpdatePath() {
            return mUpdatePath;
        }

        public int getUsesOffline() {
            return mUsesOffline;
        }

        public void setIsShortLink(int isShortLink) {
            mIsShortLink = isShortLink;
        }

        public void setLocalPath(String localPath) {
            mLocalPath = localPath;
        }

        public void setPageOffline(int pageOffline) {
            mPageOffline = pageOffline;
        }

        public void setRemotePath(String remotePath) {
            mRemotePath = remotePath;
        }

        public void setSignature(String signature) {
            mSignature = signature;
        }

        public void setUpdatePath(String updatePath) {
            mUpdatePath = updatePath;
        }

        public void setUsesOffline(int usesOffline) {
            mUsesOffline = usesOffline;
        }
    }
}
