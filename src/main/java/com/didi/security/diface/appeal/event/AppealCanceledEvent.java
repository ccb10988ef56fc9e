package com.didi.security.diface.appeal.event;

/** Bus event: the user left the appeal without submitting it. */
public class AppealCanceledEvent {
}
