/*
 * RecyclerView adapter that shows each ExpCommentItemEntry in an ExpCommentItemView and hands
 * every row the same great-click listener. setCommentList swaps the backing list and redraws all
 * rows.
 */
package com.didi.sdk.keyreport.userexp.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.keyreport.userexp.entry.ExpCommentItemEntry
import com.didi.sdk.util.collection.CollectionUtil

class ExpCommentAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var commentList: ArrayList<ExpCommentItemEntry>? = arrayListOf()
    private var onItemGreatListener: ExpCommentView.OnItemGreatClickListener? = null

    override fun getItemCount(): Int {
        return CollectionUtil.size(commentList)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ExpCommentItemHolder).expCommentItemView.also {
            commentList?.also { list ->
                it.setData(list[position])
            }
            onItemGreatListener?.also { l ->
                it.setOnItemGreatClickListener(l)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ExpCommentItemHolder(ExpCommentItemView(context))
    }

    /**
     * The id equals the position, so ids shift when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun setCommentList(commentsList: ArrayList<ExpCommentItemEntry>?) {
        // The list is kept by reference, so later changes to it appear after the next notify.
        commentList = commentsList
        notifyDataSetChanged()
    }

    fun setOnItemGreatClickListener(listener: ExpCommentView.OnItemGreatClickListener) {
        onItemGreatListener = listener
    }

    inner class ExpCommentItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var expCommentItemView = itemView as ExpCommentItemView
    }

}
