/*
 * Turns a list of order components into RecyclerView rows. View type 2 becomes a Casper-rendered
 * card and any other type becomes an image banner carousel. One CACasperManager is created with
 * the adapter and handed to each Casper card holder. Detaching the adapter from its RecyclerView
 * destroys that manager and nulls the field, so holders created later receive null, while holders
 * already created keep the reference they were given. Each holder gets the section title when it
 * is created and the dialog for callbacks and tracking. Banner holders report an exposure on every
 * bind, then feed the component's banners to the cycle view with a listener that loads images
 * through Glide and routes clicks to the dialog.
 */
package com.didi.sdk.safetyguard.v4.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.didi.casper.core.CACasperManager
import com.didi.sdk.safetyguard.R
import com.didi.sdk.safetyguard.layout.com.alibaba.android.vlayout.LayoutHelper
import com.didi.sdk.safetyguard.ui.base.BaseViewHolder
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog
import com.didi.sdk.safetyguard.ui.v2.widet.ImageCustomCycleView
import com.didi.sdk.safetyguard.util.OmegaUtil
import com.didi.sdk.safetyguard.v4.TemplatedIdConstants
import com.didi.sdk.safetyguard.v4.casper.CasperView
import com.didi.sdk.safetyguard.v4.model.DashboardResponseV4
import com.didi.sdk.util.collection.CollectionUtil

class SafetyColumnCasperAdapter(context: Context?, var title: String?, var nzPsgMainDialog: NzPsgMainDialog) :
        BaseAdapter<DashboardResponseV4.OrderComponents, BaseViewHolder<DashboardResponseV4.OrderComponents>>(context) {
    /**
     * Shared by every Casper card holder; nullable so that detaching can release it.
     */
    private var casperManager: CACasperManager? = null

    init {
        casperManager = CACasperManager(mContext)
    }

    /**
     * The row type is the component's own type field, which onCreateViewHolder maps to a holder
     * class.
     */
    override fun getItemViewType(position: Int): Int {
        return mList[position].type
    }

    /**
     * Destroying the manager here releases Casper resources once the list is gone; later holders
     * get null and render nothing.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        casperManager?.destroy()
        casperManager = null
    }

    override fun onCreateLayoutHelper(): LayoutHelper? {
        return null;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<DashboardResponseV4.OrderComponents> {
        // view type 2 is a Casper-rendered card, everything else is a banner
        return if (viewType == 2) {
            // The title is copied onto the holder at creation, so changing the adapter's title
            // later only reaches holders created afterwards.
            CasperItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.safety_column_container, parent, false), casperManager, nzPsgMainDialog).apply {
                moduleL1 = title
            }
        } else {
            SafetyBannerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.safety_tool_banner_item, parent, false), nzPsgMainDialog).apply {
                this.title = this@SafetyColumnCasperAdapter.title
            }
        }

    }

    class CasperItemViewHolder(itemView: View, var casperManager: CACasperManager?, var nzPsgMainDialog: NzPsgMainDialog) : BaseViewHolder<DashboardResponseV4.OrderComponents>(itemView) {
        /**
         * Passed to CasperView as module L1 for exposure tracking and trace data.
         */
        var moduleL1: String? = ""
        private val casperView = itemView.findViewById<CasperView>(R.id.safety_column_view)

        /**
         * A null item is ignored, so a recycled view keeps whatever card it showed before.
         */
        override fun bind(data: DashboardResponseV4.OrderComponents?, position: Int) {
            data?.let {
                casperView.initDataAndGenerateView(it, casperManager, moduleL1, nzPsgMainDialog, position)
            }
        }

    }

    class SafetyBannerViewHolder(itemView: View, var nzPsgMainDialog: NzPsgMainDialog) : BaseViewHolder<DashboardResponseV4.OrderComponents>(itemView) {

        private var safetyToolItemBanner = itemView.findViewById<ImageCustomCycleView>(R.id.safety_tool_item_banner)

        var title: String? = ""

        override fun bind(data: DashboardResponseV4.OrderComponents?, position: Int) {
            // Exposure is reported on every bind, keyed by position followed by title; position 3
            // with title "Tips" gives "3Tips".
            OmegaUtil.safe_security_center4_module_SW(TemplatedIdConstants.getSafetyColumnTemplatedID(), "${position}$title", title, "banner", nzPsgMainDialog.mSceneParametersCallback)
            // A fresh list is built on each bind, so a component without banners hands the cycle
            // view an empty list.
            val banners = ArrayList<ImageCustomCycleView.Banner>()
            if (!CollectionUtil.isEmpty(data?.data?.banner)) {
                data?.data?.banner?.let {
                    for (bannerData in it) {
                        val banner = ImageCustomCycleView.Banner(bannerData.pictureLink, bannerData.jumpLink, false, bannerData.showDuration)
                        banners.add(banner)
                    }
                }

            }
            safetyToolItemBanner.setImageResources(banners, object : ImageCustomCycleView.ImageCycleViewListener {
                override fun displayImage(banner: ImageCustomCycleView.Banner, imageView: ImageView, position: Int) {
                    // Images are loaded with Glide into the ImageView that the cycle view supplies
                    // for each page.
                    Glide.with(mContext)
                            .load(banner.displayUrl)
                            .into(imageView)

                }

                override fun onImageClick(banner: ImageCustomCycleView.Banner, imageView: View, position: Int) {
                    // The click goes to the dialog's event listener with the banner's jump URL,
                    // then a click event is tracked, keyed by position followed by jump URL.
                    nzPsgMainDialog?.mSafetyEventListener?.onOpenWebView("", banner.jumpUrl, 0)
                    OmegaUtil.safe_security_center4_module_CK(TemplatedIdConstants.getNormalBannerTemplatedID(), "${position}${banner.jumpUrl}", "安全专栏", "banner", nzPsgMainDialog?.mSceneParametersCallback,nzPsgMainDialog.status)
                }

                override fun onPageSelected(banner: ImageCustomCycleView.Banner, position: Int) {

                }

            })

            // The dot setting is applied only when the data carries a value; otherwise a reused
            // holder keeps its previous setting.
            data?.data?.dot?.let {
                safetyToolItemBanner.setmIsShowDot(it)
            }

        }

    }

}
