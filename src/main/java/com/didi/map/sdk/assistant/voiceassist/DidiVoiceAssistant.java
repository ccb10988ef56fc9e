/*
 * Adapts a speech client to the assistant interface, translating its numeric status and error
 * events into IVoiceFunctionCallback calls. The constructor builds the client and one listener.
 * The listener supplies a config intent and forwards events. start2 and wakeUp share the same
 * parameter preparation: user and city ids are added, and the microphone is turned off while
 * another recording is active. After that, start2 calls client.start and wakeUp calls
 * client.startAsr, each passing the shared listener. cancel, stop and release pass straight
 * through to the client.
 */
package com.didi.map.sdk.assistant.voiceassist;

import android.content.Context;
import android.content.Intent;

import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.recordsource.AudioRecordManagerWrapper;
import com.didi.map.sdk.assistant.util.Utils;
import com.maprepo.settinguserinfo.UserInfos;
import com.weltetor.didispeech.client.DriverSpeechListener;
import com.weltetor.didispeech.client.DriverSpeechServer;
import com.weltetor.didispeech.factory.AssistantClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 语音智能助手
 */
public class DidiVoiceAssistant extends DefaultVoiceAssistant {

    public final static String TAG = "DidiVoiceAssistant";
    public AssistantClient client;
    public DriverSpeechListener speechListener;

    /**
     * Any exception during setup is caught and logged, which can leave client or speechListener null.
     * Every public method then checks client and does nothing.
     */
    public DidiVoiceAssistant(final Context context, final IVoiceFunctionCallback functionCallback) {
        //初始化client
        try {
            // The application context is passed so the client keeps no reference to a
            // shorter-lived context such as an Activity.
            client = DriverSpeechServer.getInstance(context.getApplicationContext()).createClient("mapClient");
            //回调
            speechListener = new DriverSpeechListener() {

                @Override
                public Intent configCallBack() {
                    Intent intent = new Intent();

                    // The pid extra is 27001 when Utils.isSpecialUser() is true and 27000
                    // otherwise.
                    if (Utils.isSpecialUser()) {
                        intent.putExtra("pid", 27001);
                    } else {
                        intent.putExtra("pid", 27000);
                    }

                    //其他参数
                    JSONObject paramJson = new JSONObject();
                    // The JSON object is empty, so app_param is always sent as "{}".
                    intent.putExtra("app_param", paramJson.toString());

                    return intent;
                }

                @Override
                public void onEventStatusChange(int status, Object object) {

                    // With no callback the listener still exists, but every status event is
                    // dropped.
                    if (functionCallback == null) {
                        return;
                    }

                    switch (status) {

                        //准备接收
                        case 1001:
                            NaviAssistantLogger.getInstance().log(TAG, "Asr_Status_Ready: 1001");
                            functionCallback.onReadyToListen();
                            break;

                        //音量变化
                        case 1003:
                            // For status 1003 the payload must be a Float; any other type throws
                            // ClassCastException, and null throws NullPointerException.
                            functionCallback.onVolumeChanged(((Float) object).floatValue());
                            break;

                        //语音输入结束
                        case 1005:
                            NaviAssistantLogger.getInstance().log(TAG, "Asr_Status_Record_End: 1005");
                            functionCallback.onRecordEnd();
                            break;

                        //有识别结果
                        case 1007:
                            NaviAssistantLogger.getInstance().log(TAG, "Asr_Status_Results: 1007");
                            // The raw payload is passed on unparsed; the callback parses it.
                            functionCallback.onRecordResult(object);
                            break;

                        //有拼接结果
                        case 1006:
                            functionCallback.onRecordPartialResult(object);
                            break;

                        //语音唤醒
                        case 2002:
                            functionCallback.onWakeUp();
                            break;

                        // Any status not listed, for example 1002, is ignored.
                        default:
                            break;
                    }
                }

                @Override
                public void onError(int errorCode, Object object) {
                    // Only the code is forwarded; the error payload object is discarded.
                    if (functionCallback != null) {
                        functionCallback.onError(errorCode);
                    }
                }
            };
        } catch (Exception e) {
            NaviAssistantLogger.getInstance().log(TAG, "initVA failed: " + e);
        }
    }

    @Override
    public void cancel() {
        if (client != null) {
            NaviAssistantLogger.getInstance().log(TAG, "cancelVA");
            client.cancel();
        }
    }

    @Override
    public void start2(Map pamam) {
        if (client != null) {
            // A null map is replaced so common params can still be added; a non-null caller map is
            // mutated in place.
            if (pamam == null) {
                pamam = new HashMap();
            }
            addCommonParams(pamam);
            boolean outerrecording = AudioRecordManagerWrapper.isRecordingActive();
            NaviAssistantLogger.getInstance().log(TAG, "startVA" + " outerrecording=" + outerrecording);
            // This is put after addCommonParams, so it overrides any useMic value the caller
            // supplied.
            if (outerrecording) {
                // 外部正在录音时不使用麦克风
                pamam.put("useMic", Boolean.valueOf(false));
            }
            // start2 uses client.start, while wakeUp uses client.startAsr with the same listener.
            client.start(this.speechListener, pamam);
        }
    }

    @Override
    public void stop() {
        if (client != null) {
            NaviAssistantLogger.getInstance().log(TAG,"stopVA");
            client.stop();
        }
    }

    @Override
    public void wakeUp(Map params) {
        if (client == null) {
            return;
        }
        // Same preparation as start2: a null map is replaced, common params are added, and useMic
        // is forced false during outside recording.
        if (params == null) {
            params = new HashMap();
        }
        addCommonParams(params);

        boolean outerrecording = AudioRecordManagerWrapper.isRecordingActive();
        if (outerrecording) {
            // 外部正在录音时不使用麦克风
            params.put("useMic", Boolean.valueOf(false));
        }
        NaviAssistantLogger.getInstance().log(TAG, "wakeUpVA" + " outerrecording=" + outerrecording);
        client.startAsr(this.speechListener, params);
    }

    @Override
    public void release() {
        if (client != null) {
            NaviAssistantLogger.getInstance().log(TAG, "unInitVA");
            client.release();
        }
    }

    /**
     * Puts uid and urbo into the map and overwrites any caller values under those keys; a null map
     * is left alone.
     */
    public final void addCommonParams(Map params){
        if(params==null){
            return;
        }
        params.put("uid", UserInfos.getInstance().getUserInfo().getUserId());
        params.put("urbo", UserInfos.getInstance().getUserInfo().getCityId());
    }
}
