/*
 * Builds marker info views for a map bridge from callout JSON. setMarkerInfoView reads the
 * callout's "data" object and picks a builder by its integer "type": 1 gives a two-line bubble, 2
 * an image marker with a cached bitmap, 3 an order bubble whose icons are downloaded first, and
 * anything else a plain bubble. The builders and the synchronous fallback answer the callback
 * before returning, while the order path answers later from a background coroutine. Image loading
 * turns the container's callback-style loader into a suspend call through a CompletableFuture. The
 * map-view, readiness and map getters return null or false, so this service only produces marker
 * views.
 */
package com.didi.express.pulsar.dimina

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.service.ImageLoaderService
import com.didi.dimina.container.service.MapService
import com.didi.dimina.container.util.DMUiUtil
import com.didi.dimina.container.util.JSONUtil
import com.didi.dimina.container.util.LogUtil
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.express.pulsar.map.MapOrderBubbleView
import com.didi.express.pulsar.map.OrderMapBubbleBean
import com.google.gson.reflect.TypeToken
import com.bralavan.dimina.bridge.plugin.map.MapResourceHelper
import com.bralavan.dimina.bridge.plugin.map.widget.DMMapBubbleView
import com.bralavan.dimina.bridge.plugin.map.widget.DMMapImageMarkerView
import com.bralavan.dimina.bridge.plugin.map.widget.DMMapTwoLineBubbleView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.future.await
import org.json.JSONException
import org.json.JSONObject

/**
 * 地图服务实现，提供地图气泡标记视图
 */
class PulsarMapService(val context: Context) : MapService {

    /**
     * The builders live here so they can be called with any context, without an instance of the
     * service.
     */
    companion object {
        /**
         * 加载并缩放图片，加载失败时返回 null
         */
        suspend fun getImageBitmap(mContext: Context?, url: String, width: Int, height: Int): Bitmap? {
            // The load runs on the IO dispatcher, and the caller stays suspended until the loader
            // reports through one of the two listener methods.
            return withContext(Dispatchers.IO) {
                // Load failure completes the future with null instead of an exception, so callers
                // get a null bitmap rather than a throw.
                val future = java.util.concurrent.CompletableFuture<Bitmap?>()
                Dimina.getInstance().getConfig().getImageLoaderService()
                    .loadScaledBitmap(mContext, url, width, height, object : ImageLoaderService.FinishBitmapListener {
                        override fun onBitmapReady(bitmap: Bitmap?) {
                            future.complete(bitmap)
                        }

                        override fun onBitmapFailed() {
                            future.complete(null)
                        }
                    })
                
                future.await()
            }
        }

        fun createImageMarkerView(
            callOut: JSONObject,
            dataObject: JSONObject,
            context: Context
        ): View? {
            // The bitmap key is read from the outer callout, not from "data", and whatever the
            // helper returns, null included, is handed straight to updateMarker.
            val bitmapKey = callOut.optString("bitmap_key_efmdfd")
            val bitmap: Bitmap? = MapResourceHelper.getBitmap(bitmapKey)
            LogUtil.i("DiminaContainerActivity", "图片样式, bitmapKey=$bitmapKey, bitmap=$bitmap")
            val imageMarkerView = DMMapImageMarkerView(context, null)
            imageMarkerView.updateMarker(dataObject, bitmap)
            return imageMarkerView
        }

        fun getOrderMarker(
            context: Context?,
            dataObject: JSONObject,
            callback: MapService.MarkerInfoViewCallback?
        ) {
            // Without a context no view can be built, so the caller gets null at once.
            if (context == null) {
                callback?.onInfoViewReady(null)
                return
            }
            // Everything below runs on an IO worker thread, so the view is created there and the
            // callback fires there.
            GlobalScope.launch(Dispatchers.IO) {
                val markerLayout = MapOrderBubbleView(context)
                // The data object goes through a JSON string into a typed bean, which may be null;
                // every later read uses safe calls and falls back to empty strings.
                val bean: OrderMapBubbleBean? =
                    JSONUtil.fromJson(JSONUtil.toJsonString(dataObject), object : TypeToken<OrderMapBubbleBean>() {}.type) as OrderMapBubbleBean?
                markerLayout.setMapInfo(bean)
                // Each icon is awaited in turn, so the total delay is the sum of the loads. Each
                // setter is still called with null when its URL is empty.
                var bitmap: Bitmap? = null
                if (!TextUtils.isEmpty(bean?.leftImage) && null != context) {
                    // Width and height both come from leftImageStyle.cornerRadius, so the bitmap
                    // is square. With no style it defaults to 6, giving dp2px(6f) by dp2px(6f).
                    bitmap = getImageBitmap(context, bean?.leftImage ?: "", DMUiUtil.dp2px((bean?.leftImageStyle?.cornerRadius ?: 6) * 1.0f), DMUiUtil.dp2px((bean?.leftImageStyle?.cornerRadius ?: 6) * 1.0f))
                }
                markerLayout.setLeftImage(bitmap, bean?.leftImageStyle)
                var titleBmp: Bitmap? = null
                val titleUrl = bean?.titleStyle?.iconUrl ?: ""
                if (!TextUtils.isEmpty(titleUrl) && null != context) {
                    // Title icons are requested at 14 by 14 dp.
                    titleBmp =
                        getImageBitmap(context, titleUrl, DMUiUtil.dp2px(14f), DMUiUtil.dp2px(14f))

                }
                markerLayout.setTitleImage(titleBmp)

                var titleArrowBmp: Bitmap? = null
                val titleArrowUrl = bean?.titleStyle?.arrowUrl ?: ""
                if (!TextUtils.isEmpty(titleArrowUrl) && null != context) {
                    // Arrow icons are requested 8 dp wide and 11 dp high, the same as the subtitle
                    // and main-title arrows below.
                    titleArrowBmp = getImageBitmap(
                        context,
                        titleArrowUrl,
                        DMUiUtil.dp2px(8f),
                        DMUiUtil.dp2px(11f)
                    )

                }
                markerLayout.setTitleArrowImage(titleArrowBmp)

                var subTitleBmp: Bitmap? = null
                val subTitleUrl=bean?.subTitleStyle?.iconUrl ?: ""
                if (!TextUtils.isEmpty(subTitleUrl)
                    && null != context
                ) {
                    subTitleBmp = getImageBitmap(
                        context,
                        subTitleUrl,
                        DMUiUtil.dp2px(14f),
                        DMUiUtil.dp2px(14f)
                    )

                }
                markerLayout.setSubTitleImage(subTitleBmp)
                var subTitleArrowBmp: Bitmap? = null
                val subTitleArrowUrl=bean?.subTitleStyle?.arrowUrl ?: ""
                if (!TextUtils.isEmpty(subTitleArrowUrl)
                    && null != context
                ) {
                    subTitleArrowBmp = getImageBitmap(
                        context,
                        subTitleArrowUrl,
                        DMUiUtil.dp2px(8f),
                        DMUiUtil.dp2px(11f)
                    )
                }
                markerLayout.setSubTitleArrow(subTitleArrowBmp)

                var mainTitleArrowBmp: Bitmap? = null
                val mainTitleArrowUrl=bean?.mainTitleStyle?.arrowUrl ?: ""
                if (!TextUtils.isEmpty(mainTitleArrowUrl)
                    && null != context
                ) {
                    mainTitleArrowBmp = getImageBitmap(
                        context,
                        mainTitleArrowUrl,
                        DMUiUtil.dp2px(8f),
                        DMUiUtil.dp2px(11f)
                    )

                }
                markerLayout.setMainTitleArrow(mainTitleArrowBmp)
                // The view is handed over only after all five image steps finish. If a step throws
                // inside the coroutine, this line is not reached.
                callback?.onInfoViewReady(markerLayout)

            }


        }

        /**
         * Missing keys default to empty text, false and 0. A present key of the wrong type makes
         * getString, getBoolean or getInt throw JSONException, and setMarkerInfoView then sends
         * null.
         */
        @Throws(JSONException::class)
        fun createBubbleView(dataObject: JSONObject, context: Context): View? {
            val bubbleTitle: String =
                if (dataObject.has("bubbleTitle")) dataObject.getString("bubbleTitle") else ""
            val bubbleSubTitle: String = if (dataObject.has("subTitle")) dataObject.getString("subTitle") else ""
            // The subsidy animation shows only when the key is present and its value is true.
            val showAddSubsidy: Boolean =
                dataObject.has("showAddSubsidy") && dataObject.getBoolean("showAddSubsidy")
            val judgeFlag: Int = if (dataObject.has("judgeFlag")) dataObject.getInt("judgeFlag") else 0
            val bubbleView = DMMapBubbleView(context)
            // When both texts are empty, null is returned and the constructed view is discarded.
            if (!TextUtils.isEmpty(bubbleTitle) || !TextUtils.isEmpty(bubbleSubTitle)) {

                bubbleView.setTexts(bubbleTitle, bubbleSubTitle)
                bubbleView.setAnimationVisible(showAddSubsidy)
                bubbleView.setJudgeFlag(judgeFlag)
                return bubbleView

            }
            return null
        }

        @Throws(JSONException::class)
        fun createTwoLineBubbleView(dataObject: JSONObject, context: Context): View? {
            // This builder reads "title", whereas the plain bubble reads "bubbleTitle".
            val bubbleTitle: String =
                if (dataObject.has("title")) dataObject.getString("title") else ""
            val bubbleSubTitle: String =
                if (dataObject.has("subTitle")) dataObject.getString("subTitle") else ""
            val titleStyle = dataObject.optJSONObject("titleStyle")
            // If the style object exists but has no color, optString gives "". The color is null
            // only when titleStyle itself is absent, and the font size defaults to 0.0.
            val titleColorStr: String? = titleStyle?.optString("color")
            val titleFontSizeNum: Double? = titleStyle?.optDouble("fontSize", 0.0)
            val subTitleStyle = dataObject.optJSONObject("subTitleStyle")
            // This uses getString, so a subTitleStyle without "color" throws JSONException, and
            // the whole callout resolves to null.
            val subTitleColorStr = subTitleStyle?.getString("color")
            val subTitleFontSizeNum = subTitleStyle?.optDouble("fontSize", 0.0)
            val leftInfo = dataObject.optJSONObject("leftInfo")
            val bubbleView = DMMapTwoLineBubbleView(context)
            if (!TextUtils.isEmpty(bubbleTitle) || !TextUtils.isEmpty(bubbleSubTitle)) {
                bubbleView.setTexts(bubbleTitle, bubbleSubTitle)
                bubbleView.setTitleStyle(titleColorStr, titleFontSizeNum)
                bubbleView.setSubTitleStyle(subTitleColorStr, subTitleFontSizeNum)
                // The right arrow is always shown on two-line bubbles.
                bubbleView.setRightArrowVisible(true)
                val time: String = leftInfo?.optString("time") ?: ""
                val unit: String = leftInfo?.optString("unit") ?: ""
                val desc: String = leftInfo?.optString("desc") ?: ""
                bubbleView.setLeftTexts(time, unit, desc)
                // The left panel stays hidden unless leftInfo exists and its "show" is true.
                bubbleView.setLeftPanelVisible(leftInfo?.optBoolean("show", false) ?: false)
                return bubbleView
            }
            return null
        }
    }

    /**
     * No map of its own is exposed, so the host must not rely on this for rendering.
     */
    override fun getMapView(): View? {
        return null
    }

    override fun isMapReady(): Boolean {
        return false
    }

    override fun setMarkerInfoView(
        callOut: JSONObject,
        callback: MapService.MarkerInfoViewCallback?
    ) {
        try {
            // A callout without "data" skips every builder and ends in the null callback below.
            if (callOut.has("data")) {
                val jsonObject = callOut.getJSONObject("data")
                // A missing type reads as 0, so it goes to the plain-bubble branch like any other
                // value outside 1 to 3.
                val type = jsonObject.optInt("type", 0)
                if (type == 1) {

                    // Synchronous builders may return null, which is passed on unchanged.
                    callback?.onInfoViewReady(createTwoLineBubbleView(jsonObject, context))
                    return
                } else if (type == 2) {
                    callback?.onInfoViewReady(createImageMarkerView(callOut, jsonObject, context))
                    return
                } else if (type == 3) {
                    // 订单气泡需异步加载图片，完成后再回调
                    getOrderMarker(context, jsonObject, callback)
                    return
                } else {

                    callback?.onInfoViewReady(createBubbleView(jsonObject, context))
                    return
                }
            }
        } catch (jsonException: JSONException) {
            // JSON failures from the synchronous builders are logged and swallowed, and the caller
            // then receives null.
            PSLog.logTaggedMessage(
                "FreightDiminaHelper",
                "initMap(), 发生json异常," + Log.getStackTraceString(jsonException)
            )
            jsonException.printStackTrace()
        } catch (e: Exception) {
            // Any other exception is treated the same way, so the callback is still answered with
            // null.
            PSLog.logTaggedMessage(
                "FreightDiminaHelper",
                "initMap(), 发生异常," + Log.getStackTraceString(e)
            )
            e.printStackTrace()
        }
        // Reached only when "data" is missing or a builder threw, because every branch above
        // returns early.
        callback?.onInfoViewReady(null)
    }

    override fun getMap(): Any? {
        return null
    }
}
