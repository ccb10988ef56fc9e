/*
 * Reads feature-toggle experiments from the Apollo SDK and turns JSON item configurations into
 * DialogInfo objects for a report dialog and a suggestion-feedback dialog. The config JSON comes
 * from a network fetch, from an experiment parameter, or from a bundled asset file. The asset is
 * the fallback when the experiment value is empty, cannot be parsed or yields no groups. The
 * network fetch returns its result asynchronously through FetchConfigCallback and does not use the
 * asset fallback. Every path parses with jasonParser, which walks menu groups into ordered item
 * sets and descends into nested parallel and event lists through parserParallelList and
 * parserEventList. The other static getters each read one toggle parameter with a fixed default,
 * and the class keeps no mutable state of its own.
 */
package com.didi.sdk.keyreport.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.Preferences;
import com.didi.sdk.keyreport.R;
import com.didi.sdk.keyreport.apolloparameter.DialogInfo;
import com.didi.sdk.keyreport.apolloparameter.FeedbackInfo;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.apolloparameter.VoiceInfo;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail;
import com.didi.sdk.keyreport.unity.fromserver.ItemConfigs;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.foundation.rpc.RpcService;
import com.sdk.poibase.PoiBaseBamaiLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApolloUtil {

    private static final String TAG = "ReportTag";

    /**
     * Returns the experiment parameter only when the named toggle allows. The same defaut is also
     * passed to getParam, so a disallowed toggle and a missing parameter give the same value.
     */
    public static String getExpirmentValue(String experimentName, String key, String defaut) {
        IToggle toggle = Apollo.getToggle(experimentName);
        return toggle.allow() ? toggle.getExperiment().getParam(key, defaut) : defaut;
    }

    /**
     * Toggle name used by getFeedbackApolloExperiment when the caller passes a null or empty key;
     * getFeedbackInfoApollo reads a toggle of the same name by literal.
     */
    public static final String SUG_FEEDBACK_CONFIG = "sug_feedback";

    /**
     * A null result means no remote feedback config, which getFeedbackConfig turns into an empty
     * string and so into the bundled asset.
     */
    public static IExperiment getFeedbackApolloExperiment(String apolloKey) {
        IToggle toggle = Apollo.getToggle(TextUtils.isEmpty(apolloKey) ? SUG_FEEDBACK_CONFIG : apolloKey);
        if (toggle != null && toggle.allow()) {
            return toggle.getExperiment();
        }
        return null;
    }

    public static IExperiment getOneKeyApolloExperiment(String apolloKey,boolean isDriver) {
        return null;
    }

    /**
     * An explicit key wins. Without one, driver and passenger clients check different built-in
     * toggle names, and the result is only whether that toggle allows.
     */
    public static boolean getOneKeyApolloExperimentReadyOrNot(String apolloKey, boolean isDriver) {
        IToggle toggle;
        if (TextUtils.isEmpty(apolloKey)) {
            if (isDriver) {
                toggle = Apollo.getToggle("onekey_report_driver_5012_version");
            } else {
                toggle = Apollo.getToggle("onekey_report");
            }
        } else {
            toggle = Apollo.getToggle(apolloKey);
        }
        return toggle.allow() ;
    }

    /**
     * Returns at once; the parsed DialogInfo arrives later on listener. The listener is called
     * only when the response has data, errno is 0 and the JSON parses. Every other outcome just
     * logs or tracks the event, and no local asset is tried.
     */
    public static void fetchItemsConfig(final Context context, final FixInfo fixInfo, final RealTimeInfo realTimeInfo,
                                        final boolean isHalfScreen, final FetchConfigCallback listener) {
        RpcServiceFetchConfig rpcService = NetworkParameter.getRpcService(context, RpcServiceFetchConfig.class,
                "https://erc.map.example");
        // Captured before the request is built, so both callbacks report the full round-trip time.
        final long start = System.currentTimeMillis();
        RpcService.Callback<ItemConfigs> callback = new RpcService.Callback<ItemConfigs>() {
            @Override
            public void onSuccess(ItemConfigs itemConfigs) {
                PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "apolloutil  fetchItemsConfig success", (itemConfigs == null) ? "result is empty" : itemConfigs);
                long used = System.currentTimeMillis() - start;
                // 2: response took more than 1000ms, 3: within 1000ms
                int requestSituation = used > 1000L ? 2 : 3;
                // Example: a reply after 1500 ms reports situation 2, and one after exactly 1000
                // ms reports 3, because the test is strictly greater than.
                CommonUtil.trackEvent1("map_report_mis_response_time", realTimeInfo.getOrderStatus(),
                        realTimeInfo.getCurrentPageId(), used, requestSituation, fixInfo);
                LogUtils.e("ReportDebug", "onSuccess(ApolloUtil.java:218) :" + itemConfigs);
                // A null body, null data or nonzero errno counts as an HTTP failure and returns
                // before lastmodify is stored, so the saved time moves only on usable responses.
                if (itemConfigs == null || itemConfigs.data == null || itemConfigs.errno != 0) {
                    HttpOmega.trackMapHttpResRetFail("/event/report/config");
                    return;
                }
                //记录最后一次更新配置的时间
                Preferences.setLastModifyConfigTime(context, itemConfigs.lastmodify);

                String data = itemConfigs.data;
                try {
                    // The driver flag is derived from fixInfo. A JSONException here is only
                    // printed, so a malformed payload ends without any callback.
                    DialogInfo dialogInfo = jasonParser(data,CommonUtil.isDriverClient(fixInfo)
                            , isHalfScreen, fixInfo.isNightMode()
                            );
                    if (listener != null) {
                        listener.onLoadDataFinish(dialogInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {
                HttpOmega.trackMapHttpResException("/event/report/config", e);
                // Situation 1 marks a transport failure in the same event where successful replies
                // report 2 or 3.
                CommonUtil.trackEvent1("map_report_mis_response_time", realTimeInfo.getOrderStatus(),
                        realTimeInfo.getCurrentPageId(), System.currentTimeMillis() - start, 1, fixInfo);
                LogUtils.e(TAG, e, "Response failure in fetchItemsConfig.");
            }
        };
        String params = " params of fetchItemsConfig: %s";
        // The parameter map is built from the fixed and real-time info and logged before it is
        // sent.
        HashMap fetchConfigParameter = NetworkParameter.getFetchConfigParameter(fixInfo, realTimeInfo);
        LogUtils.e("ReportDebug","fetchItemsConfig(ApolloUtil.java:251) params:" + fetchConfigParameter);
        PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", params, CommonUtil.getCurrentParam(fetchConfigParameter));

        rpcService.fetchConfig(fetchConfigParameter, callback);
    }

    /**
     * Each of the three failure cases goes to tryGetLocalConfig: empty data, a parse error, or a
     * result with no groups. That fallback returns null if the asset cannot be read or parsed, so
     * callers can receive null.
     */
    private static DialogInfo getDialogInfo(Context context, String apolloKey, boolean isDriver, String data
            , boolean isHalfScreen, boolean isNightMode) {
        DialogInfo dialogInfo;
        if (TextUtils.isEmpty(data)) {
            dialogInfo = tryGetLocalConfig(context,isDriver,apolloKey,isHalfScreen,isNightMode);
        } else {
            try {
                dialogInfo = jasonParser(data,isDriver,isHalfScreen,isNightMode);
                if (nothingInJSON(dialogInfo)) {
                    dialogInfo = tryGetLocalConfig(context,isDriver,apolloKey,isHalfScreen,isNightMode);
                }
            } catch (JSONException e){
                dialogInfo = tryGetLocalConfig(context,isDriver,apolloKey,isHalfScreen,isNightMode);
            }
        }
        return dialogInfo;
    }

    /**
     * Takes the key, driver flag and night mode from fixInfo and delegates to the Context
     * overload.
     */
    public static DialogInfo getDialogInfo(Activity activity, FixInfo fixInfo, RealTimeInfo realTimeInfo,
                                           boolean isHalfScreen) {
        return getDialogInfo(activity, fixInfo.getApolloKey()
                , CommonUtil.isDriverClient(fixInfo)
                , isHalfScreen
                , fixInfo.isNightMode());
    }

    /**
     * Reads the report_config parameter. A null experiment becomes an empty string, which routes
     * straight to the bundled asset.
     */
    public static DialogInfo getDialogInfo(Context context, String apolloKey, boolean isDriver, boolean isHalfScreen,
                                           boolean isNightMode) {
        IExperiment experiment = getOneKeyApolloExperiment(apolloKey,isDriver);
        return getDialogInfo(
                context,
                apolloKey,
                isDriver,
                experiment != null ? experiment.getParam("report_config", "")
                        : "",
                isHalfScreen,
                isNightMode);
    }

    /**
     * Only groups decide emptiness; titles and tips alone do not count. The argument is never null
     * here, because jasonParser returns a new object or throws.
     */
    private static boolean nothingInJSON(DialogInfo dialogInfo) {
        return dialogInfo.groups == null || dialogInfo.groups.isEmpty();
    }

    /**
     * Chooses the asset file as follows. The key sofa_onekey_report_driver always opens the
     * half-screen driver file, whatever isDriver says. Other drivers pick by screen mode, and
     * passengers always use one file. Example: isDriver true, isHalfScreen false and any other key
     * opens the full-screen driver file. The method returns null on an IO or JSON error.
     */
    private static DialogInfo tryGetLocalConfig(Context context,boolean isDriver, String apolloKey,boolean isHalfScreen,boolean isNightMode){
        InputStream fis = null;
        DialogInfo dialogInfo = null;
        //1. get from local
        try {
            AssetManager am = context.getAssets();
            if ("sofa_onekey_report_driver".equals(apolloKey)){
                fis = am.open("default_popup_item_config_driver.json");
            } else {
                if (isDriver) {
                    fis = am.open(isHalfScreen ? "default_popup_item_config_driver.json": "default_popup_item_config_driver_full_screen.json");
                } else {
                    fis = am.open("default_popup_item_config_passenger.json");
                }
            }

            String localJson = "";
            localJson = readInputStream(fis);
            dialogInfo = jasonParser(localJson,isDriver,isHalfScreen,isNightMode);
            LogUtils.w(TAG,  "tryGetLocalConfig with dialog..");
        } catch (IOException e) {
            LogUtils.w(TAG,  e, "tryGetLocalConfig with IOException.");
        } catch (JSONException e) {
            LogUtils.w(TAG,  e.toString());
        } finally {
            // 3. close stream.
            if (null != fis) {
                // The close sits in finally so the asset stream is released even when reading or
                // parsing throws. The null check covers an open that threw before fis was
                // assigned.
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dialogInfo;
    }


    /**
     * Joins lines with no separator, so newlines are dropped; this does not change how the JSON
     * parses, since whitespace between tokens carries no meaning. The reader uses the default
     * charset. Closing the readers also closes the wrapped stream, which callers close again in
     * their own finally.
     */
    private static String readInputStream(InputStream fis) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStreamReader fReader = new InputStreamReader(fis);
        BufferedReader bReader = new BufferedReader(fReader);
        String line = "";
        try {
            while ((line = bReader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e){
            // Rethrown so the caller's IOException branch logs it; the finally below still closes
            // both readers.
            throw e;
        } finally {
            try {
                bReader.close();
                fReader.close();
            } catch (IOException e){
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Throws JSONException for input that is not an object, for a missing menu_item_group or
     * item_list, or for a report_more present without a detail object. One bad group therefore
     * fails the whole parse, while missing string fields just become empty strings.
     */
    public static DialogInfo jasonParser(String jsong, boolean isDriver, boolean isHalfScreen,
                                         boolean isNightMode) throws JSONException {
        DialogInfo dialogInfo = new DialogInfo();
        JSONObject jsonObject = new JSONObject(jsong);

        dialogInfo.report_dialog_title = getStringFromJSONObject(jsonObject,"report_dialog_title");
        dialogInfo.report_success_tips = getStringFromJSONObject(jsonObject,"report_success_tips");
        dialogInfo.report_failed_tips = getStringFromJSONObject(jsonObject,"report_failed_tips");


        if (jsonObject.has("report_more")) {
            JSONObject report_more = jsonObject.getJSONObject("report_more");
            JSONObject detail = report_more.getJSONObject("detail");
            dialogInfo.moreInfo.detail.title = getStringFromJSONObject(detail, "title");
            dialogInfo.moreInfo.detail.tips = getStringFromJSONObject(detail, "tips");
            dialogInfo.moreInfo.detail.description = getStringFromJSONObject(detail, "description");
            dialogInfo.moreInfo.detail.button_desc = getStringFromJSONObject(detail, "button_desc");
        }

        JSONArray menu_item_group = jsonObject.getJSONArray("menu_item_group");
        for (int i = 0; i < menu_item_group.length(); i++) {
            JSONObject item = menu_item_group.getJSONObject(i);
            // LinkedHashSet keeps the items in their JSON order.
            LinkedHashSet<ItemShowInfo> itemGroup = new LinkedHashSet<>();

            String group_name = getStringFromJSONObject(item, "group_name");
            JSONArray item_list = item.getJSONArray("item_list");
            // The set is stored before it is filled; later adds reach the stored set because it is
            // the same reference.
            dialogInfo.groups.put(group_name, itemGroup);

            for (int j = 0; j < item_list.length(); j++) {
                JSONObject itemShowJSONObject = item_list.getJSONObject(j);
                ItemShowInfo itemShowInfo = new ItemShowInfo();
                // Every item gets the same fallback drawable, chosen only by client type.
                int defaultIconResId = isDriver ? R.drawable.driver_report_default_icon_day :
                        R.drawable.report_item_default_icon_passenger;
                itemShowInfo.mDefaultIconResId = defaultIconResId;
                itemShowInfo.report_icon = getStringFromJSONObject(itemShowJSONObject, "report_icon");
                itemShowInfo.webUrl = getStringFromJSONObject(itemShowJSONObject, "h5_url");
                // The suffix is added only when both half-screen and night mode hold. Example:
                // icon_a becomes icon_a_night, and a missing icon becomes just _night.
                if (isHalfScreen && isNightMode) {
                    itemShowInfo.report_icon = itemShowInfo.report_icon + "_night";
                }
                itemShowInfo.report_list_icon = getStringFromJSONObject(itemShowJSONObject, "report_list_icon");
                itemShowInfo.screen_shot_type = getStringFromJSONObject(itemShowJSONObject, "screen_shot_type");
                itemShowInfo.update_type = getStringFromJSONObject(itemShowJSONObject, "update_type");
                itemShowInfo.need_description = getStringFromJSONObject(itemShowJSONObject, "need_description");
                itemShowInfo.report_type = getStringFromJSONObject(itemShowJSONObject, "report_type");
                itemShowInfo.report_title = getStringFromJSONObject(itemShowJSONObject, "report_title");
                itemShowInfo.hint_text = getStringFromJSONObject(itemShowJSONObject, "hint_text");

                // parallel_list is optional. A missing key and any JSONException thrown deeper
                // while parsing the list are both caught here. In either case the item keeps
                // ItemShowInfo's default list and is still added.
                try {
                    JSONArray parallelItemInfos = itemShowJSONObject.getJSONArray("parallel_list");
                    itemShowInfo.parallel_list = parserParallelList(parallelItemInfos);
                } catch (JSONException e) {
                    LogUtils.w(TAG, e.toString());
                }

                itemGroup.add(itemShowInfo);
            }
        }
        return dialogInfo;
    }

    /**
     * This method and parserEventList call each other, so parallel entries hold event lists whose
     * events can hold parallel lists again, to whatever depth the JSON has. A null array gives an
     * empty list, never null.
     */
    public static ArrayList<ItemShowInfo.ParallelItemInfo> parserParallelList(JSONArray parallelJsonArray)
            throws JSONException {
        ArrayList<ItemShowInfo.ParallelItemInfo> parallelList = new ArrayList<>();
        if (parallelJsonArray == null) {
            return parallelList;
        }
        for(int i = 0; i < parallelJsonArray.length(); i++){
            JSONObject parallelItem = parallelJsonArray.getJSONObject(i);
            String title = getStringFromJSONObject(parallelItem, "title");
            String required = getStringFromJSONObject(parallelItem, "required");
            JSONArray report_list = null;
            ArrayList<ItemShowInfo.EventItemInfo> eventItemInfos = new ArrayList<>();
            // A missing report_list leaves the empty list, so the parallel entry is still added
            // with no events.
            try {
                report_list = parallelItem.getJSONArray("report_list");
                eventItemInfos = parserEventList(report_list);
            } catch(JSONException e) {
                LogUtils.w(TAG,  e.toString());
            }
            parallelList.add(new ItemShowInfo.ParallelItemInfo(title, required, eventItemInfos));
        }
        return parallelList;
    }

    /**
     * Each event's nested parallel_list is optional, and a missing one gives an empty list. A
     * non-object element in the array throws out to the caller, where parserParallelList's own
     * catch absorbs it.
     */
    private static ArrayList<ItemShowInfo.EventItemInfo> parserEventList(JSONArray eventJsonArray)
            throws JSONException {
        ArrayList<ItemShowInfo.EventItemInfo> itemInfos = new ArrayList<>();
        if (eventJsonArray == null) {
            return itemInfos;
        }
        for (int i = 0; i < eventJsonArray.length(); i++) {
            JSONObject subItem = eventJsonArray.getJSONObject(i);
            String sub_report_title = getStringFromJSONObject(subItem, "sub_report_title");
            String sub_report_type = getStringFromJSONObject(subItem, "sub_report_type");
            String parameter_name = getStringFromJSONObject(subItem, "parameter_name");
            ArrayList<ItemShowInfo.ParallelItemInfo> subParallel = new ArrayList<>();
            try {
                JSONArray parallelItemInfos = subItem.getJSONArray("parallel_list");
                subParallel = parserParallelList(parallelItemInfos);
            } catch (JSONException e) {
                LogUtils.w(TAG, e.toString());
            }
            itemInfos.add(new ItemShowInfo.EventItemInfo(parameter_name, sub_report_type,
                    sub_report_title, subParallel));
        }
        return itemInfos;
    }

    /**
     * Never null. When toggle.allow() is false the content stays at VoiceInfo defaults.
     */
    public static VoiceInfo getReportSuccessVoiceContent() {
        VoiceInfo voiceInfo = new VoiceInfo();
        String key = "map_navi_report_success_broadcast";
        IToggle toggle = Apollo.getToggle(key);
        if (toggle != null && toggle.allow()) {
            // Each parameter falls back on its own, to an empty string or 0, when the allowed
            // experiment lacks it.
            voiceInfo.playContent = toggle.getExperiment().getParam("broadcast_content", "");
            voiceInfo.timeInterval = toggle.getExperiment().getParam("time_interval", 0);
            voiceInfo.maxCount = toggle.getExperiment().getParam("frequency_limit", 0);
        }
        return voiceInfo;
    }

    /**
     * 从JsonObject中读取相应key字段
     * @param jsonObject 数据
     * @param key 需要查询的key
     * @return 与key对应的字符串
     */
    public static String getStringFromJSONObject(JSONObject jsonObject, String key) {
        // Never returns null. A null object, an empty key and a missing key all give an empty
        // string, and only the missing key is logged.
        if(jsonObject == null || TextUtils.isEmpty(key)){
            return "";
        }
        String rst = "";
        try {
            rst = jsonObject.getString(key);
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
        }

        return rst;
    }

    /**
     * Returns null, not defaults, when toggle.allow() is false. Otherwise missing params default to 10
     * and 20*1000 = 20000.
     */
    public static FeedbackInfo getFeedbackInfoApollo() {
        FeedbackInfo feedbackInfo = null;
        String key = "sug_feedback";
        IToggle toggle = Apollo.getToggle(key);
        if (toggle != null && toggle.allow()) {
            feedbackInfo = new FeedbackInfo();
            // The defaults apply only to missing parameters, once the toggle has allowed.
            feedbackInfo.reqTime = toggle.getExperiment().getParam("req_times", 10);
            feedbackInfo.searchDuration = toggle.getExperiment().getParam("search_duration", 20*1000);
        }
        return feedbackInfo;
    }

    public static boolean isAllowNativePlayer() {
        IToggle toggle = Apollo.getToggle("map_native_video_player_toggle");
        // False both when the toggle is absent and when it is present but not allowed.
        return (toggle != null && toggle.allow());
    }

    public static List<String> getTextureViewPhoneModels() {
        List<String> phoneModels = new ArrayList<>();
        // os_models is read as a comma-separated list. Example: m1,m2 gives [m1, m2], and an empty
        // value gives an empty list. split does not trim, so entries keep any spaces, and trailing
        // empty entries are dropped.
        String valueStr = getExpirmentValue("gray_dolphin_event_video_use_textureview", "os_models", "");
        try {
            if (!TextUtils.isEmpty(valueStr)) {
                Collections.addAll(phoneModels, valueStr.split(","));
            }
        } catch (Exception e) {
            PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI","get Apollo gray_dolphin_event_video_use_textureview failed, value = " + valueStr + ", e = " + e);
        }
        return phoneModels;
    }

    public static DialogInfo getFeedbackConfig(Context context, String apolloKey, boolean isNightMode) {
        IExperiment experiment = getFeedbackApolloExperiment(apolloKey);
        // Reads the item_list parameter. A null experiment becomes an empty string, which routes
        // to the bundled feedback asset.
        return getFeedbackInfo(context, experiment != null ? experiment.getParam("item_list", "") : "", isNightMode);
    }

    /**
     * Uses the same fallback chain as the private getDialogInfo. It always parses as a passenger
     * in full screen, so the night icon suffix is never added even when isNightMode is true.
     */
    public static DialogInfo getFeedbackInfo(Context context, String jsongStr, boolean isNightMode) {
        DialogInfo dialogInfo;
        if (TextUtils.isEmpty(jsongStr)) {
            dialogInfo = tryGetLocalFeedbackConfig(context,isNightMode);
        } else {
            try {
                dialogInfo = jasonParser(jsongStr, false, false, isNightMode);
                if (nothingInJSON(dialogInfo)) {
                    dialogInfo = tryGetLocalFeedbackConfig(context,isNightMode);
                }
            } catch (JSONException e){
                dialogInfo = tryGetLocalFeedbackConfig(context,isNightMode);
            }
        }
        return dialogInfo;
    }

    private static DialogInfo tryGetLocalFeedbackConfig(Context context,boolean isNightMode){
        InputStream fis = null;
        DialogInfo dialogInfo = null;
        //1. get from local
        try {
            AssetManager am = context.getAssets();
            // Feedback has one bundled file for every client; the method returns null if it cannot
            // be read or parsed.
            fis = am.open("default_sug_feedback_config.json");
            String localJson = "";
            localJson = readInputStream(fis);
            dialogInfo = jasonParser(localJson,false,false,isNightMode);
            LogUtils.w(TAG,  "tryGetLocalFeedbackConfig with dialog..");
        } catch (IOException e) {
            LogUtils.w(TAG,  e, "tryGetLocalFeedbackConfig with IOException.");
        } catch (JSONException e) {
            LogUtils.w(TAG,  e.toString());
        } finally {
            // 3. close stream.
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dialogInfo;
    }


    /**
     * Called only from fetchItemsConfig's success path, with a DialogInfo that has just been
     * parsed and is never null.
     */
    public interface FetchConfigCallback {
        void onLoadDataFinish(DialogInfo dialogInfo);
    }

    /**
     * 5 is both the fallback when toggle.allow() is false and the default for a missing param.
     */
    public static int getWindowAutoCloseVideoTime() {
        IToggle toggle = Apollo.getToggle("dolphin_report_windowbubble");
        if (toggle != null && toggle.allow()) {
            // The same value 5 serves as the parameter default, so a missing parameter and a
            // disallowed toggle behave alike.
            return toggle.getExperiment().getParam("window_video_autoclose_time", 5);
        }
        return 5;
    }

    public static String ONE_KEY_REPORT_ROAD_CONDITION_CONTROL_VALUE = "onekeyreport_yesorno";

    public static String ROAD_CONTROL_USEFUL_EXPIRMENT_PARM = "useful";

    public static String ROAD_CONTROL_USELESS_EXPIRMENT_PARM = "useless";

    /**
     * Callers get either the vote detail or a failure message.
     */
    public interface FetchEventVoteDetailCallback {
        void onSuccess(EventVoteDetail eventVoteDetail);

        void onFail(String msg);
    }
}
