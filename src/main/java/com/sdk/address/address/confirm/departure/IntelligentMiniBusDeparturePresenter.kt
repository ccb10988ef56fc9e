/*
 * Runs the departure-confirmation screen of the minibus flow. It keeps the current
 * DepartureAddress and a bottom card view, draws a bubble on the pin from the address's station
 * and card info, and fills the card. Call attachView first, so the confirm listener and later card
 * updates have a view to reach. bindData and updateData both replace the stored address, and the
 * confirm click reads it. Tapping the bubble tips opens a URL built from the last location, the
 * start address and a fixed scene tag.
 */
package com.sdk.address.address.confirm.departure

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View

import com.didi.map.element.utils.MapElementCommonUtil
import com.didi.sdk.map.common.base.bubble.MiniBusPinBubble
import com.didi.sdk.map.mappoiselect.model.DepartureAddress
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager
import com.sdk.address.R
import com.sdk.address.address.AddressResult
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.confirm.minibus.IMiniBusBottomCardView
import com.sdk.address.address.confirm.minibus.IMiniBusPresenter
import com.sdk.address.address.confirm.minibus.IntelliBusConfirmBottomCardView
import com.sdk.poibase.L
import com.sdk.poibase.model.minibus.MiniBusCardInfo
import com.sdk.poibase.model.minibus.MiniBusStationInfo

/**
 * 更新能透传的数据详见AddressResult
 */
class IntelligentMiniBusDeparturePresenter(val activity: Activity,
                                           var address: DepartureAddress? = null,
                                           var fromPickup: Boolean = false) : IMiniBusPresenter<DepartureAddress, DeparturePin> {
    override fun getView():IMiniBusBottomCardView? {
        return cardView;
    }

    /**
     * Sets the confirm listener. The listener reads address when the button is clicked, so it sees
     * whatever bindData or updateData stored last.
     */
    override fun attachView(cardView: IMiniBusBottomCardView?) {
        this.cardView = cardView
        cardView?.setConfirmButtonClickListener({
            address?.let {
                val stationScene = it.getMiniBusStationInfo()?.stationScene
                // Only scenes 1 and 5 set RESULT_OK with an AddressResult. For other scenes the
                // activity finishes without a result set here.
                if (stationScene == 1 || stationScene == 5) {
                    val intent = Intent()
                    val addressResult = AddressResult()
                    addressResult.address = address?.getAddress()
                    addressResult.cardInfo = address?.getMiniBusCardInfo()
                    addressResult.stationInfo = address?.getMiniBusStationInfo()
                    intent.putExtra("ExtraAddressResult", addressResult)
                    activity.setResult(Activity.RESULT_OK, intent)

                }
                // The second argument is 2 when the screen was opened from pickup and 1 otherwise.
                // The scene falls back to 0 when station info is missing.
                AddressTrack.trackLcarAddrClick("from", if (fromPickup) 2 else 1, address?.getMiniBusStationInfo()?.stationScene ?: 0)
            }
            // Runs even when address is null, so every confirm click closes the screen.
            activity.finish()
        })
    }

    private var cardView: IMiniBusBottomCardView? = null
    override fun bindData(model: DepartureAddress?, pin: DeparturePin?) {
        address = model
        L.print("IntelligentMiniBusDeparturePresenter", "handleBubbleInfo ${model}")
        val stationInfo = model?.getMiniBusStationInfo()
        val cardInfo = model?.getMiniBusCardInfo()
        // If either part is missing, the pin is reset and the bubble shows only the
        // network-exception image. All other bubble content is skipped.
        if (stationInfo == null || cardInfo == null) {
            pin?.restoreMinibusPin()
            pin?.let { pin.createBubble(MiniBusPinBubble::class.java) }?.apply {
                setTitleImageRes(R.drawable.minibus_network_exception)
            }?.show()
            return
        }
        //创建气泡
        val bubble = pin?.createBubble(MiniBusPinBubble::class.java)
        bubble?.apply {
            // Alpha 0.9 and blur 5 apply only to scene 1 with a non-empty station list. For
            // example, scene 1 with two stations gives 0.9 and 5. Scene 1 with no stations, or any
            // other scene, gives 1 and 0.
            setBubbleShowAlpha(if (stationInfo?.stationScene == 1) if (stationInfo?.stations?.size ?: 0 > 0) 0.9f else 1f else 1f)
            setBubbleBlurRadius(if (stationInfo?.stationScene == 1) if (stationInfo?.stations?.size ?: 0 > 0) 5f else 0f else 0f)
            setTipsMaxCnt(10)
        }
        // Scenes 1 and 4 share one image. Any scene outside 1 to 5, including null, gets the
        // network-exception image.
        val titleImgId = when (stationInfo?.stationScene) {
            1 -> R.drawable.intelligent_minibus_get_on_zone
            2 -> R.drawable.minibus_zone_no_station
            3 -> R.drawable.intelligent_minibus_location_no_open
            4 -> R.drawable.intelligent_minibus_get_on_zone
            5 -> R.drawable.minibus_station_far_away
            else -> R.drawable.minibus_network_exception
        }
        // The pin only changes when the card is an IntelliBusConfirmBottomCardView and the screen
        // was not opened from pickup. Scene 1 gets the green pin and every other scene the default
        // pin.
        if (cardView is IntelliBusConfirmBottomCardView && !fromPickup) {
            if (stationInfo.stationScene == 1) {
                pin?.useGreenMinibusPin()
            } else {
                pin?.restoreMinibusPin()
            }
        }
        //气泡标题图片
        bubble?.setTitleImageRes(titleImgId)
        //标题
        bubble?.setTipsText(cardInfo?.bubbleTop?.content)
        bubble?.setTipsClickListener {
            openTipsUrl(cardInfo, model, it)
        }

        //标题字体颜色
        bubble?.setTipsTextColor(cardInfo?.bubbleTop?.contentColor)
        //是否展示右箭头
        when (stationInfo?.stationScene) {
            // Only scenes 2, 3 and 5 get a right arrow. The other scenes set no arrow.
            2, 3, 5 -> bubble?.setTipsRightArrowRes(R.drawable.minibus_url_arrow)

        }
        bubble?.show()

    }


    /**
     * Stores the model, stops loading and fills the card with its station and card info, a
     * forbidden-location hint and a fixed top description.
     */
    override fun updateData(model: DepartureAddress?) {
        address = model
        cardView?.setLoading(false)
        L.print("IntelligentMiniBusDeparturePresenter", "handleCardInfo ${model}")
        val stationInfo = model?.getMiniBusStationInfo()
        val cardInfo = model?.getMiniBusCardInfo()

        val forbiddenHint = activity.getString(R.string.minibus_tips_plz_change_start_location)
        cardView?.setStationCardInfo(stationInfo, cardInfo, forbiddenHint)
        cardView?.setTopDesc("输入目的地后，为您匹配附近上车站点")
    }

    override fun setLoading(loading: Boolean) {
        cardView?.setLoading(loading)
    }

    /**
     * Fills the card the same way as updateData but leaves the stored address unchanged.
     */
    override fun updateCard(stationInfo: MiniBusStationInfo?, cardInfo: MiniBusCardInfo?) {
        cardView?.setLoading(false)
        L.print("IntelligentMiniBusDeparturePresenter", "handleCardInfo=${stationInfo} , cardInfo=${cardInfo}")
        val forbiddenHint = activity.getString(R.string.minibus_tips_plz_change_start_location)
        cardView?.setStationCardInfo(stationInfo, cardInfo, forbiddenHint)
        cardView?.setTopDesc("输入目的地后，为您匹配附近上车站点")

    }

    companion object {
        private fun openTipsUrl(cardInfo: MiniBusCardInfo, model: DepartureAddress?, view: View) {
            val jumpUrl = cardInfo?.bubbleTop?.jumpUrl
            if (!jumpUrl.isNullOrEmpty()){
                // Builds three query fragments. The location or start-station fragment becomes
                // empty when its lookup yields null, and the station name is URL-encoded.
                val params = arrayListOf(
                        DIDILocationManager.getInstance(view.context)?.getLastKnownLocation()?.run {
                            "loc_lat=${latitude}&loc_lng=${longitude}"
                        } ?: "",
                        model?.getAddress()?.let {
                            it.base_info?.run {
                                "start_station_name=${Uri.encode(displayname)}&start_station_lat=${lat}&start_station_lng=${lng}&city_id=${city_id}"
                            }
                                    ?: ""
                        } ?: "",
                        "scene='intelligent_minibus'")

                // Empty fragments are dropped, and the URL opens only if all three remain. They
                // are joined with "&" and appended directly to jumpUrl, so fragments a, b and c
                // give jumpUrl + "a&b&c". Without a location or an address, nothing opens.
                params.filter { !TextUtils.isEmpty(it) }
                        .takeIf { it.size == 3 }
                        ?.reduce { acc, s -> "$acc&$s" }
                        ?.let {
                            MapElementCommonUtil.openUrl(view, "${cardInfo?.bubbleTop?.jumpUrl}$it")
                        }
            }
        }
    }
}
