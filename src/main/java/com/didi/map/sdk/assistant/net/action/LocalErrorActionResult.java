package com.didi.map.sdk.assistant.net.action;

/**
 * A result made on the device for a recognition error, carrying the recogniser's error code.
 */
public class LocalErrorActionResult extends ActionResult {

    public int errorCode;
}
