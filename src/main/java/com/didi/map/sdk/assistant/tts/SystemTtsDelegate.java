/*
 * Routes each play request by its content. Non-empty text goes to TextToSpeech; otherwise a
 * non-empty filePath is opened from the app assets and played with MediaPlayer; anything else
 * completes at once. Text listeners sit in a map keyed by a generated utterance id, and each done,
 * error or stop callback removes the matching listener and posts its completion. Only one text
 * waits while the engine starts, and a newer one completes the older waiting listener and takes
 * its place. play, onInit, stop and finishPlayer lock this instance, and done locks it only to
 * remove the listener.
 */
package com.didi.map.sdk.assistant.tts;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import com.didi.map.sdk.assistant.AssistantContextUtil;
import com.didi.map.sdk.assistant.business.NavTtsStatusListener;
import com.didi.map.sdk.assistant.business.VATtsText;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Speaks the assistant's prompts with the system's TextToSpeech, and plays its sound files
 * (assets) with MediaPlayer. The listener hears onPlayComplete on the main thread when the text
 * has been spoken or the sound played, or at once when there is nothing that can be played.
 * A text asked for before the engine is ready is spoken once it is.
 */
@ServiceProvider(VATtsDelegate.class)
public class SystemTtsDelegate implements VATtsDelegate, TextToSpeech.OnInitListener {

    public static final String TAG = "SystemTtsDelegate";

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by utterance id. An entry leaves through done() or is dropped by stop().
     */
    public final Map<String, NavTtsStatusListener> listeners = new HashMap<>();
    public TextToSpeech tts;
    public boolean ready;
    public String pendingText;
    /**
     * Set together with pendingText and cleared together with it, so both are non-null only while
     * a text waits for the engine.
     */
    public String pendingId;
    public MediaPlayer player;
    private NavTtsStatusListener playerListener;
    /**
     * Counts every text request so that ids don't repeat: the first is va_1 and the next is va_2.
     */
    public int utteranceCount;

    @Override
    public String getName() {
        return "system";
    }

    @Override
    public synchronized void play(VATtsText ttsText, NavTtsStatusListener listener) {
        Context context = AssistantContextUtil.getContext();
        // A missing text object or context completes the listener at once instead of dropping it.
        if (ttsText == null || context == null) {
            complete(listener);
            return;
        }
        if (!TextUtils.isEmpty(ttsText.getText())) {
            String id = "va_" + (++utteranceCount);
            // Registered before speaking, so an onDone that comes quickly can still find the
            // listener.
            listeners.put(id, listener);
            if (ready) {
                speak(ttsText.getText(), id);
            } else {
                // A text that is already waiting is completed and replaced, so only the latest one
                // is spoken once the engine is ready.
                if (pendingId != null) {
                    done(pendingId);
                }
                pendingText = ttsText.getText();
                pendingId = id;
                if (tts == null) {
                    // Created only when no engine exists. A failed onInit clears tts, so the next
                    // text request starts a new engine.
                    tts = new TextToSpeech(context, this);
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            done(utteranceId);
                        }

                        @Override
                        public void onError(String utteranceId) {
                            done(utteranceId);
                        }

                        @Override
                        public void onStop(String utteranceId, boolean interrupted) {
                            done(utteranceId);
                        }
                    });
                }
            }
        } else if (!TextUtils.isEmpty(ttsText.filePath)) {
            playFile(context, ttsText.filePath, listener);
        } else {
            complete(listener);
        }
    }

    @Override
    public synchronized void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            NaviAssistantLogger.getInstance().log(TAG, "tts init failed " + status);
            // A failure can arrive inside the TextToSpeech constructor, before tts is set.
            if (tts != null) {
                tts.shutdown();
                tts = null;
            }
            String id = pendingId;
            pendingText = null;
            pendingId = null;
            if (id != null) {
                done(id);
            }
            return;
        }
        // The language is set before ready becomes true, so no text is spoken before it is set.
        tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
        ready = true;
        if (pendingText != null) {
            speak(pendingText, pendingId);
            pendingText = null;
            pendingId = null;
        }
    }

    private void speak(String text, String id) {
        // QUEUE_FLUSH discards whatever is being spoken or queued, so a newer prompt cuts off an
        // older one. The utterance id ties the progress callbacks back to the listener map.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, new Bundle(), id);
    }

    private void done(String utteranceId) {
        NavTtsStatusListener listener;
        // Only the removal from the map needs the lock, because complete() just posts to the main
        // thread. A second end event for the same id finds no entry and completes no one.
        synchronized (this) {
            listener = listeners.remove(utteranceId);
        }
        complete(listener);
    }

    private void playFile(Context context, String path, final NavTtsStatusListener listener) {
        // The listener of a file that is still playing is completed before its player is released,
        // so it is not left waiting when a new file replaces it.
        complete(playerListener);
        releasePlayer();
        try {
            AssetFileDescriptor fd = context.getAssets().openFd(path);
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // MediaPlayer lets the caller close the descriptor once setDataSource has returned.
            fd.close();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    finishPlayer(m);
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer m, int what, int extra) {
                    finishPlayer(m);
                    return true;
                }
            });
            // prepare() finishes before it returns, so start() can follow at once. player and
            // playerListener are set only after both calls succeed, and any failure completes the
            // listener in the catch block.
            mp.prepare();
            mp.start();
            player = mp;
            playerListener = listener;
        } catch (Exception e) {
            NaviAssistantLogger.getInstance().log(TAG, "cannot play " + path + ": " + e);
            complete(listener);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        playerListener = null;
    }

    private synchronized void finishPlayer(MediaPlayer m) {
        // Callbacks from a player that has already been replaced or released are ignored, since
        // that player no longer equals player.
        if (player == m) {
            complete(playerListener);
            // Cleared so that a later error or completion from the same player does not complete
            // the listener twice.
            playerListener = null;
        }
    }

    private void complete(final NavTtsStatusListener listener) {
        // A null listener, such as when no file was playing, is skipped.
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPlayComplete();
            }
        });
    }

    @Override
    public synchronized void stop() {
        // Listeners cleared here get no onPlayComplete: any later callback for their ids finds no
        // entry, and releasePlayer drops the file listener without calling it.
        listeners.clear();
        pendingText = null;
        pendingId = null;
        if (tts != null) {
            tts.stop();
        }
        releasePlayer();
    }
}
