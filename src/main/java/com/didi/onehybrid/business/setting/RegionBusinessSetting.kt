/*
 * Base class for per-region business settings: initialize is locked to the parent's behaviour, and
 * performance reports are ignored unless a subclass overrides reportPerformance.
 */
package com.didi.onehybrid.business.setting

import android.content.Context
import com.didi.onehybrid.FusionBusinessSetting
import org.json.JSONException
import org.json.JSONObject

abstract class RegionBusinessSetting : FusionBusinessSetting() {

    final override fun initialize(context: Context) {
        super.initialize(context)
    }

    @Throws(JSONException::class)
    open fun reportPerformance(url: String, performance: JSONObject) {}
}
