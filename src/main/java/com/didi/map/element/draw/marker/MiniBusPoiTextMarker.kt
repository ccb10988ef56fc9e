/*
 * Builds a collision-aware map marker option for a minibus POI by inflating a dot-plus-text
 * layout, filling it, rendering it to a bitmap and wrapping that bitmap in a
 * CollisionMarkerOption. Every public entry point ends in create. createWithText goes through
 * createWithFlag, which maps a boolean to VISIBLE or INVISIBLE for the dot. createWithoutText
 * passes null texts, and createWithTexts hides the dot with GONE. Inside create, the dot
 * visibility and whether any text is present decide the icon anchor, the group id shift, and
 * whether collision, flags and type are set.
 */
package com.didi.map.element.draw.marker

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.didi.common.map.model.BitmapDescriptorFactory
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.collision.AnchorBitmapDescriptor
import com.didi.common.map.model.collision.CollisionMarkerOption
import com.didi.map.element.draw.R
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.didi.sdk.util.TextUtil

/**
 * 拼车地图段大头针、站点标注统一挂件
 */
class MiniBusPoiTextMarker {

    companion object {

        /**
         * Shared builder behind all the public entry points; returns null when the filled layout
         * cannot be turned into a bitmap.
         */
        @JvmStatic
        fun create(
            context: Context,
            poiType: PoiType,
            title: String?,
            desc: String?,
            latlng: LatLng,
            zIndex: Int,
            minZoomLevel: Int,
            maxZoomLevel: Int,
            visibility: Int,
            flag: Int
        ): CollisionMarkerOption? {
            val factory = LayoutInflater.from(context)
            // A fresh view is inflated on each call, so no two options share a view.
            val rootLayout = factory.inflate(R.layout.map_v_minibus_station_text_marker, null, false) as LinearLayout
            rootLayout.orientation = LinearLayout.VERTICAL
            val viewType: ImageView = rootLayout.findViewById<View>(R.id.minibus_station_dot) as ImageView
            viewType.setImageResource(poiType.resId)
            // Only the dot image takes the visibility argument; the text views get their
            // visibility separately below.
            viewType.visibility = visibility
            val viewName: TextView = rootLayout.findViewById<View>(R.id.minibus_marker_title) as TextView
            // One-element array handed to the wrap call so it can report a line count, which is
            // read below to choose the alignment; it stays 0 unless the call writes it.
            val maxLines = intArrayOf(0)
            viewName.text = MiniBusStationMarkerTextRules.wrapTextSafe(title, maxLines)
            viewName.gravity = if (TextUtil.isEmpty(title)) 8 else Gravity.NO_GRAVITY
            // The final alignment follows the wrapped line count: more than one line is
            // left-aligned, and one line or none is centered.
            if (maxLines.get(0) > 1) {
                viewName.gravity = Gravity.LEFT
            } else {
                viewName.gravity = Gravity.CENTER
            }
            val viewAddress: TextView = rootLayout.findViewById<View>(R.id.minibus_marker_desc) as TextView
            // An empty description is collapsed whatever the dot visibility is.
            viewAddress.visibility = if (TextUtil.isEmpty(desc)) View.GONE else View.VISIBLE
            viewAddress.text = desc

            // 可见时隐藏空的标题和描述
            if (visibility == View.VISIBLE) {
                if (TextUtil.isEmpty(title)) {
                    viewName.visibility = View.GONE
                }
                if (TextUtil.isEmpty(desc)) {
                    viewAddress.visibility = View.GONE
                }
            }
            // Renders the filled layout; if that yields null, no option is built and the caller
            // receives null.
            val bitmap = CommonPoiSelectUtil.convertViewToBitmap(rootLayout)
            if (bitmap == null) {
                return null
            }
            // Half the dot size in pixels, later divided by the bitmap height to give a fractional
            // vertical anchor, e.g. a 24 px dot in an 80 px bitmap gives 12 / 80 = 0.15.
            val anchorV = context.resources.getDimensionPixelOffset(R.dimen.map_minibus_station_dot_size) / 2
            val overlayOptions = CollisionMarkerOption(latlng)
            overlayOptions.setCollisionEnabled(true)
            // Station and sync-station POIs share group 100 and end POIs use 99; other types keep
            // the option's default group.
            when (poiType) {
                PoiType.SyncStationPoi -> {
                    overlayOptions.setGroupId(100)
                }
                PoiType.StationPoi -> {
                    overlayOptions.setGroupId(100)
                }
                PoiType.EndPoi -> {
                    overlayOptions.setGroupId(99)
                }
                else -> {}
            }
            // True only when the dot is not VISIBLE (INVISIBLE from the boolean builders, GONE
            // from createWithTexts) and the title or description is non-empty; e.g. createWithText
            // with isVisible true never counts as text, even with a title.
            var hasText = (visibility != View.VISIBLE && (TextUtil.isEmpty(title) == false || TextUtil.isEmpty(desc) == false))
            if (hasText) {
                // Text markers sit one group below their plain counterpart, so a station label
                // moves from 100 to 99 and an end label from 99 to 98.
                overlayOptions.setGroupId(overlayOptions.getGroupId() - 1)
                // Text markers are anchored horizontally centered and 80% down the bitmap rather
                // than at the dot.
                overlayOptions.addIcon(
                    AnchorBitmapDescriptor(
                        BitmapDescriptorFactory.fromBitmap(bitmap), 0.5f, 0.8f
                    )
                )
            } else {
                overlayOptions.addIcon(
                    AnchorBitmapDescriptor(
                        BitmapDescriptorFactory.fromBitmap(bitmap), 0.5f, anchorV * 1.0f / bitmap.getHeight()
                    )
                )
            }
            overlayOptions.setVisible(true)
            overlayOptions.setZoomRange(minZoomLevel.toInt(), maxZoomLevel.toInt())
            // Collision ends up enabled only for text markers, replacing the value set earlier.
            overlayOptions.setCollisionEnabled(hasText)
            if (hasText) {
                // The flags, and the caller's flag as marker type, are applied only to text
                // markers; for other markers the flag argument has no effect.
                overlayOptions.setFlags(33168)
                overlayOptions.setType(flag)
            }
            overlayOptions.setZIndex(zIndex)
            return overlayOptions
        }

        /**
         * 创建站点Marker
         * @param context 上下文
         * @param poiType 站点POI标注类型
         * @param title 主标题
         * @param desc 副标题
         * @param latlng 位置
         * @param minZoomLevel 显示的最小层级
         * @param maxZoomLevel 显示的最大层级
         * @param isVisible 是否需要显示
         */
        @JvmStatic
        fun createWithText(
            context: Context,
            poiType: PoiType,
            title: String,
            desc: String?,
            latlng: LatLng,
            zIndex: Int,
            minZoomLevel: Int,
            maxZoomLevel: Int,
            isVisible: Boolean
        ): CollisionMarkerOption? {
            // Fixed flag of 256, which only takes effect if the resulting marker counts as text.
            return createWithFlag(
                context,
                poiType,
                title,
                desc,
                latlng,
                zIndex,
                minZoomLevel,
                maxZoomLevel,
                isVisible,
                256
            )
        }

        @JvmStatic
        fun createWithFlag(
            context: Context,
            poiType: PoiType,
            title: String?,
            desc: String?,
            latlng: LatLng,
            zIndex: Int,
            minZoomLevel: Int,
            maxZoomLevel: Int,
            isVisible: Boolean,
            flag: Int
        ): CollisionMarkerOption? {
            // Never yields GONE, so the dot keeps its layout space even when hidden.
            val visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
            return create(
                context,
                poiType,
                title,
                desc,
                latlng,
                zIndex,
                minZoomLevel,
                maxZoomLevel,
                visibility,
                flag
            )
        }

        /**
         * 创建站点Marker
         * @param context 上下文
         * @param poiType 站点POI标注类型
         * @param latlng 位置
         * @param minZoomLevel 显示的最小层级
         * @param maxZoomLevel 显示的最大层级
         * @param isVisible 是否显示
         */
        @JvmStatic
        fun createWithoutText(
            context: Context,
            poiType: PoiType,
            latlng: LatLng,
            zIndex: Int,
            minZoomLevel: Int,
            maxZoomLevel: Int,
            isVisible: Boolean,
            flag: Int
        ): CollisionMarkerOption? {
            val visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
            return create(
                context,
                poiType,
                null,
                null,
                latlng,
                zIndex,
                minZoomLevel,
                maxZoomLevel,
                visibility,
                flag
            )
        }

        @JvmStatic
        fun createWithTexts(
            context: Context,
            poiType: PoiType,
            title: String,
            desc: String,
            latlng: LatLng,
            zIndex: Int,
            minZoomLevel: Int,
            maxZoomLevel: Int,
            flag: Int
        ): CollisionMarkerOption? {
            // GONE means the dot takes no space in the bitmap. With any non-empty text, the marker
            // gets the text anchor, the lowered group and the flags.
            return create(
                context,
                poiType,
                title,
                desc,
                latlng,
                zIndex,
                minZoomLevel,
                maxZoomLevel,
                View.GONE,
                flag
            )
        }
    }
}
