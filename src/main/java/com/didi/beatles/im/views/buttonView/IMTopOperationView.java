/*
 * Shows the top bar of a chat from an IMTopOperationBody. A null body hides the whole bar.
 * Otherwise the tip text is set and the button is shown only when the body has button text. The
 * guide line below is separate: showGuideView shows it and a tap on it hides it again. init only
 * stores the session and custom context for later use.
 */
package com.didi.beatles.im.views.buttonView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.beatles.im.R;
import com.didi.beatles.im.access.style.custom.IMCustomContext;
import com.didi.beatles.im.api.entity.IMTopOperationBody;
import com.didi.beatles.im.module.entity.IMSession;
import com.didi.beatles.im.utils.IMCommonUtil;

/**
 * The tip bar at the top of the chat: a text and a button that opens the button's link; a
 * one-time guide text can be shown under it.
 */
public class IMTopOperationView extends LinearLayout {
    private TextView mTip;
    private TextView mBtn;
    private TextView mGuide;
    private IMSession mSession;
    private IMCustomContext mCustomContext;

    public IMTopOperationView(Context context) {
        this(context, null);
    }

    public IMTopOperationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated with this view as the parent, so the lookups below find children inside this
        // bar.
        LayoutInflater.from(context).inflate(R.layout.im_top_operation_view, this, true);
        mTip = findViewById(R.id.im_top_tip_text);
        mBtn = findViewById(R.id.im_top_btn);
        mGuide = findViewById(R.id.im_top_guide);
    }

    /**
     * Only stores both references; nothing is redrawn here.
     */
    public void init(IMSession session, IMCustomContext customContext) {
        mSession = session;
        mCustomContext = customContext;
    }

    public void setData(final IMTopOperationBody body) {
        if (body == null) {
            setVisibility(GONE);
            return;
        }
        // Visibility is set again on each call, so a bar hidden by an earlier null body comes
        // back.
        setVisibility(VISIBLE);
        mTip.setText(body.tipText);
        if (TextUtils.isEmpty(body.btnText)) {
            mBtn.setVisibility(GONE);
        } else {
            mBtn.setVisibility(VISIBLE);
            mBtn.setText(body.btnText);
            // The listener captures this call's body. A later setData with button text replaces
            // it. A tap on a body without a link does nothing.
            mBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(body.btnLink)) {
                        IMCommonUtil.startUriActivity(getContext(), body.btnLink);
                    }
                }
            });
        }
    }

    /**
     * Each call replaces the text and shows the guide again, even if it was tapped away before.
     */
    public void showGuideView(String text) {
        mGuide.setText(text);
        mGuide.setVisibility(VISIBLE);
        mGuide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuide.setVisibility(GONE);
            }
        });
    }
}
