package com.didi.map.sdk.assistant.event;

/**
 * Asks NaviAssistManager to start listening for the wake word again.
 */
public class RestartEvent {
}
