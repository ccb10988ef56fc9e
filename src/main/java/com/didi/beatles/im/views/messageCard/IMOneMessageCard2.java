/*
 * Shows a card with a title, a highlighted body and a rounded image, and opens the message's
 * action on tap. The constructors inflate the layout and cache its views. bindViewData fills them
 * from one NewStandMessage, hiding the title or body when empty, and shows the details view only
 * when action is non-empty.
 */
package com.didi.beatles.im.views.messageCard;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.access.card.HighlightHelper;
import com.didi.beatles.im.api.entity.IMNewstandResponse;
import com.didi.beatles.im.utils.IMCommonUtil;
import com.didi.beatles.im.utils.imageloader.BtsImageLoader;

/**
 * 图片+文字
 */
public class IMOneMessageCard2 extends LinearLayout {
    private TextView title;
    private TextView content;
    private ImageView image;
    private ImageView imageNew;
    private View mDetailsBtn;
    private Context context;

    public IMOneMessageCard2(Context context) {
        super(context);
        // Set before initView, whose inflate call reads this field.
        this.context = context;
        initView();
    }

    public IMOneMessageCard2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View parent = View.inflate(context, R.layout.onemessage_profile_card_template2, this);
        title = parent.findViewById(R.id.onemessage_title);
        content = parent.findViewById(R.id.onemessage_content);
        image = parent.findViewById(R.id.onemessage_image);
        mDetailsBtn = parent.findViewById(R.id.im_look_more_btn);
    }

    public void bindViewData(final IMNewstandResponse.NewStandMessage message, int position) {
        if (message == null) {
            return;
        }

        if (!TextUtils.isEmpty(message.title)) {
            title.setText(message.title);
            title.setVisibility(View.VISIBLE);
        } else {//如果为空，则不显示
            // Hidden views are set back to VISIBLE above when a reused card gets text again.
            title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(message.content)) {
            // Content is shown as the spannable that HighlightHelper returns, not as plain text.
            SpannableString spanString = HighlightHelper.processHighlight(message.content);
            content.setText(spanString);
            content.setVisibility(View.VISIBLE);
        } else {//如果为空，则不显示
            content.setVisibility(View.GONE);
        }

        // Unlike the title and body, the image view is never hidden; message.image goes to the
        // loader on every bind, even when it is empty.
        BtsImageLoader.getInstance().loadRoundInto(message.image, image);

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
