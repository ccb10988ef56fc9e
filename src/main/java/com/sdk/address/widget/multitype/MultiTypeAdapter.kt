package com.sdk.address.widget.multitype

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter whose items are of several classes; each registered class is shown by
 * its own delegate. An item's view type is the index of the first registered class it is an
 * instance of.
 */
open class MultiTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val types = ArrayList<Type<*>>()

    private var data: List<Any> = emptyList()

    val items: List<Any>
        get() = data

    fun setItems(items: List<Any>) {
        data = items
    }

    /** A class registered again is shown by the new delegate. */
    fun <T : Any> register(clazz: Class<T>, delegate: ItemViewDelegate<T, *>) {
        types.removeAll { it.clazz == clazz }
        types.add(Type(clazz, delegate, DefaultLinker()))
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        var index = types.indexOfFirst { it.clazz == item.javaClass }
        if (index < 0) {
            index = types.indexOfFirst { it.clazz.isInstance(item) }
        }
        if (index < 0) {
            throw IllegalStateException("No delegate registered for ${item.javaClass.name}")
        }
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            types[viewType].delegate.onCreateViewHolder(parent.context, parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateOf(holder).onBindViewHolder(holder, items[position])
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        delegateOf(holder).onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        delegateOf(holder).onViewDetachedFromWindow(holder)
    }

    @Suppress("UNCHECKED_CAST")
    private fun delegateOf(holder: RecyclerView.ViewHolder): ItemViewDelegate<Any, RecyclerView.ViewHolder> =
            types[holder.itemViewType].delegate as ItemViewDelegate<Any, RecyclerView.ViewHolder>
}
