package com.didichuxing.dfbasesdk.ottoevent;

/** Posted when the user leaves the H5 appeal page without submitting. */
public class H5AppealCancelEvent {
}
