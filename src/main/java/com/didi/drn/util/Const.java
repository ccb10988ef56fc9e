/*
 * Holds fixed string values for DRN routing: the drn scheme, router host, page and fragment paths,
 * the isFatal key, and one shared instance.
 */
package com.didi.drn.util;

import org.jetbrains.annotations.NotNull;

/**
 * @ClassName: Const
 * @Description: Router 相关固定参数
 */
public final class Const {
    @NotNull
    public final static Const INSTANCE = new Const();

    @NotNull
    public final static String fatalKey = "isFatal";

    @NotNull
    public final static String pagePath = "/page";

    @NotNull
    public final static String routerHost = "router";

    @NotNull
    public final static String SCHEME = "drn";

    @NotNull
    public final static String fragmentPath = "/page/fragment";
}
