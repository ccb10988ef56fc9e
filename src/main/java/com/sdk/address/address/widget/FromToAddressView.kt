/*
 * Shows a start name and an end name joined by a connector image. The layout is inflated into the
 * view itself at construction, and callers fill it through bind.
 */
package com.sdk.address.address.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.sdk.address.R
import com.sdk.poibase.model.RpcPoiBaseInfoTag

class FromToAddressView : FrameLayout {
    private lateinit var mStartPoiTv: TextView

    private lateinit var mEndPoiTv: TextView

    private lateinit var mPoiConnectIcon: ImageView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    /**
     * Both constructors run this, so the three child views are found before any bind call reaches
     * them.
     */
    private fun initView() {
        LayoutInflater.from(context)
                .inflate(R.layout.poi_one_address_from_to_address_view, this)
        mStartPoiTv = findViewById(R.id.one_price_start_poi)
        mEndPoiTv = findViewById(R.id.one_price_end_poi)
        mPoiConnectIcon = findViewById(R.id.one_price_connect_iv)
    }

    fun bind(startName: String,
             iconUrl: String? = null,
             endName: String,
             startTag: RpcPoiBaseInfoTag? = null) {
        mStartPoiTv.text = startName
        // If iconUrl is null, Glide keeps the placeholder, because no error or fallback drawable
        // is set. The same drawable also shows while a real URL is loading.
        Glide.with(context).asDrawable()
                .placeholder(R.drawable.ic_one_price_connect)
                .load(iconUrl)
                .into(mPoiConnectIcon)
        mEndPoiTv.text = endName
    }
}
