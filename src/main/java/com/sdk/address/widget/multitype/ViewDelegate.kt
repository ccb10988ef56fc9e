/*
 * Turns a plain View into a RecyclerView item: onCreateViewHolder wraps the view from onCreateView
 * in a Holder, and each bind stores that holder in the view's tag before calling bindItemView. The
 * View extensions read the holder back from that tag, so they work only on a view that has been
 * bound.
 */
package com.sdk.address.widget.multitype

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sdk.address.R

/**
 * 以view为item的adapter delegate
 */
abstract class ViewDelegate<T, V : View> : ItemViewDelegate<T, ViewDelegate.Holder<V>>() {

    /**
     * Throws IllegalAccessException when the tag holds no Holder, such as before the view's first
     * bind.
     */
    fun View.requireHolder(): Holder<V> =
            findHolder(this) ?: throw IllegalAccessException("The view holder property can only be called after onCreateView()!")

    /**
     * layoutPosition is the position from the last layout pass, not from adapter changes still
     * pending.
     */
    fun View.getHolderPosition(): Int = requireHolder().layoutPosition

    /**
     * Throws if the view's layout params are not RecyclerView.LayoutParams.
     */
    fun getRecyclerLayoutParams(view: View): RecyclerView.LayoutParams =
            view.layoutParams as RecyclerView.LayoutParams

    private fun findHolder(view: View): Holder<V>? =
            @Suppress("UNCHECKED_CAST") (view.getTag(R.id.tagViewHolder) as? Holder<V>)

    open fun bindView(holder: Holder<V>, view: V, item: T) {
        // The tag is set first so that bindItemView can call requireHolder on the view.
        view.setTag(R.id.tagViewHolder, holder)
        bindItemView(view, item)
    }

    override fun onBindViewHolder(holder: Holder<V>, item: T) = bindView(holder, holder.view, item)

    abstract fun onCreateView(context: Context): V

    abstract fun bindItemView(view: V, item: T)

    /**
     * The default ignores parent; an override can use it.
     */
    open fun createItemView(context: Context, parent: ViewGroup): V = onCreateView(context)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder<V> =
            Holder(createItemView(context, parent))

    class Holder<V : View>(val view: V) : RecyclerView.ViewHolder(view)
}
