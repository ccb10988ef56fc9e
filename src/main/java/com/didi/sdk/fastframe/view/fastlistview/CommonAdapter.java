package com.didi.sdk.fastframe.view.fastlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one list of items. Each row is inflated from {@link #getItemLayoutId()};
 * {@link #assemble} fills it, finding its views with {@link #findViewById} on the row being
 * filled.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData;
    private View mCurrentView;

    public CommonAdapter(Context context, List<T> dataList) {
        mContext = context;
        mData = dataList == null ? new ArrayList<T>() : dataList;
    }

    /** Fills the current row with the item at position. */
    public abstract void assemble(T item, int position);

    /** The row layout; rows of city lists by default. */
    protected int getItemLayoutId() {
        return com.didi.sdk.address.R.layout.one_address_search_city_item;
    }

    /** Shows another list. */
    public void refreshView(List<T> dataList) {
        mData = dataList == null ? new ArrayList<T>() : dataList;
        notifyDataSetChanged();
    }

    /** A view of the row being filled. */
    protected View findViewById(int id) {
        return mCurrentView == null ? null : mCurrentView.findViewById(id);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(getItemLayoutId(), parent, false);
        }
        mCurrentView = view;
        assemble(mData.get(position), position);
        return view;
    }
}
