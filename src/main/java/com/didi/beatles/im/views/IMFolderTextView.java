/*
 * Text view that starts limited to three lines and switches between that limit and no limit on
 * every tap, keeping its state in one boolean.
 */
package com.didi.beatles.im.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text folded to 3 lines; a tap unfolds / folds it.
 */
public class IMFolderTextView extends AppCompatTextView {
    private static final int FOLD_LINES = 3;
    private boolean folded = true;

    public IMFolderTextView(Context context) {
        this(context, null);
    }

    public IMFolderTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(FOLD_LINES);
        // Setting a click listener also makes the view clickable. Integer.MAX_VALUE as the maximum
        // line count lifts the limit, so the full text shows.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                folded = !folded;
                setMaxLines(folded ? FOLD_LINES : Integer.MAX_VALUE);
            }
        });
    }
}
