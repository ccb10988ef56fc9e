/*
 * Shows a horizontal strip of tabs. Each refresh call rebuilds the tab list from flags in
 * BottomBarTopTabData, replaces the item decoration and installs a new adapter. That adapter's
 * click handler looks up a service by tab id and product id and hands it a WrapBottomBarTopData.
 * The RecyclerView is looked up once at construction, so refresh depends on the inflated layout
 * containing recycler_view.
 */
package com.didi.beatles.im.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.didi.beatles.im.IMCommonContextInfoHelper
import com.didi.beatles.im.R
import com.didi.beatles.im.api.entity.BottomBarTopTabData
import com.didi.beatles.im.common.util.IMUtils
import com.didi.beatles.im.omega.IMTraceUtil
import com.didi.beatles.im.protocol.other.MapPoiInfo
import com.didi.beatles.im.protocol.other.WrapBottomBarTopData
import com.didi.beatles.im.resource.IMResource
import com.didi.beatles.im.utils.IMViewUtil

/**
 * 聊天窗口底部业务扩展
 */
class IMBottomBarTopTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    var mRecycleView: RecyclerView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.im_bottom_bar_top_tab, this)
        initView()
    }

    private fun initView() {
        mRecycleView = findViewById(R.id.recycler_view)
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mRecycleView?.layoutManager = linearLayoutManager
    }

    /**
     * A tab appears only when its flag equals 1, in the order send location, change time, ban
     * list, report. A null bottomBarTopTabData gives an empty list. For example, sendPos = 1 and
     * sfcReport = 1 give two tabs, and the decoration is built with 2. source defaults to -1 when
     * callers omit it.
     */
    fun refresh(bottomBarTopTabData: BottomBarTopTabData?, payload: String?, mapPoiInfo: MapPoiInfo?, productId: Int, orderTime: Long, sOrderId: String?, source: Int = -1) {
        val arrayList = ArrayList<BarTabBean>()
        if (bottomBarTopTabData != null) {
            if (bottomBarTopTabData.sendPos == 1) {
                arrayList.add(BarTabBean("pos_id_send_location", IMResource.getString(R.string.im_send_pos), R.drawable.im_send_pos_icon))
            }
        }
        if (bottomBarTopTabData != null) {
            if (bottomBarTopTabData.changeTime == 1) {
                arrayList.add(BarTabBean("pos_id_chat_time", IMResource.getString(R.string.im_change_time), R.drawable.im_change_time_icon))
            }
        }
        if (bottomBarTopTabData != null) {
            if (bottomBarTopTabData.sfcBanlist == 1) {
                arrayList.add(BarTabBean("pos_id_sfc_banlist", IMResource.getString(R.string.im_sfc_banlist), R.drawable.im_sfc_banlist))
            }
        }
        if (bottomBarTopTabData != null) {
            if (bottomBarTopTabData.sfcReport == 1) {
                arrayList.add(BarTabBean("pos_id_sfc_report", IMResource.getString(R.string.im_sfc_report), R.drawable.im_sfc_report))
            }
        }
        val adapter = IMBottomBarTopTabAdapter(arrayList)

        // The tab count and 10 dp converted to pixels are passed to the spacing decoration.
        val itemDecoration: RecyclerView.ItemDecoration = IMGridSpacingItemDecoration(arrayList.size, IMViewUtil.dp2px(context, 10F), false)

        mRecycleView?.apply {
            // Each earlier refresh added one decoration. Removing it first stops the spacing from
            // being applied twice.
            for (i in 0 until itemDecorationCount) {
                removeItemDecoration(getItemDecorationAt(i))
            }
            addItemDecoration(itemDecoration)
        }
        adapter.setOnItemClickListener(object : IMBottomBarTopTabAdapter.OnItemClickListener {
            override fun onItemClick(model: BarTabBean) {
                // A click that IMUtils.isFastDoubleClick flags with the 750 argument is dropped
                // before any service call or trace.
                if (IMUtils.isFastDoubleClick(750)) {
                    return
                }

                // The service depends on both the tab id and productId. When none is found, the
                // click does nothing except the send-location trace below.
                val imBottomBarTopTabService = getIMBottomBarTopTabService(model.idStr, productId)
                val data = WrapBottomBarTopData()
                data.setMapPoiInfo(mapPoiInfo)
                data.setPayLoad(payload)
                data.setSource(source)
                if (imBottomBarTopTabService != null) {
                    imBottomBarTopTabService.onClickBottomBarTopTab(context, data, productId, sOrderId)
                }

                // Only the send-location tab is traced, and only after the service call.
                if ("pos_id_send_location" == model.idStr) {
                    IMTraceUtil.addBusinessEvent("pub_im_send_location_ck")
                        .add("uid", IMCommonContextInfoHelper.getUid())
                        .add("payload", payload)
                        .add("imid", productId)
                        .add("soid", sOrderId)
                        .report()

                }
            }
        })
        mRecycleView?.adapter = adapter
    }
}
