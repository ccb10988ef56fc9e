/*
 * Builds its whole screen in code: a search box, a progress bar, a message line and a list of
 * places. Typing feeds the presenter, which answers through the IAddressView callbacks;
 * showPoiList refills the pois list behind the adapter, and showSelectedPoi hands the picked place
 * back as the activity result and closes the page. The callbacks for city content, common
 * addresses and login do nothing here.
 */
package com.sdk.address.address.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.sdk.address.R
import com.sdk.address.address.AddressResult
import com.sdk.address.address.presenter.AddressPresenter
import com.sdk.poibase.AddressParam
import com.sdk.poibase.model.RpcPoi

/**
 * The address page of the address API (home, company and plain address picks): a search box over
 * one list. Empty text shows the recommendations, text shows the suggestions; a tapped place is
 * resolved by the presenter and returned as ExtraAddressResult.
 */
class AddressActivity : FragmentActivity(), IAddressView {

    /**
     * Set in onCreate from the intent; the list click and the text watcher return early while it
     * is null.
     */
    private var addressParam: AddressParam<*, *>? = null
    private lateinit var presenter: AddressPresenter
    private lateinit var searchInput: EditText
    private lateinit var progressView: ProgressBar
    private lateinit var messageView: TextView
    private lateinit var adapter: ArrayAdapter<RpcPoi>
    /**
     * The adapter was given this same list, so changing it and then calling notifyDataSetChanged
     * is how the rows change.
     */
    private val pois = ArrayList<RpcPoi>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // as? turns a missing extra, or one of another type, into null, and the page then closes
        // at once, before the presenter or any view is set.
        val param = intent.getSerializableExtra("ExtraAddressParam") as? AddressParam<*, *>
        if (param == null) {
            finish()
            return
        }
        addressParam = param
        presenter = AddressPresenter(false, applicationContext, this)
        presenter.setAddressType(param.addressType)
        // The views are built before loadRecommendations so they exist for whatever the presenter
        // reports.
        loadContentView(savedInstanceState)
        presenter.loadRecommendations(param)
    }

    override fun loadContentView(bundle: Bundle?) {
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        searchInput = EditText(this)
        searchInput.setSingleLine()
        searchInput.setHint(R.string.poi_one_address_way_point_end_hint)
        progressView = ProgressBar(this)
        messageView = TextView(this)
        val listView = ListView(this)
        // super.getView fills text1 through RpcPoi's toString; the next lines overwrite it with
        // the display name and put the address in text2, and a null base_info leaves both blank.
        adapter = object : ArrayAdapter<RpcPoi>(this, android.R.layout.simple_list_item_2, android.R.id.text1, pois) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent)
                val poi = getItem(position)
                view.findViewById<TextView>(android.R.id.text1).text = poi?.base_info?.displayname
                view.findViewById<TextView>(android.R.id.text2).text = poi?.base_info?.address
                return view
            }
        }
        listView.adapter = adapter
        // position indexes pois, the adapter's own list, so it picks the row that was tapped.
        listView.setOnItemClickListener { _, _, position, _ ->
            addressParam?.let { presenter.selectPoi(it, pois[position]) }
        }
        root.addView(searchInput)
        root.addView(progressView)
        root.addView(messageView)
        // Height 0 with weight 1 gives the list all the height the other three views leave.
        root.addView(listView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(root)
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Each change sends a request: emptying the box brings the recommendations back, and
            // any other text asks for suggestions.
            override fun afterTextChanged(s: Editable?) {
                val param = addressParam ?: return
                val query = s?.toString().orEmpty()
                if (query.isEmpty()) {
                    presenter.loadRecommendations(param)
                } else {
                    presenter.searchSuggestions(param, query, false)
                }
            }
        })
    }

    override fun isFragmentDetached(): Boolean = isFinishing || isDestroyed

    override fun showContentView() {
        progressView.visibility = View.GONE
        messageView.visibility = View.GONE
    }

    override fun showProgressView() {
        progressView.visibility = View.VISIBLE
    }

    /**
     * This page has no city content, so this and the next four callbacks do nothing.
     */
    override fun hideCityContent() {
    }

    override fun showCityContent() {
    }

    override fun setCommonAddressViewShow(isShow: Boolean) {
    }

    override fun updateCommonAddress(list: ArrayList<RpcPoi>?) {
    }

    override fun toLogin() {
    }

    override fun showEmptyView() {
        showNoResult(null)
    }

    /**
     * Empties the list first so the old places do not stay under the error message.
     */
    override fun showNoResult(searchId: String?) {
        progressView.visibility = View.GONE
        pois.clear()
        adapter.notifyDataSetChanged()
        messageView.visibility = View.VISIBLE
        messageView.setText(R.string.poi_one_address_error_search)
    }

    /**
     * The show flag is not read: the message view is shown with the given text either way.
     */
    override fun showErrorMessage(show: Boolean, message: String?) {
        progressView.visibility = View.GONE
        messageView.visibility = View.VISIBLE
        messageView.text = message
    }

    /**
     * Only list is used; a null list leaves the page empty.
     */
    override fun showPoiList(isRec: Boolean, queryId: String?, list: ArrayList<RpcPoi>?, lang: String?) {
        showContentView()
        pois.clear()
        list?.let { pois.addAll(it) }
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns RESULT_OK with the place and its type under AddressResult.EXTRA_ADDRESS_RESULT, then
     * closes the page.
     */
    override fun showSelectedPoi(type: Int, rpcPoi: RpcPoi?) {
        val result = AddressResult()
        result.type = type
        result.address = rpcPoi
        setResult(Activity.RESULT_OK, Intent().putExtra(AddressResult.EXTRA_ADDRESS_RESULT, result))
        finish()
    }

    /**
     * No dialog here: both overloads show the inline progress bar and ignore the message and the
     * cancel flag.
     */
    override fun showProgressDialog(message: String?, isCancelable: Boolean) {
        showProgressView()
    }

    override fun showProgressDialog(isCancelable: Boolean) {
        showProgressView()
    }

    override fun dismissProgressDialog() {
        progressView.visibility = View.GONE
    }

    override fun showToast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun showToast(message: String?, longTime: Boolean) {
        Toast.makeText(this, message, if (longTime) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}
