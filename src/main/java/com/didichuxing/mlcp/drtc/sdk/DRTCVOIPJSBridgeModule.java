/*
 * JavaScript bridge that lets a hybrid web page place and control a VoIP call through the DRTC
 * SDK. callout checks the appID, microphone permission and whether the SDK is idle. It then fills
 * two models from JSON by reflection, initializes the SDK, registers this module as a listener and
 * joins the session, answering with result, sdkTraceID and errorCode. The other bridge calls act
 * on the same drtcSDK and the lazily cached calling services, and dealloc clears all three. SDK
 * events are forwarded to JS methods under the module name, and remote leave, join failure and
 * error disconnect also leave the session and dealloc when leaving returns 0.
 */
package com.didichuxing.mlcp.drtc.sdk;

import android.app.Activity;

import androidx.annotation.RequiresApi;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didichuxing.mlcp.drtc.interfaces.CallingService;
import com.didichuxing.mlcp.drtc.interfaces.CallingServiceListener;
import com.didichuxing.mlcp.drtc.interfaces.DrtcSDKInitializeListener;
import com.didichuxing.mlcp.drtc.interfaces.InCallingService;
import com.didichuxing.mlcp.drtc.models.DRTCSIPModel;
import com.didichuxing.mlcp.drtc.models.DRTCVOIPModel;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DRTCVOIPJSBridgeModule extends BaseHybridModule implements Serializable,DrtcSDKInitializeListener,CallingServiceListener
{
    private final Activity _parent_activity;
    private final IWebView webView;
    private CallingService _callService;
    private InCallingService _inCallService;
    private DrtcSDK drtcSDK;

    @Override
    public void onSDKLogMessage(String msg){}

    @Override
    public void onSDKInitializeResult(int resultCode)
    {

    }

    @Override
    public void onSDKReleased(){

    }

    public DRTCVOIPJSBridgeModule(HybridableContainer container)
    {
        super(container);
        this._parent_activity = container.getActivity();
        this.webView = (IWebView) container.getWebView();
    }

    /**
     * Builds the payload every callout callback sends, for example result false, sdkTraceID "" and
     * errorCode 3 when microphone permission is missing.
     */
    private JSONObject getCalloutResult(boolean result, String trace_id, int error_code) throws JSONException
    {
        JSONObject ret = new JSONObject();
        ret.put("result", result);
        ret.put("sdkTraceID", trace_id);
        ret.put("errorCode", error_code);
        return ret;
    }

    /**
     * The listener is removed before the reference is dropped so no further events reach this
     * module. After release, getCallingService returns null until a new callout creates an SDK
     * again.
     */
    private void dealloc()
    {
        if (this._callService != null) {
            this._callService.removeListener(this);
            this._callService = null;
        }

        if (this._inCallService != null) {
            this._inCallService = null;
        }

        if (this.drtcSDK != null) {
            this.drtcSDK.releaseSDK();
            this.drtcSDK = null;
        }

    }

    @RequiresApi(
            api = 23
    )
    private boolean micPermissionCheck()
    {
        // A result of 0 is PackageManager.PERMISSION_GRANTED. A missing activity or context counts
        // as not granted.
        return this._parent_activity != null && this._parent_activity.getApplicationContext() != null && this._parent_activity.getApplicationContext().checkSelfPermission("android.permission.RECORD_AUDIO") == 0;
    }

    @JsInterface({"callout"})
    public void callout(JSONObject json, CallbackFunction callbackFunction)
    {
        try {
            boolean retValue = false;
            String sdkTraceID = null;
            // Error codes used here are 1 for the default failure, 3 for a denied microphone and 0
            // for success. A blank appID, or an SDK already in use, leaves result false, trace ID
            // null and error 1.
            int calloutError = 1;
            if (json != null && json.has("appID") && !StringUtils.isBlank(json.getString("appID")) && !DrtcSDK.SDKOnUsing()) {
                if (!this.micPermissionCheck()) {
                    calloutError = 3;
                    if (callbackFunction != null) {
                        callbackFunction.onCallBack(this.getCalloutResult(false, "", calloutError));
                    }

                    return;
                }

                // An SDK kept from an earlier callout is reused and the appID is not read again.
                if (this.drtcSDK == null) {
                    this.drtcSDK = DrtcSDK.getInstance(json.getString("appID"));
                }

                if (this.drtcSDK != null) {
                    // Either model coming back null skips initialization, so the reply is result
                    // false and error 1.
                    DRTCVOIPModel drtcModel = this.convertJsonToModel(new DRTCVOIPModel(), json, "drtcVoipModel");
                    DRTCSIPModel sipSettings = this.convertJsonToModel(new DRTCSIPModel(), json, "drtcSIPModel");
                    if (drtcModel != null && sipSettings != null) {
                        String traceID;
                        try {
                            // A NullPointerException from initialization is reported with the
                            // still-default error 1 and a null trace ID.
                            traceID = this.drtcSDK.initializeSDK(this._parent_activity.getApplicationContext(), this, drtcModel);
                        } catch (NullPointerException e) {
                            if (callbackFunction != null) {
                                callbackFunction.onCallBack(this.getCalloutResult(false, (String)null, calloutError));
                            }

                            return;
                        }

                        if (this.getCallingService() != null) {
                            // The listener is added before joining so that events raised during
                            // the join reach this module.
                            this.getCallingService().addListener(this);
                            // Only a join result of 0 turns the reply into success and exposes the
                            // trace ID from initialization.
                            if (this.getCallingService().joinRTCSession(sipSettings) == 0) {
                                retValue = true;
                                sdkTraceID = traceID;
                                calloutError = 0;
                            }
                        }
                    }
                }
            }

            if (callbackFunction != null) {
                callbackFunction.onCallBack(this.getCalloutResult(retValue, sdkTraceID, calloutError));
            }
        } catch (JSONException e) {
            if (callbackFunction != null) {
                // On a JSON error the callback gets a plain string instead of the usual result
                // object.
                callbackFunction.onCallBack("JSON Exception");
            }
        }

    }

    @JsInterface({"enableSpeaker"})
    public void enableSpeaker(JSONObject json, CallbackFunction callbackFunction)
    {
        // No callback is sent. A speaker value that is not a boolean is dropped silently by the
        // empty catch.
        if (this.drtcSDK != null && json != null && json.has("speaker") && this.getCallingService() != null) {
            try {
                this.getInCallingService().enableSpeaker(json.getBoolean("speaker"));
            } catch (JSONException e) {
                ;
            }
        }

    }

    @JsInterface({"dtmfCmd"})
    public void dtmfCmd(JSONObject json, CallbackFunction callbackFunction)
    {
        if (this.drtcSDK != null && json != null && json.has("dtmf_code") && this.getCallingService() != null) {
            try {
                // The dtmf_code string goes to the calling service as-is, and no callback is sent.
                this.getCallingService().sendDTMF(json.getString("dtmf_code"));
            } catch (JSONException e) {
                ;
            }
        }

    }

    @JsInterface({"mute"})
    public void mute(JSONObject json, CallbackFunction callbackFunction)
    {
        if (this.drtcSDK != null && json != null && json.has("mute") && this.getCallingService() != null) {
            try {
                // A mute value that is not a boolean is dropped silently, and no callback is sent.
                this.getInCallingService().muteAudio(json.getBoolean("mute"));
            } catch (JSONException e) {
                ;
            }
        }

    }

    @JsInterface({"hangup"})
    public void hangup(JSONObject json, CallbackFunction callbackFunction)
    {
        if (this.drtcSDK != null && this.getCallingService() != null) {this.getCallingService().leaveRTCSession();}
        // dealloc runs even when there was no SDK or session, which leaves the module ready for a
        // new callout.
        this.dealloc();
    }

    /**
     * Copies each declared field of the model from the string under the same name in json[key].
     * Any missing key or a non-object value raises a JSONException, so the whole result is null
     * and the half-filled model is discarded. For example, with key "drtcSIPModel", every field of
     * the SIP model must appear in that sub-object.
     */
    private <T> T convertJsonToModel(T model, JSONObject json, String key)
    {
        T retValue = null;

        try {
            JSONObject modelJson = json.getJSONObject(key);
            Field[] fields = model.getClass().getDeclaredFields();

            for (Field field : fields) {
                field.setAccessible(true);
                field.set(model, modelJson.getString(field.getName()));
            }

            retValue = model;
        } catch (JSONException e) {
            ;
        } catch (IllegalAccessException e) {
            ;
        }

        return retValue;
    }

    private CallingService getCallingService()
    {
        // The service is fetched from the SDK once and cached until dealloc clears it.
        if (this.drtcSDK != null && this._callService == null) {
            this._callService = this.drtcSDK.getCallingService();
        }

        return this._callService;
    }

    private InCallingService getInCallingService()
    {
        // Cached like the calling service, but dealloc only clears this reference and does not
        // unregister anything.
        if (this.drtcSDK != null && this._inCallService == null) {
            this._inCallService = this.drtcSDK.getInCallingService();
        }

        return this._inCallService;
    }

    @Override
    public void onReconnected()
    {
        if (this.webView != null && this.webView.getBridgeInvoker() != null) {
            // JS gets an empty object wrapped in an argument array.
            Object[] extra = new Object[]{new JSONObject()};
            this.webView.getBridgeInvoker().invokeJSMethod("DRTCVOIPJSBridgeModule", "onLocalReconnected", extra);
        }

    }

    @Override
    public void onConnectEstablish(boolean result, int durationEst)
    {
        if (this.webView != null && this.webView.getBridgeInvoker() != null) {
            // The result flag and durationEst are not forwarded, and JS receives only an empty
            // object.
            this.webView.getBridgeInvoker().invokeJSMethod("DRTCVOIPJSBridgeModule", "onMediaConnected", new JSONObject());
        }

    }

    @Override
    public void onReconnecting(int reason)
    {
        if (this.webView != null && this.webView.getBridgeInvoker() != null) {
            try {
                JSONObject result = new JSONObject();
                Object[] extra = new Object[]{result};
                // The field is set after the array is built, which still works because the array
                // holds a reference to the same JSONObject.
                result.put("result", reason);
                this.webView.getBridgeInvoker().invokeJSMethod("DRTCVOIPJSBridgeModule", "onLocalReconnecting", extra);
            } catch (JSONException e) {
                ;
            }
        }

    }

    @Override
    public void onNewRemoteFeedWithCount(String sourceUserId, int audioSourceCount)
    {
        if (this.webView != null && this.webView.getBridgeInvoker() != null) {
            try {
                JSONObject result = new JSONObject();
                Object[] extra = new Object[]{result};
                // Each new remote feed is reported as onJoinSuccess with result "0". The user ID
                // and count are not passed on.
                result.put("result", "0");
                this.webView.getBridgeInvoker().invokeJSMethod("DRTCVOIPJSBridgeModule", "onJoinSuccess", extra);
            } catch (JSONException e) {
                ;
            }
        }

    }

    @Override
    public void onRemoteFeedLeaveWithCount(String sourceUserId, int audioSourceCount)
    {
        if (this.webView != null && this.webView.getBridgeInvoker() != null) {
            // JS is told first, then the session is left. dealloc runs only when leaving returns
            // 0, so on failure the SDK stays allocated.
            this.webView.getBridgeInvoker().invokeJSMethod("DRTCVOIPJSBridgeModule", "onHangupByRemote", new JSONObject());
        }

        if (this.drtcSDK != null && this.getCallingService() != null) {
            int leaveResult = this.getCallingService().leaveRTCSession();
            if (leaveResult == 0) {
                this.dealloc();
            }
        }

    }

    @Override
    public void onJoinFailed(String reason)
    {
        if (this.webView != null && this.webView.getBridgeInvoker() != null) {
            try {
                JSONObject result = new JSONObject();
                Object[] extra = new Object[]{result};
                // The failure reason string is passed to JS unchanged.
                result.put("result", reason);
                this.webView.getBridgeInvoker().invokeJSMethod("DRTCVOIPJSBridgeModule", "onJoinFailures", extra);
            } catch (JSONException e) {
                ;
            }
        }

        if (this.drtcSDK != null && this.getCallingService() != null) {
            int leaveResult = this.getCallingService().leaveRTCSession();
            if (leaveResult == 0) {
                this.dealloc();
            }
        }

    }

    @Override
    public void onDisconnectedByError()
    {
        if (this.webView != null && this.webView.getBridgeInvoker() != null) {
            try {
                JSONObject result = new JSONObject();
                Object[] extra = new Object[]{result};
                // An error disconnect is reported with result "1", followed by the same
                // leave-then-dealloc step as the other ending events.
                result.put("result", "1");
                this.webView.getBridgeInvoker().invokeJSMethod("DRTCVOIPJSBridgeModule", "onLocalDisconnected", extra);
            } catch (JSONException e) {
                ;
            }
        }

        if (this.drtcSDK != null && this.getCallingService() != null) {
            int leaveResult = this.getCallingService().leaveRTCSession();
            if (leaveResult == 0) {
                this.dealloc();
            }
        }

    }

    @Override
    public void onSessionDestroy()
    {
    }

    @Override
    public void onNetworkQuality(int quality)
    {
        if (this.webView != null && this.webView.getBridgeInvoker() != null) {
            // The quality value is not checked or passed on, so every quality report fires
            // onNetworkWeak.
            this.webView.getBridgeInvoker().invokeJSMethod("DRTCVOIPJSBridgeModule", "onNetworkWeak", new JSONObject());
        }

    }

}
