package com.weltetor.didispeech.framework;

/**
 * Shared callback types of the speech framework.
 */
public final class Supporter {
    private Supporter() {}

    /** Receives recorded 16 kHz mono PCM. */
    public interface PcmConsumer {
        void consume(byte[] bytes, int sampleNum);
    }
}
