/*
 * Base RecyclerView adapter that holds a list and leaves holder creation to subclasses. On a full
 * bind it hands the adapter's click and long-click listeners to the holder before calling the
 * holder's bind.
 */
package com.didi.sdk.safetyguard.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.safetyguard.util.SgLog;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.List;

/**
 * 基本RecyclerView Adapter, 支持点击事件统一设置
 */
public abstract class BaseRecyclerAdapter<Data, ViewHolder extends BaseViewHolder<Data>>
        extends RecyclerView.Adapter<ViewHolder> {
    private static final String TAG = "BaseRecyclerAdapter";
    protected Context mContext;
    protected List<Data> mList;

    private View.OnClickListener mOnClickListener;

    private View.OnLongClickListener mOnLongClickListener;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 items, so no bind runs before refreshData supplies data.
        return CollectionUtil.isEmpty(mList) ? 0 : mList.size();
    }

    public void refreshData(List<Data> data) {
        // Keeps the caller's list itself and rebinds every row; later changes to that list show up
        // at the next notify.
        mList = data;

        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.mOnLongClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            SgLog.e(TAG, "BaseRecyclerAdapter--> holder is NULL!");
            return;
        }
        // Listeners are set only when they are non-null, so a recycled holder keeps any listener
        // it had before.
        if (mOnClickListener != null) {
            viewHolder.setOnClickListener(mOnClickListener);
        }

        if (mOnLongClickListener != null) {
            viewHolder.setOnLongClickListener(mOnLongClickListener);
        }

        viewHolder.bind(mList.get(position), position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (holder == null) {
            SgLog.e(TAG, "BaseRecyclerAdapter--> holder is NULL!");
            return;
        }
        // An empty payload list means a full bind; with payloads, the item is rebound without
        // setting the listeners again.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.bind(mList.get(position), position);

        }
    }

    @Override
    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
}
