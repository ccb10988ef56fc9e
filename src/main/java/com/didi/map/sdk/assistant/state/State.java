package com.didi.map.sdk.assistant.state;

/**
 * The phases of one turn of the voice assistant.
 */
public enum State {
    /** Not initialised. */
    NONE,
    /** Waiting for the wake word or a click. */
    IDLE,
    /** Woken; the hint plays before listening starts. */
    READYTOLISTEN,
    /** Listening to the user. */
    LISTENING,
    /** The recognised text is parsed. */
    PARSEINTENT,
    /** The recognised text was sent to the service. */
    SENTTEXT,
    /** The service's action is carried out. */
    PROCESSINTENT,
    /** The outcome is spoken. */
    BROADCASTRESULT,
    /** Paused while the page is in the background. */
    BACKGROUND,
    /** A phone call is going on. */
    INCALLSTATE,
    /** No record permission. */
    PERMISSIONFORBIDDEN
}
