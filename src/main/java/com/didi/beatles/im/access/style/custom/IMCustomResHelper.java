/*
 * Gives the business config's resource builder, or a new default builder when the config or its
 * builder is null, so the result is never null.
 */
package com.didi.beatles.im.access.style.custom;

import com.didi.beatles.im.access.utils.IMBusinessConfig;

/**
 * The business's replaced resources, or none.
 */
public class IMCustomResHelper {
    public static IMCustomResBuilder get(IMBusinessConfig config) {
        IMCustomResBuilder builder = config == null ? null : config.getCustomResBuilder();
        return builder != null ? builder : new IMCustomResBuilder();
    }
}
