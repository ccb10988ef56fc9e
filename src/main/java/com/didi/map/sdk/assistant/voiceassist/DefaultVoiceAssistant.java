/*
 * Implements IVoiceAssistant with empty methods, giving a do-nothing assistant that subclasses
 * extend by overriding only what they need.
 */
package com.didi.map.sdk.assistant.voiceassist;

import java.util.Map;

public class DefaultVoiceAssistant implements IVoiceAssistant {

    @Override
    public void start2(Map map) {
    }

    @Override
    public void wakeUp(Map map) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void release() {
    }
}
