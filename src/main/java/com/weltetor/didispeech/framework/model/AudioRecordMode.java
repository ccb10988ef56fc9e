/*
 * Holds one process-wide list of PCM consumers. addPcmConsumer ignores a consumer already in the
 * list, and the copy-on-write list lets consumers be added or removed while the list is being
 * walked.
 */
package com.weltetor.didispeech.framework.model;

import com.weltetor.didispeech.framework.Supporter;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shared recording source: every registered consumer receives each PCM frame recorded.
 */
public final class AudioRecordMode {
    private static final AudioRecordMode INSTANCE = new AudioRecordMode();

    private final CopyOnWriteArrayList<Supporter.PcmConsumer> consumers =
            new CopyOnWriteArrayList<Supporter.PcmConsumer>();

    private AudioRecordMode() {}

    public static AudioRecordMode getInstance() {
        return INSTANCE;
    }

    public void addPcmConsumer(Supporter.PcmConsumer consumer) {
        consumers.addIfAbsent(consumer);
    }

    public void removePcmConsumer(Supporter.PcmConsumer consumer) {
        consumers.remove(consumer);
    }
}
