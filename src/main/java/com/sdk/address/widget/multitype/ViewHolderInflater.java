package com.sdk.address.widget.multitype;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A base abstract binder for showing a type of item in a {@link RecyclerView} and holding views
 * temporarily.
 */
public abstract class ViewHolderInflater<T, VH extends RecyclerView.ViewHolder>
    extends ItemViewBinder<T, VH> {
}
