/*
 * Base RecyclerView holder that keeps the item view and its context. BaseRecyclerAdapter sets the
 * click and long-click listeners ahead of bind, so subclasses can attach them to their own views.
 */
package com.didi.sdk.safetyguard.ui.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;

public abstract class BaseViewHolder<Data> extends RecyclerView.ViewHolder {
    protected View mItemView;
    protected NzPsgMainDialog mNzPsgMainDialog;

    // 内部使用的点击事件
    protected View.OnClickListener mOnClickListener;
    // 内部使用的长按点击事件
    protected View.OnLongClickListener mOnLongClickListener;

    protected final Context mContext;

    public BaseViewHolder(View view) {
        super(view);
        mItemView = view;

        mContext = mItemView.getContext();
    }


    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.mOnLongClickListener = listener;
    }

    public void setRootViewVisibility(boolean visibility) {
        // Casts to RecyclerView.LayoutParams, so the item view must carry RecyclerView params when
        // this is called.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();

        if (visibility) {
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            // Besides being set to GONE, the view's width and height drop to 0 so the row takes no
            // room; showing restores wrap-content height and full width.
            itemView.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;
        }

        itemView.setLayoutParams(layoutParams);
    }

    /**
     * 绑定数据
     */
    public abstract void bind(Data data, int index);


}
