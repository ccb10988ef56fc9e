/*
 * Holds the data for a tips bar title: the tips bar info, language, search id, host activity, and
 * the listener and callback that go with it. Every field is mutable and nullable, and defaults to
 * null.
 */
package com.sdk.address.address.bottom.bean

import android.app.Activity
import com.sdk.address.address.bottom.OnAddressSelectedListener
import com.sdk.poibase.AddressResultCallback
import com.sdk.poibase.model.recsug.TipsBarInfo

data class TipsBarTitleInfo(
    var tipsBarInfo: TipsBarInfo? = null,
    var lang: String? = null,
    var searchId: String? = null,
    var hostActivity: Activity? = null,
    var addressSelectedListener: OnAddressSelectedListener? = null,
    var addressResultCallback: AddressResultCallback? = null,
)
