package com.didi.safety.onesdk.event;

/** Posted on the bus when the H5 face page has finished, so its container closes. */
public class H5FaceDoneEvent {
}
