/*
 * Renders one text message row. The text goes into a bubble whose background and side depend on
 * whether the message is the user's own, and own messages that failed get a resend mark. The
 * mark's listener is wired once in onFindViewById, and onUpdateView reapplies the setup to the
 * bound message.
 */
package com.didi.beatles.im.views.messageCard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.beatles.im.R;
import com.didi.beatles.im.adapter.MessageAdapter;
import com.didi.beatles.im.module.entity.IMMessage;

/**
 * A text message: the text in a bubble, on the right for own messages, on the left for the
 * peer's. A failed own message shows a resend mark; tapping it resends.
 */
public class IMTextRenderView extends IMBaseRenderView<Object> {
    private TextView mContent;
    private TextView mResend;

    public IMTextRenderView(Context context, int viewType, MessageAdapter adapter) {
        super(context, viewType, adapter);
    }

    @Override
    public View onInflatView(ViewGroup container) {
        return inflater.inflate(R.layout.im_text_msg_item, container, false);
    }

    @Override
    public void onFindViewById() {
        mContent = findViewById(R.id.im_msg_text);
        mResend = findViewById(R.id.im_msg_resend);
        // The listener reads message at tap time, so it resends whatever message is bound then,
        // not the one bound at setup.
        mResend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && message != null) {
                    adapter.resendMessage(message);
                }
            }
        });
    }

    @Override
    public void onSetUpView(IMMessage msg) {
        setGravity(isMine ? Gravity.END : Gravity.START);
        ((LayoutParams) getChildAt(0).getLayoutParams()).gravity = isMine ? Gravity.END : Gravity.START;
        mContent.setText(msg.getContent());
        mContent.setBackgroundResource(isMine ? R.drawable.im_right_white_bubble_selector : R.drawable.im_left_bubble_selector);
        // The mark shows only when both hold, so a failed message from the peer never gets it.
        mResend.setVisibility(isMine && msg.getStatus() == IMMessage.FAIL ? VISIBLE : GONE);
    }

    @Override
    public void onUpdateView() {
        if (message != null) {
            onSetUpView(message);
        }
    }

    /**
     * Taps on the row itself do nothing; resending goes only through the mark.
     */
    @Override
    public void onViewClick() {
    }
}
