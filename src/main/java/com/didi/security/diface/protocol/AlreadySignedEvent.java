package com.didi.security.diface.protocol;

/** Bus event: the user has no face agreement to sign (signed before, or none found). */
public class AlreadySignedEvent {
}
