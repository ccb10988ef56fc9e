/*
 * Wraps an event-driven speech engine, created under the name "asr2v", behind Android's
 * RecognitionListener callbacks and forwards everything to one VoiceClientStatusChangeListener.
 * Start, stop and cancel requests go out as "asr2v.*" commands through the EventManager. Engine
 * events come back through the inner RecognitionEventHandler, which turns JSON payloads into
 * Bundles and calls the matching callback on this class. That callback then reports a
 * CLIENT_STATUS_* code or an error category and code pair to the listener. One process-wide
 * instance is kept by getInstance, and the static workStatus is set to 2 when a start is sent and
 * back to 0 on stop, cancel, final results and errors.
 */
package com.didi.speech.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import com.didi.speech.android.CFun;
import com.didi.speech.engine.EventManagerFactory;
import com.didi.speech.engine.config.ArgsConfig;
import com.didi.speechmic.EventListener;
import com.didi.speechmic.EventManager;
import com.didi.speechmic.util.SpeechOmegaUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceRecognitionClient implements RecognitionListener {
    public final Context appContext;
    public EventManager eventManager;
    /**
     * Shared by every instance. It is 0 after construction and after every reset, and 2 once a
     * start command has been sent. It is volatile so a value written on one thread is seen on
     * others.
     */
    public static volatile int workStatus;
    public VoiceClientStatusChangeListener listener;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built client.
     */
    public static volatile VoiceRecognitionClient instance;
    public IToggle paramToggle = Apollo.getToggle("Android_asr_param_set_share_toggle");

    /**
     * Return codes of the two start methods. A result of 1 means the intent or listener was null
     * and nothing was sent to the engine.
     */
    public static final int START_WORK_RESULT_WORKING = 0;
    public static final int START_WORK_RESULT_NULL_LISTENER = 1;

    /**
     * First argument of onClientStatusChange. The second argument's type depends on the code: a
     * Bundle, an empty Object, a boxed float, a byte[] or the raw params String.
     */
    public static final int CLIENT_STATUS_READY = 1001;
    public static final int CLIENT_STATUS_BEGINNING = 1002;
    public static final int CLIENT_STATUS_RMS_CHANGED = 1003;
    public static final int CLIENT_STATUS_BUFFER_RECEIVED = 1004;
    public static final int CLIENT_STATUS_END = 1005;
    public static final int CLIENT_STATUS_PARTIAL_RESULTS = 1006;
    public static final int CLIENT_STATUS_RESULTS = 1007;
    public static final int CLIENT_STATUS_ON_STOP = 1008;

    /**
     * Categories passed as the first argument of listener.onError. onEvent picks one from the
     * numeric error code.
     */
    public static final int ERROR_TYPE_RECORD = 1;
    public static final int ERROR_TYPE_NET = 2;
    public static final int ERROR_TYPE_SERVER = 3;
    public static final int ERROR_TYPE_VAD = 4;
    public static final int CLIENT_STATUS_ON_CANCEL = 1009;

    /**
     * Matched against the leading number of an error message. Several equal the prefixes in
     * AsrMessageUtil.ErrorMessages; for example "2001, can't connect to network" maps to
     * ERROR_NET_UNUSABLE.
     */
    public static final int ERROR_RECORD_PERMISSION = 1001;
    public static final int ERROR_RECORD_INTERRUPTION = 1002;
    public static final int ERROR_NET_UNUSABLE = 2001;
    public static final int ERROR_NET_TIMEOUT = 2002;
    public static final int ERROR_SERVER_PARAM = 3001;
    public static final int ERROR_SERVER_RECOGN = 3002;
    public static final int ERROR_SERVER_NO_FIND = 3003;
    public static final int ERROR_SERVER_APPNAME_UNKONW = 3004;
    public static final int ERROR_SERVER_SPEECH_QUALITY = 3005;
    public static final int ERROR_SERVER_SPEECH_TOO_LONG = 3006;
    public static final int ERROR_SERVER_UNKONW = 3007;

    public static final int ERROR_SPECCH_UNKONW = 4001;
    public static final int ERROR_NO_SPEECH = 4002;
    public static final int ERROR_SPEECH_SHORT = 4003;

    public VoiceRecognitionClient(Context context) {
        // The application context is used both to create the engine and to load args-config.xml.
        appContext = context.getApplicationContext();
        workStatus = START_WORK_RESULT_WORKING;
        initEventManager();
        SpeechOmegaUtil.getInstance().asr_init();
    }

    /**
     * Only the first call's context is used. Later calls return the existing client whatever
     * context they pass.
     */
    public static VoiceRecognitionClient getInstance(Context context) {
        if (VoiceRecognitionClient.instance == null) {
            synchronized (VoiceRecognitionClient.class) {
                if (VoiceRecognitionClient.instance == null) {
                    VoiceRecognitionClient.instance = new VoiceRecognitionClient(context);
                }
            }
        }
        return VoiceRecognitionClient.instance;
    }

    public final void initEventManager() {
        // "asr2v" matches the prefix of every command sent and every event name handled by
        // RecognitionEventHandler.
        eventManager = EventManagerFactory.create(appContext, "asr2v");
        eventManager.registerListener(new RecognitionEventHandler());
    }

    /**
     * Intent extras are mapped into a key/value map by the rules in args-config.xml. The map is
     * serialized as the JSON parameter string for "asr2v.start".
     */
    public final String buildParamsJson(Intent intent) {
        Bundle bundle = intent.getExtras();
        Map<String, Object> params = ArgsConfig.load(appContext, "args-config.xml").toParamMap(bundle);
        return new JSONObject(params).toString();
    }

    /**
     * Only resets workStatus. The singleton and its engine remain, so getInstance keeps returning
     * the same client.
     */
    public void releaseInstance(){
        if(instance != null){
            synchronized (VoiceRecognitionClient.class){
                if(instance != null){
                    resetStatus();
                }
            }
        }
    }

    public int startRecognition(Intent intent, VoiceClientStatusChangeListener listener) {
        this.listener = listener;
        // The listener is stored and any running session is cancelled before the null check. As a
        // result, even a rejected call replaces the previous listener.
        cancelRecognition();
        if (intent == null || listener == null) {
            return START_WORK_RESULT_NULL_LISTENER;
        }
        String url = intent.getStringExtra("url");
        // A missing or empty "url" extra is filled with the default endpoint before the parameters
        // are built.
        if(TextUtils.isEmpty(url)){
            intent.putExtra("url","https://speech.example/asr/v2");
        }
        workStatus = 2;
        // The VAD switch is copied under the key "param_11", defaulting to 1 when "vad_is_on" is
        // absent.
        intent.putExtra("param_11", intent.getIntExtra("vad_is_on", 1));
        eventManager.send("asr2v.start", buildParamsJson(intent), null, 0, 0);
        return START_WORK_RESULT_WORKING;
    }

    /**
     * Works like startRecognition, with three differences: it does not cancel a running session,
     * it does not fill a default url, and it forces "sample" to 8000.
     */
    public int startGenderRecognition(Intent intent, VoiceClientStatusChangeListener listener) {
        this.listener = listener;
        if (intent == null || listener == null) {
            return START_WORK_RESULT_NULL_LISTENER;
        }
        workStatus = 2;
        intent.putExtra("param_11", intent.getIntExtra("vad_is_on", 1));
        intent.putExtra("sample", 8000);
        eventManager.send("asr2v.start", buildParamsJson(intent), null, 0, 0);
        return START_WORK_RESULT_WORKING;
    }

    public void stopRecognition() {
        // The engine is recreated if missing, so stop and cancel can be called before any start.
        if(eventManager == null){
            initEventManager();
        }
        eventManager.send("asr2v.stop", null, null, 0, 0);
        resetStatus();
    }

    public void cancelRecognition() {
        if(eventManager == null){
            initEventManager();
        }
        eventManager.send("asr2v.cancel", null, null, 0, 0);
        resetStatus();
    }

    /**
     * Sets workStatus back to 0, the value of START_WORK_RESULT_WORKING. It is called after stop,
     * cancel, final results and every handled error.
     */
    public final void resetStatus() {
        workStatus = START_WORK_RESULT_WORKING;
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
        listener.onClientStatusChange(CLIENT_STATUS_READY,bundle);
    }

    @Override
    public void onError(int errorCode) {
        resetStatus();
        // Only audio and permission failures reach the listener, both as a record-permission error
        // with session id "-1". Other codes only reset the status.
        if (errorCode == SpeechRecognizer.ERROR_AUDIO || errorCode == SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS) {
            Bundle b = new Bundle();
            b.putString("asr_error", "audioRecord start failed, maybe recording  permission is forbidden");
            b.putInt("asr_error_main_id", ERROR_TYPE_RECORD);
            b.putString("asr_sid", "-1");
            listener.onError(ERROR_TYPE_RECORD, ERROR_RECORD_PERMISSION, b);
        }
    }

    @Override
    public void onBeginningOfSpeech() {
        listener.onClientStatusChange(CLIENT_STATUS_BEGINNING, new Object());
    }

    /**
     * RMS of every second sample (at most 512), scaled by 1/10000 and capped at 1.
     */
    public float calculateRms(byte[] buffer) {
        float ans = 0;
        // Buffers of 10 bytes or fewer yield 0 without any conversion.
        if (buffer == null || buffer.length <= 10) {
            return ans;
        }
        short[] arr2 = CFun.byteToShortArray(buffer);
        // Half the converted length, since only even indices are read. For example, 2000 shorts
        // give 1000, which is then capped to 512.
        int act_len = Math.min(arr2.length / 2, 512);
        if (act_len <= 0) {
            return ans;
        }
        double sum = 0;
        for (int i = 0; i < act_len; ++i) {
            // The product of two shorts is computed in int arithmetic. The largest square, 32768
            // squared (about 1.07e9), still fits.
            sum += arr2[2 * i] * arr2[2 * i];
        }
        // If every sampled value is 1000, then sum/act_len is 1,000,000, its square root is 1000,
        // and dividing by 10000 gives 0.1. A steady 20000 would give 2.0 and is capped to 1.
        float rms = (float) (Math.sqrt(sum / act_len) / 10000.0D);
        return (rms > 1.0D) ? 1.0F : rms;
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        listener.onClientStatusChange(CLIENT_STATUS_RMS_CHANGED,rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        listener.onClientStatusChange(CLIENT_STATUS_BUFFER_RECEIVED,buffer);
    }

    @Override
    public void onEndOfSpeech() {
        listener.onClientStatusChange(CLIENT_STATUS_END,new Object());
    }

    @Override
    public void onEvent(int eventType, Bundle b) {
        // 10002 is the internal error event raised by RecognitionEventHandler. Other event types
        // are ignored.
        if (eventType == 10002) {
            AsrLogger.logError("error=="+b.toString());
            // Reads the leading number of "asr_error". A missing key, or text not of the form
            // "digits, text", gives "-1", which falls to the default branch. For example, "2002,
            // Network operation timeout of speech end" gives 2002, reported as ERROR_TYPE_NET.
            String errorType = AsrMessageUtil.parseErrorCode((String) b.get("asr_error"));
            int errorCode = Integer.parseInt(errorType);
            switch (errorCode){
                case ERROR_RECORD_PERMISSION:
                    listener.onError(ERROR_TYPE_RECORD, ERROR_RECORD_PERMISSION, b);
                    break;
                case ERROR_NET_UNUSABLE:
                    listener.onError(ERROR_TYPE_NET, ERROR_NET_UNUSABLE, b);
                    break;
                case ERROR_NET_TIMEOUT:
                    listener.onError(ERROR_TYPE_NET, ERROR_NET_TIMEOUT, b);
                    break;
                case ERROR_SERVER_PARAM:
                    listener.onError(ERROR_TYPE_SERVER, ERROR_SERVER_PARAM, b);
                    break;
                case ERROR_SERVER_RECOGN:
                    listener.onError(ERROR_TYPE_SERVER, ERROR_SERVER_RECOGN, b);
                    break;
                case ERROR_SERVER_NO_FIND:
                    listener.onError(ERROR_TYPE_SERVER, ERROR_SERVER_NO_FIND, b);
                    break;
                case ERROR_SERVER_APPNAME_UNKONW:
                    listener.onError(ERROR_TYPE_SERVER, ERROR_SERVER_APPNAME_UNKONW, b);
                    break;
                case ERROR_SERVER_SPEECH_QUALITY:
                    listener.onError(ERROR_TYPE_SERVER, ERROR_SERVER_SPEECH_QUALITY, b);
                    break;
                case ERROR_SERVER_SPEECH_TOO_LONG:
                    listener.onError(ERROR_TYPE_SERVER, ERROR_SERVER_SPEECH_TOO_LONG, b);
                    break;
                case ERROR_SERVER_UNKONW:
                    listener.onError(ERROR_TYPE_SERVER, ERROR_SERVER_UNKONW, b);
                    break;
                case ERROR_SPECCH_UNKONW:
                    listener.onError(ERROR_TYPE_VAD, ERROR_SPECCH_UNKONW, b);
                    break;
                case ERROR_NO_SPEECH:
                    listener.onError(ERROR_TYPE_VAD, ERROR_NO_SPEECH, b);
                    break;

                case ERROR_SPEECH_SHORT:
                    listener.onError(ERROR_TYPE_VAD, ERROR_SPEECH_SHORT, b);
                    break;
                // The mic time limit code from AsrMessageUtil.ErrorMessages. It is reported with
                // category 9, which has no named constant.
                case 9920:
                    listener.onError(9, 9920, b);
                    break;
                // Unknown codes, including -1, are reported as a server error of unknown kind.
                default:
                    listener.onError(ERROR_TYPE_SERVER, ERROR_SERVER_UNKONW, b);
                    break;
            }
            // The status is reset only after the listener has been told about the error.
            resetStatus();
        }
    }

    @Override
    public void onPartialResults(Bundle b) {
        listener.onClientStatusChange(CLIENT_STATUS_PARTIAL_RESULTS,b);
    }

    @Override
    public void onResults(Bundle b) {
        listener.onClientStatusChange(CLIENT_STATUS_RESULTS,b);
        resetStatus();
    }

    public void setListener(VoiceClientStatusChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Registered on the engine by initEventManager. Each event name is compared against every
     * branch, and a JSONException from the outer parsing is printed, so a malformed payload is
     * dropped without any callback.
     */
    public class RecognitionEventHandler implements EventListener {
        public void handleEvent(String name, String params, byte[] data, int arg3, int arg4) {
            try {
                if ("asr2v.partial".equals(name)) {
                    Bundle b = new Bundle();
                    ArrayList<String> resultsRecognition = new ArrayList<String>();
                    try {
                        // A parse failure leaves the list holding whatever candidates were read so
                        // far, and the partial result is still delivered.
                        JSONObject jsonObject = (new JSONObject(params)).getJSONObject("origin_result");
                        b.putString("origin_result", jsonObject.toString());
                        JSONObject asrObject = jsonObject.getJSONObject("asr_content");
                        JSONArray jsonArray = asrObject.getJSONArray("nbest");
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            resultsRecognition.add(jsonArray.getString(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    b.putStringArrayList("results_recognition", resultsRecognition);
                    onPartialResults(b);
                }
                if ("asr2v.finish".equals(name)) {
                    JSONObject jsonObject = new JSONObject(params);
                    // A missing "error" field counts as success.
                    int error = jsonObject.optInt("error", 0);
                    if (error == 0) {
                        Bundle b = new Bundle();
                        ArrayList<String> resultsRecognition = new ArrayList<String>();
                        // This lookup sits outside the inner try. A finish event without
                        // "origin_result" throws to the outer catch, and neither a result nor an
                        // error is delivered.
                        JSONObject resultObject = jsonObject.getJSONObject("origin_result");
                        b.putString("origin_result", resultObject.toString());
                        try {
                            JSONObject asrObject = resultObject.getJSONObject("asr_content");
                            JSONArray jsonArray = asrObject.getJSONArray("nbest");
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                resultsRecognition.add(jsonArray.getString(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        b.putStringArrayList("results_recognition", resultsRecognition);
                        onResults(b);
                    } else {
                        // The description is stored under "reason" rather than "asr_error".
                        // onEvent therefore parses "-1" and reports ERROR_SERVER_UNKONW.
                        String desc = jsonObject.getString("desc");
                        Bundle b = new Bundle();
                        b.putString("reason", desc);
                        onEvent(10002, b);
                    }
                }
                if ("asr2v.ready".equals(name)) {
                    Bundle b = new Bundle();
                    // The reported sample rate is fixed at 16000 and is not taken from the event
                    // parameters.
                    b.putInt("audio.sample", 16000);
                    onReadyForSpeech(b);
                }
                if ("asr2v.begin".equals(name)) {
                    onBeginningOfSpeech();
                }
                if ("asr2v.audio".equals(name)) {
                    onBufferReceived(data);
                    // Each audio chunk is forwarded raw and then as a 0 to 1 level computed by
                    // calculateRms.
                    float rms = calculateRms(data);
                    onRmsChanged(rms);
                }
                if ("asr2v.end".equals(name)) {
                    // Unlike the onEndOfSpeech path, this reports CLIENT_STATUS_END with the raw
                    // params string, and only when a listener is set.
                    if (null != getListener(VoiceRecognitionClient.this)) {
                        getListener(VoiceRecognitionClient.this).onClientStatusChange(CLIENT_STATUS_END, params);
                    }
                }
                if ("asr2v.error".equals(name)) {
                    JSONObject jsonObject = new JSONObject(params);
                    // The "error" string is expected in the "digits, text" form that
                    // parseErrorCode reads.
                    String error = jsonObject.getString("error");
                    Bundle b = new Bundle();
                    b.putString("asr_error", error);
                    onEvent(10002, b);
                }
                if ("asr2v.onStop".equals(name)) {
                    // 1008 and 1009 are CLIENT_STATUS_ON_STOP and CLIENT_STATUS_ON_CANCEL, passed
                    // along with the raw params string.
                    final VoiceClientStatusChangeListener listener = getListener(VoiceRecognitionClient.this);
                    if (listener != null)
                        listener.onClientStatusChange(1008,
                                params);
                }
                if ("asr2v.onCancel".equals(name)) {
                    final VoiceClientStatusChangeListener listener = getListener(VoiceRecognitionClient.this);
                    if (listener != null)
                        listener.onClientStatusChange(1009,
                                params);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used by the inner handler to read the listener. It returns null before any listener is set,
     * or after a start call that passed a null listener.
     */
    public static VoiceClientStatusChangeListener getListener(VoiceRecognitionClient client){
        return client.listener;
    }
}
