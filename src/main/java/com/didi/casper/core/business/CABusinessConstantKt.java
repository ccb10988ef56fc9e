/*
 * Holds two base hosts and four request paths for feeds, cards, activity and preview data; each
 * path starts with a slash and carries no host.
 */
package com.didi.casper.core.business;

import org.jetbrains.annotations.NotNull;

public final class CABusinessConstantKt {
    @NotNull
    public static final String ctHost = "https://ct.service.example";
    @NotNull
    public static final String resHost = "https://res.service.example";
    @NotNull
    public static final String feedsPath = "/agent/v3/feeds";
    @NotNull
    public static final String cardPath = "/agent/card";
    @NotNull
    public static final String activityPath = "/resapi/activity/xpget";
    @NotNull
    public static final String previewPath = "/agent/v3/preview";
}
