/*
 * Backs the destination-confirm screen for intelligent minibus trips: it drives a bottom card and
 * a bubble on the destination pin from a CommonAddressResult. attachView must run first, because
 * it stores the card view that every later call reaches through a null-safe call. updateData and
 * bindData both replace addressResult, and the confirm listener reads that field at click time.
 * bindData chooses the bubble look and the pin icon from stationScene. Tapping the bubble tips
 * opens a jump URL with location and start-station query parameters appended.
 */
package com.sdk.address.address.confirm.destination

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View

import com.didi.map.element.utils.MapElementCommonUtil
import com.didi.sdk.map.common.base.bubble.MiniBusPinBubble
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager
import com.sdk.address.R
import com.sdk.address.address.AddressResult
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.confirm.minibus.IMiniBusBottomCardView
import com.sdk.address.address.confirm.minibus.IMiniBusPresenter
import com.sdk.address.address.confirm.minibus.IntelliBusConfirmBottomCardView
import com.sdk.poibase.model.minibus.MiniBusCardInfo
import com.sdk.poibase.model.minibus.MiniBusStationInfo

class IntelligentMinibusDestinationPresenter(
        val activity: Activity,
        var addressResult: CommonAddressResult? = null,
        var isSecondaryEntry: Boolean = false) : IMiniBusPresenter<CommonAddressResult, DestinationPin> {
    /**
     * Stays null until attachView runs, so setLoading, updateData and the card checks in bindData
     * do nothing before then.
     */
    private var cardView: IMiniBusBottomCardView? = null

    override fun attachView(cardView: IMiniBusBottomCardView?) {
        this.cardView = cardView
        this.cardView?.setLoading(true)
        // The listener reads addressResult when it is clicked, not when it is set, so it uses
        // whatever updateData or bindData stored most recently.
        this.cardView?.setConfirmButtonClickListener(View.OnClickListener {
            addressResult?.apply {
                // Only scenes 1 and 5 return a result to the caller. For other scenes the activity
                // finishes without a result being set here.
                val isStopOffResult = miniBusStationInfo?.stationScene == 1 || miniBusStationInfo?.stationScene == 5
                if (isStopOffResult) {
                    val stopOffResult = AddressResult().apply {
                        address = addressResult!!.address
                        cardInfo = addressResult!!.miniBusCardInfo
                        stationInfo = addressResult!!.miniBusStationInfo
                    }
                    val intent = Intent().apply { putExtra("ExtraAddressResult", stopOffResult) }
                    activity.setResult(Activity.RESULT_OK, intent)
                }
                // The entry type is 2 for a secondary entry and 1 otherwise. The scene is reported
                // as 0 when there is no station info.
                AddressTrack.trackLcarAddrClick("to", if (isSecondaryEntry) 2 else 1, addressResult?.miniBusStationInfo?.stationScene ?: 0)
            }
            // Sits outside the addressResult block, so the screen closes even when addressResult
            // is null.
            activity.finish()
        })
    }

    override fun getView() = cardView

    /**
     * Clears the loading state that attachView turned on and refreshes the card from the new
     * result.
     */
    override fun updateData(realTimeResult: CommonAddressResult?) {
        addressResult = realTimeResult
        cardView?.setLoading(false)
        val stationInfo: MiniBusStationInfo? = realTimeResult?.miniBusStationInfo
        val cardInfo: MiniBusCardInfo? = realTimeResult?.miniBusCardInfo // 卡片内容
        cardView?.setStationCardInfo(stationInfo, cardInfo, activity.getString(R.string.minibus_tips_plz_change_end_location))
        cardView?.setTopDesc("临近目的地时，为您确认附近下车站点")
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

        // If either model is missing, the pin gets the departure icon and the bubble shows only
        // the network-exception image. No tips, listener or styling is applied.
        if (stationInfo == null || cardInfo == null) {
            pin?.replaceIconWithDeparturePin()
            val bubble: MiniBusPinBubble? = pin?.createBubble(MiniBusPinBubble::class.java)
            bubble?.setTitleImageRes(R.drawable.minibus_network_exception)
            bubble?.show()
            return
        }

        val bubble: MiniBusPinBubble? = pin?.createBubble(MiniBusPinBubble::class.java)

        // For scene 1 with at least one station, the bubble uses alpha 0.9 and blur 5. For scene 1
        // with no stations, or any other scene, it uses alpha 1 and blur 0.
        if (stationInfo.stationScene != 1) {
            bubble?.bubbleShowAlpha = 1f
            bubble?.bubbleBlurRadius = 0f
        }
        if (stationInfo.stationScene == 1) {
            if (stationInfo.stations?.size ?: 0 > 0) {
                bubble?.bubbleShowAlpha = 0.9f
                bubble?.bubbleBlurRadius = 5f
            } else {
                bubble?.bubbleShowAlpha = 1f
                bubble?.bubbleBlurRadius = 0f
            }
        }
        bubble?.tipsMaxCnt = 10

        val stationScene: Int = stationInfo.stationScene
        val imgRes = when (stationScene) {
            1 -> R.drawable.intelligent_minibus_stop_off_zone
            2 -> R.drawable.minibus_zone_no_station
            3 -> R.drawable.intelligent_minibus_location_no_open
            5 -> R.drawable.minibus_station_far_away
            4 -> R.drawable.intelligent_minibus_stop_off_zone
            else -> R.drawable.minibus_network_exception
        }

        // The pin icon is swapped only for an IntelliBusConfirmBottomCardView on a non-secondary
        // entry. Otherwise the pin keeps whatever icon it already had.
        if (cardView is IntelliBusConfirmBottomCardView && !isSecondaryEntry) {
            if (stationScene == 1) {
                //可下车区域
                pin?.replaceIconWithDestinationIcon()
            } else {
                pin?.replaceIconWithDeparturePin()
            }
        }

        bubble?.setTitleImageRes(imgRes)
        // The closure captures cardInfo and addressResult from this call, so a later bindData does
        // not change what an earlier bubble opens.
        bubble?.setTipsClickListener(View.OnClickListener {
            onBubbleTipsClick(cardInfo, addressResult, it)
        })
        bubble?.setTipsText(cardInfo.bubbleTop?.content)
        bubble?.setTipsTextColor(cardInfo.bubbleTop?.contentColor)

        // Only scenes 2, 3 and 5 show the arrow next to the tips text.
        when (stationInfo.stationScene) {
            2, 3, 5 -> {
                bubble?.setTipsRightArrowRes(R.drawable.minibus_url_arrow)
            }
        }
        bubble?.show()

    }

    companion object {
        private fun onBubbleTipsClick(info: MiniBusCardInfo, addressResult: CommonAddressResult?, view: View) {
            // Nothing happens when jumpUrl is null or empty.
            info.bubbleTop?.jumpUrl?.takeIf { !TextUtils.isEmpty(it) }?.let {
                val location = DIDILocationManager.getInstance(view.context)?.lastKnownLocation
                val locInfo = location?.let { "loc_lat=${location.latitude}&loc_lng=${location.longitude}" } ?: ""
                val startStationInfo = addressResult?.address?.base_info?.let {
                    "start_station_name=${Uri.encode(it.displayname)}&start_station_lat=${it.lat}&start_station_lng=${it.lng}&city_id=${it.city_id}"
                } ?: ""
                val miniBusSceneInfo = "scene='intelligent_minibus'"
                // All three parts must be non-empty, or no page opens. Without a last known
                // location, for example, the filter leaves two parts and takeIf returns null.
                // Otherwise they join as
                // "loc_lat=..&loc_lng=..&start_station_name=..&...&scene='intelligent_minibus'".
                val postParams = listOf(
                        locInfo,
                        startStationInfo,
                        miniBusSceneInfo
                )
                        .filter { !TextUtils.isEmpty(it) }.takeIf { it.size == 3 }?.reduce { acc, s -> "$acc&$s" }

                postParams?.apply {
                    // The joined parameters are appended directly after jumpUrl, with no separator
                    // added between them.
                    MapElementCommonUtil.openUrl(view, info.bubbleTop?.jumpUrl + this)
                }
            }
        }
    }
}
