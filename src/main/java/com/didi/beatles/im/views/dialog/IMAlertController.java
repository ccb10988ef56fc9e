package com.didi.beatles.im.views.dialog;

import com.didi.beatles.im.R;

/**
 * What an alert shows on top of its text.
 */
public class IMAlertController {
    public enum IconType {
        INFO(R.drawable.im_dialog_icon_info),
        ALERT(R.drawable.im_toast_warm),
        LOCATION(R.drawable.im_dialog_icon_location);

        public final int iconRes;

        IconType(int iconRes) {
            this.iconRes = iconRes;
        }
    }
}
