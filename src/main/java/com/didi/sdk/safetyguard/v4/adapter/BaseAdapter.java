/*
 * Generic base for adapters placed inside a DelegateAdapter. It holds the data list and optional
 * click listeners, and on each bind passes the holder its item and position through
 * BaseViewHolder.bind. Subclasses supply onCreateViewHolder. Data arrives through refreshData,
 * which triggers a full redraw.
 */
package com.didi.sdk.safetyguard.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.safetyguard.layout.com.alibaba.android.vlayout.DelegateAdapter;
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder;
import com.didi.sdk.safetyguard.util.SgLog;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BaseAdapter<Data, ViewHolder extends BaseViewHolder<Data>> extends DelegateAdapter.Adapter<ViewHolder> {

    private static final String TAG = "BaseRecyclerAdapter";
    protected Context mContext;
    protected List<Data> mList;
    private View.OnClickListener mOnClickListener = null;
    private View.OnLongClickListener mOnLongClickListener = null;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero items, so no bind runs and mList.get is never
        // reached while mList is null.
        return CollectionUtil.isEmpty(mList) ? 0 : mList.size();
    }


    @NotNull
    @Override
    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public void refreshData(List<Data> dataList) {
        // Keeps the caller's list reference rather than a copy; later edits to that list show only
        // after another refresh or notify call.
        mList = dataList;
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder == null) {
            SgLog.e(TAG, "BaseRecyclerAdapter--> holder is NULL!");
            return;
        }

        // Listeners are handed to a holder only when set; setting one back to null stops later
        // attaching but leaves holders that were already bound as they are.
        if (mOnClickListener != null) {
            holder.setOnClickListener(mOnClickListener);
        }

        if (mOnLongClickListener != null) {
            holder.setOnLongClickListener(mOnLongClickListener);
        }

        holder.bind(mList.get(position), position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {

        if (holder == null) {
            SgLog.e(TAG, "BaseRecyclerAdapter--> holder is NULL!");
            return;
        }

        // An empty payload list takes the full path with listener wiring. Any payload skips the
        // listeners and rebinds the item directly.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.bind(mList.get(position), position);
        }
    }
}
