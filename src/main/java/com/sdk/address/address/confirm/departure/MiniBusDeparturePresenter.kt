/*
 * Drives a plain mini-bus departure confirm screen: attachView stores the bottom card, puts it
 * into the loading state and wires the confirm button. bindData then styles the pin bubble from a
 * DepartureAddress, and updateData fills the card and clears loading. Calls made before attachView
 * leave the card untouched because cardView is still null. bindData and updateData overwrite the
 * address field, and the confirm listener reads it only when clicked.
 */
package com.sdk.address.address.confirm.departure

import android.app.Activity
import android.content.Intent
import android.view.View

import com.didi.map.element.utils.MapElementCommonUtil
import com.didi.sdk.map.common.base.bubble.MiniBusPinBubble
import com.didi.sdk.map.mappoiselect.model.DepartureAddress
import com.sdk.address.R
import com.sdk.address.address.AddressResult
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.confirm.minibus.IMiniBusBottomCardView
import com.sdk.address.address.confirm.minibus.IMiniBusPresenter
import com.sdk.poibase.L
import com.sdk.poibase.model.minibus.MiniBusCardInfo

/**
 * 更新能透传的数据详见AddressResult
 */
class MiniBusDeparturePresenter(val activity: Activity, var address: DepartureAddress? = null) : IMiniBusPresenter<DepartureAddress, DeparturePin> {
    private var cardView: IMiniBusBottomCardView? = null
    override fun attachView(cardView: IMiniBusBottomCardView?) {
        this.cardView = cardView
        // The card stays in the loading state until updateData or setLoading(false) is called.
        this.cardView?.setLoading(true)
        this.cardView?.setConfirmButtonClickListener({
            // Confirm does nothing while no address is bound. Otherwise it returns RESULT_OK with
            // the address, card and station info under "ExtraAddressResult", tracks source 1 with
            // the scene (0 when there is no station info) and finishes the activity.
            if (address != null) {
                val intent = Intent()
                val addressResult = AddressResult()
                addressResult.address = address?.getAddress()
                addressResult.cardInfo = address?.getMiniBusCardInfo()
                addressResult.stationInfo = address?.getMiniBusStationInfo()
                intent.putExtra("ExtraAddressResult", addressResult)
                activity.setResult(Activity.RESULT_OK, intent)
                AddressTrack.trackLcarAddrClick("from", 1, addressResult.stationInfo?.stationScene ?: 0)
                activity.finish()
            }
        })
    }

    override fun bindData(model: DepartureAddress?, pin: DeparturePin?) {
        address = model
        L.print("MiniBusDeparturePresenter", "handleBubbleInfo ${model}")
        val stationInfo = model?.getMiniBusStationInfo()
        val cardInfo = model?.getMiniBusCardInfo()
        // When station or card info is missing, the bubble shows only the network-exception image,
        // the pin itself is left unchanged and the scene styling below is skipped.
        if (stationInfo == null || cardInfo == null) {
            pin?.let { pin.createBubble(MiniBusPinBubble::class.java) }?.apply {
                setTitleImageRes(R.drawable.minibus_network_exception)
            }?.show()
            return
        }
        //创建气泡
        val bubble = pin?.createBubble(MiniBusPinBubble::class.java)
        // Scenes 1 and 4 map to the same image. Anything outside 1 to 5, including null, uses the
        // network-exception image.
        val titleImgId = when (stationInfo?.stationScene) {
            1 -> R.drawable.minibus_get_on_zone
            2 -> R.drawable.minibus_zone_no_station
            3 -> R.drawable.minibus_location_no_open
            4 -> R.drawable.minibus_get_on_zone
            5 -> R.drawable.minibus_station_far_away
            else -> R.drawable.minibus_network_exception
        }
        //气泡左侧图片
        if (stationInfo?.stationScene == 1) {
            // Only scene 1 gets the left icon. Other scenes leave it unset.
            bubble?.setLeftIconRes(R.drawable.minibus_geton_sign)
        }
        //气泡标题图片
        bubble?.setTitleImageRes(titleImgId)
        //标题
        bubble?.setTipsText(cardInfo?.bubbleTop?.content)
        bubble?.setTipsClickListener{
            openTipsUrl(cardInfo,it)
        }

        //标题字体颜色
        bubble?.setTipsTextColor(cardInfo?.bubbleTop?.contentColor)
        //是否展示右箭头
        when (stationInfo?.stationScene) {
            // Only scenes 2, 3 and 5 get the right arrow beside the tips.
            2, 3, 5 -> bubble?.setTipsRightArrowRes(R.drawable.minibus_url_arrow)

        }
        // show is called after every setter, so the bubble appears fully styled.
        bubble?.show()

    }


    override fun getView():IMiniBusBottomCardView? {
        return this.cardView
    }
    override fun updateData(model: DepartureAddress?) {
        address = model
        cardView?.setLoading(false)
        L.print("MiniBusDeparturePresenter", "handleCardInfo ${model}")
        val stationInfo = model?.getMiniBusStationInfo()
        val cardInfo = model?.getMiniBusCardInfo()

        val forbiddenHint = activity.getString(R.string.minibus_tips_plz_change_start_location)
        cardView?.setStationCardInfo(stationInfo, cardInfo, forbiddenHint)
    }

    override fun setLoading(loading: Boolean) {
        cardView?.setLoading(loading)
    }

    companion object {
        private fun openTipsUrl(cardInfo: MiniBusCardInfo, view: View) {
            val jumpUrl = cardInfo?.bubbleTop?.jumpUrl
            if (!jumpUrl.isNullOrEmpty()){
                // Opens jumpUrl as it is, with no query added, and only when it is non-empty.
                MapElementCommonUtil.openUrl(view, cardInfo?.bubbleTop?.jumpUrl)
            }
        }
    }
}
