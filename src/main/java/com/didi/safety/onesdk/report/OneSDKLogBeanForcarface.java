/*
 * Log event record for reporting, filled through its nested Builder. The private constructor
 * pre-creates the system parameters, the common business parameters and an empty custom-parameter
 * map, and each with-method writes one field and returns the builder for chaining. build hands
 * back the same instance the builder has been filling. Empty or null oneid and token values, both
 * top-level and common, become "default" as they are set, and a zero business code becomes 99991.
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

@Keep
public class OneSDKLogBeanForcarface implements IOnesdkLog {
    /**
     * Values meant for eventtype via withEventtype; nothing here checks that only these are used.
     */
    public static final String EVENT_TYPE_ENTER = "en";
    public static final String EVENT_TYPE_EXIT = "ex";
    public static final String EVENT_TYPE_SHOW = "sw";
    public static final String EVENT_TYPE_CLICK = "ck";
    public static final String EVENT_TYPE_TASK = "tk";
    public static final String EVENT_TYPE_LOG = "log";
    public SystemParam sys_params;
    /**
     * No builder method sets this, so it stays 0 unless assigned directly on the bean.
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

    /**
     * Pre-creating these objects lets the builder write into them without null checks.
     */
    private OneSDKLogBeanForcarface() {
        sys_params = new SystemParam();
        biz_common_params = new BizCommonParams();
        biz_custom_params = new HashMap<>();
    }

    /**
     * Common parameters carry their own oneid and token, set by withBizOneid and withBizToken
     * separately from the top-level ones.
     */
    @Keep
    public static class BizCommonParams {
        public int alivePlan;
        public int bizCode;
        public List<String> cardArray;
        public String collectCard;
        public String oneid;
        public String token;

        public BizCommonParams() {
            cardArray = new LinkedList<>();
        }
    }

    public static class Builder {
        /**
         * Public, so the bean can also be reached and changed before or after build.
         */
        public OneSDKLogBeanForcarface logBean;

        public Builder() {
            logBean = new OneSDKLogBeanForcarface();
        }

        public Builder addCustomParam(String key, Object value) {
            this.logBean.biz_custom_params.put(key, value);
            return this;
        }

        public Builder withAlivePlan(int alivePlan) {
            this.logBean.biz_common_params.alivePlan = alivePlan;
            return this;
        }

        public Builder withBizCode(int bizCode) {
            // A zero code, which is also the int default, is stored as 99991 instead; any other
            // value is kept.
            if (bizCode == 0) {
                logBean.biz_common_params.bizCode = 99991;
            } else {
                logBean.biz_common_params.bizCode = bizCode;
            }

            return this;
        }

        public Builder withBizOneid(String oneid) {
            if (TextUtils.isEmpty(oneid)) {
                logBean.biz_common_params.oneid = "default";
            } else {
                logBean.biz_common_params.oneid = oneid;
            }

            return this;
        }

        public Builder withBizToken(String token) {
            if (TextUtils.isEmpty(token)) {
                logBean.biz_common_params.token = "default";
            } else {
                logBean.biz_common_params.token = token;
            }

            return this;
        }

        public Builder withCardArray(List<String> cardArray) {
            // Stores the caller's list reference in place of the pre-built empty list, so later
            // changes to that list show up in the bean; null is stored as is.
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

        public Builder withOneid(String oneid) {
            // Only the top-level oneid is set here; withBizOneid fills the separate one in the
            // common parameters.
            if (TextUtils.isEmpty(oneid)) {
                logBean.oneid = "default";
            } else {
                logBean.oneid = oneid;
            }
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

        public Builder withToken(String token) {
            if (TextUtils.isEmpty(token)) {
                this.logBean.token = "default";
            } else {
                this.logBean.token = token;
            }
            return this;
        }

        public OneSDKLogBeanForcarface build() {
            // Returns the live bean, so a builder reused after build keeps modifying the object
            // already returned.
            return logBean;
        }
    }
}
