package com.didi.beatles.im.access.style;

/**
 * The look of the chat for the business shown: the standard one or the global passenger one.
 */
public class IMStyleManager {
    public enum Style {
        FILL,
        GLOBAL,
        GLOBAL_PSG
    }

    private static Style sCurStyle = Style.FILL;

    public static Style getCurBusinessStyle() {
        return sCurStyle;
    }

    public static void setCurBusinessStyle(Style style) {
        sCurStyle = style == null ? Style.FILL : style;
    }
}
