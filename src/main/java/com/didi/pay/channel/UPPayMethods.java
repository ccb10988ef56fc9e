/*
 * Sends a cashier script's pay request to a native pay service and returns one result map to the
 * script's callback. init stores the page that hosts the pay UI, and release and detach clear it,
 * so init must run before call can reach any channel. call reads that page on each request, builds
 * one JSON order text from payParams plus the business extras, then picks the service by channel.
 * A failure before any service is reached is answered at once; otherwise the service's own
 * callbacks answer. Every answer goes through answer, which builds the {"code", "message"} map.
 */
package com.didi.pay.channel;

import android.app.Activity;
import android.content.Context;

import com.didi.drouter.api.DRouter;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.paysdk_business_base.dceppay.CallBack;
import com.didi.paysdk_business_base.dceppay.DcepPayInter;
import com.didi.paysdk_business_base.didipay.DiDiPayCallBack;
import com.didi.paysdk_business_base.didipay.DiDiPayInter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The cashier script's pay call: {"channel": "dcep" | "didipay", "payParams": {...}} goes to that
 * channel's pay service (found through the router), with the business's extras under "extras".
 * The script hears {"code", "message"} in the pay API's codes, which the page hands back to the
 * business: 1 paid, 3 not paid, 2 cancelled, -1 the channel or the page is missing.
 */
public class UPPayMethods {
    public static final String CHANNEL_DCEP = "dcep";
    public static final String CHANNEL_DIDIPAY = "didipay";
    public static final int CODE_PAID = 1;
    public static final int CODE_NOT_PAID = 3;
    public static final int CODE_CANCEL = 2;
    public static final int CODE_UNAVAILABLE = -1;

    /**
     * Static, so one page serves every call in the process; weak, so a finished page can still be
     * collected while it is stored here.
     */
    private static WeakReference<Activity> activityRef;

    public static void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static void release() {
        activityRef = null;
    }

    /** Drops the page if it is the one given. */
    public static void detach(Context context) {
        // Compares by identity, so when some other context is detached the page stored by a later
        // init stays in place.
        if (activityRef != null && activityRef.get() == context) {
            activityRef = null;
        }
    }

    public static void call(Map params, final JSCallback callback, Map<String, Object> extras) {
        // A cleared reference and a collected page both come out as null here.
        Activity activity = activityRef == null ? null : activityRef.get();
        // A page that is closing cannot host the pay UI, so the script gets -1 instead of a
        // started payment.
        if (activity == null || activity.isFinishing()) {
            answer(callback, CODE_UNAVAILABLE, "no cashier page");
            return;
        }
        Object payParams = params.get("payParams");
        JSONObject json;
        try {
            // The script may pass payParams as an object (a map) or as JSON text; a missing value
            // becomes "{}" so extras can still be added, while text that is not a JSON object
            // throws and is answered as "bad pay params".
            json = payParams instanceof Map ? new JSONObject((Map) payParams)
                    : new JSONObject(payParams == null ? "{}" : String.valueOf(payParams));
            if (extras != null) {
                // Extras are nested under one key, not merged, so they cannot overwrite fields of
                // the order.
                json.put("extras", new JSONObject(extras));
            }
        } catch (Exception e) {
            answer(callback, CODE_UNAVAILABLE, "bad pay params");
            return;
        }
        // String.valueOf turns a missing channel into "null", which matches neither channel and
        // ends in the last branch as "channel unavailable: null".
        String channel = String.valueOf(params.get("channel"));
        if (CHANNEL_DCEP.equals(channel)) {
            // This service is found by its alias; the result is null when nothing is registered
            // under it.
            DcepPayInter dcep = DRouter.loadService(DcepPayInter.class).setAlias("ALIAS_DCEPPAY").getService();
            if (dcep == null) {
                answer(callback, CODE_UNAVAILABLE, "channel unavailable: " + channel);
                return;
            }
            // onResult covers any outcome other than success or cancel and passes on the service's
            // own message with code 3.
            dcep.pay(activity, json.toString(), new CallBack() {
                @Override
                public void onResult(String msg, Map extra) {
                    answer(callback, CODE_NOT_PAID, msg);
                }

                @Override
                public void onSuccess() {
                    answer(callback, CODE_PAID, "paid");
                }

                @Override
                public void onCancel() {
                    answer(callback, CODE_CANCEL, "cancelled");
                }
            });
        } else if (CHANNEL_DIDIPAY.equals(channel)) {
            DiDiPayInter didipay = DRouter.loadService(DiDiPayInter.class).getService();
            if (didipay == null) {
                answer(callback, CODE_UNAVAILABLE, "channel unavailable: " + channel);
                return;
            }
            // Unlike the other channel, a failure here carries no message from the service, so the
            // script always sees "not paid".
            didipay.startPay(activity, json.toString(), new DiDiPayCallBack() {
                @Override
                public void onSuccess() {
                    answer(callback, CODE_PAID, "paid");
                }

                @Override
                public void onFailed() {
                    answer(callback, CODE_NOT_PAID, "not paid");
                }

                @Override
                public void onCancel() {
                    answer(callback, CODE_CANCEL, "cancelled");
                }
            });
        } else {
            answer(callback, CODE_UNAVAILABLE, "channel unavailable: " + channel);
        }
    }

    /**
     * With no callback the result is dropped. Each answer is a new map, with the code stored as an
     * Integer.
     */
    static void answer(JSCallback callback, int code, String message) {
        if (callback == null) {
            return;
        }
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("message", message);
        callback.call(result);
    }
}
