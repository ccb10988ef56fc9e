/*
 * Wraps the Android TextToSpeech engine behind one shared instance that creates the engine lazily
 * and plays short texts. speak drops a text identical to the last accepted one and stores the new
 * text as pending. It then either starts the engine or plays the text at once; onInit sets the
 * language, marks the engine ready and plays whatever text is pending. Each utterance requests
 * ducking audio focus when it starts and abandons it when it finishes or fails. A failure also
 * shuts the engine down, so the next speak rebuilds it. Muting sets the volume of each utterance
 * to zero rather than stopping playback.
 */
package com.didi.safety.onesdk.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.didi.map.sdk.assistant.util.AudioFocusHelper;
import com.didichuxing.dfbasesdk.utils.LogUtils;

import java.util.Locale;

public class TTSUtil implements TextToSpeech.OnInitListener {

    /** 单例实例。 */
    public static TTSUtil instance;
    public Context appContext;
    public static Locale locale;
    public TTSUtil(Context context, Locale appLocale) {
        this.appContext = context.getApplicationContext();
        this.locale = appLocale;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 获取单例实例。
     * @param context  用于创建/获取 Application 上下文
     * @param appLocale 接入方语言环境（例如 Locale.US / Locale.CHINESE）
     */
    public static synchronized TTSUtil getInstance(Context context, Locale appLocale) {
        // The static locale is overwritten on every call, even when the instance already exists,
        // but it only takes effect in the next onInit, when an engine is created.
        locale = appLocale;
        if (instance == null) {
            instance = new TTSUtil(context, appLocale);
        }
        return instance;
    }

    public TextToSpeech tts;
    /**
     * Becomes true only after a successful onInit and goes back to false in shutdownTts; speakNow
     * does nothing while it is false.
     */
    public boolean ready = false;
    /**
     * speak ignores a repeat of this text until reset or an utterance error clears it.
     */
    public String lastSpoken = null;
    public String pendingText;

    /** 软件静音：仅影响播放音量。 */
    public boolean muted = false;

    /** 外部调用：软静音开关。true=静音，false=恢复播放。 */
    public void setMuted(boolean mute) { this.muted = mute; }

    public final synchronized void initTts() {
        if (tts == null) {
            // The constructor returns before the engine is initialised, so tts is non-null but not
            // ready until onInit runs on this object.
            tts = new TextToSpeech(appContext, this);
            // The rate 0.9 is reapplied each time an engine is created, so a value set through
            // setSpeechRate lasts only until the next rebuild.
            tts.setSpeechRate(0.9f);
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override public void onStart(String utteranceId) {
                    onSpeechStart(TTSUtil.this);
                }
                @Override public void onDone(String utteranceId) {
                    onSpeechEnd(TTSUtil.this);
                }
                @Override public void onError(String utteranceId) {
                    onSpeechEnd(TTSUtil.this);
                    /** 使失败内容可被下一次重试 */
                    shutdownTts();
                    // Clearing lastSpoken lets the same failed text pass the duplicate check in
                    // speak, which then rebuilds the engine.
                    lastSpoken = null;
                }
            });
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS && tts != null) {
            int res = tts.setLanguage(locale);
            if (res == TextToSpeech.LANG_MISSING_DATA || res == TextToSpeech.LANG_NOT_SUPPORTED) {
                // The engine is discarded and ready stays false, while pendingText is kept.
                shutdownTts();
                return;
            }
            ready = true;
            // Only the latest text requested before initialisation is played, because each speak
            // overwrites pendingText.
            if (pendingText != null) {
                speakNow(pendingText);
                pendingText = null;
            }
        } else {
            shutdownTts();
        }
    }

    public AudioManager audioManager;
    public AudioFocusRequest focusRequest;
    /**
     * Kept in a field so that abandonAudioFocus passes the same listener object that the legacy
     * request used.
     */
    private final AudioManager.OnAudioFocusChangeListener legacyFocusListener =
            TTSUtil::onAudioFocusChangedLegacy;

    public static void onSpeechStart(TTSUtil util) { util.requestAudioFocus(); }
    public static void onSpeechEnd(TTSUtil util) { util.abandonAudioFocus(); }
    public final void requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A new request is built for every utterance and stored, so that abandonAudioFocus
            // releases that same request; before the first request it is null and abandoning is
            // skipped.
            focusRequest = AudioFocusHelper.createBuilder
                            (AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setOnAudioFocusChangeListener(TTSUtil::onAudioFocusChanged)
                    .build();
            audioManager.requestAudioFocus(focusRequest);
        } else {
            audioManager.requestAudioFocus(
                    legacyFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }
    }

    public final void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(legacyFocusListener);
        }
    }
    /** 外部调用：设置/切换语言。 */
    public void setLanguage(Locale locale) {
        // Only the current engine is changed; the static locale is untouched, so a rebuilt engine
        // returns to the locale given to getInstance.
        if (tts != null) tts.setLanguage(locale);
    }
    /** 对外公开的播报接口：自动用当前语言播报。 */
    public void speak(String text) {
        LogUtils.d("TTS", "text is " + text + " lastspoken " + lastSpoken);
        // text must be non-null. For example, speak("A") followed by speak("A") plays once, while
        // "A", then "B", then "A" plays all three.
        if (text.equals(lastSpoken)) {
            return;
        }
        lastSpoken = text;

        pendingText = text;
        // Not ready covers both a missing engine and one still initialising; initTts does nothing
        // in the second case, and the pending text plays once init completes.
        if (!ready) {
            initTts();
        } else {
            speakNow(text);
        }
    }
    /** 实际发声：使用 utteranceParams 设置音量（0.0~1.0）。 */
    public final synchronized void speakNow(String text) {
        if (!ready) return;
        Bundle params = new Bundle();
        // muted is read when the utterance is queued, so toggling it does not change an utterance
        // that is already playing.
        float volume = muted ? 0.0f : 1.0f;
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, volume);
        /** 使用 QUEUE_FLUSH 立即播报 */
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, "TTS_UTTERANCE_ID");
    }
    /** 停止当前播报（不释放资源）。 */
    public void stopSpeaking() {
        if (tts != null) {
            // The engine and lastSpoken are both kept, so asking for the same text again is still
            // ignored.
            tts.stop();
        }
    }

    /** 彻底释放 TTS 资源。 */
    public synchronized void shutdownTts() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
            ready = false;
        }
    }

    public static void onAudioFocusChanged(int focusChange) {
    }

    public static void onAudioFocusChangedLegacy(int focusChange) {
    }
    public void setSpeechRate(float rate) {
        if (tts != null) {
            tts.setSpeechRate(rate);
        }
    }

    public void setPitch(float pitch) {
        if (tts != null) {
            tts.setPitch(pitch);
        }
    }

    public void reset() {
        shutdownTts();
        // Unlike shutdownTts alone, reset also clears the duplicate guard, so the next speak of
        // any text plays.
        lastSpoken = null;
    }

}
