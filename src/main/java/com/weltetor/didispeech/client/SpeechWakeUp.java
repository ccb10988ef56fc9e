/*
 * Exposes wake-word detection as a process-wide singleton that drives a static EventManagerWake
 * engine by event names (wp.start, wp.buffer, wp.stop and others) and turns the engine's replies
 * into SpeechWakeupListener callbacks. getInstance must be called first, since it binds the
 * application context and creates the engine every other method uses. A model is loaded by
 * initDefaultModel or initFromPath, which also register this object with the engine; start loads
 * the default model when none is loaded, and release undoes both. Audio is then pushed in with
 * feedAudio.
 */
package com.weltetor.didispeech.client;

import android.content.Context;

import com.weltetor.didispeech.framework.event.EventListener;
import com.weltetor.didispeech.framework.event.EventManager;
import com.weltetor.didispeech.framework.utils.Er;
import com.weltetor.didispeech.framework.utils.FileUtils;
import com.weltetor.didispeech.framework.utils.JsonUtils;
import com.weltetor.didispeech.framework.utils.SpeechLogger;
import com.weltetor.didispeech.wake.EventManagerWake;
import com.weltetor.didispeech.wake.WakeUpJni;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechWakeUp implements EventListener {



    // 默认的起底层语音唤醒引擎
    public static EventManager eventManager;

    public static SpeechWakeUp instance;

    public Context context;

    /**
     * While true both init methods return 0 without touching the engine; release clears it.
     */
    public volatile boolean modelLoaded;

    public SpeechWakeupListener listener;

    // 私有化类
    private SpeechWakeUp() {}

    public static SpeechWakeUp getInstance(Context context, SpeechWakeupListener listener) {
        // On the first call context is still null, so the engine gets created; a later call with a
        // different application context builds a fresh engine that has none of the old engine's
        // listeners, while modelLoaded keeps its value.
        instance = SpeechWakeUpHolder.instance;
        if (instance.context != context.getApplicationContext()) {
            instance.context = context.getApplicationContext();
            eventManager = new EventManagerWake();
        }
        // A null listener keeps the current one.
        if (listener != null) {
            instance.listener = listener;
        }
        return instance;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        try {
            JSONObject jo = new JSONObject(params);
            switch (name) {
                // 2001 reports readiness with the length argument as its value; 2002 carries the
                // detected word from the "word" field.
                case "wp.ready":
                    if (null != listener) {
                        listener.onEventStatusChange(2001, length);
                    }
                    break;
                case "wake.up":
                    if (null != listener) {
                        listener.onEventStatusChange(2002, jo.getString("word"));
                    }
                    break;
                case "wp.error":
                    try {
                        if (listener != null) {
                            JSONObject json = new JSONObject(params);
                            // Er splits the error string into the code and message passed to
                            // onError.
                            String error = json.getString("error");
                            listener.onError(Er.parseCode(error), Er.parseMessage(error));
                        }
                    } catch (JSONException je) {
                        SpeechLogger.error("json is error ==" + je.getMessage());
                    }
                    break;
                default:
                    break;
            }
        } catch(Exception e) {
            // Failures, including unparsable params, are only logged; the listener is not told.
            SpeechLogger.error( e.getMessage());
        }
    }

    /**
     * 取消唤醒
     */
    public void cancel() {
        eventManager.onEvent("wp.cancel", null, null, 0, 0);
    }

    /**
     * 加载默认唤醒模型，需要在获取唤醒结果之前调用一次
     */
    public int initDefaultModel() {
        if (modelLoaded) {
            return 0;
        }
        // Registration happens before the file check, so it also runs when loading then fails.
        eventManager.addListener(this);
        // A missing wakeup.conf under speech/wakeData reports 5001 and returns -1 without calling
        // the native loader.
        String modelPath = FileUtils.getFilePath(context, "speech" + File.separator + "wakeData", "wakeup.conf");
        if (!new File(modelPath).exists()) {
            if (null != listener) {
                listener.onError(5001, "wakeUp Model init is error");
            }
            return -1;
        }
        // The native result is returned as is; any negative value counts as failure and triggers
        // 5001, otherwise the model is marked loaded.
        int ret = WakeUpJni.initModel(modelPath);
        if (ret < 0) {
            if (null != listener) {
                listener.onError(5001, "wakeUp Model init is error");
            }
            modelLoaded = false;
        } else {
            modelLoaded = true;
        }
        return ret;
    }

    /**
     * Same steps as initDefaultModel, but with a caller-given model file path.
     */
    public int initFromPath(String modeFilePath) {
        if (modelLoaded) {
            return 0;
        }
        eventManager.addListener(this);
        File tgt = new File(modeFilePath);
        if (!tgt.exists()) {
            if (null != listener) {
                listener.onError(5001, "wakeUp Model init is error");
            }
            return -1;
        }
        int ret = WakeUpJni.initModel(modeFilePath);
        if (ret < 0) {
            if (null != listener) {
                listener.onError(5001, "wakeUp Model init is error");
            }
            modelLoaded = false;
        } else {
            modelLoaded = true;
        }
        return ret;
    }

    /**
     * 唤醒暂停后恢复
     */
    public void resume() {
        eventManager.onEvent("wp.resume", null, null, 0, 0);
    }

    /**
     * 将音频数据写入buffer
     */
    public final void feedAudio(byte[] data) {
        // The whole array is passed, so the length is data.length.
        eventManager.onEvent("wp.buffer", null, data, 0, data.length);
    }

    /**
     * 传入语音唤醒参数
     */
    public void start(SpeechWakeupListener recogListener, Map<String, Object> params) {
        if (!modelLoaded) {
            initDefaultModel();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // Unlike getInstance, this replaces the listener even with null.
        instance.listener = recogListener;
        // The sample rate is always set to 16000, overwriting any caller value in the same map.
        params.put("sample", 16000);
        eventManager.onEvent("wp.start", JsonUtils.toJson(params).toString(), null, 0, 0);
    }

    /**
     * 停止唤醒
     */
    public void stop() {
        eventManager.onEvent("wp.stop", null, null, 0, 0);
    }

    /**
     * 释放唤醒引擎并移除监听
     */
    public void release() {
        eventManager.onEvent("wp.release", null, null, 0, 0);
        eventManager.removeListener(this);
        // Clearing the flag makes the next init register with the engine again and reload the
        // model.
        modelLoaded = false;
    }

    public static class SpeechWakeUpHolder {
        public static SpeechWakeUp instance = new SpeechWakeUp();
    }
}
