/*
 * Shows a list of OnePriceInfo cards in a RecyclerView. setData replaces the whole list together
 * with a PoiSelectParam, a type and a rank that every row shares. Binding fills one row from one
 * entry and picks a plain title or a from-to view by type. It also attaches a click listener that
 * passes rank and the current address to WayPointTrackV6 and opens the entry's jumpUrl, either
 * through the param's addressOpenUrlCallback or by starting a web activity. Rows appear only after
 * setData, since the list starts empty.
 */
package com.sdk.address.address.bottom.adapter

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.didi.sdk.keyreport.tools.KeyReportWebUtil
import com.didi.sdk.util.getMultiPropertySpan
import com.sdk.address.R
import com.sdk.address.address.bottom.type.SfcResType
import com.sdk.address.address.widget.FromToAddressView
import com.sdk.address.util.LogUtils
import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.poi.OnePriceInfo

import java.util.ArrayList

class SfcRecAdapter : RecyclerView.Adapter<SfcRecAdapter.SfcRecItemViewHolder>() {
    companion object {
        private const val TAG = "SfcRecAdapter"
    }

    /**
     * Read only at click time: it supplies the current address coordinates and the optional URL
     * callback. When it is null, the coordinates default to 0.0 and the web activity path is used.
     */
    private var poiSelectParam: PoiSelectParam<*, *>? = null
    /**
     * Compared with SfcResType.RETURN_HOME.ordinal in bind to choose which title view shows.
     */
    private var type = 0
    private var rank = 0

    /**
     * Filled with the elements of the list given to setData; getItemCount reads its size.
     */
    private val infoList: ArrayList<OnePriceInfo> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SfcRecItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.poi_one_address_sfc_rec_item_layout, parent, false)
        return SfcRecItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: SfcRecItemViewHolder, position: Int) {
        // A position past the list leaves the row with whatever it showed before, since bind is
        // not called.
        if (position < infoList.size) {
            val bean = infoList.get(position)
            holder.bind(bean, type, rank)
            // A new listener is set on every bind, so a recycled holder drops the listener of its
            // previous item.
            holder.setOnClickListener {
                WayPointTrackV6.trackRecCardClick(rank, poiSelectParam?.currentAddress?.lng ?: 0.0, poiSelectParam?.currentAddress?.lat ?: 0.0)
                try {
                    // An empty or null jumpUrl means the click is only tracked and nothing opens.
                    if (!TextUtils.isEmpty(bean.jumpUrl)) {
                        val addressOpenUrlCallback = poiSelectParam?.addressOpenUrlCallback
                        // When a callback is present it takes over opening the URL, and the web
                        // activity is skipped.
                        if (addressOpenUrlCallback != null) {
                            addressOpenUrlCallback.onOpenUrl("selectPoiSelect_endrec_url", bean.jumpUrl)
                            return@setOnClickListener
                        }
                        // For example, a jumpUrl of "p?a=1" opens "p?a=1&renderType=1".
                        val intent = KeyReportWebUtil.getWebActivityIntent(Uri.parse(bean.jumpUrl + "&renderType=1"), holder.itemView.context)
                        holder.itemView.context.startActivity(intent)
                    }
                } catch (e: Exception) {
                    LogUtils.log(TAG, e.message)
                }
            }
        }
    }
    /**
     * Replaces all rows at once; notifyDataSetChanged redraws every row because no per-item diff
     * is computed.
     */
    fun setData(data: ArrayList<OnePriceInfo>, poiSelectParam: PoiSelectParam<*, *>?, type: Int, rank: Int) {
        this.poiSelectParam = poiSelectParam
        this.type = type
        this.rank = rank
        this.infoList.clear()
        this.infoList.addAll(data)
        this.notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return infoList.size
    }

    /**
     * Looks up the child views once per inflated row, so bind only sets values.
     */
    class SfcRecItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val leftIconView: ImageView = itemView.findViewById(R.id.sfc_rec_left_icon)
        private val titleTv: TextView = itemView.findViewById(R.id.sfc_rec_title_tv)
        private val titleFromToView: FromToAddressView = itemView.findViewById(R.id.sfc_rec_title_form_to_tv)
        private val subtitleTv: TextView = itemView.findViewById(R.id.sfc_rec_subtitle_tv)

        private val rightContentLayout: ViewGroup = itemView.findViewById(R.id.sfc_rec_right_content_layout)
        private val rightContentTv: TextView = itemView.findViewById(R.id.sfc_rec_right_content_tv)
        private val rightSubContentTv: TextView = itemView.findViewById(R.id.sfc_rec_right_sub_content_tv)

        fun bind(data: OnePriceInfo, type: Int, rank: Int) {
            // 显示左侧的 icon
            if (data.leftIcon.isNullOrEmpty() || data.leftIcon == "null") {
                // A null or empty leftIcon, or the literal string "null", hides the icon;
                // otherwise the placeholder shows until Glide finishes loading.
                leftIconView.visibility = View.GONE
            } else {
                Glide.with(itemView.context)
                        .asDrawable()
                        .placeholder(R.drawable.poi_one_address_sfc_rec_item_left_icon)
                        .load(data.leftIcon)
                        .into(leftIconView)
                leftIconView.visibility = View.VISIBLE
            }

            // 显示 标题
            if (type == SfcResType.RETURN_HOME.ordinal) {
                // For RETURN_HOME only the plain title shows, and a null title becomes empty text.
                titleTv.text = data?.title ?: ""
                titleTv.visibility = View.VISIBLE
                titleFromToView.visibility = View.GONE
            } else {
                // Other types show the from-to view only when startPoiName is set and is not
                // "null"; otherwise both title views are hidden.
                if (data.startPoiName.isNullOrEmpty() || data.startPoiName == "null") {
                    titleFromToView.visibility = View.GONE
                    titleTv.visibility = View.GONE
                } else {
                    titleFromToView.bind(data.startPoiName, data?.poiConnectIcon, data.endPoiName, data.recTag)
                    titleFromToView.visibility = View.VISIBLE
                    titleTv.visibility = View.GONE
                }
            }

            // 显示 副标题
            if (data.subTitle.isNullOrEmpty()) {
                // The text is cleared as well as hidden, so a recycled row keeps no old subtitle.
                subtitleTv.text = ""
                subtitleTv.visibility = View.GONE
            } else {
                subtitleTv.text = data.subTitle
                subtitleTv.visibility = View.VISIBLE
            }


            if (data.rightContent.isNullOrEmpty()) {
                rightContentTv.text = ""
                rightContentTv.visibility = View.GONE
            } else {
                // The right-side strings go through getMultiPropertySpan before display, unlike
                // the title and subtitle, which are set as given.
                rightContentTv.text = data.rightContent.getMultiPropertySpan()
                rightContentTv.visibility = View.VISIBLE
            }

            if (data.rightSubContent.isNullOrEmpty()) {
                rightSubContentTv.text = ""
                rightSubContentTv.visibility = View.GONE
            } else {
                rightSubContentTv.text = data.rightSubContent.getMultiPropertySpan()
                rightSubContentTv.visibility = View.VISIBLE
            }
        }

        /**
         * Called by onBindViewHolder to make the whole row clickable.
         */
        fun setOnClickListener(listener: View.OnClickListener) {
            itemView.setOnClickListener(listener)
        }
    }
}
