/*
 * Renders one combined one-price item as a card with a header icon, a header title with an
 * optional colored span, and a nested vertical list of price entries. Each bind wires the inner
 * RecyclerView to the holder's own OnePriceAdapter, replaces that adapter's data, styles the title
 * and starts the icon load. The select param goes to the adapter only when the item carries one.
 */
package com.sdk.address.address.bottom.holder

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sdk.address.R
import com.sdk.address.address.bottom.adapter.OnePriceAdapter
import com.sdk.address.address.bottom.bean.OnePriceCombinedInfo
import com.sdk.address.util.parseColor
import com.sdk.address.widget.multitype.ViewHolderInflater
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.poi.AddressAttribute
import com.sdk.poibase.model.poi.OnePriceInfo

class OnePriceRouteHolderInflater :
    ViewHolderInflater<OnePriceCombinedInfo, OnePriceRouteHolderInflater.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.poi_one_rec_one_price_list_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: OnePriceCombinedInfo) {
        // Runs on every bind, so the same adapter and a fresh LinearLayoutManager are assigned
        // again each time the holder is reused.
        holder.setupRecycler()
        holder.setPriceList(item.infolist)
        holder.setHeaderTitle(item.titleInfo.title, item.titleInfo.contentAttrs)
        holder.loadHeaderIcon(item.titleInfo.icon)
        // A null param skips the call, so the adapter gets no new param for this item.
        item.poiSelectParam?.let {
            holder.bindSelectParam(it)
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val recyclerView = itemView.findViewById<RecyclerView>(R.id.poi_one_price_rv)
        private val cardView = itemView.findViewById<CardView>(R.id.poi_one_price_cv)
        /**
         * One adapter per holder, reused for every item this holder binds.
         */
        private val adapter = OnePriceAdapter()
        private val headerIcon = itemView.findViewById<ImageView>(R.id.header_icon)
        private val headerTitle = itemView.findViewById<TextView>(R.id.header_title)

        fun setupRecycler() {
            // Disables nested scrolling on the inner list so it does not dispatch scroll events to
            // a scrolling parent.
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(
                itemView.context, RecyclerView.VERTICAL, false
            )
        }

        fun loadHeaderIcon(urlStr: String) {
            // The bundled placeholder shows until the URL loads.
            Glide.with(itemView.context).asDrawable()
                .placeholder(R.drawable.one_price_header_icon)
                .load(urlStr)
                .into(headerIcon)
        }


        fun bindSelectParam(poiSelectParam: PoiSelectParam<*, *>) {
            adapter.setSelectParam(poiSelectParam)
        }

        fun setPriceList(data: ArrayList<OnePriceInfo>) {
            adapter.replaceData(data)
        }

        /**
         * With a null attribute the plain title is shown.
         */
        fun setHeaderTitle(title: String, attribute: AddressAttribute?) {
            headerTitle.text = title
            // Resets to normal first because a recycled holder may still be bold from an earlier
            // item.
            headerTitle.setTypeface(null, Typeface.NORMAL)
            if (attribute != null) {
                val span = SpannableString(title)
                try {
                    val what = ForegroundColorSpan(parseColor(attribute.color))
                    val mStart: Int = attribute.location
                    val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    // For title "Price 30" with location 6 and length 2, only "30" is colored. An
                    // end past the title length makes setSpan throw.
                    span.setSpan(what, mStart, mStart + attribute.length, flag)

                    headerTitle.text = span

                    // Only font_type 1 sets bold. Other values keep the normal typeface set
                    // above.
                    if (attribute.font_type == 1) {
                        // Bold is applied after the span succeeds, so a failure earlier leaves the
                        // normal typeface.
                        headerTitle.setTypeface(null,Typeface.BOLD)
                    }
                } catch (e: Exception) {
                    // A bad color string or an out-of-range span falls back to the unstyled title.
                    headerTitle.text = title
                }
            }
        }
    }
}
