/*
 * Hosts the address search screen. On creation it either finishes at once, when a saved state
 * bundle exists and a remote switch allows it, or inflates its layout and adds a search fragment
 * into the container. Activity results are forwarded to each attached fragment before the base
 * class handles them.
 */
package com.didi.address.search

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import com.didi.address.R
import com.didi.address.util.ApolloUtil
import com.didi.address.util.OrientationUtil
import com.didi.map.lib.activity.IDolphinActivity
import com.didi.nav.driving.sdk.base.PageTimeActivity
import com.sdk.poibase.PoiBaseBamaiLog

class SearchAddressActivity : PageTimeActivity(), IDolphinActivity {

    companion object {
        const val TAG = "SearchAddressActivity"
    }

    val status: String get() = ""

    val isPageMeasured: Boolean get() = false

    override fun getPageId(): String = ""

    override fun getPageName(): String = TAG

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        supportFragmentManager?.let {
            val fragments = it.fragments
            if (fragments != null) {
                // Every fragment in the manager's list receives the result, not only the one that
                // started the request.
                for (fragment in fragments) {
                    fragment.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(bundle: Bundle?) {
        //兼容适配8.0方向问题
        if (Build.VERSION.SDK_INT == 26) {
            OrientationUtil.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        }

        super.onCreate(bundle)

        //兼容适配8.0方向问题
        if (Build.VERSION.SDK_INT == 26) {
            OrientationUtil.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }

        // With the switch on, a recreated instance closes instead of rebuilding; with it off, a
        // new fragment is added even during restore.
        if (bundle != null && ApolloUtil.INSTANCE.isRestoreNaviStateEnabled()) {
            PoiBaseBamaiLog.log(TAG, "onCreate bundle != null, activity finish")
            finish()
            return
        }

        setContentView(R.layout.address_search_fragment)
        val fragmentArgs = Bundle()
        fragmentArgs.putString(
            "BUNDLE_KEY_FRAGMENT_NAME",
            SearchAddressFragment::class.java.simpleName
        )
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        supportFragmentManager?.beginTransaction()?.add(R.id.search_fragment, SearchAddressFragment.newInstance(fragmentArgs))?.commitAllowingStateLoss()
    }
}
