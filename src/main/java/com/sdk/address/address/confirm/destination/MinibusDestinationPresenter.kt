/*
 * Backs the destination-confirm screen for minibus trips: it feeds the bottom card and the
 * destination-pin bubble from a CommonAddressResult. attachView stores the card view and installs
 * the confirm action that returns the result to the calling activity. bindData picks the bubble
 * image, left icon and tips arrow from stationScene. Tapping the bubble tips opens the card's jump
 * URL unchanged.
 */
package com.sdk.address.address.confirm.destination

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.didi.map.element.utils.MapElementCommonUtil
import com.didi.sdk.map.common.base.bubble.MiniBusPinBubble
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.sdk.address.R
import com.sdk.address.address.AddressResult
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.confirm.minibus.IMiniBusBottomCardView
import com.sdk.address.address.confirm.minibus.IMiniBusPresenter
import com.sdk.poibase.model.minibus.MiniBusCardInfo
import com.sdk.poibase.model.minibus.MiniBusStationInfo

class MinibusDestinationPresenter (
        val activity: Activity,
        var addressResult: CommonAddressResult? = null) : IMiniBusPresenter<CommonAddressResult, DestinationPin> {
    /**
     * Stays null until attachView runs, and every use goes through a null-safe call.
     */
    private var cardView: IMiniBusBottomCardView? = null

    override fun getView() = cardView

    override fun attachView(cardView: IMiniBusBottomCardView?) {
        this.cardView = cardView
        this.cardView?.setLoading(true)
        this.cardView?.setConfirmButtonClickListener(View.OnClickListener {
            // Every scene is returned as RESULT_OK here, with no check on stationScene. The
            // tracking call always reports entry type 1.
            addressResult?.apply {
                val stopOffResult = AddressResult().apply {
                    address = addressResult!!.address
                    cardInfo = addressResult!!.miniBusCardInfo
                    stationInfo = addressResult!!.miniBusStationInfo
                }
                val intent = Intent().apply { putExtra("ExtraAddressResult", stopOffResult) }
                activity.setResult(Activity.RESULT_OK, intent)
                AddressTrack.trackLcarAddrClick("to", 1, stopOffResult.stationInfo?.stationScene ?: 0)
                // Runs only inside the addressResult block, so with a null addressResult the click
                // neither sets a result nor closes the screen.
                activity.finish()
            }
        })
    }


    /**
     * Turns off the loading state set in attachView and passes the new station and card info to
     * the card, together with the change-end-location tip string.
     */
    override fun updateData(realTimeResult: CommonAddressResult?) {
        addressResult = realTimeResult
        cardView?.setLoading(false)
        val stationInfo: MiniBusStationInfo? = realTimeResult?.miniBusStationInfo
        val cardInfo: MiniBusCardInfo? = realTimeResult?.miniBusCardInfo // 卡片内容
        cardView?.setStationCardInfo(stationInfo, cardInfo, activity.getString(R.string.minibus_tips_plz_change_end_location))
    }

    override fun setLoading(isFinished: Boolean) {
        cardView?.setLoading(isFinished)
    }

    override fun updateCard(stationInfo: MiniBusStationInfo?, cardInfo: MiniBusCardInfo?) {
        super.updateCard(stationInfo, cardInfo)
    }

    override fun bindData(addressResult: CommonAddressResult?, pin: DestinationPin?) {
        this.addressResult = addressResult
        val stationInfo: MiniBusStationInfo? = addressResult?.miniBusStationInfo
        val cardInfo: MiniBusCardInfo? = addressResult?.miniBusCardInfo

        // If either model is missing, only the network-exception bubble is shown and the pin icon
        // is not touched.
        if (stationInfo == null || cardInfo == null) {
            pin?.createBubble(MiniBusPinBubble::class.java)?.apply {
                setTitleImageRes(R.drawable.minibus_network_exception)
                show()
            }
            return
        }

        val bubble: MiniBusPinBubble? = pin?.createBubble(MiniBusPinBubble::class.java)

        val stationScene: Int = stationInfo.stationScene
        val imgRes = when (stationScene) {
            1 -> R.drawable.minibus_stop_off_zone
            2 -> R.drawable.minibus_zone_no_station
            3 -> R.drawable.minibus_location_no_open
            5 -> R.drawable.minibus_station_far_away
            4 -> R.drawable.minibus_stop_off_zone
            else -> R.drawable.minibus_network_exception
        }

        // Scene 1 is the only case that adds the stop-off sign as a left icon. Scene 4 shares the
        // scene 1 title image but gets no left icon.
        if (stationScene == 1) {
            //可下车区域
            bubble?.setLeftIconRes(R.drawable.minibus_stopoff_sign)
        }

        bubble?.setTitleImageRes(imgRes)
        bubble?.setTipsClickListener(View.OnClickListener {
            onBubbleTipsClick(cardInfo, it)
        })
        bubble?.setTipsText(cardInfo.bubbleTop?.content)
        bubble?.setTipsTextColor(cardInfo.bubbleTop?.contentColor)

        // The arrow marks the tips as tappable only for scenes 2, 3 and 5, though the click
        // listener is set for every scene.
        when (stationInfo.stationScene) {
            2, 3, 5 -> {
                bubble?.setTipsRightArrowRes(R.drawable.minibus_url_arrow)
            }
        }
        bubble?.show()

    }

    companion object {
        /**
         * Opens jumpUrl as given, with no query parameters appended. Nothing happens when it is
         * null or empty.
         */
        private fun onBubbleTipsClick(info: MiniBusCardInfo, view: View) {
            info.bubbleTop?.jumpUrl?.takeIf { !TextUtils.isEmpty(it) }?.let {
                MapElementCommonUtil.openUrl(view, info.bubbleTop?.jumpUrl)
            }
        }
    }

}
