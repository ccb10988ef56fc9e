package com.didi.sdk.audiorecorder.helper.recorder;

/**
 * Lets other modules share the recorder's 16 kHz PCM stream.
 */
public interface Supporter {

    /** The source of the 16 kHz PCM frames. */
    interface Pcm16kProvider {
    }

    /** Gets each 16 kHz, 16-bit mono PCM frame the recorder reads, with its level (0-100). */
    interface Pcm16kConsumer {
        void setPcm16kProvider(Pcm16kProvider provider);

        void onPcm16kFeed(byte[] pcmData, int audioLevel);
    }
}
