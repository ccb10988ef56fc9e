package com.didichuxing.diface.agreement;

/** Bus event: the user has no face agreement to sign (signed before, or none found). */
public class AlreadySignedEvent {
}
