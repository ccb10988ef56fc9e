package com.didi.beatles.im.access.utils;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * A business's chat settings, asked for when its chat opens.
 */
public interface ConfigLoadListener {
    /** The quick replies of the business, or null for the default ones. */
    ArrayList<String> onQuickMessageLoaded(String businessId);

    /** Decides the icon at the right of the chat page title. */
    interface IMConfigIMChatPageRightIconCallBack {
        boolean canShowRightIcon();

        void onRightIconClick(Context context, View icon);
    }

    /** Decides whether the chat page offers voice input. */
    interface IMConfigIMChatPageVoiceCallBack {
    }
}
