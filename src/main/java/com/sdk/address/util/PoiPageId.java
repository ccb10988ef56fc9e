package com.sdk.address.util;

/**
 * The address page that is showing: 101 departure confirm, 102 search (suggestion) page.
 */
public class PoiPageId {

    private static int pageId;

    public static int getPageId() {
        return pageId;
    }

    public static void setPageId(int id) {
        pageId = id;
    }
}
