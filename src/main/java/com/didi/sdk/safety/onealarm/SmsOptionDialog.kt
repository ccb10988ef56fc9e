/*
 * A popup that lists SMS options in a vertical RecyclerView; tapping a row dismisses the popup and
 * passes that row's zero-based index to callBack. The adapter takes the option array and callBack
 * once, when initView builds the list. So setData and callBack must be assigned before the view is
 * created. Values assigned afterwards never reach the rows already shown, and the close icon
 * dismisses without calling callBack.
 */
package com.didi.sdk.safety.onealarm

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.view.SimplePopupBase
import sdk.didi.com.safety.R

class SmsOptionDialog : SimplePopupBase() {
    /**
     * Receives the tapped row's position. It is read only once, when the adapter is built in
     * initView.
     */
    var callBack: ((Int) -> Unit)? = null
    /**
     * Starts empty, so if setData is not called before initView the list shows no rows.
     */
    private var smsOption = emptyArray<SmsOption>()
    private lateinit var close: ImageView
    private lateinit var list: RecyclerView

    override fun getLayout(): Int {
        return R.layout.sms_option_dialog_layout
    }

    override fun initView() {
        close = mRootView.findViewById(R.id.sms_option_close)
        close.setOnClickListener {
            dismissAllowingStateLoss()
        }
        list = mRootView.findViewById<RecyclerView>(R.id.sms_option_list).apply {
            // Hands the adapter the current array and callback references, not the fields
            // themselves. Later reassignments of smsOption or callBack are not seen by this
            // adapter.
            adapter = SmsOptionListAdapter(this.context, smsOption, callBack)
            layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            // Draws a divider between rows. If the drawable lookup returns null, the decoration
            // keeps its default divider.
            addItemDecoration(DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL).apply {
                // context here resolves to the RecyclerView's context
                ContextCompat.getDrawable(context, R.drawable.sms_option_item_divide)?.let { setDrawable(it) }
            })

        }
    }

    /**
     * Replaces only the field. An adapter that already exists keeps the array it was given.
     */
    fun setData(smsOption: Array<SmsOption>) {
        this.smsOption = smsOption
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    /**
     * Declared inner so that row clicks can call the enclosing dialog's dismissAllowingStateLoss.
     */
    inner class SmsOptionListAdapter(val context: Context, private val smsOption: Array<SmsOption>, private val callBack: ((Int) -> Unit)?) : RecyclerView.Adapter<SmsOptionHolder>() {
        override fun getItemCount(): Int {
            return smsOption.size
        }

        override fun onBindViewHolder(holder: SmsOptionHolder, position: Int) {
            holder.smsOptionItem.text = smsOption[position].buttonText
            holder.itemView.setOnClickListener {
                // Dismisses first, then reports the position that was captured when this row was
                // bound.
                dismissAllowingStateLoss()
                callBack?.invoke(position)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SmsOptionHolder {
            return SmsOptionHolder(LayoutInflater.from(context).inflate(R.layout.sms_option_item_view, parent, false))
        }
    }

    class SmsOptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looks up the TextView on every access instead of caching it.
         */
        val smsOptionItem: TextView
            get() = itemView.findViewById(R.id.sms_option_item_text)

    }
}
