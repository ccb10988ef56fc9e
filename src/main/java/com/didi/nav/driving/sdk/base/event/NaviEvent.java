/*
 * Event object carrying a single enabled flag, set by its constructor.
 */
package com.didi.nav.driving.sdk.base.event;

public class NaviEvent {

    public boolean enabled = false;

    public NaviEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
