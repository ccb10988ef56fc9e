package com.didi.beatles.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Row over the input where emojis matching the typed text are offered.
 */
public class IMRecommendEmojiView extends LinearLayout {
    public IMRecommendEmojiView(Context context) {
        this(context, null);
    }

    public IMRecommendEmojiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
