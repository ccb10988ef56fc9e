package com.didi.beatles.im.access.style.custom;

import com.didi.beatles.im.access.utils.IMBusinessConfig;

/**
 * The business's own views for the chat, when it has any.
 */
public class IMCustomViewHelper {
    public static IMTitleCusView createIMTitleCusView(IMBusinessConfig config, IMCustomContext context) {
        return config == null ? null : config.getTitleCusView();
    }

    public static IMMessagePageBottomBarCusView createIMMessagePageBottomCusView(IMBusinessConfig config, IMCustomContext context) {
        return config == null ? null : config.getBottomBarCusView();
    }
}
