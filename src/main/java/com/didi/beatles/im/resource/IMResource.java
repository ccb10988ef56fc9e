package com.didi.beatles.im.resource;

import androidx.core.content.ContextCompat;

import com.didi.beatles.im.IMContextInfoHelper;

/**
 * The chat's strings, colours and pictures for the business whose chat is shown.
 */
public class IMResource {
    private static int sBusinessId;

    public static void setBusinessId(int businessId) {
        sBusinessId = businessId;
    }

    public static int getBusinessId() {
        return sBusinessId;
    }

    public static String getString(int resId) {
        return IMContextInfoHelper.getContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(IMContextInfoHelper.getContext(), resId);
    }

    /** The picture to use for resId; every business uses the chat's own pictures. */
    public static int getDrawableID(int resId) {
        return resId;
    }
}
