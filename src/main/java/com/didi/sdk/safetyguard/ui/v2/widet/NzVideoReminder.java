/*
 * Reminder view that inflates the nz_driver_card layout into itself and keeps its video_audio_txt
 * text view, whose text setContent replaces.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.sdk.safetyguard.R;

public class NzVideoReminder extends LinearLayout {
    private TextView mTextView;

    public NzVideoReminder(Context context) {
        // The shorter constructors chain to the three-argument one, so initView runs exactly once
        // whichever is used.
        this(context, null);
    }

    public NzVideoReminder(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NzVideoReminder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.nz_driver_card, null);
        addView(view);
        mTextView = (TextView) view.findViewById(R.id.video_audio_txt);
    }

    /**
     * Relies on initView having found video_audio_txt in the inflated layout.
     */
    public void setContent(String content) {
        mTextView.setText(content);
    }
}
