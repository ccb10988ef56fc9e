/*
 * Turns a JSON response string into a ThanosConfig holding a status code, error message, repeat
 * key, update flag and a list of per-module DataBean entries. Each DataBean carries a module code,
 * bundle version, download url and an optional list of DiffBean entries, each with its own version
 * and url. parseFromJsonStr does all the reading and drops module entries that lack a code or
 * version; the rest of the types are plain holders, with DataBean also keeping a retry counter.
 */
package com.didi.thanos.weex.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThanosConfig {
    private int mCode;
    private List<ThanosConfig.DataBean> mData;
    private String mErrMsg;
    private String mRepeatKey;
    private boolean mRepeatKeyUpdate;

    /**
     * Throws when jsonStr is not a JSON object. Missing top-level fields take org.json defaults: 0
     * for code, empty string for errmsg and repeat_key, false for repeat_key_update.
     */
    public static ThanosConfig parseFromJsonStr(String jsonStr) throws Exception{
        JSONObject totalObj = new JSONObject(jsonStr);
        ThanosConfig config = new ThanosConfig();
        config.setCode(totalObj.optInt("code"));
        config.setErrmsg(totalObj.optString("errmsg"));
        config.setRepeatKey(totalObj.optString("repeat_key"));
        config.setRepeatKeyUpdate(totalObj.optBoolean("repeat_key_update"));
        JSONArray dataArr = totalObj.optJSONArray("data");
        // A missing or non-array data field leaves the data list empty instead of failing.
        if (null != dataArr) {
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject obj = dataArr.optJSONObject(i);
                // Elements of data that are not objects are skipped without error.
                if (null != obj) {
                    String moduleCode = obj.optString("module_code");
                    String bundleVersion = obj.optString("bundle_version");
                    String url = obj.optString("url");
                    // Entries with an empty or missing module_code or bundle_version are dropped;
                    // url is not checked and may be empty.
                    if (!TextUtils.isEmpty(moduleCode) && !TextUtils.isEmpty(bundleVersion)) {
                        DataBean dataBean = new DataBean();
                        dataBean.setModuleCode(moduleCode);
                        dataBean.setBundleVersion(bundleVersion);
                        dataBean.setUrl(url);
                        JSONArray diff = obj.optJSONArray("diff");
                        // The diff list is set only when at least one diff exists, so getDiffList
                        // returns null, not an empty list, for modules without diffs.
                        if (diff != null && diff.length() > 0) {
                            List<DiffBean> diffBeans = new ArrayList<>();
                            for (int j = 0; j < diff.length(); j++) {
                                DiffBean diffBean = new DiffBean();
                                // Unlike the outer loop, getJSONObject throws when a diff element
                                // is not an object, which aborts the whole parse through the
                                // declared exception.
                                JSONObject diffObj = diff.getJSONObject(j);
                                diffBean.setVersion(diffObj.optString("bundle_version"));
                                diffBean.setUrl(diffObj.optString("url"));
                                diffBeans.add(diffBean);
                            }
                            dataBean.setDiffList(diffBeans);
                        }
                        config.addData(dataBean);
                    }
                }

            }
        }
        return config;
    }

    public ThanosConfig() {
        // The list exists from construction, so getData never returns null; 10 is only the initial
        // capacity.
        mData = new ArrayList<>(10);
    }

    public void addData(ThanosConfig.DataBean data) {
        mData.add(data);
    }

    public int getCode() {
        return mCode;
    }

    @NonNull
    public List<ThanosConfig.DataBean> getData() {
        return mData;
    }

    public String getErrmsg() {
        return mErrMsg;
    }

    public String getRepeatKey() {
        return mRepeatKey;
    }

    public boolean isRepeatKeyUpdate() {
        return mRepeatKeyUpdate;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setErrmsg(String errmsg) {
        mErrMsg = errmsg;
    }

    public void setRepeatKey(String repeatKey) {
        mRepeatKey = repeatKey;
    }

    public void setRepeatKeyUpdate(boolean repeatKeyUpdate) {
        mRepeatKeyUpdate = repeatKeyUpdate;
    }

    public static class DataBean {
        // 模块code
        private String mModuleCode;
        //最新包下载连接
        private String mUrl;
        //版本信息
        private String mBundleVersion;

        //  记录该模块重试的次数
        private int mRetryCount;

        /**
         * Stays null unless setDiffList is called; the parser sets it only for non-empty diff
         * arrays.
         */
        private List<DiffBean> mDiffList;

        public String getBundleVersion() {
            return mBundleVersion;
        }

        public List<DiffBean> getDiffList() {
            return mDiffList;
        }

        public String getModuleCode() {
            return mModuleCode;
        }

        public int getRetryCount() {
            return mRetryCount;
        }

        public String getUrl() {
            return mUrl;
        }

        /**
         * The counter starts at 0, is never read from JSON and is never reset here; each call adds
         * one.
         */
        public void retry() {
            mRetryCount++;
        }

        public void setBundleVersion(String bundleVersion) {
            mBundleVersion = bundleVersion;
        }

        public void setDiffList(List<DiffBean> diffList) {
            mDiffList = diffList;
        }

        public void setModuleCode(String moduleCode) {
            mModuleCode = moduleCode;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        @Override
        public String toString() {
            // The diff list is left out of this text.
            return "DataBean{" +
                    "mModuleCode='" + mModuleCode + '\'' +
                    ", mBundleVersion='" + mBundleVersion + '\'' +
                    ", mUrl='" + mUrl + '\'' +
                    ", mRetryCount=" + mRetryCount +
                    '}';
        }
    }

    /**
     * One diff entry's bundle_version and url as read by parseFromJsonStr; either is an empty
     * string when its key is missing.
     */
    public static class DiffBean {
        private String url;
        private String version;

        public String getUrl() {
            return this.url;
        }

        public String getVersion() {
            return this.version;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }

    }

    @Override
    public String toString() {
        // Each DataBean is rendered through the list's own formatting, which calls
        // DataBean.toString.
        return "ThanosConfig{" +
                "mCode=" + mCode +
                ", mErrMsg='" + mErrMsg + '\'' +
                ", mRepeatKey='" + mRepeatKey + '\'' +
                ", mRepeatKeyUpdate=" + mRepeatKeyUpdate +
                ", mData=" + mData +
                '}';
    }
}
