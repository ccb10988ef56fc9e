package com.didi.sdk.safetyguard.ui.v2.psg.dashboard.holder;

/**
 * A row of the dashboard lists: the view type its adapter draws it with and the data it shows.
 */
public class BaseItem<T> {
    private final int mViewType;
    private final T mItem;

    public BaseItem(int viewType, T item) {
        mViewType = viewType;
        mItem = item;
    }

    public int getViewType() {
        return mViewType;
    }

    public T getItem() {
        return mItem;
    }
}
