/*
 * Small per-device store backed by one private SharedPreferences file and reached through a lazily
 * built process-wide instance. It counts how often the add-word guide was shown, and flags whether
 * the top-view guide and, per user id, the phone guide were shown.
 */
package com.didi.beatles.im.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the chat remembers on this device: which guides were shown and how often.
 */
public class IMPreference {
    private static final String NAME = "im_preference";
    private static final String KEY_ADD_WORD_GUIDE_NUM = "message_list_show_add_word_guide_num";
    private static final String KEY_TOP_VIEW_GUIDE = "top_view_guide_shown";
    private static final String KEY_PHONE_GUIDE = "phone_guide_shown_";
    private static IMPreference sInstance;
    private final SharedPreferences mPrefs;

    private IMPreference(Context context) {
        // Keeps only the application context, so the Activity passed to the first getInstance call
        // is not held.
        mPrefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized IMPreference getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new IMPreference(context);
        }
        return sInstance;
    }

    public int getMessageListShowAddWordGuideNum() {
        return mPrefs.getInt(KEY_ADD_WORD_GUIDE_NUM, 0);
    }

    public void addMessageListShowAddWordGuideNum() {
        // Read-then-write: a stored 2 becomes 3, and apply writes to disk in the background.
        mPrefs.edit().putInt(KEY_ADD_WORD_GUIDE_NUM, getMessageListShowAddWordGuideNum() + 1).apply();
    }

    public boolean shouldShowTopGuide() {
        return !mPrefs.getBoolean(KEY_TOP_VIEW_GUIDE, false);
    }

    public void hasShowTopViewGuide() {
        mPrefs.edit().putBoolean(KEY_TOP_VIEW_GUIDE, true).apply();
    }

    public boolean isPhoneGuideShow(long uid) {
        // The key is the prefix plus the uid, so uid 42 reads phone_guide_shown_42 and each user
        // has a separate flag.
        return mPrefs.getBoolean(KEY_PHONE_GUIDE + uid, false);
    }

    public void setPhoneGuideShow(long uid) {
        mPrefs.edit().putBoolean(KEY_PHONE_GUIDE + uid, true).apply();
    }
}
