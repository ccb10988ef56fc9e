/*
 * Hosts the way-point fragment in a plain container that fills the activity. The PoiSelectParam
 * and the caller's request code are passed on as fragment arguments. The container's id is saved
 * across recreation so the restored fragment finds its container again.
 */
package com.sdk.address.waypointV6

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.sdk.address.DidiAddressApiImpl
import com.sdk.address.address.viewstack.waypoint.STWayPointFragment
import com.sdk.poibase.PoiSelectParam

/**
 * The way-point page as an activity: it hosts the way-point fragment with the caller's param and
 * request code. Without a param the fragment closes the page.
 */
class WayPointActivityV6 : FragmentActivity() {

    @JvmField
    var mPoiSelectParam: PoiSelectParam<*, *>? = null

    private var containerId = View.NO_ID

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // When the activity is recreated, the fragment manager restores the fragment into the view
        // with this id, so the id must survive.
        outState.putInt("way_point_container_id", containerId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        val savedId = savedInstanceState?.getInt("way_point_container_id", View.NO_ID) ?: View.NO_ID
        // Reuses the saved id when there is one; otherwise generates a fresh id on first creation.
        container.id = if (savedId != View.NO_ID) savedId else View.generateViewId()
        containerId = container.id
        setContentView(container)
        mPoiSelectParam = intent.getSerializableExtra("ExtraAddressParam") as? PoiSelectParam<*, *>
        // On recreation the fragment manager restores the fragment itself, so adding it here again
        // would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = STWayPointFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("ExtraAddressParam", mPoiSelectParam)
                // Stores -1 when the caller passed no request code.
                putInt("request_code", intent.getIntExtra(DidiAddressApiImpl.CONFIRM_TO_SUG_REQUEST_CODE_EXTRA, -1))
            }
            supportFragmentManager.beginTransaction().add(container.id, fragment).commitAllowingStateLoss()
        }
    }
}
