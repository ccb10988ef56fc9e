package com.sdk.address.widget.multitype;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A base abstract delegate for showing a type of item in a {@link RecyclerView} and holding views
 * temporarily.
 */
public abstract class ViewHolderDelegate<T, VH extends RecyclerView.ViewHolder>
    extends ItemViewDelegate<T, VH> {
}
