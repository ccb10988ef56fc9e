/*
 * Event object pairing a page number with whether that page is visible.
 */
package com.didi.nav.driving.sdk.base.event;

public class PageEvent {

    public boolean visible;
    public int page;

    public PageEvent(boolean visible, int page) {
        this.visible = visible;
        this.page = page;
    }
}
