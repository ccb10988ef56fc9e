/*
 * Shows a card with a title, a highlighted body and a formatted time, and opens the message's
 * action on tap. The constructors inflate a layout and cache its views; bindViewData fills them
 * from one NewStandMessage, hiding parts whose data is empty or zero.
 */
package com.didi.beatles.im.views.messageCard;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.access.card.HighlightHelper;
import com.didi.beatles.im.api.entity.IMNewstandResponse;
import com.didi.beatles.im.utils.IMCommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文字+时间 card
 */
public class IMOneMessageCard1 extends LinearLayout {
    private TextView title;
    private TextView content;
    private TextView time;

    private View mDetailsBtn;

    private Context context;

    public IMOneMessageCard1(Context context) {
        super(context);
        // Stored before initView runs, because the inflate call there reads this field rather than
        // the parameter.
        this.context = context;
        initView();
    }

    public IMOneMessageCard1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View parent = View.inflate(context, R.layout.onemessage_profile_card_template1, this);
        title = parent.findViewById(R.id.onemessage_title);
        content = parent.findViewById(R.id.onemessage_content);
        time = parent.findViewById(R.id.onemessage_time);
        mDetailsBtn = parent.findViewById(R.id.im_look_more_btn);
    }

    public void bindViewData(final IMNewstandResponse.NewStandMessage message, int position) {
        if (message == null) {
            return;
        }

        //title
        if (!TextUtils.isEmpty(message.title)) {
            title.setText(message.title);
            title.setVisibility(View.VISIBLE);
        } else {//如果为空，则不显示
            // A later bind with text sets these views back to VISIBLE.
            title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message.content)) {
            // The raw content goes through HighlightHelper, and the returned spannable is
            // displayed instead of the plain string.
            SpannableString spanString = HighlightHelper.processHighlight(message.content);
            content.setText(spanString);
            content.setVisibility(View.VISIBLE);
        } else {//如果为空，则不显示
            content.setVisibility(View.GONE);
        }

        // Zero counts as no time and hides the field; any other value is read as milliseconds
        // since the epoch.
        if (message.timestamp == 0) {
            time.setVisibility(View.GONE);
        } else {
            // time format
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            String date = format.format(new Date(message.timestamp));
            time.setText(date);
            time.setVisibility(View.VISIBLE);
        }

        //action呼起deeplink
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IMCommonUtil.startUriActivity(context, message.action);
            }
        });

        if (TextUtils.isEmpty(message.action)) {
            mDetailsBtn.setVisibility(View.GONE);
        } else {
            mDetailsBtn.setVisibility(View.VISIBLE);
        }
    }
}
