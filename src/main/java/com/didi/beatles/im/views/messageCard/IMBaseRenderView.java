package com.didi.beatles.im.views.messageCard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.didi.beatles.im.IMContextInfoHelper;
import com.didi.beatles.im.access.style.custom.IMCustomContext;
import com.didi.beatles.im.adapter.MessageAdapter;
import com.didi.beatles.im.module.entity.IMMessage;
import com.didi.beatles.im.omega.IMTraceUtil;

/**
 * One row of the chat list. A subclass inflates its card once (onInflatView, then
 * onFindViewById) and fills it for each message bound to the row (onSetUpView). isMine tells
 * whether the bound message was sent by this user; it is set before the card is inflated so the
 * card can pick its bubble side. T is the business's custom card view type, if any.
 */
public abstract class IMBaseRenderView<T> extends LinearLayout {
    public static final String TAG = "IMBaseRenderView";

    protected final Context context;
    protected final LayoutInflater inflater;
    @Nullable
    protected final MessageAdapter adapter;
    protected final int viewType;
    protected final boolean reverse;
    protected IMMessage message;
    protected boolean isMine;
    @Nullable
    protected IMCustomContext cusContext;
    @Nullable
    protected T cusView;
    private boolean inflated;

    public IMBaseRenderView(Context context, int viewType, @Nullable MessageAdapter adapter) {
        this(context, viewType, adapter, false);
    }

    public IMBaseRenderView(Context context, int viewType, @Nullable MessageAdapter adapter, boolean reverse) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.adapter = adapter;
        this.viewType = viewType;
        this.reverse = reverse;
        this.cusContext = adapter != null ? adapter.getCustomContext() : null;
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public IMMessage getMessage() {
        return message;
    }

    /** Binds a message to this row, inflating the card the first time. */
    public void setMessage(IMMessage msg) {
        this.message = msg;
        this.isMine = msg != null && msg.getSenderUid() == IMContextInfoHelper.getUid();
        if (!inflated) {
            inflated = true;
            View card = onInflatView(this);
            if (card != null) {
                addView(card);
                card.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onViewClick();
                    }
                });
            }
            onFindViewById();
        }
        onSetUpView(msg);
    }

    protected void openLinkTrace(String uri) {
        IMTraceUtil.addBusinessEvent("pub_ddim_msg_link_ck")
                .add("uri", uri)
                .add("product_id", message != null ? message.getBusinessId() : 0)
                .add("uniq_msg_id", message != null ? message.getCloudUniqueMsgId() : 0)
                .report();
    }

    public abstract void onFindViewById();

    public abstract View onInflatView(ViewGroup container);

    public abstract void onSetUpView(IMMessage message);

    public abstract void onUpdateView();

    public abstract void onViewClick();
}
