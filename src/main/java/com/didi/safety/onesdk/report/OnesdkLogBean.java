/*
 * Log event record for unified reporting, created only through its nested Builder, whose
 * with-methods write top-level or common-parameter fields and return the builder. Unlike
 * OneSDKLogBeanForcarface, token and oneid are kept as given until build, which fills empty ones
 * with placeholder strings. build mutates and returns the single bean the builder owns.
 * With-methods called after build therefore change the returned object and do not get the
 * placeholders.
 */
package com.didi.safety.onesdk.report;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.safety.onesdk.http.SystemParam;
import com.didichuxing.dfbasesdk.logupload2.IOnesdkLog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 统一上报的日志：
 * 一类是基础参数，放在 biz_common_params 里
 * 一类是自定义的业务字段，通过builder添加到 biz_custom_params 里
 */
@Keep
public class OnesdkLogBean implements IOnesdkLog {
    public static final String EVENT_TYPE_ENTER = "en";
    public static final String EVENT_TYPE_EXIT = "ex";
    public static final String EVENT_TYPE_SHOW = "sw";
    public static final String EVENT_TYPE_CLICK = "ck";
    public static final String EVENT_TYPE_TASK = "tk";
    public static final String EVENT_TYPE_LOG = "log";
    public SystemParam sys_params;
    /**
     * No builder method sets this; it stays 0 unless assigned on the bean directly.
     */
    public long client_timestamp;
    public String preid;
    public String oneid;
    public String token;
    public BizCommonParams biz_common_params;
    public Map<String, Object> biz_custom_params;
    public String elementid;
    public String eventtype;
    public String eventid;
    public String pageid;
    public int product;

    private OnesdkLogBean() {
        sys_params = new SystemParam();
        biz_common_params = new BizCommonParams();
        biz_custom_params = new HashMap<>();
    }

    @Keep
    public static class BizCommonParams {
        public int alivePlan;
        public int bizCode;
        public List<String> cardArray;
        public String collectCard;
        public String host;
        public String oneStopModel;
        public int featureNumbers;
        public String isUseCamera2;
        /**
         * Starts as "0"; withIsRealTimeUpload overwrites it with any value, null included.
         */
        public String isRealTimeUpload = "0";
        public String cameraPermissionBackloaded;
        public String jc_model_test;

        public BizCommonParams() {
            cardArray = new LinkedList<>();
        }
    }

    public static class Builder {
        public OnesdkLogBean logBean;

        public Builder() {
            logBean = new OnesdkLogBean();
        }

        /**
         * Keys are unique in the map, so adding an existing key replaces its earlier value.
         */
        public Builder addCustomParam(String key, Object value) {
            this.logBean.biz_custom_params.put(key, value);
            return this;
        }

        public OnesdkLogBean build() {
            // Defaults are applied here rather than in the setters, so null and empty token or
            // oneid both end up as placeholder strings. Calling build twice leaves filled values
            // unchanged.
            if(TextUtils.isEmpty(logBean.token)){
                logBean.token="placeholder_token";
            }
            if(TextUtils.isEmpty(logBean.oneid)){
                logBean.oneid="placeholder_oneid";
            }
            return logBean;
        }

        public Builder withAlivePlan(int alivePlan) {
            logBean.biz_common_params.alivePlan = alivePlan;
            return this;
        }

        public Builder withBizCode(int bizCode) {
            // Zero is stored unchanged; no substitute code is applied here.
            logBean.biz_common_params.bizCode = bizCode;
            return this;
        }
        public Builder withCameraPermissionBackloaded(String cameraPermissionBackloaded) {
            logBean.biz_common_params.cameraPermissionBackloaded = cameraPermissionBackloaded;
            return this;
        }

        public Builder withCardArray(List<String> cardArray) {
            // Keeps the caller's list reference in place of the pre-built empty list; null is
            // stored as is.
            logBean.biz_common_params.cardArray = cardArray;
            return this;
        }

        public Builder withCollectCard(String collectCard) {
            this.logBean.biz_common_params.collectCard = collectCard;
            return this;
        }

        public Builder withElementid(String elementid) {
            this.logBean.elementid = elementid;
            return this;
        }

        public Builder withEventid(String eventid) {
            this.logBean.eventid = eventid;
            return this;
        }

        public Builder withEventtype(String eventtype) {
            this.logBean.eventtype = eventtype;
            return this;
        }

        public Builder withFeatureNumbers(int featureNumbers) {
            this.logBean.biz_common_params.featureNumbers = featureNumbers;
            return this;
        }

        public Builder withHost(String host) {
            this.logBean.biz_common_params.host = host;
            return this;
        }

        public Builder withIsUseCamera2(String isUseCamera2) {
            this.logBean.biz_common_params.isUseCamera2 = isUseCamera2;
            return this;
        }
        public Builder withJcModelTest(String jc_model_test) {
            // Null or empty values are ignored, leaving any earlier value in place (null at
            // first), unlike the other setters.
            if (!TextUtils.isEmpty(jc_model_test)) {
                this.logBean.biz_common_params.jc_model_test = jc_model_test;
            }
            return this;
        }


        public Builder withOneStopModel(String oneStopModel) {
            logBean.biz_common_params.oneStopModel = oneStopModel;
            return this;
        }

        public Builder withOneid(String oneid) {
            // Stored as given; an empty value is replaced only when build runs.
            logBean.oneid = oneid;
            return this;
        }

        public Builder withPageid(String pageid) {
            this.logBean.pageid = pageid;
            return this;
        }

        public Builder withPreid(String preid) {
            this.logBean.preid = preid;
            return this;
        }

        public Builder withProduct(int product) {
            this.logBean.product = product;
            return this;
        }

        public Builder withIsRealTimeUpload(String isRealTimeUpload) {
            this.logBean.biz_common_params.isRealTimeUpload = isRealTimeUpload;
            return this;
        }

        public Builder withToken(String token) {
            // As with withOneid, the placeholder for an empty token is applied later in build.
            logBean.token = token;
            return this;
        }
    }
}
