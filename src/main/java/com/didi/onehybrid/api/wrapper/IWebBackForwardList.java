package com.didi.onehybrid.api.wrapper;

import org.jetbrains.annotations.Nullable;

public interface IWebBackForwardList extends IOrigin {

    /**
     * May return null; keep index within getSize before calling.
     */
    @Nullable
    public IWebHistoryItem getItemAtIndex(int index);

    /**
     *  Gets the size of the back/forward list.
     */
    public int getSize();

    /**
     *  Gets the current item in this list.
     */
    @Nullable
    public IWebHistoryItem getCurrentItem();

    /**
     *  Gets the index of the current item in this list.
     */
    public int getCurrentIndex();

}
