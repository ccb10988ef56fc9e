package com.weltetor.didispeech.framework.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Background thread of the voice assistant's file work. */
public final class VoiceAssistantTask {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private VoiceAssistantTask() {}
}
