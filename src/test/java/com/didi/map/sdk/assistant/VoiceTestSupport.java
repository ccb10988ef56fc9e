package com.didi.map.sdk.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.didi.map.sdk.assistant.tts.SystemTtsDelegate;
import com.didi.map.sdk.assistant.tts.VATTsPlayer;

import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.VoiceAssistantServer;

/**
 * Helpers of the voice assistant tests: a microphone that plays given audio in real time, and
 * waiting for the assistant's threads.
 */
public final class VoiceTestSupport {

    private VoiceTestSupport() {
    }

    private static VoiceAssistantServer service;

    /**
     * The assistant service, one for all tests: the app keeps one client of it, made with the
     * address it finds first.
     */
    public static synchronized VoiceAssistantServer service() throws java.io.IOException {
        if (service == null) {
            service = new VoiceAssistantServer();
            System.setProperty("map.assistant.url", service.baseUrl());
        }
        return service;
    }

    /** 16 kHz 16-bit mono: a sweep of loud tones, different for each seed. */
    public static byte[] speech(int seed, int millis) {
        int samples = 16 * millis;
        ByteBuffer buf = ByteBuffer.allocate(samples * 2);
        buf.order(java.nio.ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            double f = 300 + seed * 37 + (i % 1600) * 0.25;
            buf.putShort((short) (9000 * Math.sin(2 * Math.PI * f * i / 16000.0)));
        }
        return buf.array();
    }

    /** The microphone gives audio, then silence, at the pace it would be recorded. */
    public static void microphonePlays(final byte[] audio) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int pos;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(Math.max(1, size / 32));
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = pos < audio.length ? audio[pos++] : 0;
                }
                return size;
            }
        });
    }

    /** Runs the main looper while waiting for the assistant's background threads. */
    static void waitFor(Callable<Boolean> done, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The system TTS engine of the assistant's prompts has connected. */
    static void ttsReady() {
        SystemTtsDelegate delegate = (SystemTtsDelegate) VATTsPlayer.getInstance().delegate;
        if (delegate.tts != null && !delegate.ready) {
            shadowOf(delegate.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
    }

    /** What the assistant's prompts have said so far, the engine having connected. */
    static List<String> spoken() {
        ttsReady();
        SystemTtsDelegate delegate = (SystemTtsDelegate) VATTsPlayer.getInstance().delegate;
        return delegate.tts == null ? new ArrayList<String>() : new ArrayList<>(shadowOf(delegate.tts).getSpokenTextList());
    }
}
