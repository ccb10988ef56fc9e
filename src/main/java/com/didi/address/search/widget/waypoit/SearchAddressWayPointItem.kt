/*
 * A single row of an address search route editor. It inflates a layout holding an input field and
 * an icon, and it looks views up through an id-keyed cache. bindViewModel must be called before
 * any text, focus, key, editor or hint path runs, because those paths use the lateinit view model.
 * updateWayPoint fills the field from a POI, sets the hint and icon by address type, and
 * reattaches listeners. Typing, the delete key, the clear icon and the search action then send the
 * field's text, the address type and the container index to the view model.
 */
package com.didi.address.search.widget.waypoit

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.didi.address.R
import com.didi.address.search.viewmodel.SearchAddressViewModel
import com.didi.address.util.PoiSelectUtils
import com.didi.address.widget.EditTextErasable
import com.sdk.poibase.model.RpcPoiBaseInfo

class SearchAddressWayPointItem @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned only by setData, with null included, and read by isMyLocation.
     */
    var wayPointInfo: RpcPoiBaseInfo? = null
    private lateinit var mViewModel: SearchAddressViewModel
    /**
     * Stays 0 unless updateWayPoint runs with init true and a positive type; the value is passed
     * to the view model on every query.
     */
    var addressType: Int = 0
    /**
     * Sent to the view model and the delete listener; only setWayPointHint changes it, and only
     * with a positive position.
     */
    var indexOfContainer = 1

    /**
     * 当前是否为编辑状态
     */
    var isEditing = false
    private var onDeleteListener: SearchAddressWayPointContainer.OnDeleteListener? = null
    /**
     * Emptied by clearViews, after which each lookup falls back to findViewById again.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private val keyListener = OnKeyListener { v, keyCode, event -> onDeleteKey(v, keyCode, event) }

    private val focusChangeListener = OnFocusChangeListener { v, hasFocus -> onFocusChanged(v, hasFocus) }

    private val editorActionListener = TextView.OnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }

    init {
        initView()
    }

    fun clearViews() {
        viewCache.clear()
    }

    /**
     * A failed lookup is not stored, so a later call with the same id searches the hierarchy
     * again.
     */
    fun findCachedView(targetId: Int): View? {
        var cachedView = viewCache[targetId]
        if (cachedView == null) {
            cachedView = findViewById(targetId)
            if (cachedView != null) {
                viewCache[targetId] = cachedView
            }
        }
        return cachedView
    }

    /**
     * The model is scoped to the fragment, so every item bound to the same fragment shares one
     * SearchAddressViewModel.
     */
    fun bindViewModel(fragment: Fragment) {
        mViewModel = ViewModelProviders.of(fragment).get(SearchAddressViewModel::class.java)
    }

    /**
     * The icon click goes to the delete listener. The clear icon starts hidden and later shows
     * only through setClearIconVisible.
     */
    private fun initView() {
        LayoutInflater.from(context)
            .inflate(R.layout.address_search_way_point_item, this)
        (findCachedView(R.id.icon_way_point_search) as ImageView)
            .setOnClickListener { v -> onDeleteClick(v) }
        (findCachedView(R.id.input_way_point) as EditTextErasable).setOnKeyListener(keyListener)
        (findCachedView(R.id.input_way_point) as EditTextErasable).setClearListener { onClearClick() }
        (findCachedView(R.id.input_way_point) as EditTextErasable).setHideClearIcon(true)
        (findCachedView(R.id.input_way_point) as EditTextErasable).setOnEditorActionListener(editorActionListener)
    }

    /**
     * 当前是否为我的位置
     */
    fun isMyLocation(): Boolean {
        val poiid = wayPointInfo?.poi_id
        // A name match counts only when poi_id is null or blank. Any POI with an id returns false
        // even if its display name matches, and a null wayPointInfo also returns false.
        return if (poiid.isNullOrBlank()) {
            wayPointInfo?.displayname == resources.getString(R.string.address_my_location)
        } else {
            false
        }
    }

    fun setOnDeleteListener(onDeleteListener: SearchAddressWayPointContainer.OnDeleteListener) {
        this.onDeleteListener = onDeleteListener
    }

    fun setQuery(query: String) {
        (findCachedView(R.id.input_way_point) as EditTextErasable).setText(query)
        (findCachedView(R.id.input_way_point) as EditTextErasable).setSelection(query.length)
    }

    /**
     * A position of zero or less leaves both the index and the hint unchanged. The number is added
     * only when the view model holds more than one way point: position 2 with two way points gives
     * the hint text plus "2", and with one way point the plain text.
     */
    fun setWayPointHint(wayPointsPosition: Int) {
        if (wayPointsPosition > 0) {
            indexOfContainer = wayPointsPosition
            (findCachedView(R.id.input_way_point) as EditTextErasable).hint =
                resources.getString(R.string.address_search_way_point) + (if (!mViewModel.wayPoints.isNullOrEmpty() && mViewModel.wayPoints.size > 1) "$wayPointsPosition" else "")
        }
    }

    /**
     * Without a registered listener, clicking the icon does nothing.
     */
    private fun onDeleteClick(view: View) {
        if (onDeleteListener != null) {
            onDeleteListener!!.onDelete(this, indexOfContainer)
        }
    }

    /**
     * Uses a null-safe cast, so it does nothing if the field is not found.
     */
    fun unbindListeners() {
        (findCachedView(R.id.input_way_point) as EditTextErasable?)?.apply {
            onFocusChangeListener = null
            removeTextChangedListener(mTextWatcher)
        }
    }

    fun requestInputFocus() {
        (findCachedView(R.id.input_way_point) as EditTextErasable?)?.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            isCursorVisible = true
            requestFocus()
        }
    }

    fun updateWayPoint(
        rpcPoiBaseInfo: RpcPoiBaseInfo?,
        addressType: Int,
        pos: Int = 0,
        init: Boolean = false
    ) {
        // The watcher is detached before setData sets the text, so the programmatic text is not
        // sent to the view model as typing; it is attached again only afterwards.
        unbindListeners()
        setData(rpcPoiBaseInfo)
        setClearIconVisible(false)
        (findCachedView(R.id.input_way_point) as EditTextErasable).addTextChangedListener(mTextWatcher)
        // Without init, or with a type of 0 or less, the hint, icon and stored addressType keep
        // their earlier values.
        if (init && addressType > 0) {
            this.addressType = addressType
            when (addressType) {
                1 -> {
                    (findCachedView(R.id.input_way_point) as EditTextErasable).hint =
                        resources.getString(R.string.address_search_start)
                    (findCachedView(R.id.icon_way_point_search) as ImageView).isEnabled = false
                    (findCachedView(R.id.icon_way_point_search) as ImageView).setImageResource(R.drawable.address_search_start)
                    // Only the type-1 row hides the connecting line; the other types leave its
                    // visibility as it was.
                    findCachedView(R.id.way_point_line)!!.visibility = GONE
                }
                5 -> {
                    setWayPointHint(pos)
                    (findCachedView(R.id.icon_way_point_search) as ImageView).isEnabled = true;
                    (findCachedView(R.id.icon_way_point_search) as ImageView).setImageResource(R.drawable.address_search_way_point_delete_icon)
                }
                2 -> {
                    (findCachedView(R.id.input_way_point) as EditTextErasable).hint =
                        resources.getString(R.string.address_search_end)
                    (findCachedView(R.id.icon_way_point_search) as ImageView).isEnabled = false
                    (findCachedView(R.id.icon_way_point_search) as ImageView).setImageResource(R.drawable.poi_one_address_search_end)
                }
            }
        }
        // The focus listener is attached in a posted runnable, so focus changes handled before the
        // runnable runs do not send an empty query.
        post {
            (findCachedView(R.id.input_way_point) as EditTextErasable).onFocusChangeListener = focusChangeListener
        }
    }

    fun activateInput() {
        requestInputFocus()
        scheduleShowInput()
    }

    /**
     * Posting lets the keyboard request run after the focus request from activateInput has been
     * handled.
     */
    fun scheduleShowInput() {
        post {
            showInput()
        }
    }

    private val mTextWatcher: TextWatcher = object : TextWatcher {
        var beforLength = 0

        // Every edit, including clearing the field, sets editing to true and sends the untrimmed
        // text; the trimmed text then goes to setPointByName separately.
        override fun afterTextChanged(editable: Editable) {
            val input = editable.toString()
            isEditing = true
            mViewModel.setPointAndQuery(input, addressType, indexOfContainer, isEditing)
            val strPointSelect = (findCachedView(R.id.input_way_point) as EditTextErasable).text?.toString()?.trim()
            mViewModel.setPointByName(strPointSelect)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            beforLength = s.length
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    private fun setData(rpcPoiBaseInfo: RpcPoiBaseInfo?) {
        wayPointInfo = rpcPoiBaseInfo
        if (rpcPoiBaseInfo == null) {
            // A missing POI leaves the field empty and in editing state.
            isEditing = true
            (findCachedView(R.id.input_way_point) as EditTextErasable).setText("")
        } else {
            // A null or empty display name clears the field instead of keeping older text.
            if (!rpcPoiBaseInfo.displayname.isNullOrEmpty()) {
                (findCachedView(R.id.input_way_point) as EditTextErasable).setText(rpcPoiBaseInfo.displayname)
            } else {
                (findCachedView(R.id.input_way_point) as EditTextErasable).setText("")
            }
            // Only a point with both coordinates non-zero counts as resolved; zero in either
            // leaves the item in editing state.
            isEditing = !((rpcPoiBaseInfo.lat > 0 || rpcPoiBaseInfo.lat < 0) && (rpcPoiBaseInfo.lng > 0 || rpcPoiBaseInfo.lng < 0))
        }
    }

    private fun onClearClick() {
        // Sends the text as it stands when the clear listener fires, trimmed, or null if the field
        // has no text.
        val strPoiSelect = (findCachedView(R.id.input_way_point) as EditTextErasable).text?.trim()?.toString()
        mViewModel.setPointByName(strPoiSelect)
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // Only gaining focus sends an update: an empty query with editing forced true. Losing
            // focus sends nothing.
            mViewModel.setPointAndQuery("", addressType, indexOfContainer, true)
        }
    }

    private fun onDeleteKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // The listener runs before the field handles the key, and it returns false so the deletion
        // still happens. The text it sends is therefore the text before the deletion. It runs for
        // both key down and key up, so each press sends two updates.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            isEditing = true
            val strPoiSelect = (findCachedView(R.id.input_way_point) as EditTextErasable).text?.trim()?.toString()
            mViewModel.setPointByName(strPoiSelect)
        }
        return false
    }

    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returns true for every action, so the listener consumes non-search actions too, but only
        // the search action starts the debounced search, hides the keyboard and sends the "search"
        // query action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            mViewModel.debounceSearch((findCachedView(R.id.input_way_point) as EditTextErasable).text?.toString())
            context?.let { PoiSelectUtils.hideSoftInput(it, v) }
            (findCachedView(R.id.input_way_point) as EditTextErasable).text?.let {
                mViewModel.queryAction(it.toString(), "search")
            }
        }
        return true
    }

    private fun showInput() {
        // A null-safe cast passes null to showSoftInput if the field is missing.
        PoiSelectUtils.showSoftInput(context, findCachedView(R.id.input_way_point) as EditTextErasable?)
    }

    fun setClearIconVisible(visible: Boolean) {
        (findCachedView(R.id.input_way_point) as EditTextErasable).setClearIconVisible(visible)
    }

    companion object {
        const val TAG = "SearchAddressWayPointItem"
    }
}
