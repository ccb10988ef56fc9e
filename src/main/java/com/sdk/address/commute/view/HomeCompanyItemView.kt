/*
 * Shows one home or company address row whose name comes from the item_name XML attribute.
 * updateViewWithData switches the row between a "to set" state, shown when there is no address,
 * and a "revise" state that shows the address. Only the hot area of the current state gets a click
 * listener. onClick forwards clicks to the callback together with the stored position.
 */
package com.sdk.address.commute.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.didi.sdk.util.SystemUtil
import com.sdk.address.R
import com.sdk.address.util.LogUtils
import com.sdk.address.util.UiUtils
import com.sdk.poibase.model.common.RpcCommonPoi

class HomeCompanyItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null): RelativeLayout(context, attrs), View.OnClickListener {

    companion object {
        private const val TAG = "HomeCompanyItemView"
    }
    private val addressView: TextView
    private val toSetView: View
    private val toSetHotArea: View
    private val reviseHotArea: View
    private val menuView: View
    private var callback: IClickHomeCompanyItemCallback? = null
    /**
     * Stays 0 until setPositionAndCallback is called, and is passed back unchanged in each
     * callback.
     */
    private var position : Int = 0

    init {
        val padding = UiUtils.dip2px(context, 15F)
        setPadding(padding, padding, padding, padding)
        View.inflate(context, R.layout.commute_view_home_company_item, this)
        val nameView = findViewById<TextView>(R.id.home_company_item_name_view)
        menuView = findViewById(R.id.home_company_item_menu_view)
        addressView = findViewById(R.id.home_company_item_address_view)
        toSetView = findViewById(R.id.home_company_item_to_set_view)
        toSetHotArea = findViewById(R.id.home_company_item_to_set_hot_area)
        reviseHotArea = findViewById(R.id.home_company_item_revise_hot_area)
        // Caps the address at half the screen width, for example 540 px on a screen 1080 px wide,
        // whatever the row's own width is.
        addressView.maxWidth = (SystemUtil.getScreenWidth() * 0.5f).toInt()

        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.HomeCompanyItemView)
        val name = typeArray.getString(R.styleable.HomeCompanyItemView_item_name)
        typeArray.recycle()

        nameView.text = name
    }

    /**
     * Can be called before or after updateViewWithData, because onClick reads both fields at click
     * time.
     */
    fun setPositionAndCallback(position: Int, clickCallback: IClickHomeCompanyItemCallback) {
        this.callback = clickCallback
        this.position = position
    }

    fun updateViewWithData(data: RpcCommonPoi?) {

        LogUtils.log(TAG, "updateViewWithData() displayName== ${data?.displayName}")
        // A null item and an empty displayName are both treated as no address set.
        if (data == null || TextUtils.isEmpty(data.displayName)) {
            addressView.text = null
            addressView.visibility = View.GONE

            toSetView.visibility = View.VISIBLE
            toSetHotArea.visibility = View.VISIBLE
            // Only the visible hot area has a listener, so in each state only one of the two
            // callbacks can fire.
            toSetHotArea.setOnClickListener(this)

            reviseHotArea.visibility = View.GONE
            reviseHotArea.setOnClickListener(null)
        } else {
            toSetView.visibility = View.GONE

            addressView.text = data.displayName
            addressView.visibility = View.VISIBLE
            reviseHotArea.visibility = View.VISIBLE
            reviseHotArea.setOnClickListener(this)

            toSetHotArea.visibility = View.GONE
            toSetHotArea.setOnClickListener(null)
        }

    }

    override fun onClick(v: View?) {

        // Both hot areas share this handler and are told apart by view id.
        when (v?.id) {
            R.id.home_company_item_to_set_hot_area -> {
                callback?.onToSetClick(position)
            }
            R.id.home_company_item_revise_hot_area -> {
                callback?.onReviseClick(position)
            }
        }

    }

    interface IClickHomeCompanyItemCallback {
        fun onToSetClick(position: Int)
        fun onReviseClick(position: Int)
    }
}
