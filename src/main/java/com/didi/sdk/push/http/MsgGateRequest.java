/*
 * Builds a flat map of app, user, device, build and notification details and sends it to a message
 * gateway over RPC. The requests either register push channel IDs, pull pending messages or report
 * a message state. Each RPC entry point first calls loadParams, which lazily fills static
 * data-generator fields and keeps them for the process. createParams then reads whichever
 * generators loaded and skips any that are null. The gateway address comes from a mutable static
 * host that url() reads on every request, so setHost affects only calls made afterwards.
 */
package com.didi.sdk.push.http;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.didi.sdk.data.AppDataGenerator;
import com.didi.sdk.data.BuildDataGenerator;
import com.didi.sdk.data.CityDataGenerator;
import com.didi.sdk.data.DataLoadUtil;
import com.didi.sdk.data.DeviceDataGenerator;
import com.didi.sdk.data.MapDataGenerator;
import com.didi.sdk.data.SystemDataGenerator;
import com.didi.sdk.data.UserDataGenerator;
import com.didi.sdk.data.UserLocationDataGenerator;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.OutPushDataGenerator;
import com.didi.sdk.push.utils.ManufacturerUtils;
import com.didi.sdk.util.MD5;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.omega.sdk.Omega;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MsgGateRequest {

    /**
     * Generator fields are shared static state, filled lazily by loadParams; a null field means
     * that generator is not loaded yet, and its keys are left out of requests.
     */
    private static OutPushDataGenerator outPushDataGenerator;
    private static UserDataGenerator userDataGenerator;
    private static DeviceDataGenerator deviceDataGenerator;
    private static SystemDataGenerator systemDataGenerator;
    private static BuildDataGenerator buildDataGenerator;
    private static AppDataGenerator appDataGenerator;
    private static UserLocationDataGenerator userLocationDataGenerator;
    private static MapDataGenerator mapDataGenerator;
    private static CityDataGenerator cityDataGenerator;
    private static Logger logger = LoggerFactory.getLogger("DiDiPush");
    /**
     * The default host can be replaced through the system property pulsar.push.msgGateHost when
     * the class loads, and later by setHost.
     */
    private static String sHost = System.getProperty("pulsar.push.msgGateHost", "msg.gateway.example");

    /**
     * Registers push channel IDs: each PushInfo adds its pushKey mapped to pushID, plus an
     * optional UUID pair, on top of the common parameters. A later entry with the same key
     * overwrites an earlier one, and a push key equal to a common key such as token replaces that
     * value. The call is asynchronous and its result is only logged.
     */
    public static void connectAccount(Context context, PushInfo... pushinfo) {
        // Must run before createParams, otherwise the generator fields may still be null and the
        // request would lack their values.
        loadParams();
        HashMap<String, Object> testParams = new HashMap<>(createParams(context));
        if (pushinfo != null && pushinfo.length > 0) {
            for (PushInfo push : pushinfo){
                testParams.put(push.pushKey, push.pushID);
                // The UUID pair is added only when both its key and value are non-empty, so a
                // partial pair is dropped without notice.
                if (!TextUtils.isEmpty(push.pushUUIDKey) && !TextUtils.isEmpty(push.pushUUIDValue))
                    testParams.put(push.pushUUIDKey, push.pushUUIDValue);
                // Runs after loadParams, so the event can include user, build and app fields.
                upUtMonitor(push);
            }
        }
        // keep the user token out of the log
        HashMap<String, Object> logParams = new HashMap<>(testParams);
        logParams.remove("token");
        logger.debug("connectAccount params = " + logParams);
        new RpcServiceFactory(context)
                .newRpcService(MsgGateService.class, url())
                .collectCid(testParams, new RpcService.Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        logger.info("collect cid success: " + s);
                    }

                    @Override
                    public void onFailure(IOException e) {
                        logger.warn("collect cid failed: " + e);
                    }
                });
    }

    /**
     * Collects the shared request fields, skipping each group whose generator is null; time,
     * datatype, platform, push_enabled and app_type are added in every case, with the numeric ones
     * sent as strings.
     */
    private static Map<String, Object> createParams(Context context) {
        HashMap<String, Object> testParams = new HashMap<>();
        if (mapDataGenerator != null) {
            testParams.put("maptype", mapDataGenerator.getMapType(context));
        }

        if (appDataGenerator != null) {
            testParams.put("vcode", appDataGenerator.getVersionCode());
            testParams.put("appversion", appDataGenerator.getVersion());
            testParams.put("channel", appDataGenerator.getChannelID());
            testParams.put("lang", appDataGenerator.getLang());
        }

        if (userDataGenerator != null) {
            testParams.put("token", userDataGenerator.getToken());
        }

        if (systemDataGenerator != null) {
            testParams.put("networkType", systemDataGenerator.getNetWorkType());
        }

        if (buildDataGenerator != null) {
            testParams.put("brand", buildDataGenerator.getBrand());
            testParams.put("model", buildDataGenerator.getModel());
            testParams.put("os", buildDataGenerator.getOS());
        }

        if (deviceDataGenerator != null) {
            testParams.put("ddfp", deviceDataGenerator.getIMEI());
            testParams.put("suuid", deviceDataGenerator.getSUUID());
            testParams.put("cpu", deviceDataGenerator.getCPU());
            testParams.put("uuid", deviceDataGenerator.getUUID());
            // cancel is the lowercase MD5 hex of the SUUID with a fixed suffix appended, computed
            // from a second getSUUID call.
            testParams.put("cancel", MD5.toMD5(deviceDataGenerator.getSUUID() + "SALT_PLACEHOLDER").toLowerCase());
        }

        if (outPushDataGenerator != null) {
            testParams.put("app_type", outPushDataGenerator.getAppType());
        } else {
            // Falls back to "1" when no OutPushDataGenerator could be loaded.
            testParams.put("app_type", "1");
        }

        testParams.put("time", System.currentTimeMillis() + "");
        testParams.put("datatype", 1 + "");
        testParams.put("platform", 1 +"");
        // push_enabled is "1" when the system lets this app post notifications and "0" otherwise.
        int val = NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
        testParams.put("push_enabled", val + "");
        return testParams;
    }

    /**
     * Each generator is looked up only while its field is still null, so a failed lookup is tried
     * again on the next call and a successful one is kept for the process.
     */
    private static void loadParams() {
        if (userDataGenerator == null) {
            userDataGenerator = DataLoadUtil.loadGenerator(UserDataGenerator.class);
        }

        if (deviceDataGenerator == null) {
            deviceDataGenerator = DataLoadUtil.loadGenerator(DeviceDataGenerator.class);
        }

        if (systemDataGenerator == null) {
            systemDataGenerator = DataLoadUtil.loadGenerator(SystemDataGenerator.class);
        }

        if (buildDataGenerator == null) {
            buildDataGenerator = DataLoadUtil.loadGenerator(BuildDataGenerator.class);
        }

        if (appDataGenerator == null) {
            appDataGenerator = DataLoadUtil.loadGenerator(AppDataGenerator.class);
        }

        if (userLocationDataGenerator == null) {
            userLocationDataGenerator = DataLoadUtil.loadGenerator(UserLocationDataGenerator.class);
        }

        if (mapDataGenerator == null) {
            mapDataGenerator = DataLoadUtil.loadGenerator(MapDataGenerator.class);
        }
        if (cityDataGenerator == null) {
            cityDataGenerator = DataLoadUtil.loadGenerator(CityDataGenerator.class);
        }
        if (outPushDataGenerator == null) {
            outPushDataGenerator = DataLoadUtil.loadGenerator(OutPushDataGenerator.class);
        }

    }

    /**
     * Returns false with no network call when no user token is available, and true as soon as the
     * asynchronous request is started, not when it succeeds; the caller's callback receives the
     * outcome.
     */
    public static boolean pullMsg(Context context, RpcService.Callback<String> callback) {
        loadParams();
        // The token check runs after loadParams, so a generator that loads on this call is already
        // used here.
        if (userDataGenerator == null || TextUtils.isEmpty(userDataGenerator.getToken())) {
            return false;
        }
        HashMap<String, Object> testParams = new HashMap<>(createParams(context));
        new RpcServiceFactory(context)
                .newRpcService(MsgGateService.class, url())
                .pullMsg(testParams, callback);
        return true;
    }

    /**
     * Affects only requests built after this call, because url() reads sHost each time.
     */
    public static void setHost(String host) {
        sHost = host;
    }

    /**
     * Sends one tracking event describing a push registration. It reads the static generators but
     * does not call loadParams itself, so when called before any entry point the uid, model and
     * version fields are missing. A null push still produces an event, without pushid, and is
     * passed to getVendor as is.
     */
    public static void upUtMonitor(PushInfo push) {
        HashMap<String, Object> allParamsUt = new HashMap<>();
        allParamsUt.put("ut_aid", Omega.getOAID());
        allParamsUt.put("oid", Omega.getOmegaId());
        if (userDataGenerator != null) {
            allParamsUt.put("uid", userDataGenerator.getUid());
        }
        if (push != null) {
            allParamsUt.put("pushid", push.pushID);
        }
        allParamsUt.put("vendor", ManufacturerUtils.getVendor(push));

        if (buildDataGenerator != null) {
            allParamsUt.put("model", buildDataGenerator.getModel());
            // os_type is the integer 1 here, unlike the string "1" that createParams sends as
            // platform.
            allParamsUt.put("os_type", 1);
        }
        if (appDataGenerator != null) {
            allParamsUt.put("app_version", appDataGenerator.getVersion());
            allParamsUt.put("ut_channel_id", appDataGenerator.getChannelID());
        }
        allParamsUt.put("ut_event_time", System.currentTimeMillis());
        logger.info("upUtMonitor = " + allParamsUt.toString());
        //omega事件上报
        Omega.trackEvent("pub_ut_app_callback_pushtoken_bt", allParamsUt);
    }

    /**
     * Reports a state for the message identified by pId by adding p_id and state to the common
     * parameters; the result is only logged.
     */
    public static void uploadBackToServer(Context context, int state, String pId) {
        loadParams();
        HashMap<String, Object> testParams = new HashMap<>(createParams(context));
        testParams.put("p_id", pId);
        testParams.put("state", state);
        // keep the user token out of the log
        HashMap<String, Object> logParams = new HashMap<>(testParams);
        logParams.remove("token");
        logger.debug("uploadBackToServer params = " + logParams);

        new RpcServiceFactory(context)
                .newRpcService(MsgGateService.class, url())
                .uploadBackToServer(testParams, new RpcService.Callback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        logger.info("upload back to server success: " + s);
                    }
                    @Override
                    public void onFailure(IOException e) {
                        logger.warn("upload back to server failed: " + e);
                    }
                });
    }

    private static String url() {
        return "https://" + sHost + "/server";
    }
}
