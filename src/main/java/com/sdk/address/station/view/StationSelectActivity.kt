/*
 * Shows a list of recommended pick-up stations around one place and returns the station the user
 * taps. onCreate reads the PoiSelectParam from the intent, builds the list, and then requests
 * stations around the search target (or the current address when there is no target). On success
 * the station list is refilled and the adapter is refreshed. A tap wraps the station in an
 * AddressResult and finishes with RESULT_OK. A missing param or place, or a failed request, closes
 * the page with no result set.
 */
package com.sdk.address.station.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.sdk.address.address.AddressResult
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.IHttpListener
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.poi.PoiInfoParam
import com.sdk.poibase.model.poi.ReverseStationsInfo
import java.io.IOException

/**
 * The pick-up station page: asks the poi service for the recommended stations around the
 * caller's target (or current) place and answers with the station tapped (ExtraAddressResult).
 */
class StationSelectActivity : FragmentActivity() {

    /**
     * The adapter is built on this same list object, so clearing and refilling it followed by
     * notifyDataSetChanged updates the rows, and a click position indexes straight into it.
     */
    private val stations = ArrayList<RpcPoi>()
    private lateinit var adapter: ArrayAdapter<RpcPoi>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val param = intent.getSerializableExtra("ExtraAddressParam") as? PoiSelectParam<*, *>
        // A param with no search target but with a current address centres the search on the
        // current address; a param with neither gives null.
        val center = param?.searchTargetAddress ?: param?.currentAddress
        // Finishing before setResult gives the caller RESULT_CANCELED.
        if (param == null || center == null) {
            finish()
            return
        }
        val listView = ListView(this)
        // ArrayAdapter first fills text1 with the item's toString; getView then overwrites text1
        // with the display name and text2 with the address.
        adapter = object : ArrayAdapter<RpcPoi>(this, android.R.layout.simple_list_item_2, android.R.id.text1, stations) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                val station = getItem(position)
                view.findViewById<TextView>(android.R.id.text1).text = station?.base_info?.displayname
                view.findViewById<TextView>(android.R.id.text2).text = station?.base_info?.address
                return view
            }
        }
        listView.adapter = adapter
        listView.setOnItemClickListener { _, _, position, _ -> returnStation(stations[position]) }
        setContentView(listView)

        val infoParam = PoiInfoParam()
        infoParam.productid = param.productid
        infoParam.acckey = param.accKey
        infoParam.callerId = param.callerId
        infoParam.lang = param.lang
        infoParam.coordinateType = center.coordinate_type
        infoParam.reverseLat = center.lat
        infoParam.reverseLng = center.lng
        // With no current address, the user's position is taken to be the search centre.
        infoParam.userLat = param.currentAddress?.lat ?: center.lat
        infoParam.userLng = param.currentAddress?.lng ?: center.lng
        infoParam.passengerId = param.getUserInfoCallback?.uid
        PoiBaseApiFactory.create(this).fetchPoiReverseStations(infoParam, object : IHttpListener<ReverseStationsInfo> {
            override fun onSuccess(result: ReverseStationsInfo?) {
                // Drops a reply that arrives after the page has started closing, so a finishing
                // page's list is not refreshed.
                if (isFinishing) {
                    return
                }
                stations.clear()
                result?.recStartPoints?.let { stations.addAll(it) }
                adapter.notifyDataSetChanged()
            }

            // A failed request closes the page without a result.
            override fun onFail(e: IOException) {
                if (!isFinishing) {
                    finish()
                }
            }
        })
    }

    /**
     * The caller reads the chosen station back from the AddressResult stored under
     * EXTRA_ADDRESS_RESULT.
     */
    private fun returnStation(station: RpcPoi) {
        val result = AddressResult()
        result.address = station
        setResult(Activity.RESULT_OK, Intent().putExtra(AddressResult.EXTRA_ADDRESS_RESULT, result))
        finish()
    }
}
