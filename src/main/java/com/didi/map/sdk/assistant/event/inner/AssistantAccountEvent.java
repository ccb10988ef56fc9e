/*
 * Library-internal event holding a login flag, handled by
 * BaseOrangePresenter.onAssistantAccountEvent.
 */
package com.didi.map.sdk.assistant.event.inner;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AssistantAccountEvent {

    public boolean loggedIn;
}
