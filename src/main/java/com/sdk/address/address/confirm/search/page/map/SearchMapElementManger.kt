/*
 * Draws search-result POIs on a Map as collision markers and keeps one of them selected. drawPois
 * clears everything, then adds an icon marker and an optional text-label marker for each pair.
 * updateSelection, setVisible, clearElements and marker clicks move the selection by removing a
 * pair's elements and redrawing them with the selected or unselected look. All drawing goes
 * through addPairMarker into addCollisionIconTextMarker, which stores the elements in elementCache
 * under the pair's tag, so selectedTag, pairsByTag and elementCache together decide which pair
 * counts as selected. Remote icons load asynchronously per tag and swap in when ready, and
 * fitCameraToElements frames every cached element.
 */
package com.sdk.address.address.confirm.search.page.map

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.didi.beatles.im.utils.dp2px
import com.didi.common.map.Map
import com.didi.common.map.internal.IMapElement
import com.didi.common.map.model.BitmapDescriptorFactory
import com.didi.common.map.model.CameraUpdate
import com.didi.common.map.model.CameraUpdateFactory
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.LineOptions
import com.didi.common.map.model.collision.AnchorBitmapDescriptor
import com.didi.common.map.model.collision.CollisionGroup
import com.didi.common.map.model.collision.CollisionGroupOption
import com.didi.common.map.model.collision.CollisionMarker
import com.didi.common.map.model.collision.CollisionMarkerOption
import com.didi.hawaii.utils.BitmapUtil
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.didi.sdk.util.SystemUtil
import com.didi.sdk.view.StrokeTextView
import com.sdk.address.R
import java.util.concurrent.ConcurrentHashMap

class SearchMapElementManger(
    var map: Map?,
    var markerClickListener: OnMapMarkerClickListener?
) : ISearchMapElementControlIer {

    /**
     * Shared by every marker this class draws; created on first use by getOrCreateCollisionGroup
     * and destroyed and nulled by clearAllElements, so the next drawn marker lands in a fresh
     * group.
     */
    private var collisionGroup: CollisionGroup? = null
    /**
     * Copied from drawPois' zoomToSpan argument and read only by fitCameraToElements, where it
     * changes the top and bottom camera padding.
     */
    private var hasBottomPanel: Boolean = false
        private set
    /**
     * Maps a pair's tag to the markers drawn for it, with the pair attached as the entry's tag
     * data; getSelectedPair and getMapElements read the selection back from here.
     */
    private val elementCache: MapElementCache = MapElementCache()
    /**
     * One icon loader per tag, so redrawing a pair reuses its loader instead of starting a second
     * one; entries are dropped when a load yields no bitmap, when the pair has no URL, or by
     * clearAllElements.
     */
    private val markerIconLoaders: MutableMap<String, IMarkerIconLoader> =
        ConcurrentHashMap<String, IMarkerIconLoader>()
    /**
     * Tag of the selected pair; it starts empty and is changed only by updateSelection and the
     * marker click listeners.
     */
    private var selectedTag = ""

    /**
     * Holds a copy of the list given to the last drawPois call.
     */
    private var addressPairs: MutableList<SearchPoiDataPair> = mutableListOf()
    /**
     * Tag-to-pair index; removeElementsByTag drops a pair's entry, so every redraw path puts the
     * pair back before or after adding its marker.
     */
    private val pairsByTag: MutableMap<String, SearchPoiDataPair> =
        ConcurrentHashMap<String, SearchPoiDataPair>()

    /**
     * Compared against "en-US" exactly by isEnglishLocale, which decides how label text is fitted;
     * it is set through setTitle.
     */
    var locale: String? = ""


    /**
     * Draws a straight line between the two points in the named line group, which is what reset
     * later removes.
     */
    override fun showBounds(start: LatLng, end: LatLng) {

        val points: MutableList<LatLng> = ArrayList<LatLng>()
        points.add(start)
        points.add(end)
        val options = LineOptions()
        options.lineType(2)
        options.setPoints(points)
        options.setZIndex(10)
        options.width(18.0)
        options.setVisible(true)
        options.setJoinType(1)
        options.setBorderWidth(10)
        map?.addLineToGroup("search_map_marker_line", options)
    }

    /**
     * Stores the value as the locale, so it controls label truncation rather than any visible
     * title.
     */
    override fun setTitle(title: String?) {
        this.locale = title
    }

    /**
     * Ends the current selection: child and second-page pairs exist only while selected, so their
     * markers are removed outright, while a main pair stays on the map and is redrawn unselected.
     * The camera is refitted afterwards either way.
     */
    override fun clearElements() {
        val selectedPair = getSelectedPair()
        if (selectedPair != null) {
            when (selectedPair.poi_source_type) {
                "search_page_child_poi_type" -> {
                    removeElementsByTag(selectedPair.tag)
                }

                "second_page_poi_type" -> {
                    removeElementsByTag(selectedPair.tag)
                }

                "search_page_main_poi_type" -> {
                    selectedPair.setSelected(false)
                    replacePair(selectedPair)
                }
            }
        }
        fitCameraToElements()
    }

    /**
     * Returns the selected pair's markers only while that pair is flagged selected; if it was
     * deselected through setVisible(false), the result is null even though selectedTag still names
     * it.
     */
    override fun getMapElements(): List<IMapElement>? {
        val pair = pairsByTag[selectedTag]
        return if (pair != null && pair.isSelected()) {
            val info = elementCache.getInfo(selectedTag)
            info?.elements
        } else null
    }

    /**
     * Despite its name, this toggles the selected flag of the pair under selectedTag and redraws
     * it with the matching icon, size and label layout. It returns early when the flag already
     * matches, which avoids a pointless remove-and-redraw.
     */
    override fun setVisible(visible: Boolean) {
        val pair = getSelectedPair()
        if (pair != null) {
            if (pair.isSelected() == visible) {
                return
            }
            pair.setSelected(visible)
            replacePair(pair)
        }
    }

    /**
     * When hideElements is true, every cached element is hidden first; only fitCameraToElements'
     * camera callbacks make them visible again.
     */
    override fun updateSelection(hideElements: Boolean, searchPoiDataPair: SearchPoiDataPair) {
        if (hideElements) {
            setElementsVisible(false)
        }
        when (searchPoiDataPair.poi_source_type) {
            "search_page_main_poi_type" -> {
                if (searchPoiDataPair.isSelected()) {
                    return
                }
                selectedTag = searchPoiDataPair.tag
                searchPoiDataPair.setSelected(true)
                replacePair(searchPoiDataPair)
            }

            "search_page_child_poi_type", "second_page_poi_type" -> {
                val pair = getSelectedPair()
                if (pair != null) {
                    if (TextUtils.equals(pair.poi_source_type, "search_page_child_poi_type") || TextUtils.equals(pair.poi_source_type, "second_page_poi_type")) {
                        removeElementsByTag(selectedTag)
                    } else {
                        pair.setSelected(false)
                        replacePair(pair)
                    }
                }
                selectedTag = searchPoiDataPair.tag
                pairsByTag[selectedTag] = searchPoiDataPair
                searchPoiDataPair.setSelected(true)
                addPairMarker(searchPoiDataPair, true)
            }
        }
    }

    /**
     * The order matters: clearAllElements must run before the loop so the markers go into a new
     * collision group and the cache holds only this list. Markers are added without force-show, so
     * the collision group may hide overlapping ones.
     */
    override fun drawPois(addresses: List<SearchPoiDataPair>, zoomToSpan: Boolean) {
        hasBottomPanel = zoomToSpan
        addressPairs.clear()
        addressPairs.addAll(addresses)
        clearAllElements()
        for (pair in addresses) {
            pairsByTag[pair.tag] = pair
            addPairMarker(pair, false)
        }
        fitCameraToElements()
    }

    /**
     * Removes only the line drawn by showBounds; the POI markers are left in place.
     */
    override fun reset() {
        map?.removeElementsByTag("search_map_marker_line")
    }


    /**
     * Turns a pair into marker parameters and skips pairs without rpcPoi or base_info. The
     * selected look uses the select icon URL and drawable, a 54x56 dp size and anchor V 0.94,
     * against 32x34 dp and 0.93 when unselected. The pair's priority becomes the collision type
     * and its display name becomes the label.
     */
    private fun addPairMarker(pair: SearchPoiDataPair, zoomToSpan: Boolean) {
        val rpcPoi = pair.rpcPoi
        if (rpcPoi != null) {
            val baseInfo = rpcPoi.base_info
            if (baseInfo != null) {
                val tag: String = pair.tag
                val lat = baseInfo.lat
                val lng = baseInfo.lng
                val anchorU: Float = 0.5F
                val anchorV: Float = if (pair.isSelected()) 0.94F else 0.93F
                val z: Int = pair.z_index
                var iconUrl: String? = null
                if (pair.isSelected()) {
                    iconUrl = rpcPoi.extend_info?.selectMarkerIcon
                } else iconUrl = rpcPoi.extend_info?.nonSelectMarkerIcon
                val iconRes: Int = if (pair.isSelected()) {
                    R.drawable.search_map_address_selected_icon
                } else {
                    R.drawable.search_map_address_regular_icon
                }
                val marker_type: Int = pair.priority
                val tagText: String? = rpcPoi.base_info?.displayname
                val maxWidth: Int = if (pair.isSelected()) {
                    CommonPoiSelectUtil.dip2px(
                        map?.context,
                        54.0f
                    )
                } else {
                    CommonPoiSelectUtil.dip2px(
                        map?.context,
                        32.0f
                    )
                }
                val maxHeight: Int = if (pair.isSelected()) {
                    CommonPoiSelectUtil.dip2px(
                        map?.context,
                        56.0f
                    )
                } else {
                    CommonPoiSelectUtil.dip2px(
                        map?.context,
                        34.0f
                    )
                }
                val listener = markerClickListener
                val isSelected: Boolean = pair.isSelected()
                addCollisionIconTextMarker(
                    zoomToSpan,
                    pair,
                    tag,
                    lat,
                    lng,
                    anchorU,
                    anchorV,
                    z,
                    iconUrl,
                    iconRes,
                    marker_type,
                    tagText,
                    maxWidth,
                    maxHeight,
                    listener,
                    isSelected
                )
                // Only a selected marker reports its place; the POI page takes it as its
                // position.
                if (isSelected) markerClickListener?.onMapClick(LatLng(baseInfo.lat, baseInfo.lng))
            }
        }
    }


    /**
     * Returns false without drawing when there is no map, the tag is empty or no collision group
     * can be made. Otherwise it first removes any markers cached under the tag, so calling it
     * again for a tag replaces that tag's markers instead of stacking new ones.
     */
    private fun addCollisionIconTextMarker(isNewMarker: Boolean,  pair: SearchPoiDataPair, tag: String, lat: Double, lng: Double, anchorU: Float, anchorV: Float, z_index: Int, url: String?, addressIconRes: Int, marker_type: Int, text: String?, iconWidth: Int, iconHeight: Int, markerClickListener: OnMapMarkerClickListener?, selected: Boolean): Boolean {
        val ready: Boolean
        if (map == null || TextUtils.isEmpty(tag)) {
            return false
        }
        val group = getOrCreateCollisionGroup(map)
        if (group != null) {
            ready = true
        } else {
            ready = false
        }
        if (!ready) {
            return false
        }
        removeElementsByTag(tag)
        val position: LatLng = LatLng(lat, lng)
        val anchor: Anchor = Anchor(anchorU, anchorV)
        val markerOptions: CollisionMarkerOption = CollisionMarkerOption(LatLng(lat, lng))
        markerOptions.setPosition(position)
        markerOptions.setRotatable(false)
        val zIndex: Float = z_index.toFloat()
        markerOptions.setZIndex(zIndex)
        markerOptions.setClickable(true)
        markerOptions.setType(marker_type)
        // isNewMarker carries the caller's zoomToSpan, so redrawn and newly selected pairs are
        // forced to show, while the bulk draw in drawPois leaves collision to decide.
        markerOptions.setForceShow(isNewMarker)
        val topLevel: Int = 32766
        markerOptions.setFlags(topLevel)
        val iconDescriptor: AnchorBitmapDescriptor = AnchorBitmapDescriptor(
            BitmapDescriptorFactory.fromResource(map?.context, addressIconRes),
            anchorU,
            anchorV
        )
        markerOptions.addIcon(iconDescriptor)
        val marker: CollisionMarker =
            group?.addMarker(markerOptions) ?: return false
        // The drawable's dimensions are needed to place the label relative to the icon; without a
        // bitmap, no text marker is made.
        val iconBitmap: Bitmap? = iconDescriptor.bitmapDescriptor.bitmap
        val textMarker: CollisionMarker?
        // Text label marker: placed below the icon, and also to its right and left while unselected
        if (!TextUtils.isEmpty(text) && iconBitmap != null) {
            val inject: CollisionMarkerOption = CollisionMarkerOption(position)
            // The label gets its own collision type, offset from the icon's by 100000, and keeps
            // the top-level flag only while selected; unselected labels use 256.
            inject.setType(marker_type - 100000)
            inject.setForceShow(isNewMarker)
            inject.setZIndex(zIndex)
            inject.setFlags(if (selected) topLevel else 256)
            val bitmap: Bitmap? = createTextMarkerBitmap(
                map?.context,
                if (text != null) text else "",
                Gravity.CENTER_HORIZONTAL
            )
            if (bitmap != null) {
                val bottomAnchor: Anchor = AnchorUtils.computeBottomAnchor(
                    anchor,
                    iconBitmap.width,
                    iconBitmap.height,
                    bitmap.width,
                    bitmap.height
                )
                inject.addIcon(
                    AnchorBitmapDescriptor(
                        BitmapDescriptorFactory.fromBitmap(bitmap),
                        bottomAnchor.anchorU,
                        bottomAnchor.anchorV
                    )
                )
            }
            if (!selected) {
                val bitmapRight: Bitmap? = createTextMarkerBitmap(
                    map?.context,
                    if (text != null) text else "",
                    Gravity.END
                )
                if (bitmapRight != null) {
                    val rightAnchor: Anchor = AnchorUtils.computeRightAnchor(
                        anchor,
                        iconBitmap.width,
                        iconBitmap.height,
                        bitmapRight.width,
                        bitmapRight.height
                    )
                    inject.addIcon(
                        AnchorBitmapDescriptor(
                            BitmapDescriptorFactory.fromBitmap(bitmapRight),
                            rightAnchor.anchorU,
                            rightAnchor.anchorV
                        )
                    )
                }
                val bitmapLeft: Bitmap? = createTextMarkerBitmap(
                    map?.context,
                    if (text != null) text else "",
                    Gravity.START
                )
                if (bitmapLeft != null) {
                    val leftAnchor: Anchor = AnchorUtils.computeLeftAnchor(
                        anchor,
                        iconBitmap.width,
                        iconBitmap.height,
                        bitmapLeft.width,
                        bitmapLeft.height
                    )
                    inject.addIcon(
                        AnchorBitmapDescriptor(
                            BitmapDescriptorFactory.fromBitmap(bitmapLeft),
                            leftAnchor.anchorU,
                            leftAnchor.anchorV
                        )
                    )
                }
            }
            // The label marker is added through the field, which getOrCreateCollisionGroup has
            // already filled with the same group as local group.
            textMarker = collisionGroup?.addMarker(inject)
        } else {
            textMarker = null
        }
        // Remote icon handling: an empty URL tears down any loader left from an earlier draw of
        // this tag; otherwise the tag's loader is reused or created and registered before loading.
        val loader: IMarkerIconLoader? = markerIconLoaders.get(tag)
        if (TextUtils.isEmpty(url)) {
            if (loader != null) {
                loader.destroy()
                markerIconLoaders.remove(tag)
            }
        } else {
            val imageLoader: IMarkerIconLoader =
                loader ?: MarkerIconLoader()
            markerIconLoaders.put(tag, imageLoader)
            val withSize =
                imageLoader.with(map?.context).setSize(addressIconRes)
            // A loaded bitmap replaces the drawable icon at the same anchor, and the label icons
            // are rebuilt against the new bitmap's width and height so they still sit next to it.
            // Every non-null path returns early, so the loader is destroyed and unregistered only
            // when the load delivers null.
            withSize.setListener(object : OnMarkerIconLoaderListener {
                override fun onIconLoaded(bitmap: Bitmap?) {
                    if (bitmap != null) {
                        val loadedIconDescriptor: AnchorBitmapDescriptor = AnchorBitmapDescriptor(
                            BitmapDescriptorFactory.fromBitmap(bitmap),
                            anchorU,
                            anchorV
                        )
                        val bmp = loadedIconDescriptor.bitmapDescriptor.bitmap
                        val icons: MutableList<AnchorBitmapDescriptor> =
                            ArrayList<AnchorBitmapDescriptor>()
                        icons.add(loadedIconDescriptor)
                        marker.setIcons(icons)
                        if (textMarker != null && !TextUtils.isEmpty(text)) {
                            val location: List<AnchorBitmapDescriptor> = createTextDescriptors(
                                map?.context,
                                if (text != null) text else "",
                                Anchor(anchorU, anchorV),
                                bmp.width,
                                bmp.height,
                                selected
                            )
                            if (location.isNotEmpty()) {
                                textMarker.setIcons(location)
                                return
                            }
                            return
                        }
                        return
                    }
                    imageLoader.destroy()
                    markerIconLoaders.remove(tag)
                }


            }).load(
                if (url != null) url else "",
                iconWidth,
                iconHeight
            )
        }

        if (markerClickListener != null) {
            // A click on an already selected pair is not consumed. Otherwise setVisible(false)
            // runs while selectedTag still names the old selection, which redraws that pair
            // unselected; only then does selectedTag move to this tag and the listener get the
            // pair. Swapping the two steps would deselect the clicked pair instead.
            marker.setClickListener(object : CollisionMarker.OnCollisionMarkerClickListener {
                override fun onClick(): Boolean {
                    if (pair.isSelected()) return false

                    setVisible(false)
                    selectedTag = tag
                    markerClickListener.onPoiMarkerLongClick(selectedTag, pair)
                    return true
                }

                override fun onClickAt(x: Float, y: Float): Boolean {

                    return true
                }

            })
            // The label gets the same click handling as the icon, so tapping the text selects the
            // pair too.
            if (textMarker != null) {
                textMarker.setClickListener(object : CollisionMarker.OnCollisionMarkerClickListener {
                    override fun onClick(): Boolean {
                        if (pair.isSelected()) return false

                        setVisible(false)
                        selectedTag = tag
                        markerClickListener.onPoiMarkerLongClick(selectedTag, pair)
                        return true
                    }

                    override fun onClickAt(x: Float, y: Float): Boolean {
                        return true
                    }

                })
            }
        }
        // The icon marker comes first and the label marker second when one exists; the pair is
        // stored with them so getSelectedPair can recover it from the tag.
        val mapElements: MutableList<IMapElement> = ArrayList<IMapElement>()
        mapElements.add(marker)
        if (textMarker != null) {
            mapElements.add(textMarker)
        }
        elementCache.putElements(tag, mapElements, pair)
        return true
    }

    /**
     * Renders text as a bitmap and returns null for a missing context or empty text. -0x1 is
     * opaque white as an ARGB int, used as a 1.5 dp stroke. In the "en-US" locale, long text is
     * ellipsized at 130 dp; in any other locale, the text is first passed through
     * DefaultTextStrategy.
     */
    private fun createTextMarkerBitmap(context: Context?, text: String, gravity: Int): Bitmap? {
        var text = text
        if (context == null || TextUtils.isEmpty(text)) return null
        val view: View = LayoutInflater.from(context).inflate(R.layout.base_text_marker_view, null)
        val textView: StrokeTextView = view.findViewById(R.id.tv_marker_text)
        textView.setStrokeColor(-0x1)
        textView.setStrokeWidth(CommonPoiSelectUtil.dip2px(context, 1.5f).toFloat())
        textView.setGravity(gravity)
        if (isEnglishLocale()) {
            textView.setEllipsize(TextUtils.TruncateAt.END)
            textView.setMaxWidth(context.let { CommonPoiSelectUtil.dip2px(it, 130.0f) })
        } else {
            text = DefaultTextStrategy().apply(text)
        }
        textView.setText(text)
        return BitmapUtil.convertViewToBitmap(view)
    }

    /**
     * Frames every cached element. Left and right padding is 10 dp; top padding is 90 dp, plus
     * 0xf1 (241) when hasBottomPanel is set; bottom padding is 55.55% of the screen height plus 30
     * dp, minus 97 when hasBottomPanel is set. For example, with a 2000 px screen, 3x density and
     * no panel: bottom = 1111 + 90 = 1201 and top = 270. The top is capped at 2000 - 1201 - 120 =
     * 679, so it stays 270.
     */
    private fun fitCameraToElements() {
        val elements: MutableList<IMapElement?> = ArrayList<IMapElement?>()
        for (info: MapElementInfo in elementCache.getAllInfos().values) {
            elements.addAll(info.elements)
        }
        val mapPadding = CommonPoiSelectUtil.dip2px(map?.context, 10.0f)
        val topExtraPadding = CommonPoiSelectUtil.dip2px(
            map?.context, 90.0f
        ) + (if (hasBottomPanel) 0xf1 else 0)
        val bottomMarkerPadding = (SystemUtil.getScreenHeight() * 0.5555f).toInt() + dp2px(30) - (if (hasBottomPanel) 97 else 0)
        val update: CameraUpdate = CameraUpdateFactory.newElementsBoundsRect(
            elements,
            mapPadding, mapPadding, topExtraPadding.coerceAtMost(
                SystemUtil.getScreenHeight() - bottomMarkerPadding - dp2px(40)
            ), bottomMarkerPadding
        )
        // Any running animation is stopped first. Both finish and cancel re-show all elements,
        // which undoes the hiding done by updateSelection(true).
        map?.stopAnimation()
        map?.animateCamera(update, 1000, object : Map.CancelableCallback {
            override fun onCancel() {
                setElementsVisible(true)
            }

            override fun onFinish() {
                setElementsVisible(true)
            }
        })
    }

    /**
     * Created lazily and reused until clearAllElements destroys it.
     */
    private fun getOrCreateCollisionGroup(map: Map?): CollisionGroup? {
        // Returns null when the map is null and no group exists yet, and
        // addCollisionIconTextMarker treats that as a failed draw.
        if (map != null && collisionGroup == null) {
            collisionGroup = map.addCollisionGroup(CollisionGroupOption())
        }
        return collisionGroup
    }

    /**
     * Looks the selection up through elementCache, not pairsByTag, so a pair removed by
     * removeElementsByTag stops counting as selected. Entries are stored only under non-empty
     * tags, and an entry without pair data throws.
     */
    private fun getSelectedPair(): SearchPoiDataPair? {
        val info = elementCache.getInfo(selectedTag)
        if (info != null) {
            val data: Any? = info.tag
            if (data != null) {
                return data as SearchPoiDataPair
            }
            throw NullPointerException("null cannot be cast to non-null type com.sdk.address.address.confirm.search.page.map.SearchPoiDataPair")
        }
        return null
    }

    /**
     * Rebuilds the label icons for a loaded remote icon: a centred label below the icon and, when
     * unselected, right and left variants as well. Unlike the first draw, it also sets each
     * descriptor's width and height to its bitmap's size. It returns an empty list when the
     * centred label cannot be rendered.
     */
    private fun createTextDescriptors(
        context: Context?,
        text: String,
        anchor: Anchor,
        markerWidth: Int,
        markerHeight: Int,
        isSelected: Boolean
    ): List<AnchorBitmapDescriptor> {
        val bitmap: Bitmap? = createTextMarkerBitmap(context, text, Gravity.CENTER_HORIZONTAL)
        if (bitmap == null) return emptyList()
        val result: MutableList<AnchorBitmapDescriptor> = mutableListOf()
        val bottomAnchor: Anchor = AnchorUtils.computeBottomAnchor(
            anchor,
            markerWidth,
            markerHeight,
            bitmap.width,
            bitmap.height
        )
        val descriptor: AnchorBitmapDescriptor = AnchorBitmapDescriptor(
            BitmapDescriptorFactory.fromBitmap(bitmap),
            bottomAnchor.anchorU,
            bottomAnchor.anchorV
        )
        descriptor.setWidth(bitmap.width)
        descriptor.setHeight(bitmap.height)
        result.add(descriptor)
        if (!isSelected) {
            val rightBitmap: Bitmap? = createTextMarkerBitmap(context, text, Gravity.END)
            if (rightBitmap != null) {
                val rightAnchor: Anchor = AnchorUtils.computeRightAnchor(
                    anchor,
                    markerWidth,
                    markerHeight,
                    rightBitmap.width,
                    rightBitmap.height
                )
                val rightDescriptor: AnchorBitmapDescriptor = AnchorBitmapDescriptor(
                    BitmapDescriptorFactory.fromBitmap(rightBitmap),
                    rightAnchor.anchorU,
                    rightAnchor.anchorV
                )
                rightDescriptor.setWidth(rightBitmap.width)
                rightDescriptor.setHeight(rightBitmap.height)
                result.add(rightDescriptor)
            }
            val leftBitmap: Bitmap? = createTextMarkerBitmap(context, text, Gravity.START)
            if (leftBitmap != null) {
                val leftAnchor: Anchor = AnchorUtils.computeLeftAnchor(
                    anchor,
                    markerWidth,
                    markerHeight,
                    leftBitmap.width,
                    leftBitmap.height
                )
                val leftDescriptor: AnchorBitmapDescriptor = AnchorBitmapDescriptor(
                    BitmapDescriptorFactory.fromBitmap(leftBitmap),
                    leftAnchor.anchorU,
                    leftAnchor.anchorV
                )
                leftDescriptor.setWidth(leftBitmap.width)
                leftDescriptor.setHeight(leftBitmap.height)
                result.add(leftDescriptor)
            }
        }
        return result
    }


    private fun isEnglishLocale(): Boolean {
        return TextUtils.equals(locale, "en-US")
    }

    /**
     * Drops every marker, cached entry and icon loader at once; pairsByTag and selectedTag are
     * left as they are.
     */
    private fun clearAllElements() {
        collisionGroup?.remove()
        collisionGroup = null
        elementCache.clear()
        for (loader in markerIconLoaders.values) {
            loader.destroy()
        }
        markerIconLoaders.clear()
    }

    /**
     * Returns false and leaves pairsByTag untouched when nothing is cached for the tag. Otherwise
     * it removes the tag's collision markers from the map, drops the cache entry and drops the
     * pair from pairsByTag.
     */
    private fun removeElementsByTag(tag: String?): Boolean {
        val list = elementCache.getElements(tag)
        if (list.isNullOrEmpty()) {
            return false
        }

        for (element in list) {
            if (element is CollisionMarker) {
                element.remove()
            }
        }
        elementCache.removeElements(tag)
        pairsByTag.remove(tag)
        return true
    }

    /**
     * Changes only visibility and leaves the cache and selection as they are; it covers every
     * cached tag, not just the selected one.
     */
    private fun setElementsVisible(visible: Boolean) {
        for (info in elementCache.getAllInfos().values) {
            for (element in info.elements) {
                element.setVisible(visible)
            }
        }
    }

    /**
     * Redraws a pair with its current selected flag. The index entry is restored because
     * removeElementsByTag just deleted it, and force-show is on so the redrawn marker is not
     * hidden by collision.
     */
    private fun replacePair(pair: SearchPoiDataPair) {
        removeElementsByTag(pair.tag)
        pairsByTag[pair.tag] = pair
        addPairMarker(pair, true)
    }

}
