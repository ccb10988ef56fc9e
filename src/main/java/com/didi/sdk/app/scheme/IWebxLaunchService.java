package com.didi.sdk.app.scheme;

/**
 * Optional service (alias "webx") that may turn a launch URI into a native link or an H5 link
 * before it is routed.
 */
public interface IWebxLaunchService {

    /**
     * Answers through result: onWebxCallback with the converted links, or onOriginalCallback when
     * the URI needs no conversion.
     */
    void switchScheme(String scheme, boolean fromOtherApp, IResult result);

    /** The scheme of the home page, used when a conversion gave no link. */
    String getHomePageScheme();

    interface IResult {
        void onWebxCallback(String nativeUrl, String h5Url);

        void onOriginalCallback();
    }
}
