/*
 * Enum pairing each gallery page with the lowercase string that getPageId returns; HOMEPAGE and
 * PICKUPCONFIRM use the same strings as StationCardPageId's constants.
 */
package com.didi.map.element.card.gallery.model;

import org.jetbrains.annotations.NotNull;

public enum DepartureLiveGalleryPageId {
    HOMEPAGE("homepage"),
    PICKUPCONFIRM("pickupconfirm"),
    HOMEPAGE_V8("homepage_v8"),
    PICKWAIT("pickwait");

    @NotNull
    private final String pageId;

    DepartureLiveGalleryPageId(String pageId) {
        this.pageId = pageId;
    }

    @NotNull
    public final String getPageId() {
        return pageId;
    }
}
