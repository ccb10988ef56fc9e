/*
 * Runs named speech clients that either start the wake engine or recognise one utterance at a time
 * through a Session. The client holds at most one current Session in a volatile field. startAsr
 * cancels the old Session before it installs a new one, and a Session clears that field on close
 * only while it is still the current one. Audio from the mic thread or from feedOuterPcm goes
 * through onAudio, which keeps frames in pending until the network answers with net.start-called.
 * It then streams them as dec.data and ends with an empty frame marked last. onAudio, endOfInput
 * and onNetEvent synchronize on the Session, so audio, end of input and network replies are
 * handled one at a time.
 */
package com.weltetor.didispeech.factory;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.didi.speech.asr.AsrMessageUtil;
import com.didi.speech.network.AsrHttpClient;
import com.didi.speechmic.EventListener;
import com.didi.speechmic.EventManager;
import com.weltetor.didispeech.client.DriverSpeechListener;
import com.weltetor.didispeech.client.SpeechWakeUp;
import com.weltetor.didispeech.client.SpeechWakeupListener;
import com.weltetor.didispeech.framework.record.MicrophoneInputStream;
import com.weltetor.didispeech.framework.utils.SpeechLogger;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named speech client. start listens for the wake word (through the wake engine); startAsr
 * recognises one utterance: audio comes from the microphone, or, with "useMic" false, from the
 * app's own recorder through DriverSpeechServer.sendPcmData. Speech is told from silence by its
 * level; the utterance ends after END_SILENCE_MS of silence or on stop. The audio goes to the
 * recognition server through the media part's recognition HTTP client (AsrHttpClient), at the
 * "url" the listener's config names, else at the system property speech.asr.url. Every listener
 * call runs on the main thread.
 */
public class AssistantClient {

    public static final String URL_PROPERTY = "speech.asr.url";
    public static final String DEFAULT_URL = "https://speech.example/asr/v2";
    /**
     * Audio length in ms is bytes * 1000 / (SAMPLE_RATE * 2), because each 16-bit sample takes two
     * bytes; 320 bytes give 320000 / 32000 = 10 ms.
     */
    public static final int SAMPLE_RATE = 16000;
    /** 10 ms of 16 kHz 16-bit mono audio. */
    public static final int FRAME_BYTES = 320;
    /** RMS amplitude above which a frame counts as speech. */
    public static final int SPEECH_LEVEL = 500;
    /**
     * Counted in audio time, not wall time: with 10 ms frames, 80 quiet frames after the last loud
     * one end the input.
     */
    public static final int END_SILENCE_MS = 800;
    /** Audio kept from before the first speech frame, so its onset is not cut. */
    public static final int PRE_ROLL_MS = 300;

    /**
     * Status and error codes share numbers: 1001 is STATUS_READY for onEventStatusChange and also
     * ERROR_RECORD_PERMISSION for onError, so only the callback tells them apart.
     */
    public static final int STATUS_READY = 1001;
    public static final int STATUS_VOLUME = 1003;
    public static final int STATUS_END = 1005;
    public static final int STATUS_PARTIAL = 1006;
    public static final int STATUS_RESULT = 1007;
    public static final int STATUS_WAKE_UP = 2002;
    public static final int ERROR_RECORD_PERMISSION = 1001;
    public static final int ERROR_NO_SPEECH = 4002;

    public final Context context;
    public final String name;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each method reads this into a local before using it, because cancel and Session.close can
     * set it to null from another thread.
     */
    public volatile Session session;

    public AssistantClient(Context context, String name) {
        this.context = context.getApplicationContext();
        this.name = name;
    }

    /**
     * Listens for the wake word. Without a wake model nothing is started; the wake engine reports
     * that itself (5001).
     */
    public void start(final DriverSpeechListener listener, Map params) {
        SpeechWakeupListener wakeListener = new SpeechWakeupListener() {
            @Override
            public void onEventStatusChange(final int status, final Object value) {
                post(listener, status, value);
            }

            @Override
            public void onError(final int code, final String message) {
                postError(listener, code, message);
            }
        };
        SpeechWakeUp wakeUp = SpeechWakeUp.getInstance(context, wakeListener);
        // A negative result means no wake model is loaded; start then returns without starting
        // anything, and the listener hears only what the engine reports itself.
        if (wakeUp.initDefaultModel() < 0) {
            return;
        }
        Map<String, Object> wakeParams = new HashMap<>();
        if (params != null) {
            // Keys are turned into Strings with String.valueOf, so a null key becomes "null", and
            // keys of different types that print alike end up as one entry.
            for (Object key : params.keySet()) {
                wakeParams.put(String.valueOf(key), params.get(key));
            }
        }
        wakeUp.start(wakeListener, wakeParams);
    }

    /**
     * Recognises one utterance; a session still running is cancelled first.
     */
    public void startAsr(DriverSpeechListener listener, Map params) {
        // The previous Session is closed silently, so its listener gets no final result or error.
        cancel();
        // The mic is used unless the map holds Boolean.FALSE under "useMic"; a null map, a missing
        // key or the String "false" all keep the mic.
        boolean useMic = params == null || !Boolean.FALSE.equals(params.get("useMic"));
        Session s = new Session(listener, useMic);
        // Set before begin, so a failure inside begin, which closes the Session, clears this same
        // field again.
        session = s;
        s.begin();
    }

    /** Ends the input: what was said so far is recognised. */
    public void stop() {
        Session s = session;
        if (s != null) {
            s.endOfInput();
        }
    }

    /** Drops the running session without telling the listener anything more. */
    public void cancel() {
        Session s = session;
        session = null;
        if (s != null) {
            s.close();
        }
    }

    public void release() {
        cancel();
        SpeechWakeUp.getInstance(context, null).release();
    }

    public void feedOuterPcm(byte[] data, int length) {
        Session s = session;
        if (s != null && !s.useMic) {
            // A length larger than the array is cut to the array's size.
            s.onAudio(data, Math.min(length, data.length));
        }
    }

    public final void post(final DriverSpeechListener listener, final int status, final Object value) {
        if (listener == null) {
            return;
        }
        // Posting to the main looper keeps listener calls in the order they were posted, from
        // whichever thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEventStatusChange(status, value);
            }
        });
    }

    public final void postError(final DriverSpeechListener listener, final int code, final Object value) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(code, value);
            }
        });
    }

    /**
     * One utterance.
     */
    public final class Session {
        public final DriverSpeechListener listener;
        public final boolean useMic;
        /**
         * dec.cancel on close reaches only this Session's own client.
         */
        public final AsrHttpClient http = new AsrHttpClient();
        /**
         * Before speech this holds a rolling pre-roll; after the first loud frame it also holds
         * every frame recorded until the network session opens.
         */
        public final ArrayDeque<byte[]> pending = new ArrayDeque<>();
        public JSONObject config;
        /** The parameters of the network session, with its sid, once it is open. */
        public JSONObject netParams;
        public MicrophoneInputStream mic;
        public Thread micThread;
        /**
         * Audio time built up from byte counts, truncated per chunk; lastSpeechMs holds the value
         * audioMs had at the latest loud frame.
         */
        public long audioMs;
        public long lastSpeechMs;
        public boolean speech;
        public boolean netStarted;
        public boolean inputEnded;
        public boolean lastSent;
        public volatile boolean closed;

        public Session(DriverSpeechListener listener, boolean useMic) {
            this.listener = listener;
            this.useMic = useMic;
        }

        public void begin() {
            // Built once per Session from configCallBack, so changes to the Intent after begin do
            // not apply.
            config = buildConfig();
            http.setDelegate(new EventManager() {
                @Override
                public void setListener(EventListener l) {
                }

                @Override
                public void removeListener(EventListener l) {
                }

                @Override
                public void dispatchEvent(String eventName, String eventParams, byte[] data, int offset, int length) {
                    onNetEvent(eventName, eventParams);
                }
            });
            if (useMic) {
                mic = new MicrophoneInputStream();
                try {
                    mic.start();
                } catch (IOException e) {
                    SpeechLogger.error("mic start failed " + e.getMessage());
                    // fail closes the Session before posting ERROR_RECORD_PERMISSION, and the
                    // return skips STATUS_READY for a mic that did not start.
                    fail(ERROR_RECORD_PERMISSION, e.getMessage());
                    return;
                }
                micThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readMic();
                    }
                }, "assistant-client-mic");
                micThread.start();
            }
            post(listener, STATUS_READY, null);
        }

        private JSONObject buildConfig() {
            Intent intent = listener == null ? null : listener.configCallBack();
            JSONObject jo = new JSONObject();
            try {
                String url = intent == null ? null : intent.getStringExtra("url");
                // The server URL is the Intent's "url" extra, else the system property
                // speech.asr.url, else DEFAULT_URL.
                jo.put("url", url != null ? url : System.getProperty(URL_PROPERTY, DEFAULT_URL));
                jo.put("pid", String.valueOf(intent == null ? 0 : intent.getIntExtra("pid", 0)));
                jo.put("app", name);
                jo.put("idx", "0");
                jo.put("sample", SAMPLE_RATE);
                String appParam = intent == null ? null : intent.getStringExtra("app_param");
                jo.put("app_param", appParam == null ? "{}" : appParam);
                String devId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                jo.put("devid", devId == null ? "" : devId);
                jo.put("pfm", "2");
                jo.put("ver", "1");
            } catch (JSONException e) {
                SpeechLogger.error(e.getMessage());
            }
            return jo;
        }

        private void readMic() {
            byte[] frame = new byte[FRAME_BYTES];
            while (!closed && !inputEnded) {
                int n;
                try {
                    n = mic.read(frame, 0, frame.length);
                } catch (IOException e) {
                    fail(ERROR_RECORD_PERMISSION, e.getMessage());
                    return;
                }
                // A negative count stops reading but does not end input; the Session then waits
                // for stop or cancel.
                if (n < 0) {
                    return;
                }
                if (n == 0) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                // The read buffer is reused, and onAudio may keep this chunk in pending, so it
                // gets its own copy.
                byte[] copy = new byte[n];
                System.arraycopy(frame, 0, copy, 0, n);
                onAudio(copy, n);
            }
        }

        public synchronized void onAudio(byte[] data, int length) {
            if (closed || inputEnded || length <= 0) {
                return;
            }
            byte[] frame = data.length == length ? data : java.util.Arrays.copyOf(data, length);
            double rms = rms(frame);
            audioMs += length * 1000L / (SAMPLE_RATE * 2);
            // Level is rms / 8000, capped at 1: rms 2000 gives 0.25 and rms 9000 gives 1.0.
            post(listener, STATUS_VOLUME, Float.valueOf((float) Math.min(1.0, rms / 8000.0)));
            // Only the first loud frame opens the network session; later loud frames just move
            // lastSpeechMs.
            if (rms > SPEECH_LEVEL) {
                lastSpeechMs = audioMs;
                if (!speech) {
                    speech = true;
                    openNet();
                }
            }
            if (!speech) {
                pending.addLast(frame);
                // At most PRE_ROLL_MS / 10 = 30 chunks are kept; that is 300 ms only with 10 ms
                // chunks from the mic, and outside chunks of other sizes change the span.
                while (pending.size() > PRE_ROLL_MS / 10) {
                    pending.removeFirst();
                }
                return;
            }
            if (netStarted) {
                sendAudio(frame, false);
            } else {
                // Until net.start-called arrives, speech frames queue behind the pre-roll so
                // nothing recorded while the connection opens is lost.
                pending.addLast(frame);
            }
            // With 10 ms frames, a loud frame at audioMs 1200 followed only by quiet frames ends
            // the input when audioMs reaches 2000.
            if (audioMs - lastSpeechMs >= END_SILENCE_MS) {
                endOfInput();
            }
        }

        public synchronized void endOfInput() {
            if (closed || inputEnded) {
                return;
            }
            inputEnded = true;
            stopMic();
            post(listener, STATUS_END, null);
            // Input that ends before any loud frame closes the Session and reports ERROR_NO_SPEECH
            // after STATUS_END.
            if (!speech) {
                fail(ERROR_NO_SPEECH, "no speech");
                return;
            }
            // If the network has not answered yet, the net.start-called branch sends the last
            // marker later, because it checks inputEnded.
            if (netStarted) {
                sendLast();
            }
        }

        private void openNet() {
            http.dispatchEvent("net.start", config.toString(), null, 0, 0);
        }

        private synchronized void onNetEvent(String eventName, String eventParams) {
            if (closed) {
                return;
            }
            JSONObject jo;
            try {
                jo = eventParams == null ? new JSONObject() : new JSONObject(eventParams);
            } catch (JSONException e) {
                jo = new JSONObject();
            }
            switch (eventName) {
                case "net.start-called":
                    netStarted = true;
                    netParams = jo;
                    // The queued frames go out in order before any newer frame, because onAudio
                    // waits on this same lock.
                    while (!pending.isEmpty()) {
                        sendAudio(pending.removeFirst(), false);
                    }
                    if (inputEnded) {
                        sendLast();
                    }
                    break;
                case "asr2v.partial":
                    post(listener, STATUS_PARTIAL, originResult(jo));
                    break;
                case "asr2v.finish":
                    String result = originResult(jo);
                    // The Session is closed before posting, so later network events are dropped
                    // and the result is the last thing the listener hears.
                    close();
                    post(listener, STATUS_RESULT, result);
                    break;
                case "net.error":
                    String error = jo.optString("error", "");
                    int code;
                    try {
                        // An error whose extracted code is not a number is reported with code -1.
                        code = Integer.parseInt(AsrMessageUtil.parseErrorCode(error));
                    } catch (NumberFormatException e) {
                        code = -1;
                    }
                    fail(code, error);
                    break;
                default:
                    break;
            }
        }

        private String originResult(JSONObject jo) {
            JSONObject origin = jo.optJSONObject("origin_result");
            // Without an origin_result object, the whole event JSON is passed on.
            return origin == null ? jo.toString() : origin.toString();
        }

        private void sendLast() {
            // endOfInput and net.start-called can both reach this point, so lastSent makes sure
            // the last marker goes out once.
            if (!lastSent) {
                lastSent = true;
                sendAudio(new byte[0], true);
            }
        }

        private void sendAudio(byte[] frame, boolean last) {
            try {
                // Works on a copy, so putting "last" never changes the shared netParams; every
                // caller runs only after net.start-called has set netParams.
                JSONObject params = new JSONObject(netParams.toString());
                params.put("last", last);
                http.dispatchEvent("dec.data", params.toString(), frame, 0, frame.length);
            } catch (JSONException e) {
                SpeechLogger.error(e.getMessage());
            }
        }

        private void fail(int code, Object message) {
            close();
            postError(listener, code, message);
        }

        private void stopMic() {
            if (mic != null) {
                mic.stop();
            }
        }

        public void close() {
            if (closed) {
                return;
            }
            closed = true;
            stopMic();
            // The network stream is cancelled even after asr2v.finish or before net.start-called;
            // closed makes every later call return at once.
            http.dispatchEvent("dec.cancel", null, null, 0, 0);
            // The client's field is cleared only if no newer Session has taken its place.
            if (session == this) {
                session = null;
            }
        }
    }

    /**
     * Reads little-endian signed 16-bit samples, so bytes 0x10, 0x27 give 0x2710 = 10000; a
     * trailing odd byte is skipped, and all-zero audio gives 0.
     */
    public static double rms(byte[] pcm) {
        int samples = pcm.length / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // The low byte is masked so its sign does not spread into the high bits, while the
            // high byte keeps its sign: 0xFF, 0xFF gives -1.
            short s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += (double) s * s;
        }
        return Math.sqrt(sum / samples);
    }
}
