/*
 * Shows a horizontal, page-snapping strip of departure photos, together with the current point's
 * display name, a hint line, a close icon and a confirm button. `bind` hands a picture card to
 * `GalleryAdapter`, which creates `ImageHolder` rows that load bitmaps through Glide. A scroll
 * listener follows the snapped page in `lastPos`, marks it selected, updates the name text and
 * records tracking events. The shared flags `touchUp`, `dragging` and `clickScrolling` let that
 * listener tell user drags, item taps, recommendation clicks and programmatic scrolls apart, so
 * only some moves reach `onPageSelected`. `initView` runs from every constructor and must come
 * first, because it assigns the lateinit views that the other members use.
 */
package com.didi.map.element.card.gallery

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.didi.map.element.card.MapFlowSceneParam
import com.didi.map.element.card.entity.MapFlowInputConfig
import com.didi.map.element.card.gallery.model.DepartureLiveGalleryPageId
import com.didi.map.element.draw.R
import com.didi.map.element.draw.track.DepartureLivePicTrack
import com.didi.map.element.draw.track.LivePicChangeType
import com.didi.map.element.draw.track.LivePicCloseType
import com.sdk.poibase.model.ContentAndColor
import com.sdk.poibase.model.PickupGuidePicCard
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.scene.PicsInfo

class DepartureLiveGalleryView : FrameLayout {
    private lateinit var recyclerView: RecyclerView
    private lateinit var poiNameTv: TextView
    private lateinit var hintTv: TextView
    private lateinit var closeImageView: ImageView
    private lateinit var confirmBtn: Button
    /**
     * Assigned in `initView` and cleared by `reset`; once it is null, `bind` falls back to the
     * adapter still attached to `recyclerView`.
     */
    private var adapter: GalleryAdapter? = null
    private var liveGalleryControlCallback: LiveGalleryControlCallback? = null
    private var snapView: View? = null
    /**
     * Indexed by the same positions as the adapter items, `lastPos` and `initPos`.
     */
    private var pics: List<PicsInfo> = emptyList()
    /**
     * Maps a `poiId` to its `RpcPoi` so the name label can show `base_info.displayname` for the
     * snapped page.
     */
    private var picsRpcPoi: HashMap<String, RpcPoi> = HashMap()
    /**
     * Position last handled by `onScrolled`; -1 means no page yet, which the idle handler and
     * `getPoiId()` treat as "nothing to report".
     */
    private var lastPos = -1
    /**
     * Start page passed to `bind`, read only by `trackInitPos`; -1 after `reset`.
     */
    private var initPos = -1
    var mapFlowInputConfig: MapFlowInputConfig? = null
        set(value) {
            // A touchable config hides the close icon, but a null or non-touchable value never
            // shows it again, so the `reset` call that assigns null leaves visibility unchanged.
            field = value
            if (value?.isTouchable ?: false) {
                closeImageView.visibility = View.GONE
            }
        }
    private var pageId : DepartureLiveGalleryPageId? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    /**
     * A null hint leaves the label untouched; empty content keeps the previous text, and an empty
     * colour falls back to the resource colour.
     */
    private fun setHintTv(hintText: ContentAndColor?) {
        hintText?.apply {
            if (content.isNotEmpty()) {
                hintTv.text = content
            }
            if (contentColor.isNotEmpty()) {
                hintTv.setTextColor(Color.parseColor(contentColor))
            } else {
                hintTv.setTextColor(context.resources.getColor(R.color.departure_live_gallery_tips_text_color))
            }
        }
    }

    /**
     * Selects the given row and clears only its two neighbours; rows not laid out return null from
     * `findViewByPosition` and are skipped. Example with 3 pictures and position 0: row 0 is
     * selected, -1 is skipped, row 1 is cleared.
     */
    private fun setItemSelected(position: Int) {
        val layoutManager = this.recyclerView.layoutManager ?: return
        var view = layoutManager.findViewByPosition(position)
        view?.isSelected = true

        if (position > 0) {
            view = layoutManager.findViewByPosition(position - 1)
            view?.isSelected = false
        }
        if (position + 1 < pics.size) {
            view = layoutManager.findViewByPosition(position + 1)
            view?.isSelected = false
        }
    }

    /**
     * Clears state but not the views or the adapter's item list, so the old pictures stay on
     * screen until the next `bind`.
     */
    fun reset() {
        adapter = null
        snapView = null
        liveGalleryControlCallback = null
        pics = emptyList()
        picsRpcPoi = HashMap()
        lastPos = -1
        mapFlowInputConfig = null
        pageId = null
        initPos = -1
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.departure_live_gallery_layout, this)

        recyclerView = findViewById(R.id.departure_live_gallery_recyclerview)
        poiNameTv = findViewById(R.id.departure_live_gallery_departure_name_tv)
        hintTv = findViewById(R.id.departure_live_gallery_tips_tv)
        closeImageView = findViewById(R.id.departure_live_gallery_close_image)
        confirmBtn = findViewById(R.id.departure_live_gallery_confirm_button)

        // Records a CANCEL close for the page at `lastPos`, then asks the callback to refresh.
        closeImageView.setOnClickListener {
            DepartureLivePicTrack.trackRollerClose(pageId?.pageId ?: "", getPoiId(), LivePicCloseType.CANCEL.value)
            liveGalleryControlCallback?.onRefresh()
        }

        // Records a CONFIRM close, then asks the callback to dismiss.
        confirmBtn.setOnClickListener {
            DepartureLivePicTrack.trackRollerClose(pageId?.pageId ?: "", getPoiId(), LivePicCloseType.CONFIRM.value)
            liveGalleryControlCallback?.onDismiss()
        }

        // `onScrolled` uses this helper to find which row is snapped.
        val pagerSnapHelper = PagerSnapHelperEx()
        pagerSnapHelper.attachToRecyclerView(recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        adapter = GalleryAdapter().apply {
            setOnItemClickedListener(object : OnItemClickedListener {
                // Tapping another page scrolls to it through `onItemSelect`; tapping the page
                // already shown reports `onPageChanged` instead.
                override fun onItemClick(position: Int, poi: String) {
                    if (position != lastPos) {
                        onItemSelect(position, poi)
                    } else {
                        liveGalleryControlCallback?.onPageChanged(position, poi)
                    }
                }

                // Sets `touchUp` so the idle state after this scroll calls `onPageSelected`; the
                // ROLLER change is tracked here, not in `onScrolled`, because `dragging` is not
                // set.
                override fun onItemSelect(position: Int, poi: String) {
                    if (lastPos != position) {
                        touchUp = true
                        targetPos = position
                        recyclerView.smoothScrollToPosition(position)
                        DepartureLivePicTrack.trackRollerChange(pageId?.pageId ?: "", getPoiId(position), LivePicChangeType.ROLLER.value)
                    }
                }
            })
        }
        recyclerView.adapter = adapter

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The next page change seen in `onScrolled` consumes this flag and tracks it as a
                // ROLLER change.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    dragging = true
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reports at most once per settled scroll: the flag is cleared here, and
                    // nothing is reported before the first page has been snapped.
                    if (touchUp && lastPos != -1) {
                        touchUp = false
                        liveGalleryControlCallback?.onPageSelected(lastPos, pics[lastPos].poiId)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager ?: return
                snapView = pagerSnapHelper.findSnapView(layoutManager)
                // Uses the snapped row and falls back to the first fully visible row; the cast
                // relies on the `LinearLayoutManager` set in `initView`.
                val position = snapView?.let { layoutManager.getPosition(it) } ?: (layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                if (lastPos == position) {
                    return
                }

                // Filters out -1, which `findFirstCompletelyVisibleItemPosition` returns when no
                // row is fully visible, and any position past the current pictures.
                if (position < 0 || pics.size <= position) {
                    return
                }

                setItemSelected(position)

                // The name changes only when the map holds this point and it has a display name;
                // otherwise the previous name stays.
                picsRpcPoi[pics[position].poiId]?.apply {
                    base_info?.displayname?.let { poiNameTv.text = it }
                }
                lastPos = position
                // A recommendation click was already tracked as CLICKRECS in `onRecsClick`, so its
                // flag is only consumed here; only drags are tracked as ROLLER at this point.
                if (clickScrolling) {
                    clickScrolling = false
                } else if (dragging) {
                    dragging = false
                    DepartureLivePicTrack.trackRollerChange(pageId?.pageId ?: "", getPoiId(position), LivePicChangeType.ROLLER.value)
                }
            }
        })
    }

    /**
     * Records the start page from `bind`, but only when it lies inside the current pictures.
     */
    fun trackInitPos() {
        if (pics.size > initPos && initPos >= 0) {
            DepartureLivePicTrack.trackRollerSwitch(pageId?.pageId ?: "", pics[initPos].poiId)
        }
    }

    private var clickScrolling = false
    private var dragging = false
    /**
     * Does not set `touchUp`, so the resulting scroll reaches `onPageSelected` only if a touch
     * release sets the flag.
     */
    fun onRecsClick(position: Int) {
        if (lastPos != position) {
            DepartureLivePicTrack.trackRollerChange(pageId?.pageId ?: "", getPoiId(position), LivePicChangeType.CLICKRECS.value)
            clickScrolling = true
            recyclerView.smoothScrollToPosition(position)
        }
    }

    /**
     * Without an argument this uses `lastPos`; out-of-range positions and null ids give "".
     * Example with 3 pictures: `getPoiId(3)` and, before any snap, `getPoiId()` both return "".
     */
    fun getPoiId(position: Int? = null): String {
        return if (position != null) {
            if (pics.size > position && position >= 0) {
                pics[position].poiId ?: ""
            } else {
                ""
            }
        } else {
            if (pics.size > lastPos && lastPos >= 0) {
                pics[lastPos].poiId ?: ""
            } else {
                ""
            }
        }
    }

    /**
     * Compares only the count and the `poiId` order, ignoring URIs and other fields; for example
     * [A, B] against [B, A] is false.
     */
    fun isSamePics(newPics: List<PicsInfo>): Boolean {
        if (newPics.size != this.pics.size) {
            return false
        }
        this.pics.forEachIndexed { index, picsInfo ->
            if (picsInfo.poiId != newPics[index].poiId) {
                return false
            }
        }
        return true
    }

    @JvmOverloads
    fun bind(picCard: PickupGuidePicCard, sceneParam: MapFlowSceneParam, picsRpcPoi: HashMap<String, RpcPoi>, initPos: Int = 0) {
        mapFlowInputConfig?.apply {
            if (isTouchable) {
                closeImageView.visibility = View.GONE
            }
        }
        setHintTv(picCard.hint_text)
        if (picCard.pics.isEmpty()) {
            return
        }

        pics = picCard.pics
        pageId = sceneParam.pageId
        this.initPos = initPos
        // Clearing `lastPos` makes the first `onScrolled` after this call treat the start page as
        // new, mark it selected and set the name.
        lastPos = -1
        targetPos = -1
        touchUp = false
        this.picsRpcPoi = picsRpcPoi

        (adapter ?: recyclerView.adapter as? GalleryAdapter)?.apply {
            setData(picCard.pics)
        }

        // The name is also set right below, so it shows before the smooth scroll reaches the page.
        recyclerView.smoothScrollToPosition(initPos)

        picsRpcPoi[pics[initPos].poiId]?.apply {
            base_info?.displayname?.let { poiNameTv.text = it }
        }
    }

    private var touchUp = false
    private var targetPos = -1
    /**
     * Any finger release inside this view, buttons included, arms `touchUp` for the next idle
     * state; the event is always passed on unchanged.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            touchUp = true
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * 设置确认按钮的点击和可用状态
     */
    fun setConfirmBtnClickableAndEnable(enable: Boolean) {
        // Sets both flags so a disabled button neither looks active nor takes clicks.
        confirmBtn.isClickable = enable
        confirmBtn.setEnabled(enable)
    }

    /** Moves to the page at the given index without reporting it as selected. */
    fun scrollToIndex(position: Int) {
        // A finger release during this scroll sets `touchUp` again, so that scroll is then
        // reported.
        touchUp = false
        recyclerView.smoothScrollToPosition(position)
    }

    fun setLiveGalleryControlCallback(liveGalleryControlCallback: LiveGalleryControlCallback) {
        this.liveGalleryControlCallback = liveGalleryControlCallback
    }

    class ImageHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        private val imageView: ImageView = itemView.findViewById(R.id.departure_live_gallery_item_image)
        private val loadingView: LoadingView = itemView.findViewById(R.id.departure_live_gallery_item_loading)
        private var picsInfo: PicsInfo? = null
        private var listener: OnItemClickedListener? = null
        private var imageTarget: SimpleTarget<Bitmap>? = null

        /**
         * Retry reloads the image and also asks the listener to select this page, which scrolls to
         * it when it is not the current one; `picsInfo` is stored so clicks can read its id.
         */
        fun bind(picsInfo: PicsInfo) {
            loadingView.setRetryListener() {
                loadImage(picsInfo.uri)
                listener?.onItemSelect(adapterPosition, picsInfo.poiId)
            }
            loadImage(picsInfo.uri)
            this.picsInfo = picsInfo
        }

        private fun loadImage(uri: String) {
            // Loading is shown before the checks, so it stays visible when the context is a
            // destroyed Activity and no request is made.
            loadingView.showLoading()

            itemView ?: return
            itemView.context ?: return

            if (itemView.context is Activity && (itemView.context as Activity).isDestroyed) {
                return
            }

            // Clearing the previous target cancels a request started for an earlier item, so a
            // recycled holder cannot receive that item's bitmap.
            imageTarget?.let { Glide.with(itemView.context).clear(it) }
            imageTarget = Glide.with(itemView.context).asBitmap().load(uri)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        loadingView.hideLoading()
                        imageView.setImageBitmap(resource)
                        imageView.visibility = View.VISIBLE
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // Shows the failed state, from which retry reloads, and hides any stale
                        // image.
                        loadingView.showLoadFailed()
                        imageView.visibility = View.GONE
                    }
                })
        }

        fun bindListener(listener: OnItemClickedListener?) {
            this.listener = listener
            // Clicks are ignored until `bind` has stored `picsInfo`; the position is read when the
            // click happens, not when the listener is set.
            imageView.setOnClickListener {
                val picsInfo = picsInfo ?: return@setOnClickListener
                listener?.onItemClick(adapterPosition, picsInfo.poiId)
            }
        }
    }

    interface OnItemClickedListener {
        fun onItemClick(position: Int, poi: String)
        fun onItemSelect(position: Int, poi: String)
    }

    class GalleryAdapter : RecyclerView.Adapter<ImageHolder>() {
        /**
         * Copies the pictures into its own list, so `setData` is the only way to change what is
         * shown.
         */
        private val items = ArrayList<PicsInfo>()
        private var onItemClickedListener: OnItemClickedListener? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.departure_live_gallery_item_layout, parent, false)
            return ImageHolder(itemView)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ImageHolder, position: Int) {
            // Guards against positions beyond the items list.
            if (position < items.size) {
                holder.bindListener(onItemClickedListener)
                holder.bind(items[position])
            }
        }

        fun setOnItemClickedListener(onItemClickedListener: OnItemClickedListener) {
            this.onItemClickedListener = onItemClickedListener
        }

        /**
         * Replaces the whole list and redraws every row, dropping any item animations.
         */
        fun setData(picUrls: List<PicsInfo>) {
            items.clear()
            items.addAll(picUrls)
            notifyDataSetChanged()
        }
    }

    companion object {
        const val TAG = "DepartureLiveGalleryView"
    }
}
