/*
 * Shows fixed-price route cards in a RecyclerView, each with start and end place names, a
 * connecting icon, an optional styled tag and a price. replaceData swaps in a new list and rebinds
 * every row. onBindViewHolder first caps the widths of the two name views against the screen
 * width, then fills the views, sets the click handler and sends the first impression tracking URL.
 * A tap opens jumpUrl through selectParam's open-URL callback when one is set, otherwise in a web
 * activity, and then sends the first click tracking URL.
 */
package com.sdk.address.address.bottom.adapter

import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.didi.sdk.keyreport.tools.KeyReportWebUtil
import com.sdk.address.R
import com.sdk.address.util.LogUtils
import com.sdk.address.util.UiUtils
import com.sdk.address.util.parseColor
import com.sdk.address.util.runOnMainThread
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoiBaseInfoTag
import com.sdk.poibase.model.poi.OnePriceInfo
import com.sdk.poibase.util.NetUtils

class OnePriceAdapter : RecyclerView.Adapter<OnePriceAdapter.OnePriceItemViewHolder>() {

    /**
     * Backs getItemCount and onBindViewHolder; of the methods here, only replaceData changes it,
     * and it notifies the view afterwards.
     */
    val onePriceInfos = ArrayList<OnePriceInfo>()

    private var selectParam: PoiSelectParam<*, *>? = null

    fun setSelectParam(param: PoiSelectParam<*, *>) {
        this.selectParam = param
    }

    fun getSelectParam(): PoiSelectParam<*, *>? = selectParam

    /**
     * Unlike setSelectParam this accepts null, which sends later clicks down the web-activity path
     * in onItemClick.
     */
    fun updateSelectParam(selectParam: PoiSelectParam<*, *>?) {
        this.selectParam = selectParam
    }

    /**
     * Copies the items rather than keeping the caller's list, then notifyDataSetChanged rebinds
     * every visible row.
     */
    fun replaceData(data: ArrayList<OnePriceInfo>) {
        onePriceInfos.clear()
        onePriceInfos.addAll(data)
        notifyDataSetChanged()
    }

    class OnePriceItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val startPoiView: TextView = itemView.findViewById(R.id.one_price_start_poi)
        val endPoiView: TextView = itemView.findViewById(R.id.one_price_end_poi)
        val connectIcon: ImageView = itemView.findViewById(R.id.one_price_connect_iv)
        val tagView: TextView = itemView.findViewById(R.id.one_price_tag)
        val priceView: TextView = itemView.findViewById(R.id.one_price_num_tv)

        companion object {
            // One Paint is shared by all holders; measureTextWidth sets its size and typeface
            // before every measurement, so no setting carries over between calls.
            private val paint = Paint()
            val mainTextSize = 14f
            val tagTextSize = 10f
            val priceTextSize = 20f

            // Width in dp that is subtracted, along with the tag and price widths, from the screen
            // width before it is split between the two names.
            val reservedWidth = 105f

            fun measureTextWidth(textSize: Float, typeface: Typeface, text: String): Float {
                paint.textSize = textSize
                paint.typeface = typeface
                return paint.measureText(text)
            }

        }

        val screenWidth: Int
            get() = itemView.context.resources.displayMetrics.widthPixels

        /**
         * Scales by screen density, e.g. 14dp at density 3 gives 42px.
         */
        fun dpToPx(dp: Float): Float {
            return dp * itemView.context.resources.displayMetrics.density
        }

        // Limits the POI name widths so both names fit beside the tag and the price
        fun calculatePoiAddressMaxWidth(startName: String, endName: String, tag: String, price: String) {
            val boldTF = Typeface.DEFAULT_BOLD
            val startTextWidth = measureTextWidth(
                dpToPx(mainTextSize), boldTF, startName
            )

            val endTextWidth = measureTextWidth(
                dpToPx(mainTextSize), boldTF, endName
            )

            val tagTypeface = Typeface.DEFAULT
            val tagTextWidth = measureTextWidth(
                dpToPx(tagTextSize), tagTypeface, tag
            )

            var barlowTF = Typeface.DEFAULT
            runOnMainThread {
                barlowTF = Typeface.createFromAsset(
                    itemView.context.assets, "fonts/BarlowSemiCondensedMedium.ttf"
                )
            }
            val priceTextWidth = measureTextWidth(
                dpToPx(priceTextSize), barlowTF, price
            )

            // Example: a 1080px screen at density 3 reserves 315px; with a 60px tag and a 120px
            // price, each name gets (1080 - 60 - 120 - 315) / 2 = 292.5px.
            val poiInfoMaxWidth = (screenWidth - tagTextWidth - priceTextWidth - dpToPx(
                reservedWidth
            )) / 2
            // Any limit from an earlier bind is cleared first, so names that fit are not limited.
            startPoiView.maxWidth = Int.MAX_VALUE
            endPoiView.maxWidth = Int.MAX_VALUE
            // When both names overflow their half, each is capped at the half.
            if (startTextWidth > poiInfoMaxWidth && endTextWidth > poiInfoMaxWidth) {
                startPoiView.maxWidth = poiInfoMaxWidth.toInt()
                endPoiView.maxWidth = poiInfoMaxWidth.toInt()
            } else if (startTextWidth > poiInfoMaxWidth) {
                // Only the start name overflows, so it also takes the space the end name leaves
                // unused: with a half of 292.5 and a 200px end name, the cap is 385.
                startPoiView.maxWidth = (poiInfoMaxWidth * 2 - endTextWidth).toInt()
            } else if (endTextWidth > poiInfoMaxWidth) {
                endPoiView.maxWidth = (poiInfoMaxWidth * 2 - startTextWidth).toInt()
            }
        }


        fun setStartPoi(name: String) {
            startPoiView.text = name
        }

        fun loadConnectIcon(url: String?) {
            Glide.with(itemView.context)
                .asDrawable()
                .placeholder(R.drawable.ic_one_price_connect)
                .load(url)
                .into(connectIcon)
        }

        fun setEndPoi(name: String) {
            endPoiView.text = name
        }

        /**
         * On a recycled row, a missing tag must clear the text and hide the view, or the previous
         * item's tag would show. GONE also frees its space in the layout.
         */
        fun bindTag(tag: RpcPoiBaseInfoTag?) {
            if (tag != null) {
                tagView.text = tag.name ?: ""
                tagView.setTextColor(parseColor(tag.contentColor))

                val background = GradientDrawable().apply {
                    cornerRadius = UiUtils.dip2px(itemView.context, 2f).toFloat()
                    setColor(parseColor(tag.backgroundColor))
                    // borderWidth is truncated to whole pixels and used as is, without dp
                    // conversion; the corner radius is 2dp.
                    setStroke(tag.borderWidth.toInt(), parseColor(tag.borderColor))
                }
                tagView.background = background
                tagView.visibility = View.VISIBLE
            } else {
                tagView.text = ""
                tagView.visibility = View.GONE
            }
        }

        /**
         * The text is set at once; the asset font is applied inside runOnMainThread, and only when
         * createFromAsset returns non-null.
         */
        fun setPrice(price: String) {
            priceView.text = price

            runOnMainThread {
                val typeface = Typeface.createFromAsset(
                    itemView.context.assets, "fonts/BarlowSemiCondensedMedium.ttf"
                )
                if (typeface != null) {
                    priceView.typeface = typeface
                }
            }
        }

        fun setPriceColor(colorStr: String) {
            priceView.setTextColor(parseColor(colorStr))
        }

        fun setOnClickListener(listener: View.OnClickListener) {
            itemView.setOnClickListener(listener)
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): OnePriceItemViewHolder {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.one_price_route_item_layout, parent, false
        )
        return OnePriceItemViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: OnePriceItemViewHolder,
        position: Int
    ) {
        val onePriceInfo = onePriceInfos[position]

        val startPoi = onePriceInfo.startPoiName ?: ""
        val endPoi = onePriceInfo.endPoiName ?: ""
        // With no tag, an empty string is measured, which counts as zero width in the name
        // calculation.
        val tag = onePriceInfo.recTag?.name ?: ""
        val price = onePriceInfo.rightContent ?: ""

        holder.calculatePoiAddressMaxWidth(startPoi, endPoi, tag, price)

        holder.setStartPoi(onePriceInfo.startPoiName ?: "")
        holder.setEndPoi(onePriceInfo.endPoiName ?: "")
        holder.loadConnectIcon(onePriceInfo.poiConnectIcon ?: "")
        holder.bindTag(onePriceInfo.recTag)
        holder.setPrice(onePriceInfo.rightContent ?: "")
        holder.setPriceColor(onePriceInfo.rightContentColor ?: "")
        // The listener is replaced on every bind and captures this position's item, so a recycled
        // view opens the item it currently shows.
        holder.setOnClickListener {
            onItemClick(onePriceInfo, this, holder, it)
        }

        // Only the first impression URL is used. It is sent on every bind, so a row that scrolls
        // back into view sends it again. NetUtils is initialised with the item context before the
        // first send.
        onePriceInfo.impTrackUrls?.getOrNull(0)?.let {
            if (!NetUtils.isInitialized()) {
                NetUtils.init(holder.itemView.context)
            }
            NetUtils.sendGetAsync(onePriceInfo.impTrackUrls[0])
        }
    }

    private fun onItemClick(
        onePriceInfo: OnePriceInfo,
        adapter: OnePriceAdapter,
        holder: OnePriceItemViewHolder,
        view: View
    ) {
        try {
            if (!onePriceInfo.jumpUrl.isNullOrEmpty()) {
                // The callback receives the unmodified jumpUrl under a fixed key; only the
                // web-activity path appends the renderType parameter.
                if (adapter.selectParam != null && adapter.selectParam!!.addressOpenUrlCallback != null) {
                    adapter.selectParam?.addressOpenUrlCallback?.onOpenUrl(
                        "selectPoiSelect_endrec_url",
                        onePriceInfo.jumpUrl
                    )
                } else {
                    // The parameter is appended as plain text after jumpUrl, with no check for an
                    // existing query part.
                    val jumpUrl = "${onePriceInfo.jumpUrl}&renderType=1"
                    val intent =
                        KeyReportWebUtil.getWebActivityIntent(Uri.parse(jumpUrl), holder.itemView.context)
                    holder.itemView.context.startActivity(intent)
                }
            }

            // The click tracking URL is sent even when jumpUrl is empty. An empty clickTrackUrls
            // list or a failed startActivity throws; the catch below logs the message and drops
            // the rest of the click.
            if (!NetUtils.isInitialized()) {
                NetUtils.init(view.context)
            }
            NetUtils.sendGetAsync(onePriceInfo.clickTrackUrls[0])
        } catch (e: Exception) {
            LogUtils.log("OnePriceAdapter", e.message)
        }

    }


    override fun getItemCount(): Int {
        return onePriceInfos.size
    }
}
