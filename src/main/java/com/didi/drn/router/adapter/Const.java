/*
 * Groups the string constants of the DRN router adapter: a scheme, a host and a page path; keys
 * for URL, page, bundle, delegate and config values; a dev environment name; and an activity class
 * name.
 */
package com.didi.drn.router.adapter;

import org.jetbrains.annotations.NotNull;

public final class Const {

    /**
     * Static final String literals are inlined into callers at compile time, so changing any value
     * here needs dependent code recompiled.
     */
    @NotNull
    public static final String SCHEME = "drn";
    @NotNull
    public static final String URL_KEY = "drnUrl";
    @NotNull
    public static final String PAGE_KEY = "drnPage";
    @NotNull
    public static final String URLS_KEY = "drnURLs";
    @NotNull
    public static final String BUNDLE_KEY = "drnBundle";
    @NotNull
    public static final String DELEGATE_KEY = "drnDelegate";
    @NotNull
    public static final String ROUTER_HOST = "router";
    @NotNull
    public static final String PAGE_PATH = "/page";
    @NotNull
    public static final String INSTANCE_CONFIG_KEY = "DRN_INSTANCE_CONFIG";
    @NotNull
    public static final String CONTAINER_DELEGATE_KEY = "DRN_CONTAINER_DELEGATE";
    @NotNull
    public static final String ENV_DEV = "dev";
    @NotNull
    public static final String DRN_ACTIVITY_CLASS = "com.didi.drn.container.DRNActivity";
    @NotNull
    public static final Const INSTANCE = new Const();
}
