/*
 * Binds banner items for the dashboard dialog, and shows each item in one of three ways depending
 * on its data. An item with a title shows a text row with an optional right icon and link button.
 * An item with only a picture link shows a full image, and anything else hides both. The dialog
 * supplies the listener that opens links and the parameters for event reporting.
 */
package com.didi.sdk.safetyguard.view.banner2.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.didi.sdk.safetyguard.R
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog
import com.didi.sdk.safetyguard.util.OmegaUtil
import com.didi.sdk.safetyguard.v4.TemplatedIdConstants
import com.didi.sdk.safetyguard.v4.model.BannerData

class HeadBannerAdapter(
    val contetxt: Context,
    val data: List<BannerData>,
    var nzPsgMainDialog: NzPsgMainDialog
) :
    BannerAdapter<BannerData, HeadBannerAdapter.BannerViewHolder>(data) {

    //更新数据
    override fun onBindView(holder: BannerViewHolder?, data: BannerData?, position: Int, size: Int) {
        // The title wins over pictureLink: an item with both shows the text row and ignores the
        // picture.
        if (data != null && !TextUtils.isEmpty(data.title)) {
            holder?.itemCycleRl?.visibility = View.VISIBLE
            holder?.imageViewRightIcon?.visibility = View.VISIBLE
            holder?.cycleImageView?.visibility = View.GONE
            holder?.textViewTitle?.text = data.title
            if (data.icon != null && !TextUtils.isEmpty(data.icon.url)) {
                holder?.imageViewRightIcon?.let {
                    Glide.with(contetxt)
                        .load(data.icon.url) // 图片地址
                        .into(it) // 显示到的目标 View
                }
            } else {
                // Clearing matters because holders are recycled; without it a previous item's icon
                // would stay visible.
                holder?.imageViewRightIcon?.let { Glide.with(contetxt).clear(it) }
            }
            if (TextUtils.isEmpty(data.buttonText)) {
                holder?.tvLinkBtn?.visibility = View.GONE
            } else {
                holder?.tvLinkBtn?.visibility = View.VISIBLE
                holder?.tvLinkBtn?.text = data.buttonText
                if (!TextUtils.isEmpty(data.buttonLink)) {
                    holder?.tvLinkBtn?.setOnClickListener {
                        // Opens the link with an empty first argument and 0; nothing happens if
                        // the dialog has no event listener.
                        nzPsgMainDialog?.mSafetyEventListener?.onOpenWebView(
                            "",
                            data.buttonLink,
                            0
                        )
                    }
                    // Runs on every bind of an item with both button text and link, not on click;
                    // the second argument joins them after a leading 0, so link "x" and text "Go"
                    // give "0xGo".
                    OmegaUtil.safe_security_center4_module_CK(
                        TemplatedIdConstants.getHeadBannerTemplatedID(),
                        "0" + data.buttonLink + data.buttonText,
                        "引导模块",
                        "banner",
                        nzPsgMainDialog.mSceneParametersCallback,
                        nzPsgMainDialog.status
                    )
                } else {
                    // Drops a listener left by an earlier item bound to this recycled holder.
                    holder?.tvLinkBtn?.setOnClickListener(null)
                }
            }
        } else if (data != null && !TextUtils.isEmpty(data.pictureLink)) {
            holder?.itemCycleRl?.visibility = View.GONE
            holder?.cycleImageView?.visibility = View.VISIBLE
            holder?.cycleImageView?.let {
                Glide.with(contetxt)
                    .load(data.pictureLink) // 图片地址
                    .into(it) // 显示到的目标 View
            }
        } else {
            // Null data, or an item with neither a title nor a picture link, shows nothing.
            holder?.cycleImageView?.visibility = View.GONE
            holder?.itemCycleRl?.visibility = View.GONE
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        // The parent is passed only for layout parameters; RecyclerView attaches the view itself.
        val inflate = LayoutInflater.from(contetxt).inflate(R.layout.item_cycle_layout, parent, false)
        return BannerViewHolder(inflate)
    }

    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and reused across binds.
         */
        var textViewTitle: TextView = itemView.findViewById(R.id.tv_protect_title)
        var cycleImageView: ImageView = itemView.findViewById(R.id.iv_protect_cycle_image)
        var imageViewRightIcon: ImageView = itemView.findViewById(R.id.iv_protect_right)
        var itemCycleRl: RelativeLayout = itemView.findViewById(R.id.item_cycle_rl)
        var tvLinkBtn: TextView = itemView.findViewById(R.id.tv_link_button)
    }
}
