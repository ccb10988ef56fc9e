/*
 * Sends the voice assistant's three requests (bubble, listening and action) through one RPC
 * service, which the lazily created singleton builds once. Each method returns at once on a null
 * param and copies the param's fields into a post body map. It then passes that map,
 * param.toParamMap(context) and a callback to the service. Every callback forwards success or
 * failure to the optional listener, and also reports a failure to AssistantOmegaReport under a
 * label. getAction also reads shared VoiceManager state and can reset its presenter, so calling it
 * changes that state.
 */
package com.didi.map.sdk.assistant.net;

import android.content.Context;
import android.text.TextUtils;

import com.didi.map.sdk.assistant.business.AbsWakeScenePresenter;
import com.didi.map.sdk.assistant.business.AssistantOmegaReport;
import com.didi.map.sdk.assistant.business.VoiceManager;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.net.action.ActionParam;
import com.didi.map.sdk.assistant.net.action.ActionResult;
import com.didi.map.sdk.assistant.net.bubble.BubbleContent;
import com.didi.map.sdk.assistant.net.listening.ListeningContent;
import com.didichuxing.foundation.rpc.RpcService;
import com.maprepo.settinguserinfo.UserInfos;
import com.sdk.poibase.BaseModel;
import com.sdk.poibase.model.IHttpListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NaviAssistApiImp extends BaseModel implements INaviAssistApi {

    public static final String TAG = "NaviAssistApi";
    public Context context;
    public RpcVoiceAssistService voiceAssistService;

    public NaviAssistApiImp(Context context) {
        super(context);
        this.context = context;
        // The base address is read from the system property map.assistant.url, with a built-in
        // default, and stays fixed for the whole life of this instance.
        voiceAssistService = rpcServiceFactory.newRpcService(RpcVoiceAssistService.class,
                System.getProperty("map.assistant.url", "https://poi.map.example"));
    }

    // 实例对象
    public static NaviAssistApiImp instance;

    /**
     * 获取业务对象实例
     *
     * @param context
     * @return 对象实例
     */
    public static NaviAssistApiImp getInstance(Context context) {
        // Double-checked lock: only the context from the first call builds the instance, and later
        // calls get that same object and ignore their argument.
        if (instance == null) {
            synchronized (NaviAssistApiImp.class) {
                if (instance == null) {
                    instance = new NaviAssistApiImp(context);
                }
            }
        }
        return instance;
    }


    @Override
    public void getBubbleContent(CommonParam param, final IHttpListener<BubbleContent> listener) {

        // A null param drops the request silently, and the listener is never called, so a caller
        // waiting on it gets no answer.
        if (param == null) {
            return;
        }

        Map<String, Object> postBody = new HashMap<>();
        postBody.put("cur_page", param.curPage);
        postBody.put("page_property", param.pageProperty);
        postBody.put("driver_id", param.driverId);

        postBody.put("driver_token", param.driverToken);
        postBody.put("driver_loc_lat", param.driverLocLat);
        postBody.put("driver_loc_lng", param.driverLocLng);

        // order_id is sent only when it is non-empty, whereas getAction always puts it, even when
        // it is null.
        if (!TextUtils.isEmpty(param.orderId)) {
            postBody.put("order_id", param.orderId);
        }

        RpcService.Callback<BubbleContent> callback = new RpcService.Callback<BubbleContent>() {
            @Override
            public void onSuccess(BubbleContent response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                // The report runs after the listener, so an exception thrown inside the listener's
                // onFail would skip it.
                AssistantOmegaReport.reportHttpFail("getBubbleContent", 1);
            }
        };

        voiceAssistService.getBubble(param.toParamMap(context), postBody, callback);
    }

    @Override
    public void getListeningContent(CommonParam param, final IHttpListener<ListeningContent> listener) {

        if (param == null) {
            return;
        }

        Map<String, Object> postBody = new HashMap<>();
        postBody.put("cur_page", param.curPage);
        postBody.put("page_property", param.pageProperty);
        postBody.put("driver_id", param.driverId);

        postBody.put("driver_token", param.driverToken);
        postBody.put("driver_loc_lat", param.driverLocLat);
        postBody.put("driver_loc_lng", param.driverLocLng);

        if (!TextUtils.isEmpty(param.orderId)) {
            postBody.put("order_id", param.orderId);
        }

        RpcService.Callback<ListeningContent> callback = new RpcService.Callback<ListeningContent>() {
            @Override
            public void onSuccess(ListeningContent response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                // The failure is counted under the label Listening rather than the method name, so
                // failures group under that key.
                AssistantOmegaReport.reportHttpFail("Listening", 1);
            }
        };
        voiceAssistService.getListening(param.toParamMap(context), postBody, callback);
    }

    @Override
    public void getAction(ActionParam param, final IHttpListener<ActionResult> listener) {

        if (param == null) {
            return;
        }

        Map<String, Object> postBody = new HashMap<>();
        postBody.put("raw_text", param.rawText);
        postBody.put("nlp_res", param.nlpRes);
        postBody.put("cur_page", param.curPage);
        postBody.put("page_property", param.pageProperty);
        postBody.put("driver_id", param.driverId);

        postBody.put("driver_token", param.driverToken);
        postBody.put("driver_loc_lat", param.driverLocLat);
        postBody.put("driver_loc_lng", param.driverLocLng);
        // There is no emptiness check here, so a null or empty order id is still sent as a key.
        postBody.put("order_id", param.orderId);
        //  传入当前会话轮次（大于0时传入）
        AbsWakeScenePresenter presenter = VoiceManager.getInstance().getWakeScenePresenter();
        if (null != presenter) {
            // The presenter's priority is sent as the session round only when it is positive: for
            // example, priority 2 sends session_round 2, while 0 leaves the key out.
            int priority = presenter.getPriority();
            if (priority > 0) {
                postBody.put("session_round", priority);
            }
        }

        int cityId = UserInfos.getInstance().getUserInfo().getCityId();
        // Any city id of 0 or more is sent as a string under urbo, so 12 becomes "12"; -1 or lower
        // omits the key.
        if (cityId > -1) {
            postBody.put("urbo", String.valueOf(cityId));
        }

        // 提供session_info session_id
        if (VoiceManager.getInstance().isPresenterActive()
                && VoiceManager.getInstance().getLastActionResult() != null) {
            // Both session fields are read before the reset below.
            postBody.put("session_info", VoiceManager.getInstance().getLastActionResult().session_info);
            postBody.put("session_id", VoiceManager.getInstance().getLastActionResult().sessionId);
            // The reset happens while the request is being built, before it is sent, so the
            // session state is consumed even if the RPC later fails.
            VoiceManager.getInstance().resetPresenter();
        }

        // client name
        String name = VoiceManager.getInstance().getOrangeDescription();
        if (!TextUtils.isEmpty(name)) {
            postBody.put("client_name", name);
        }
        // the token is kept out of the log
        Map<String, Object> logBody = new HashMap<>(postBody);
        // The copy is taken after every field is added, so session and client_name values appear
        // in the log, and removing the token from the copy leaves it in postBody.
        logBody.remove("driver_token");
        NaviAssistantLogger.getInstance().log(TAG, logBody.toString());

        RpcService.Callback<ActionResult> callback = new RpcService.Callback<ActionResult>() {
            @Override
            public void onSuccess(ActionResult response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (listener != null) {
                    listener.onFail(e);
                }
                AssistantOmegaReport.reportHttpFail("getAction", 1);
            }
        };
        // Logging runs before this call, so a logged body shows only what was sent, not that the
        // request succeeded.
        voiceAssistService.getAction(param.toParamMap(context), postBody, callback);
    }
}
