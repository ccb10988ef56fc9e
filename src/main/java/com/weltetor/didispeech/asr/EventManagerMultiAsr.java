/*
 * Runs a speech-recognition session by linking a microphone/voice-activity stage to a network
 * recognizer, and turns their internal events into "asr2v.*" events for registered listeners.
 * Client commands and stage callbacks both enter through onEvent, which parses the JSON and routes
 * by event name in handleEvent. Both stages post back to this object as their callback.
 * "asr2v.start" must come first because it builds a fresh voice-activity stage, while the network
 * stage is created only once the start of speech is reported. The volatile flags aborted and
 * micFailed then gate later events.
 */
package com.weltetor.didispeech.asr;

import android.content.Context;

import com.weltetor.didispeech.framework.Supporter;
import com.weltetor.didispeech.framework.event.EventListener;
import com.weltetor.didispeech.framework.event.EventManager;
import com.weltetor.didispeech.framework.event.EventManagerMessagePool;
import com.weltetor.didispeech.framework.utils.NetUtil;
import com.weltetor.didispeech.framework.utils.SpeechLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventManagerMultiAsr implements EventManager ,
        Supporter.PcmConsumer {

    /**
     * Replaced on each "asr2v.start" and null before the first one, hence the null checks before
     * posting to it.
     */
    public EventAsrVad vadManager;
    /**
     * Reset to null on start and created only on "mic2v.beginning", so "dec.data" that arrives
     * before speech begins is dropped.
     */
    public EventAsrNet asrNet;

    public List<EventListener> listeners = new ArrayList<EventListener>();

    public final Context context;
    /**
     * Set by a cancel or by the first error, and cleared only by "asr2v.start". Once set, any
     * further error is not forwarded a second time.
     */
    public volatile boolean aborted = false;


    /**
     * Set by "mic2v.error". Unlike aborted, it does not block "asr2v.finish".
     */
    public volatile boolean micFailed = false;

    public EventManagerMultiAsr(Context context) {
        this.context = context;
    }



    @Override
    public void onEvent(String event, String jsonStr, byte[] data, int offset, int length) {
        JSONObject jo = null;
        try {
            // A null payload falls back to EMPTY_JSON. Parse or handler exceptions are printed and
            // swallowed, so the caller never sees a failure.
            jo = jsonStr == null ? EventManager.EMPTY_JSON : new JSONObject(jsonStr);
            handleEvent(event, jo, data, offset, length);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void removeListener(EventListener toRm) {
        synchronized (listeners) {
            listeners.remove(toRm);
        }

    }


    @Override
    public void consume(byte[] bytes, int sampleNum) {
        // sampleNum is passed through as the length argument, with offset 0.
        dispatch("asr2v.audio", EventManager.EMPTY_JSON, bytes, 0, sampleNum);
    }

    public final void handleEvent(String event, JSONObject jo, byte[] data, int offset, int length) throws Exception {
        switch (event) {
            case "asr2v.start":
                SpeechLogger.info("asr start---" + jo.toString());
                // With no network, the error is reported before any stage is created, and the
                // flags keep their old values.
                boolean isConnect = NetUtil.isNetworkConnected(context);
                if (!isConnect) {
                    jo.put("asr_error", "2001#can't connect to network");
                    dispatch("asr2v.error", jo, null, 0, 0);
                    return;
                }
                this.vadManager = new EventAsrVad();
                this.vadManager.setCallback(this);
                this.asrNet = null;
                aborted = false;
                micFailed = false;
                // Only the microphone starts here. Recording waits for "net.start-called", so no
                // audio is captured before the network stage has started.
                this.vadManager.postEvent("mic2v.start", jo.toString(), null, 0, 0);
                break;
            case "mic2v.ready":
                if (micFailed || aborted) {
                    return;
                }
                dispatch("asr2v.ready", jo, null, 0, 0);
                break;
            case "mic2v.error":
                micFailed = true;
                if (aborted) {
                    return; // 已经发送过asr2v.error或已取消
                }
                dispatch("asr2v.error", jo, null, 0, 0);
                if (asrNet != null) {
                    // Forwards the microphone failure so the network stage stops as well. The
                    // "net.error" branch below mirrors this for the microphone stage.
                    asrNet.postEvent("net.error", jo.toString(), null, 0, 0);
                }
                aborted = true;
                break;
            case "mic2v.beginning":
                if (micFailed || aborted) {
                    return;
                }
                dispatch("asr2v.begin", jo, null, 0, 0);
                asrNet = new EventAsrNet();
                // The start parameters for the network stage get idx 0 added to the payload
                // received with "mic2v.beginning".
                jo.put("idx", 0);
                asrNet.setCallback(this);
                asrNet.postEvent("net.start", jo.toString(), null, 0, 0);
                break;
            case "net.start-called":
                if (micFailed || aborted) {
                    return;
                }
                vadManager.postEvent("mic2v.record", jo.toString(), null, 0, 0);
                break;
            case "mic2v.stop-called":
                if (micFailed || aborted) {
                    return;
                }
                dispatch("asr2v.end", jo, null, 0, 0);
                break;
            case "dec.data":
                if (asrNet != null) {
                    // Decoder data is forwarded whatever the state of the flags.
                    asrNet.postEvent("dec.data", jo.toString(), data, 0, length);
                }
                break;
            case "net.error":
                if (aborted) {
                    return; // 已经发送过asr2v.error或已取消
                }
                dispatch("asr2v.error", jo, null, 0, 0);
                if (vadManager != null) {
                    vadManager.postEvent("mic2v.error", jo.toString(), null, 0, 0);
                }
                aborted = true;
                break;
            case "asr2v.stop":
                if (micFailed || aborted) {
                    return;
                }
                SpeechLogger.info("asr --stop");
                if (vadManager != null) {
                    vadManager.postEvent("mic2v.stop", jo.toString(), null, 0, 0);
                }
                break;
            case "asr2v.cancel":
                SpeechLogger.info("asr --cancel");
                // The flag is set before the stages are told to stop, so callbacks that arrive
                // during shutdown are ignored.
                aborted = true;
                if (vadManager != null) {
                    vadManager.postEvent("mic2v.cancel", jo.toString(), null, 0, 0);
                }
                if (asrNet != null) {
                    asrNet.postEvent("dec.cancel", jo.toString(), null, 0, 0);
                }
                EventManagerMessagePool.clear();
                break;
            case "asr2v.partial":
                if (micFailed || aborted) {
                    return;
                }
                dispatch(event, jo, data, offset, length);
                break;
            case "asr2v.finish":
                if (aborted) {
                    return;
                }
                if (vadManager != null) {
                    // A final result cancels the microphone rather than stopping it. It is still
                    // delivered after a microphone failure, because only aborted is checked.
                    vadManager.postEvent("mic2v.cancel", jo.toString(), null, 0, 0);
                }
                dispatch(event, jo, data, offset, length);
                break;
            case "mic2v.closed":
                // Forwarded unconditionally, so listeners learn the microphone closed even after a
                // cancel or an error.
                dispatch("asr2v.closed", jo, null, 0, 0);
                break;
        }
    }


    /**
     * 向所有已注册的监听器分发事件
     */
    public final void dispatch(String name, JSONObject jsonStr, byte[] data, int offset, int length) {
        // The lock is held for the whole delivery loop, so addListener and removeListener calls
        // from other threads wait until every listener has been called. A null JSON argument is
        // sent as the text of EMPTY_JSON.
        synchronized (listeners) {
            if (listeners.size() > 0) {
                synchronized (listeners) {
                    for (EventListener listener : listeners) {
                        listener.onEvent(name, jsonStr == null ? EventManager.EMPTY_JSON.toString() : jsonStr.toString(), data, offset, length);
                    }
                }
            }
        }

    }

    @Override
    public void addListener(EventListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }



}
