package com.didi.map.sdk.assistant.event.inner;

import androidx.annotation.RestrictTo;

/**
 * A multi-turn dialogue has ended; VoiceManager resets the current page's UI.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class MultiTurnFinishEvent {
}
