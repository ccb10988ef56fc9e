/*
 * Shows a list of BarTabBean entries in a RecyclerView, each row pairing a name label with an
 * image loaded through BtsImageLoader. onCreateViewHolder inflates a row and its holder finds the
 * two child views once. onBindViewHolder fills them from the list and sets a click handler that
 * passes the row's bean to the listener. The listener is optional and may be set at any time,
 * because the handler reads it when tapped, not when bound.
 */
package com.didi.beatles.im.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.didi.beatles.im.R
import com.didi.beatles.im.utils.imageloader.BtsImageLoader

import java.util.ArrayList

class IMBottomBarTopTabAdapter(private val mDataset: ArrayList<BarTabBean>) : RecyclerView.Adapter<IMBottomBarTopTabAdapter.IMBottomBarTopTabViewHolder>() {
    private var listener: OnItemClickListener? = null
    override fun getItemCount(): Int {
        // The adapter keeps the list passed to the constructor, so the row count follows that
        // list's current size.
        return mDataset.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: IMBottomBarTopTabViewHolder, position: Int) {
        holder.textView.text = mDataset[position].name
        BtsImageLoader.getInstance().loadInto(mDataset[position].imgSrc, holder.imgView)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Taps made before setOnItemClickListener is called are ignored.
                if (listener != null) {
                    listener!!.onItemClick(mDataset[position])
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IMBottomBarTopTabViewHolder {
        val contactView = LayoutInflater.from(parent.context)
                .inflate(R.layout.im_bottom_bar_top_tab_item, parent, false)
        return IMBottomBarTopTabViewHolder(contactView)
    }

    interface OnItemClickListener {
        fun onItemClick(model: BarTabBean)
    }

    class IMBottomBarTopTabViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var textView: TextView
        var imgView: ImageView

        init {
            textView = v.findViewById(R.id.im_bottom_bar_top_tab_tv)
            imgView = v.findViewById(R.id.im_bottom_bar_top_tab_img)
        }
    }
}
