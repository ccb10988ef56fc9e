/*
 * Reads remote Apollo toggles and turns them into payment settings: result-query timing, a
 * password widget switch, SM security switches, a new-cashier match and webview preload values.
 * Only the query timing is kept in shared static state. initApollo parses it into queryParams, and
 * the two query getters read it. Every other method queries its toggle again on each call. A
 * missing toggle, experiment or parameter, or a parse failure, gives false, zero or an empty
 * JSONObject rather than an exception. checkSMToggle also reports failed lookups through
 * RavenUtils.
 */
package com.didi.didipay.pay.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.didipay.pay.model.DidipaySMApolloModel;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrelin.function.logger.PayLogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DidiPayApolloUtil {

    private static final String TAG = "DidiPayApolloUtil";

    /**
     * One shared Gson instance handles all JSON parsing here.
     */
    private static Gson GSON = new Gson();

    /**
     * hummer toggle name
     */
    private static final String HUMMER_SWITCH_NAME = "hummer_pwd_widget_switch_new";

    /**
     * apollo 查询间隔时间和循环次数
     */
    private static final String QUERY_TIME_NAME = "didipay_query_result";

    /**
     * Stays null until initApollo finds a non-empty query_params value that parses. A later call
     * that fails keeps the earlier value.
     */
    private static QueryParams queryParams;

    private static final String SM_SWITCH_NAME = "didipay_security_strategy";

    private static final String NEW_CASHIER_NAME = "didipay_new_half_screen_cashier";

    private static final String WEBVIEW_PRE_LOAD = "fin_webview_pre_load";
    /**
     * apollo 初始化
     */
    public static void initApollo() {
        // Only the query timing is loaded here. Every other toggle is read when its method is
        // called.
        initQueryApollo();
    }

    /**
     * 根据apollo初始化查询接口间隔时间和循环次数
     */
    private static void initQueryApollo() {
        IToggle mQueryParamsToggle = Apollo.getToggle(QUERY_TIME_NAME);
        if (mQueryParamsToggle == null || !mQueryParamsToggle.allow() || mQueryParamsToggle.getExperiment() == null) {
            return;
        }
        String strategyStr = mQueryParamsToggle.getExperiment().getParam("query_params", "");
        if (TextUtils.isEmpty(strategyStr)) {
            return;
        }
        try {
            // Gson fills QueryParams from the keys interval and maxLimit. A key that is absent
            // leaves its field at 0.
            queryParams = GSON.fromJson(strategyStr, QueryParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getQueryInterTime() {
        // Returns 0 when initApollo has not run or loaded nothing, so callers see zero rather than
        // null.
        return queryParams == null ? 0 : queryParams.interval;
    }

    public static int getQueryMaxTime() {
        // The total is the per-query interval times the number of queries. For example, interval
        // 2000 and maxLimit 5 give 10000, in whatever unit interval uses.
        return queryParams == null ? 0 : queryParams.maxLimit * getQueryInterTime();
    }

    /**
     * hummer security开关控制 新版本
     */
    public static boolean isHummerPwdToggleOn(Context context) {
        if (context == null) {
            PayLogUtil.d(TAG,  "initApollo", "DidiPayApolloUtil isHummerPwdToggleOn context is null, return false");
            return false;
        }
        IToggle mHummerPwdToggle = Apollo.getToggle(HUMMER_SWITCH_NAME);
        PayLogUtil.info(TAG,  "initApollo", "DidiPayApolloUtil isHummerPwdToggleOn is mHummerPwdToggle null:" + (mHummerPwdToggle == null));
        if (mHummerPwdToggle == null || !mHummerPwdToggle.allow()) {
            return false;
        }
        if (mHummerPwdToggle.getExperiment() == null) {
            PayLogUtil.info(TAG,  "initApollo", "DidiPayApolloUtil isHummerPwdToggleOn getExperiment is null, return false");
            return false;
        }
        // The device info string from the security SDK is compared exactly against each black_list
        // entry. A match turns the switch off for this device.
        String encrypted = WsgSecInfo.getDeviceInfo(context);
        // The "[]" default parses to an empty list, so with no black_list every device that passes
        // the toggle checks gets true.
        String blackListJson = mHummerPwdToggle.getExperiment().getParam("black_list", "[]");
        PayLogUtil.info(TAG, "initApollo",  "DidiPayApolloUtil isHummerPwdToggleOn black list = " + blackListJson);
        List<String> blackList = GSON.fromJson(blackListJson, List.class);
        if (!CollectionUtil.isEmpty(blackList)) {
            for (String item : blackList) {
                if (TextUtils.equals(encrypted, item)) {
                    PayLogUtil.info(TAG,  "initApollo", "DidiPayApolloUtil isHummerPwdToggleOn in blackList, return false");
                    return false;
                }
            }
        }
        PayLogUtil.info(TAG,  "initApollo", "DidiPayApolloUtil isHummerPwdToggleOn return true");
        return true;
    }

    public static boolean isSMKeyboardToggleOn() {
        return checkSMToggle("keyboard_security");
    }

    public static boolean isSMApiToggleOn() {
        // When SMOnlineUtils.isSMNo() is true, the API switch is off and the toggle is never read.
        if (SMOnlineUtils.isSMNo()) {
            return false;
        }
        return checkSMToggle("encrypt_api");
    }

    public static boolean getNewCashierApollo(String merchantId, String productNo) {
        if (merchantId == null || productNo == null) {
            return false;
        }
        IToggle mNewCashierToggle = Apollo.getToggle(NEW_CASHIER_NAME);
        if (mNewCashierToggle == null || !mNewCashierToggle.allow() || mNewCashierToggle.getExperiment() == null) {
            return false;
        }

        String strategyStr = mNewCashierToggle.getExperiment().getParam("show_params", "");
        if (TextUtils.isEmpty(strategyStr)) {
            return false;
        }

        try {
            // A missing product_ids or merchant_ids key throws a JSONException. The catch below
            // turns that into false.
            JSONObject jsonObject = new JSONObject(strategyStr);
            JSONArray productIds = jsonObject.getJSONArray("product_ids");
            JSONArray merchantIds = jsonObject.getJSONArray("merchant_ids");
            Type mListType = new TypeToken<List<String>>() {
            }.getType();
            List<String> productIdsList = GSON.fromJson(productIds.toString(), mListType);
            List<String> merchantIdsList = GSON.fromJson(merchantIds.toString(), mListType);
            boolean isProductIdEqual = false;
            boolean isMerchantIdEqual = false;
            if (productIdsList != null && !productIdsList.isEmpty()) {
                isProductIdEqual = productIdsList.contains(productNo);
            }
            if (merchantIdsList != null && !merchantIdsList.isEmpty()) {
                isMerchantIdEqual = merchantIdsList.contains(merchantId);
            }
            // Both ids must appear in their lists. For example, show_params
            // {"product_ids":["p1"],"merchant_ids":["m1"]} with productNo p1 and merchantId m1
            // gives true, while merchantId m2 gives false. An empty list never matches.
            if (isProductIdEqual && isMerchantIdEqual) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private static boolean checkSMToggle(String validateName) {
        Map<String, Object> mapparams = new HashMap<>();
        IToggle mSMToggle = Apollo.getToggle(SM_SWITCH_NAME);
        // A missing toggle is reported as its own event before returning false. A missing
        // experiment returns false with no event.
        if (mSMToggle == null) {
            mapparams.put("toggleOn", "toggle is null");
            RavenUtils.trackEvent("tech_apollo_sm_params", mapparams);
            return false;
        }
        boolean isAllow = mSMToggle.allow();
        if (mSMToggle.getExperiment() == null) {
            return false;
        }
        // validateName picks which switch in the same experiment to read, such as
        // keyboard_security or encrypt_api. The switch counts as on only when its value is exactly
        // 1, and its default is 0.
        int isSwitch = mSMToggle.getExperiment().getParam(validateName, 0);

        String enabledClientStr = mSMToggle.getExperiment().getParam("enabled_client", "");

        boolean isEnabled = false;
        // The client tag from the security SDK must appear in the enabled_client list parsed into
        // DidipaySMApolloModel. An empty enabled_client leaves isEnabled false.
        String tag = WsgSecInfo.getClientTag();

        if (!TextUtils.isEmpty(enabledClientStr)) {
            DidipaySMApolloModel modelList = GSON.fromJson(enabledClientStr, DidipaySMApolloModel.class);
            isEnabled = isInList(modelList.enabledClient(), tag);
        }
        // All three conditions must hold: the switch value is 1, the toggle allows, and this
        // client is listed.
        boolean toggleOn = isSwitch == 1 && isAllow && isEnabled;
        mapparams.put("isEncabled", isEnabled);
        mapparams.put("isSwitch", isSwitch == 1);
        mapparams.put("isAllow", isAllow);
        mapparams.put("tag", tag);
        mapparams.put("enabledClient", enabledClientStr);
        mapparams.put("name", validateName);

        // Only an off result is tracked, with every input that led to it, so a successful check
        // sends no event.
        if (!toggleOn) {
            RavenUtils.trackEvent("tech_apollo_sm_params", mapparams);
        }

        return toggleOn;
    }

    private static boolean isInList(List<String> list, String tag) {
        // A null or empty list matches no tag.
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (String entry : list) {
            if (TextUtils.equals(tag, entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gson fills this by field name from the query_params JSON. interval is the wait between
     * result queries, and maxLimit is how many queries to make.
     */
    public static class QueryParams {
        /**
         * 间隔时间
         */
        int interval;
        /**
         * 最大查询次数
         */
        int maxLimit;
    }

    /**
     * show_params 配置结构：product_ids 与 merchant_ids 列表
     */
    public static class ShowParams {
        List<String> product_ids;
        List<String> merchant_ids;
    }

    /**
     * 获取国密相关开关信息
     */
    public static JSONObject getSMApollo() {
        JSONObject object = new JSONObject();
        try {
            // Each flag runs a fresh checkSMToggle, so building this object can send tracking
            // events. The API flag also depends on SMOnlineUtils.
            object.put("keyboard_security", isSMKeyboardToggleOn());
            object.put("encrypt_api", isSMApiToggleOn());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return object;
    }

    public static JSONObject webViewPreLoad() {
        JSONObject object = new JSONObject();
        try {
            IToggle toggle = Apollo.getToggle(WEBVIEW_PRE_LOAD);
            // When the toggle is missing or not allowed, the result is an empty object. If
            // getExperiment() returns null, the exception is caught and the object is also
            // returned empty.
            if (toggle != null && toggle.allow()) {
                // The defaults 5000 and 3000 apply when the experiment lacks these parameters.
                // urlList is passed on as one raw string under the key urls.
                int loadDelayTime = toggle.getExperiment().getIntParam("loadDelayTime", 5000);
                int loadIntervalTime = toggle.getExperiment().getIntParam("loadIntervalTime", 3000);
                String urls = toggle.getExperiment().getStringParam("urlList", "");
                object.put("loadDelayTime", loadDelayTime);
                object.put("loadIntervalTime", loadIntervalTime);
                object.put("urls", urls);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return object;
    }
}
