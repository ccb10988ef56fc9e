/*
 * Backs a RecyclerView list of feedback choices built from a nullable list of ItemShowInfo, with
 * one selection tracked by index. Rows whose report_type is "52004" use the input layout, which
 * has an edit field and a count text; every other row uses the plain layout. A click stores the
 * position and item, sets showInput, calls notifyDataSetChanged so every visible row rebinds
 * against the new selection, and then tells the registered listener. The shared textWatcher is
 * attached to an edit field only while its row is the selected input row.
 */
package com.sdk.address.report.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo
import com.sdk.address.R

class FeedbackAdapter(
    private val mContext: Context,
    private val items: List<ItemShowInfo>?,
    private val hint: String,
    private val textWatcher: TextWatcher
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inputViewType = 1
    private var normalViewType = 0

    private var itemClickListener: OnItemClickListener? = null
    var selectedItem: ItemShowInfo? = null
    /**
     * The value -1 means nothing is selected. hasSelection and both bind methods compare against
     * this index.
     */
    private var selectedPosition: Int = -1
    /**
     * Set in onCreateViewHolder for each new input holder, so it refers to the one created last.
     * While it is null, setInputText does nothing.
     */
    private var inputViewHolder: FeedbackViewHolder? = null
    @JvmField
    var showInput = false
    override fun getItemCount(): Int {
        // A null list gives an empty adapter rather than an error.
        return items?.size ?: 0
    }

    fun hasSelection(): Boolean {
        return selectedPosition >= 0
    }

    override fun getItemViewType(position: Int): Int {
        // Example: for three items where only index 1 has report_type "52004", position 1 gives 1
        // and positions 0, 2 or 5 give 0.
        if (items != null && position >= 0 && position < items.size) {
            return if ("52004" == items[position].report_type) {
                inputViewType
            } else normalViewType
        }
        return normalViewType
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, selectedItem: ItemShowInfo?)
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    fun setInputText(text: String) {
        inputViewHolder?.countView?.text = text
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        if (holder is FeedbackNormalViewHolder) {
            holder.bind(position)
        } else if (holder is FeedbackViewHolder) {
            holder.bind(position)
        }
        // The listener captures the position at bind time. Each click calls notifyDataSetChanged,
        // so every visible row is rebound and gets a listener with its current position.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                selectedPosition = position
                // This is computed before notifyDataSetChanged, so the new selection is in place
                // when the rows rebind.
                showInput = position < items!!.size && "52004" == items[position].report_type
                if (position < items!!.size) {
                    selectedItem = items[position]
                }
                notifyDataSetChanged()

                // The listener runs after the rebind is requested. It receives this click's item,
                // or the previously selected item if the position was out of range.
                itemClickListener?.onItemClick(position, selectedItem)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (inputViewType == viewType) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.poi_one_address_feedback_item, parent, false)
            // Forces full width and content height, whatever the inflated layout declared.
            val layoutParams = view.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view.layoutParams = layoutParams
            val feedbackViewHolder = FeedbackViewHolder(view)
            inputViewHolder = feedbackViewHolder
            return feedbackViewHolder
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.poi_one_address_feedback_normal_item, parent, false)
            val layoutParams = view.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view.layoutParams = layoutParams
            return FeedbackNormalViewHolder(view)
        }
    }

    inner class FeedbackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: AppCompatTextView = itemView.findViewById(R.id.tv_title_item_feedback)
        val selectedIcon: AppCompatImageView = itemView.findViewById(R.id.iv_feedback_item_selected)
        val countView: AppCompatTextView = itemView.findViewById(R.id.tv_left_input_count)
        val inputView: AppCompatEditText = itemView.findViewById(R.id.ev_input_feedback)
        fun bind(position: Int) {
            // An out-of-range position leaves the row's views as they were.
            if (position >= items!!.size) return
            val item = items[position] ?: return
            if (!TextUtils.isEmpty(item.report_title)) {
                titleView.text = item.report_title
            }
            // Example: with selectedPosition 2 and the item at 2 of type "52004", the tick, field
            // and count show. Every other input row hides them.
            showInput = position == selectedPosition && "52004" == item.report_type
            selectedIcon.visibility = if (showInput) View.VISIBLE else View.GONE
            inputView.hint = hint
            if (showInput) {
                inputView.visibility = View.VISIBLE
                countView.visibility = View.VISIBLE
                // The watcher is added while the field is shown and removed when it is hidden, so
                // it gets changes only from the selected input row's field.
                inputView.addTextChangedListener(textWatcher)
            } else {
                inputView.visibility = View.GONE
                countView.visibility = View.GONE
                inputView.removeTextChangedListener(textWatcher)
            }
        }
    }

    inner class FeedbackNormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: AppCompatTextView = itemView.findViewById(R.id.tv_title_item_feedback)
        val selectedIcon: AppCompatImageView = itemView.findViewById(R.id.iv_feedback_item_selected)
        fun bind(position: Int) {
            if (position >= items!!.size) return
            val item = items[position] ?: return
            if (!TextUtils.isEmpty(item.report_title)) {
                titleView.text = item.report_title
            }
            // Plain rows show only the tick for the selected position; they never show an input
            // field.
            if (position == selectedPosition) {
                selectedIcon.visibility = View.VISIBLE
            } else {
                selectedIcon.visibility = View.GONE
            }
        }

    }

    /**
     * This changes the selection without notifying the adapter, so rows reflect it only on their
     * next bind.
     */
    fun setPosition(position: Int) {
        selectedPosition = position
    }

    override fun getItemId(position: Int): Long {
        // The id is simply the position.
        return position.toLong()
    }

}
