/*
 * Adds a debug-panel kit entry whose icon and label come from resources and which opens the
 * StarBox screen when tapped; app init does nothing.
 */
package com.didi.express.ps_foundation.dokit

import android.content.Context
import com.didi.dimina.starbox.StarBox
import com.didi.express.ps_foundation.R
import com.didichuxing.doraemonkit.kit.AbstractKit

class StarboxKit : AbstractKit() {
    override fun onAppInit(context: Context?) {

    }

    override fun getIcon(): Int {
        return R.drawable.pulsar_dimina_starbox
    }

    override fun getName(): Int {
        return R.string.pulsar_dimina_starbox_helper
    }

    override fun onClick(context: Context?) {
        // The context is force-unwrapped, so a null context throws here.
        StarBox.show(context!!)
    }

}
