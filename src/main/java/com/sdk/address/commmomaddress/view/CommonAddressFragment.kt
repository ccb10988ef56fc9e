/*
 * A dialog fragment that lists addresses in a plain ListView of two-line rows. newInstance stores
 * the list and parameters on the fragment. setOnCommonAddressListener must be called before a tap
 * or dismissal for the listener to receive callbacks. A tap sets picked, reports the address and
 * dismisses. onDismiss then calls onClose only when nothing was picked, so the listener hears of a
 * pick or a close, not both.
 */
package com.sdk.address.commmomaddress.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.sdk.address.R
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi

/**
 * The full list of the user's frequent addresses, opened from the "more" entry of the address
 * header. A tap hands the address to the listener and closes the list.
 */
class CommonAddressFragment : DialogFragment() {

    interface OnCommonAddressListener {
        fun onAddressClick(poi: RpcPoi?)

        fun onClose()
    }

    private var addresses: ArrayList<RpcPoi> = ArrayList()
    private var poiSelectParam: PoiSelectParam<*, *>? = null
    private var listener: OnCommonAddressListener? = null
    /**
     * Set by a tap before dismissal so onDismiss can tell a pick from any other dismissal.
     */
    private var picked = false

    companion object {
        @JvmStatic
        fun newInstance(addresses: ArrayList<RpcPoi>, poiSelectParam: PoiSelectParam<*, *>?): CommonAddressFragment {
            val fragment = CommonAddressFragment()
            // The list is held by reference in a field, not in the fragment arguments.
            fragment.addresses = addresses
            fragment.poiSelectParam = poiSelectParam
            return fragment
        }
    }

    fun setOnCommonAddressListener(listener: OnCommonAddressListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FavoritesDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val listView = ListView(inflater.context)
        listView.adapter = object : ArrayAdapter<RpcPoi>(inflater.context, android.R.layout.simple_list_item_2, android.R.id.text1, addresses) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                val poi = getItem(position)
                // A missing base_info leaves both lines empty.
                view.findViewById<TextView>(android.R.id.text1).text = poi?.base_info?.displayname
                view.findViewById<TextView>(android.R.id.text2).text = poi?.base_info?.address
                return view
            }
        }
        listView.setOnItemClickListener { _, _, position, _ ->
            picked = true
            listener?.onAddressClick(addresses[position])
            // Allows state loss so a tap that arrives after the host saved its state does not
            // throw.
            dismissAllowingStateLoss()
        }
        return listView
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!picked) {
            listener?.onClose()
        }
    }
}
