/*
 * Mutable event holding one int call state, set directly on the public field.
 */
package com.didi.map.sdk.assistant.event;

public class CallStateEvent {

    public int state;
}
