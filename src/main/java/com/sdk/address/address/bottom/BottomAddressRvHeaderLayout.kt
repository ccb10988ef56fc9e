/*
 * Builds the header above the bottom address list: a common-address strip (home, company, my
 * location, favorites, common addresses, choose on map), a search-record switch, a suggestion-tips
 * bar and an optional injected header view. The host calls bindParams first, then the setters for
 * the listener, presenter, select type and transnational listener. Most click handlers return
 * early while poiSelectParam is null. Clicks go from CommonAddressViewV6 into the handle* methods,
 * which check the user token and send tracking for the current PoiSelectType. They then confirm a
 * POI through OnAddressSelectedListener, hand it to the transnational switch listener, open a
 * fragment or dialog, or launch a POI page with a cloned parameter whose addressType is 3 for home
 * (request code 10) or 4 for company (request code 11).
 */
package com.sdk.address.address.bottom

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.didi.sdk.map.language.LocaleCodeHolder
import com.didi.sdk.util.SPUtils
import com.didi.sdk.util.ToastHelper
import com.didi.sdk.util.UiThreadHandler
import com.didichuxing.bigdata.dp.locsdk.DIDILocation
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager
import com.sdk.address.DidiAddressApiFactory
import com.sdk.address.DidiAddressCustomInjector
import com.sdk.address.R
import com.sdk.address.address.AddressException
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.DidiAddressTheme
import com.sdk.address.address.bottom.type.PoiSelectType
import com.sdk.address.address.confirm.search.DestinationConfirmTrack
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView
import com.sdk.address.address.transnational.TransnationalCheckDialog
import com.sdk.address.address.viewstack.util.DidiAddressApi
import com.sdk.address.address.widget.CommonAddressViewV6
import com.sdk.address.commmomaddress.view.CommonAddressFragment
import com.sdk.address.favorites.internal.FavoriteFragment
import com.sdk.address.favorites.internal.OnFavoritesActionListener
import com.sdk.address.report.ReasonDialog
import com.sdk.address.report.ReasonItemAdapter
import com.sdk.address.util.AddressConvertUtil
import com.sdk.address.util.DepartureConfirmTrack
import com.sdk.address.util.PoiSelectApollo
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.PoiSelectorAddressTrack
import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.poibase.AddressResultCallback
import com.sdk.poibase.BizUtil
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.ResultCallback
import com.sdk.poibase.homecompany.AddressRepository
import com.sdk.poibase.model.CommonAddressControlType
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.recsug.TipsInfo
import com.sdk.poibase.poidetail.PoiDetailInfo

import java.io.IOException

/**
 * Header container for recyclerView.
 */
class BottomAddressRvHeaderLayout : LinearLayout {
    /**
     * Holds the inflated content; injectCustomHeader inserts the injected header at index 0, above
     * everything else.
     */
    private lateinit var headerContainer: LinearLayout
    private lateinit var commonAddressLayout: ViewGroup
    /**
     * Source of the home, company and common addresses that the click handlers read, and the
     * target of the visibility setters below.
     */
    private lateinit var commonAddressView: CommonAddressViewV6
    /**
     * Assigned in initViews during construction, so callers can read it as soon as the layout
     * exists.
     */
    lateinit var searchRecordView: SearchRecordSwitchView
    /**
     * Its background color comes from setAddressSugTips, and its visibility from
     * setTipsLayoutViewShow.
     */
    private lateinit var tipsLayout: ViewGroup
    private lateinit var sugTipView: TextView
    private lateinit var sugTipLine: View

    /**
     * Null until injectCustomHeader finds a view for injectPage; while it is non-null,
     * setTipsLayoutViewShow keeps the tips layout hidden.
     */
    private var customHeaderView: View? = null
    /**
     * Replaced by a new instance on each common address click that passes the token and host
     * checks.
     */
    private var commonAddressFragment: CommonAddressFragment? = null
    /**
     * Written only by setSearchRecordView, and only while a param is bound.
     */
    var showSearchRecord = false
    /**
     * Key passed to DidiAddressCustomInjector when looking up the custom header; set by
     * bindParams.
     */
    private var injectPage: Int = 0
    /**
     * State shared by the handlers. They clone it before changing fields for a sub page, except
     * isHomeAndCompanyMore, which they write on this instance.
     */
    private var poiSelectParam: PoiSelectParam<*, *>? = null
    /**
     * Used to launch pages, dialogs and fragments; the fragment and interception paths also need
     * it to be a FragmentActivity.
     */
    var hostActivity: Activity? = null
    private var addressSelectedListener: OnAddressSelectedListener? = null
    /**
     * Chooses the tracking event in the click handlers and the branch in updateCommonAddressViews;
     * POI_SELECT until setPoiSelectType is called.
     */
    private var poiSelectType =
        PoiSelectType.POI_SELECT
    /**
     * Needed for the POI detail load and for deleting home or company; onCommonAddressSelected
     * confirms nothing while it is null.
     */
    private var addressPresenter: IBottomAddressPresenter? = null
    /**
     * Handed to cloned params for fragment-stack launches, so the sub page can report its result
     * back.
     */
    var addressResultCallback: AddressResultCallback? = null
    /**
     * Receives home, company and favorite picks when transnational interception applies, instead
     * of a local confirmation.
     */
    private var transnationalSwitchListener: OnTransnationalSwitchListener? = null

    /**
     * Replaced by a new fragment on every showFavoriteFragment call, including the re-show from
     * reviveShow.
     */
    private var favoritesFragment: FavoriteFragment? = null

    /**
     * Both constructors inflate the same layout and bind the listeners, so the view behaves the
     * same whether built in code or from XML.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        initViews()
    }

    private fun initViews() {
        // Inflating with this as root attaches the layout's children directly under this
        // LinearLayout, which is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(
            R.layout.poi_one_address_address_rv_header_view,
            this
        )
        headerContainer = findViewById(R.id.header_container_layout)
        commonAddressLayout = findViewById(R.id.layout_common_address_header)
        commonAddressView = findViewById(R.id.common_address_header)
        searchRecordView = findViewById(R.id.search_record_view)
        tipsLayout = findViewById(R.id.layout_tips)
        sugTipView = findViewById(R.id.sug_tips)
        sugTipLine = findViewById(R.id.sug_tips_line)
        // Listeners are bound once here. Handlers read the fields at click time, so values set
        // later through bindParams and the setters still apply.
        bindMyLocationListener()
        bindCommonAddressListeners()
    }

    /**
     * With no bound param the call changes nothing. Enabling stores the current time under
     * "SEARCH_RECORD_SWITCH" plus the uid; for example, uid 42 gives the key
     * "SEARCH_RECORD_SWITCH42".
     */
    fun setSearchRecordView(enableEdit: Boolean) {
        poiSelectParam?.run {
            if (enableEdit) {
                SPUtils.put(
                    context, "SEARCH_RECORD_SWITCH" +
                            getUserInfoCallback.getUid(), System.currentTimeMillis()
                )
                showSearchRecord = true
            } else {
                showSearchRecord = false
            }
        }
    }

    /**
     * Returns the flag last set by setSearchRecordView, or false if it has never been set.
     */
    fun isShowSearchRecord(): Boolean {
        return showSearchRecord
    }


    /**
     * The my-location entry starts hidden; setLocationViewShow(true) turns it on.
     */
    private fun bindMyLocationListener() {
        commonAddressView.setMyLocationVisibility(View.GONE)
        commonAddressView.setMyLocationClickListener { v -> handleMyLocationClick(v) }
    }

    /**
     * Builds a POI from the last known device location and passes it to onPoiSelected; nothing
     * happens without a selected listener. A null param still works, because is_transnational then
     * reads as not true.
     */
    private fun handleMyLocationClick(view: View?) {
        addressSelectedListener?.run {
            val poi = RpcPoi()
            // Both kinds of search use the location manager's last known location.
            val location: DIDILocation? = if (true == poiSelectParam?.is_transnational) {
                DIDILocationManager.getInstance(context)
                    .lastKnownLocation
            } else {
                DIDILocationManager.getInstance(context).lastKnownLocation
            }
            // return here leaves handleMyLocationClick itself, because run is inline; the user
            // only sees the toast.
            if (null == location) {
                ToastHelper.showShortInfo(
                    context, R.string.poi_address_my_location_acquisition_failed
                )
                return
            }
            poi.apply {
                // Display name, address and full address share one fixed string. City id -1 is
                // paired with the default city name, and poi_id and srctag carry fixed default
                // markers.
                val baseInfo = RpcPoiBaseInfo()
                baseInfo.displayname = "\u6211\u7684\u4f4d\u7f6e"
                baseInfo.address = "\u6211\u7684\u4f4d\u7f6e"
                baseInfo.addressAll = "\u6211\u7684\u4f4d\u7f6e"
                baseInfo.city_id = -1
                baseInfo.city_name = context.getString(
                    R.string.poi_one_address_select_city_default_name
                )
                baseInfo.poi_id = "rgeo_default"
                baseInfo.srctag = "android_default"
                baseInfo.lat = location.latitude
                baseInfo.lng = location.longitude
                // coordinateType 0 is reported as "wgs84"; any other value, for example 1, is
                // reported as "gcj02".
                baseInfo.coordinate_type =
                    if (location.coordinateType == 0) "wgs84"
                    else "gcj02"
                base_info = baseInfo
            }
            onPoiSelected(poi)
        }
    }

    /**
     * Binds one handler to each entry of the common address view; each handler reads
     * poiSelectParam when the click happens.
     */
    private fun bindCommonAddressListeners() {
        commonAddressView.apply {
            setHomeClickListener { v -> handleHomeClick(v) }
            setHomeMoreClickListener { v -> handleHomeMoreClick(v) }
            setCompanyClickListener { v -> handleCompanyClick(v) }
            setCompanyMoreClickListener { v -> handleCompanyMoreClick(v) }
            setCommonAddressClickListener { v -> handleCommonAddressClick(v) }
            setDragMapClickListener { v -> handleDragMapClick(v) }
            setFavoritesClickListener { v -> handleFavoritesClick(v) }
        }
    }

    /**
     * Recomputes entry visibility from the select type and the bound param. Other select types, or
     * a null param, leave the views as they are.
     */
    fun updateCommonAddressViews() {
        when (poiSelectType) {
            PoiSelectType.POI_SELECT -> {
                poiSelectParam?.run {
                    commonAddressView.setCommonAddressVisibility(if (isShowCommonAddress) View.VISIBLE else View.GONE)
                    commonAddressView.setDragMapVisibility(if (shouldShowDragMap(this)) View.VISIBLE else View.GONE)
                    // The exposure is tracked only when the drag map layout is visible after the
                    // set just above, so tracking follows the result of shouldShowDragMap.
                    commonAddressView.dragMapLayout?.let {
                        if (it.visibility == View.VISIBLE) {
                            DestinationConfirmTrack.trackMapChooseShow(this)
                        }
                    }
                }
            }
            PoiSelectType.WAY_POINT -> {
                poiSelectParam?.run {
                    // For WAY_POINT the whole common address layout is shown only for
                    // SHOW_COMMON_ADDRESS_VIEW. The drag map needs just the switch and the V6
                    // flag, without the addressType and language checks used for POI_SELECT.
                    setCommonAddressViewShow(commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW)
                    if (PoiSelectApollo.isMapEntranceEnabled() && isDispalyDestinationMapEntranceV6) {
                        commonAddressView.setDragMapVisibility(View.VISIBLE)
                        WayPointTrackV6.trackMapIconShow(this)
                    } else {
                        commonAddressView.setDragMapVisibility(View.GONE)
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * && binds tighter than ||, so isHomeOrCompanyType alone shows the entrance. Without it, all
     * four conditions must hold: the map entrance switch on, the V6 flag set, common addresses
     * hidden, addressType 2, and a current language other than "en-US".
     */
    private fun shouldShowDragMap(param: PoiSelectParam<*, *>): Boolean {
        // Example: switch on, V6 flag on, common addresses hidden, addressType 2, language "zh-CN"
        // gives true. The same with "en-US" and isHomeOrCompanyType false gives false.
        return PoiSelectApollo.isMapEntranceEnabled() &&
                param.isDispalyDestinationMapEntranceV6 &&
                !param.isShowCommonAddress &&
                param.addressType == 2 &&
                "en-US" != LocaleCodeHolder.getInstance().currentLang ||
                param.isHomeOrCompanyType
    }

    /**
     * A stored home is tracked and then confirmed or handed to the transnational listener. With no
     * home, the handler opens the home setup page, or the transnational dialog when interception
     * applies.
     */
    private fun handleHomeClick(view: View) {
        poiSelectParam?.run {
            val uid = getUserInfoCallback?.token
            // A null user callback or token makes the safe call yield null, and null != false is
            // true; "" is also true; "abc" is false. Missing tokens go to the manager callback
            // instead.
            if (uid?.isEmpty() != false) {
                notifyManagerCallback()
                return
            }
            val commonAddress = commonAddressView.homeAddress
            // 0 marks a direct click; the more-menu handler writes 1. Both write the bound param
            // before any clone is made.
            isHomeAndCompanyMore = 0
            if (null != commonAddress) {
                when (poiSelectType) {
                    PoiSelectType.POI_SELECT -> {
                        PoiSelectorAddressTrack.trackHomeAddressClick(this, commonAddress)
                    }
                    PoiSelectType.WAY_POINT -> {
                        WayPointTrackV6.trackHomeAddressClick(this, commonAddress)
                    }
                    PoiSelectType.DESTINATION_CONFIRM -> {
                        DestinationConfirmTrack.trackCommonAddressClick(this, commonAddress)
                    }
                    PoiSelectType.DEPARTURE_CONFIRM -> {
                        DepartureConfirmTrack.trackDestConfirmHomeAddress(this, commonAddress)
                    }
                    else -> {}
                }
                // With a stored home and interception on, a listener plus a FragmentActivity host
                // receive the pick through onSwitch with code 2, and local confirmation is
                // skipped. If either is missing, the pick falls through to
                // onCommonAddressSelected.
                if (needCheckIntercept && is_transnational) {
                    transnationalSwitchListener?.run {
                        if (hostActivity is FragmentActivity) {
                            onSwitch(
                                commonAddress,
                                2
                            )
                            return
                        }
                    }
                }
                onCommonAddressSelected(commonAddress)
                return
            }

            // No home stored and interception on: a FragmentActivity host shows the dialog keyed
            // "InTrans-Set-Home" instead of the setup page; any other host goes on to the setup
            // page.
            if (needCheckIntercept && is_transnational) {
                hostActivity?.run {
                    if (this is FragmentActivity) {
                        TransnationalCheckDialog.showDialogFromActivity(
                            "InTrans-Set-Home",
                            this
                        )
                        return
                    }
                }
            }

            // Cloning and launching share one try block; an AddressException from either is
            // printed, and the click ends without opening a page.
            try {
                // The clone keeps the shared param's addressType intact. entrancePageId is taken
                // from the original type before it is overwritten with 3; for example, type 2
                // gives "indvdestination", and other types keep the cloned value.
                val homeParam = clone()
                if (homeParam.addressType == 1) {
                    homeParam.entrancePageId = "indvpickup"
                } else if (homeParam.addressType == 2) {
                    homeParam.entrancePageId = "indvdestination"
                }
                homeParam.isShowFavoritesEntrance = false
                homeParam.addressType = 3
                applyDefaultParam(homeParam)

                if (homeParam.isFragmentStack) {
                    // Inside run, a bare addressResultCallback would resolve to the param's own
                    // property, so the layout's callback is named through the outer this label.
                    homeParam.addressResultCallback = this@BottomAddressRvHeaderLayout.addressResultCallback
                    DidiAddressApi.startPoiSelectActivity(hostActivity, homeParam, 10, false)
                } else {
                    // The non-fragment-stack launch uses a theme with the content background color
                    // and the right-in and right-out animations.
                    val theme = DidiAddressTheme()
                    theme.defaultBackgroundColor = resources.getColor(R.color.poi_select_content_view_bg_color)
                    theme.enterPageAnim = R.anim.poi_one_address_right_in
                    theme.exitPageAnim = R.anim.poi_one_address_right_out
                    DidiAddressApiFactory.create(hostActivity, theme)
                        .selectPoiSelectActivity(hostActivity, homeParam, 10, false)
                }
            } catch (e: AddressException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The keyboard is hidden first, even when a later check returns. Unlike handleHomeClick,
     * interception is checked before the address is looked at, so a stored home also gets the
     * dialog keyed "InTrans-MoreSet-Home".
     */
    private fun handleHomeMoreClick(view: View) {
        PoiSelectUtils.hideKeyboard(
            context, view
        )
        poiSelectParam?.run {
            val uid = getUserInfoCallback?.token
            if (uid?.isEmpty() != false) {
                notifyManagerCallback()
                return
            }

            if (needCheckIntercept && is_transnational) {
                hostActivity?.run {
                    if (this is FragmentActivity) {
                        TransnationalCheckDialog.showDialogFromActivity(
                            "InTrans-MoreSet-Home",
                            this
                        )
                        return
                    }
                }
            }

            val homeAddress = commonAddressView.homeAddress
            isHomeAndCompanyMore = 1
            val homeParam = clone()
            if (homeParam.addressType == 1) {
                homeParam.entrancePageId = "indvpickup"
            } else if (homeParam.addressType == 2) {
                homeParam.entrancePageId = "indvdestination"
            }
            homeParam.isShowFavoritesEntrance = false
            homeParam.addressType = 3
            applyDefaultParam(homeParam)

            // Tracking receives the clone (addressType 3) and a home address that may be null, and
            // fires whether the menu or the setup page follows.
            PoiSelectorAddressTrack.trackHomeCompanyMoreButtonClick(
                homeParam, homeAddress
            )
            // A stored home opens the revise/delete menu and the prepared clone is dropped; only
            // an empty home reaches the setup launch below.
            homeAddress?.run {
                showHomeReasonMenu(this)
                return
            }

            try {
                if (homeParam.isFragmentStack) {
                    homeParam.addressResultCallback = this@BottomAddressRvHeaderLayout.addressResultCallback
                    DidiAddressApi.startPoiSelectActivity(hostActivity, homeParam, 10, false)
                } else {
                    val theme = DidiAddressTheme()
                    theme.defaultBackgroundColor = resources.getColor(R.color.poi_select_content_view_bg_color)
                    theme.enterPageAnim = R.anim.poi_one_address_right_in
                    theme.exitPageAnim = R.anim.poi_one_address_right_out
                    DidiAddressApiFactory.create(hostActivity, theme)
                        .selectPoiSelectActivity(hostActivity, homeParam, 10, false)
                }
            } catch (e: AddressException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same flow as handleHomeClick, but for companyAddress: onSwitch code 3, dialog key
     * "InTrans-Set-Comp", addressType 4 and request code 11.
     */
    private fun handleCompanyClick(view: View) {
        poiSelectParam?.run {
            val uid = getUserInfoCallback?.token
            if (uid?.isEmpty() != false) {
                notifyManagerCallback()
                return
            }

            val commonAddress = commonAddressView.companyAddress
            isHomeAndCompanyMore = 0
            if (null != commonAddress) {
                when (poiSelectType) {
                    PoiSelectType.POI_SELECT -> {
                        PoiSelectorAddressTrack.trackHomeAddressClick(this, commonAddress)
                    }
                    PoiSelectType.WAY_POINT -> {
                        WayPointTrackV6.trackHomeAddressClick(this, commonAddress)
                    }
                    PoiSelectType.DESTINATION_CONFIRM -> {
                        DestinationConfirmTrack.trackCommonAddressClick(this, commonAddress)
                    }
                    PoiSelectType.DEPARTURE_CONFIRM -> {
                        DepartureConfirmTrack.trackDestConfirmHomeAddress(this, commonAddress)
                    }
                    else -> {}
                }
                if (needCheckIntercept && is_transnational) {
                    transnationalSwitchListener?.run {
                        if (hostActivity is FragmentActivity) {
                            onSwitch(
                                commonAddress,
                                3
                            )
                            return
                        }
                    }
                }
                onCommonAddressSelected(commonAddress)
                return
            }

            if (needCheckIntercept && is_transnational) {
                hostActivity?.run {
                    if (this is FragmentActivity) {
                        TransnationalCheckDialog.showDialogFromActivity(
                            "InTrans-Set-Comp",
                            this
                        )
                        return
                    }
                }
            }

            try {
                val companyParam = clone()
                if (companyParam.addressType == 1) {
                    companyParam.entrancePageId = "indvpickup"
                } else if (companyParam.addressType == 2) {
                    companyParam.entrancePageId = "indvdestination"
                }
                companyParam.isShowFavoritesEntrance = false
                companyParam.addressType = 4
                applyDefaultParam(companyParam)

                if (companyParam.isFragmentStack) {
                    companyParam.addressResultCallback = this@BottomAddressRvHeaderLayout.addressResultCallback
                    DidiAddressApi.startPoiSelectActivity(hostActivity, companyParam, 11, false)
                } else {
                    val theme = DidiAddressTheme()
                    theme.defaultBackgroundColor = resources.getColor(R.color.poi_select_content_view_bg_color)
                    theme.enterPageAnim = R.anim.poi_one_address_right_in
                    theme.exitPageAnim = R.anim.poi_one_address_right_out
                    DidiAddressApiFactory.create(hostActivity, theme)
                        .selectPoiSelectActivity(hostActivity, companyParam, 11, false)
                }
            } catch (e: AddressException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same flow as handleHomeMoreClick for the company: dialog key "InTrans-MoreSet-Comp",
     * addressType 4, request code 11, and a stored company opens the company menu.
     */
    private fun handleCompanyMoreClick(view: View) {
        PoiSelectUtils.hideKeyboard(
            context, view
        )
        poiSelectParam?.run {
            val uid = getUserInfoCallback?.token
            if (uid?.isEmpty() != false) {
                notifyManagerCallback()
                return
            }

            if (needCheckIntercept && is_transnational) {
                hostActivity?.run {
                    if (this is FragmentActivity) {
                        TransnationalCheckDialog.showDialogFromActivity(
                            "InTrans-MoreSet-Comp",
                            this
                        )
                        return
                    }
                }
            }

            val companyAddress = commonAddressView.companyAddress
            isHomeAndCompanyMore = 1
            val companyParam = clone()
            if (companyParam.addressType == 1) {
                companyParam.entrancePageId = "indvpickup"
            } else if (companyParam.addressType == 2) {
                companyParam.entrancePageId = "indvdestination"
            }
            companyParam.isShowFavoritesEntrance = false
            companyParam.addressType = 4
            applyDefaultParam(companyParam)

            PoiSelectorAddressTrack.trackHomeCompanyMoreButtonClick(
                companyParam, companyAddress
            )
            companyAddress?.run {
                showCompanyReasonMenu(this)
                return
            }

            try {
                if (companyParam.isFragmentStack) {
                    companyParam.addressResultCallback = this@BottomAddressRvHeaderLayout.addressResultCallback
                    DidiAddressApi.startPoiSelectActivity(hostActivity, companyParam, 11, false)
                } else {
                    val theme = DidiAddressTheme()
                    theme.defaultBackgroundColor = resources.getColor(R.color.poi_select_content_view_bg_color)
                    theme.enterPageAnim = R.anim.poi_one_address_right_in
                    theme.exitPageAnim = R.anim.poi_one_address_right_out
                    DidiAddressApiFactory.create(hostActivity, theme)
                        .selectPoiSelectActivity(hostActivity, companyParam, 11, false)
                }
            } catch (e: AddressException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The tracking call runs before any check, so it fires even with no param or no token. The
     * fragment opens only for a FragmentActivity host that is not finishing.
     */
    private fun handleCommonAddressClick(view: View) {
        AddressTrack.trackFavoritePoiClick(poiSelectParam)

        poiSelectParam?.run {
            val uid = getUserInfoCallback?.token
            if (uid?.isEmpty() != false) {
                notifyManagerCallback()
                return
            }

            val activity = hostActivity
            if (activity !is FragmentActivity || activity.isFinishing) {
                return
            }

            // A null list becomes an empty list, so the fragment still opens and shows no entries.
            val addressList = commonAddressView.getCommonAddressList()
                ?: ArrayList<RpcPoi>()
            commonAddressFragment =
                CommonAddressFragment.newInstance(
                    addressList,
                    poiSelectParam
                )
            commonAddressFragment?.setOnCommonAddressListener(object :
                CommonAddressFragment.OnCommonAddressListener {
                // 地址选择监听器
                override fun onAddressClick(poi: RpcPoi?) {
                    // Picks from the fragment go straight to onPoiConfirmed with true, without the
                    // transnational check used for home and company.
                    addressSelectedListener?.onPoiConfirmed(poi, true)
                }

                override fun onClose() {
                    // Closing the fragment is reported to the selected listener as a dismissal.
                    addressSelectedListener?.onDismiss()
                }
            })
            // Reached only with a live host that is a FragmentActivity.
            commonAddressFragment?.show(
                activity.supportFragmentManager,
                COMMON_ADDRESS_FRAGMENT_TAG
            )
        }
    }

    /**
     * WAY_POINT tracks the map icon click; every other type, POI_SELECT included, tracks the
     * destination-confirm map choose click.
     */
    private fun handleDragMapClick(view: View) {
        poiSelectParam?.run {
            val uid = getUserInfoCallback?.token
            if (uid?.isEmpty() != false) {
                notifyManagerCallback()
                return
            }

            when (poiSelectType) {
                PoiSelectType.WAY_POINT ->
                    WayPointTrackV6.trackMapIconClick(
                        poiSelectParam
                    )
                else ->
                    DestinationConfirmTrack.trackMapChooseClick(
                        poiSelectParam
                    )
            }

            // The listener receives a key string, not display text: the home/company key for
            // home and company searches, the tab key otherwise.
            val text = if (isHomeOrCompanyType) {
                "home_company_map_choose_t"
            } else {
                "top_tab_map_choose_t"
            }
            addressSelectedListener?.onTextChanged(text)
            // This return leaves the method, so the next line runs only when poiSelectParam is
            // null.
            return
        }
        notifyManagerCallback()
    }

    /**
     * Tracking runs before the checks. The favorites sheet opens expanded (open = true) only when
     * a host exists and is not finishing.
     */
    private fun handleFavoritesClick(view: View) {
        AddressTrack.trackSearchRecFavoritesClick(poiSelectParam)
        poiSelectParam?.run {
            val uid = getUserInfoCallback?.token
            if (uid?.isEmpty() != false) {
                notifyManagerCallback()
                return
            }
            val activity = hostActivity
            if (activity != null && !activity.isFinishing) {
                showFavoriteFragment(this, true)
            }
        }
    }

    /**
     * Sends the host activity and the current address coordinates to the param's manager callback,
     * with 0.0 for lat and lng when there is no current address. Does nothing when the host, param
     * or manager callback is missing.
     */
    fun notifyManagerCallback() {
        hostActivity?.run {
            poiSelectParam?.managerCallback?.run {
                poiSelectParam?.run {
                    val currentAddress = currentAddress
                    onAddressSelected(
                        hostActivity,
                        currentAddress?.lat ?: 0.0,
                        currentAddress?.lng ?: 0.0,
                        packageName
                    )
                }
            }
        }
    }

    /**
     * The fragment is built from the bound poiSelectParam. The param argument only drives the
     * interception check and the re-show in reviveShow.
     */
    fun showFavoriteFragment(param: PoiSelectParam<*, *>, open: Boolean) {
        favoritesFragment = FavoriteFragment.newInstance(poiSelectParam)
        favoritesFragment?.listener = (object : OnFavoritesActionListener {
            // 地址选择监听器
            override fun onFavoriteSelected(poi: RpcPoi?) {
                // Only a valid POI is checked for interception; a null or invalid POI goes
                // straight to onPoiConfirmed.
                if (poi?.isValid() == true) {
                    if (param.needCheckIntercept && param.is_transnational &&
                        transnationalSwitchListener != null && hostActivity is FragmentActivity
                    ) {
                        // The switch code here is param.addressType, not the fixed 2 or 3 used by
                        // the home and company handlers.
                        transnationalSwitchListener?.onSwitch(
                            AddressConvertUtil.rpcPoiToCommonPoi(
                                poi
                            ), param.addressType
                        )
                        return
                    }
                }
                addressSelectedListener?.onPoiConfirmed(poi, true)
            }

            // Shows the sheet again collapsed (open = false) through a recursive call that creates
            // a new fragment and listener. For a non-blank uid it then refreshes home and company
            // in the enclosing container 30 ms later, if one is found.
            override fun reviveShow() {
                (hostActivity as? FragmentActivity)?.supportFragmentManager?.run {
                    // hostActivity?.isFinishing != false is true for a null host as well as a
                    // finishing one; isDestroyed here belongs to the FragmentManager receiver.
                    if (hostActivity?.isFinishing != false || isDestroyed) {
                        return
                    }
                    showFavoriteFragment(param, false)
                    param.getUserInfoCallback?.getUid()?.let { uid ->
                        if (uid.isNotBlank()) {
                            findRvContainer()?.let { container ->
                                container.postDelayed({
                                    updateHomeCompanyByUid(container, uid)
                                }, 30)
                            }
                        }
                    }
                }
            }
        })
        favoritesFragment?.showSheet(
            (hostActivity as FragmentActivity).supportFragmentManager, "FavoritesFragment", open
        )
    }

    /**
     * Reads the stored home and company for uid from AddressRepository. Each non-null one is
     * converted and renamed to the localized home or company label, and nulls are passed on as
     * null.
     */
    private fun updateHomeCompanyByUid(
        thisRun: BottomAddressRvContainer,
        uid: String
    ) {
        // Returns null for a null POI, so the container receives null rather than an empty entry.
        val convert = { poi: RpcPoi?, defName: String ->
            poi?.let {
                val rpcCommonPoi = AddressConvertUtil.rpcPoiToCommonPoi(it)
                rpcCommonPoi.name = defName
                rpcCommonPoi
            }
        }
        AddressRepository.getInstance(thisRun.context).getAddressModel(uid).run {
            home to company
        }.run {
            val homePoi = this.first
            val companyPoi = this.second
            thisRun.setCommonAddressPoi(
                convert(
                    homePoi,
                    thisRun.context.getString(
                        R.string.poi_one_address_home
                    )
                )
            )
            thisRun.setCommonPoi(
                convert(
                    companyPoi,
                    thisRun.context.getString(
                        R.string.poi_one_address_company
                    )
                )
            )
            // After both setters, the container's header layout refreshes only the favorites text.
            thisRun.rvHeaderLayout.refreshCommonAddresses()
        }
    }

    /**
     * Inject custom header to header container if exists.
     */
    fun injectCustomHeader() {
        // Looks the view up again on each call and replaces the field, even with null. It is added
        // hidden at index 0 only when it has no parent, since ViewGroup.addView throws for a child
        // that already has one. Repeated calls therefore add it once; setCustomHeaderVisible shows
        // it.
        customHeaderView =
            DidiAddressCustomInjector.getInstance().getTitleView(injectPage)
        customHeaderView?.run {
            if (parent == null) {
                customHeaderView?.visibility = GONE
                headerContainer.addView(customHeaderView, 0)
            }
        }
    }

    /**
     * Stores the page key and param, then injects the header; handlers that need a param do
     * nothing useful until this runs.
     */
    fun bindParams(injectPage: Int, poiSelectParam: PoiSelectParam<*, *>?) {
        this.injectPage = injectPage
        this.poiSelectParam = poiSelectParam
        injectCustomHeader()
    }


    fun setAddressSelectedListener(addressSelectedListener: OnAddressSelectedListener?) {
        this.addressSelectedListener = addressSelectedListener
    }

    /**
     * Call before updateCommonAddressViews, because the type chooses which visibility branch runs.
     */
    fun setPoiSelectType(poiSelectType: PoiSelectType) {
        this.poiSelectType = poiSelectType
    }

    fun setAddressPresenter(addressPresenter: IBottomAddressPresenter?) {
        this.addressPresenter = addressPresenter
    }



    fun setTransnationalSwitchListener(transnationalSwitchListener: OnTransnationalSwitchListener?) {
        this.transnationalSwitchListener = transnationalSwitchListener
    }

    /**
     * Has no effect until injectCustomHeader has found a view.
     */
    fun setCustomHeaderVisible(visibility: Boolean) {
        customHeaderView?.visibility = if (visibility) VISIBLE else GONE
    }

    /**
     * A color string that Color.parseColor rejects leaves the remaining colors as they are. Empty
     * content hides the text and divider but keeps the layout's background.
     */
    fun setAddressSugTips(info: TipsInfo?) {
        // Colors are parsed before the views are shown. If the background color fails after the
        // text color succeeds, the text keeps its new color.
        if (info != null && !TextUtils.isEmpty(info.content)) {
            sugTipView.text = info.content
            try {
                sugTipView.setTextColor(Color.parseColor(info.content_color))
                tipsLayout.setBackgroundColor(Color.parseColor(info.background_color))
            } catch (e: Exception) {
            }
            sugTipLine.visibility = VISIBLE
            sugTipView.visibility = VISIBLE
        } else {
            sugTipLine.visibility = GONE
            sugTipView.visibility = GONE
        }
    }

    fun setTipsLayoutViewShow(show: Boolean) {
        // An injected header keeps the tips hidden: show = true with a custom header still gives
        // GONE.
        tipsLayout.visibility = if (show && customHeaderView == null) VISIBLE else GONE
    }

    fun setCommonAddressViewShow(show: Boolean) {
        commonAddressLayout.visibility = if (show) VISIBLE else GONE
    }

    fun setFavoritesShow(show: Boolean) {
        commonAddressView.setFavoritesVisibility(if (show) VISIBLE else GONE)
    }

    fun setHomeAndCompanyViewShow(show: Boolean) {
        commonAddressView.setHomeAndCompanyVisibility(if (show) VISIBLE else GONE)
    }

    fun setLocationViewShow(show: Boolean) {
        commonAddressView.setMyLocationVisibility(if (show) VISIBLE else GONE)
    }

    fun refreshHomeAndCompanyMore() {
        // A null param reads as false, so the more icons are hidden.
        commonAddressView.setMoreIconsVisible(poiSelectParam?.showHomeAndCompanyMore == true)
    }

    /**
     * Refreshes only the favorites text, not the home or company entries.
     */
    fun refreshCommonAddresses() {
        commonAddressView.updateFavoritesText()
    }

    fun setCommonAddressList(commonAddressList: ArrayList<RpcPoi>) {
        commonAddressView.setCommonAddress(commonAddressList)
    }

    fun setHomeAddress(home: RpcCommonPoi?) {
        commonAddressView.setHome(home)
    }

    fun setCompanyAddress(company: RpcCommonPoi?) {
        commonAddressView.setCompany(company)
    }

    /**
     * false does nothing; only true resets the common address layout.
     */
    fun refreshCommonAddressView(clear: Boolean) {
        if (clear) {
            commonAddressView.resetLayout()
        }
    }

    /**
     * Mutates the given param in place and returns the same object; callers ignore the return
     * value. It hides the left mark icon, shows location, clears the share and search-text
     * callbacks and empties the hint.
     */
    private fun applyDefaultParam(param: PoiSelectParam<*, *>): PoiSelectParam<*, *> {
        return param.apply {
            isShowSearchLeftMarkIcon = false
            isShowLocation = true
            sharePoiCallback = null
            searchHint = ""
            searchTextCallback = null
        }
    }

    /**
     * Needs a param, a presenter and a listener; if any is null the pick is dropped without
     * confirmation.
     */
    private fun onCommonAddressSelected(commonPoi: RpcCommonPoi) {
        val param = poiSelectParam ?: return
        val presenter = addressPresenter ?: return
        val listener = addressSelectedListener ?: return
        // Only a local common POI in a destination search (addressType 2) is refreshed from POI
        // detail before confirmation; every other case is confirmed at once below.
        if (param.addressType == 2 && commonPoi.isLocal) {
            val rpcPoi = RpcPoi()
            val baseInfo = RpcPoiBaseInfo()
            rpcPoi.base_info = baseInfo
            baseInfo.poi_id = commonPoi.poi_id
            baseInfo.lat = commonPoi.latitude
            baseInfo.lng = commonPoi.longitude
            presenter.loadPoiDetail(
                param,
                rpcPoi,
                object : ResultCallback<PoiDetailInfo>() {
                    override fun onSuccess(poiDetailInfo: PoiDetailInfo?) {
                        if (poiDetailInfo != null && poiDetailInfo.errno == 0) {
                            // The id check ignores case: stored "abc" and detail "ABC_1" pass
                            // without logging, while an empty detail id is logged.
                            if (TextUtils.isEmpty(poiDetailInfo.getPoiId()) || !poiDetailInfo.getPoiId().contains(commonPoi.poi_id, true)) {
                                PoiBaseBamaiLog.log(
                                    "PoiSelectActivity",
                                    "doCommonGetPoiDetail poiId: ${poiDetailInfo.getPoiId()} " +
                                            "addressPoiId: ${commonPoi.poi_id}"
                                )
                            }
                            // A mismatch is only logged; the detail's id and coordinates replace
                            // the stored ones either way.
                            commonPoi.poi_id = poiDetailInfo.getPoiId()
                            commonPoi.latitude = poiDetailInfo.getLat()
                            commonPoi.longitude = poiDetailInfo.getLng()
                            addressSelectedListener?.onPoiConfirmed(
                                AddressConvertUtil.commonPoiToRpcPoi(commonPoi),
                                true
                            )
                            return
                        }
                        // A null detail or a non-zero errno confirms the POI unchanged.
                        addressSelectedListener?.onPoiConfirmed(
                            AddressConvertUtil.commonPoiToRpcPoi(commonPoi),
                            true
                        )
                    }

                    override fun onFailure(iOException: IOException) {
                        // A network failure also confirms the unchanged POI, so the user's pick
                        // still goes through.
                        addressSelectedListener?.onPoiConfirmed(
                            AddressConvertUtil.commonPoiToRpcPoi(commonPoi),
                            true
                        )
                    }
                }
            )
            return
        }
        listener.onPoiConfirmed(AddressConvertUtil.commonPoiToRpcPoi(commonPoi), true)
    }

    /**
     * Needs a host that is not finishing. Builds a bottom dialog listing revise then delete; the
     * list position picks the option.
     */
    fun showHomeReasonMenu(homeAddress: RpcCommonPoi) {
        val activity = hostActivity
        if (activity == null || activity.isFinishing) {
            return
        }
        val revise = resources.getString(R.string.revise_home_address)
        val delete = resources.getString(R.string.delete_home_address)
        val view =
            LayoutInflater.from(context).inflate(R.layout.poi_one_address_report_reasons, null)
        val reasonDialog: Dialog = ReasonDialog(activity)
        val data = ArrayList<String>()
        data.add(revise)
        data.add(delete)
        val adapter = ReasonItemAdapter(activity, data)
        val reasonList = view.findViewById<ListView>(R.id.reason_list)
        reasonList.adapter = adapter
        reasonList.setOnItemClickListener { parent, view1, position, id ->
            onHomeReasonSelected(
                data,
                revise,
                activity,
                delete,
                homeAddress,
                reasonDialog,
                parent,
                view1,
                position,
                id
            )
        }
        reasonDialog.setContentView(view)
        // Window attributes are set after setContentView, giving a full-width, wrap-height dialog
        // pinned to the bottom.
        val window = reasonDialog.window
        var lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        window?.setGravity(Gravity.BOTTOM)
        val cancel = view.findViewById<TextView>(R.id.reason_cancel)
        cancel.setOnClickListener { v ->
            dismissHomeReasonDialog(
                reasonDialog,
                v
            )
        }
        cancel.setBackgroundResource(R.drawable.reason_cancel)
        // The dialog is shown from a task posted 5 ms later through
        // UiThreadHandler.postOnceDelayed, not shown directly.
        UiThreadHandler.postOnceDelayed({
            showHomeReasonDialog(
                reasonDialog
            )
        }, 5)
    }

    private fun onHomeReasonSelected(
        data: ArrayList<String>,
        revise: String,
        activity: Activity,
        delete: String,
        homeAddress: RpcCommonPoi,
        reasonDialog: Dialog,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // A null item view ignores the tap and leaves the dialog open.
        if (view == null) {
            return
        }
        val reason = data[position]
        if (!TextUtils.isEmpty(reason) && poiSelectParam != null) {
            // Options are matched by their resource text; if the revise and delete texts were
            // equal, revise would win.
            if (revise == reason) {
                try {
                    // The revise path clones the param, sets addressType 3 and isHomeAndCompanySet
                    // 1 after applyDefaultParam, and launches with request code 10; the themed
                    // launch uses the activity captured when the menu opened.
                    val address = poiSelectParam!!.clone()
                    address.isShowFavoritesEntrance = false
                    if (address.addressType == 1) {
                        address.entrancePageId = "indvpickup"
                    } else if (address.addressType == 2) {
                        address.entrancePageId = "indvdestination"
                    }
                    address.addressType = 3
                    applyDefaultParam(address)
                    address.isHomeAndCompanySet = 1
                    if (address.isFragmentStack) {
                        address.addressResultCallback = addressResultCallback
                        DidiAddressApi.startPoiSelectActivity(hostActivity, address, 10, false)
                    } else {
                        val theme = DidiAddressTheme()
                        theme.defaultBackgroundColor = resources.getColor(R.color.poi_select_content_view_bg_color)
                        theme.enterPageAnim = R.anim.poi_one_address_right_in
                        theme.exitPageAnim = R.anim.poi_one_address_right_out
                        DidiAddressApiFactory.create(activity, theme)
                            .selectPoiSelectActivity(activity, address, 10, false)
                    }
                } catch (e: AddressException) {
                    e.printStackTrace()
                }
            } else if (delete == reason) {
                // The delete path converts the param with BizUtil, sets addressType 3 and asks the
                // presenter to save with the current home address. Any exception is ignored, and
                // with no presenter nothing is saved.
                try {
                    val unset =
                        BizUtil.toAddressParam(poiSelectParam!!).clone()
                    unset.addressType = 3
                    addressPresenter?.saveCommonAddress(
                        unset, context.getString(R.string.poi_one_address_home_param)
                        , homeAddress
                    )
                } catch (e: Exception) {
                }
            }
        }
        // The dialog closes after either option, and also when neither text matches.
        reasonDialog.dismiss()
    }

    private fun dismissHomeReasonDialog(reasionDialog: Dialog, view: View) {
        reasionDialog.dismiss()
    }

    private fun showHomeReasonDialog(reasionDialog: Dialog) {
        reasionDialog.show()
    }

    /**
     * Same as showHomeReasonMenu, with the company revise and delete texts, feeding
     * onCompanyReasonSelected.
     */
    fun showCompanyReasonMenu(companyAddress: RpcCommonPoi) {
        val activity = hostActivity
        if (activity == null || activity.isFinishing) {
            return
        }
        val revise = resources.getString(R.string.revise_company_address)
        val delete = resources.getString(R.string.delete_company_address)
        val view =
            LayoutInflater.from(context).inflate(R.layout.poi_one_address_report_reasons, null)
        val reasonDialog: Dialog = ReasonDialog(activity)
        val data = ArrayList<String>()
        data.add(revise)
        data.add(delete)
        val adapter = ReasonItemAdapter(activity, data)
        val reasonList = view.findViewById<ListView>(R.id.reason_list)
        reasonList.adapter = adapter
        reasonList.setOnItemClickListener { parent: AdapterView<*>?, view1: View?, position: Int, id: Long ->
            onCompanyReasonSelected(
                data,
                revise,
                activity,
                delete,
                companyAddress,
                reasonDialog,
                parent,
                view1,
                position,
                id
            )
        }

        reasonDialog.setContentView(view)
        val window = reasonDialog.window
        var lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp
        window?.setGravity(Gravity.BOTTOM)
        val cancel = view.findViewById<TextView>(R.id.reason_cancel)
        cancel.setOnClickListener { v ->
            dismissCompanyReasonDialog(
                reasonDialog,
                v
            )
        }
        cancel.setBackgroundResource(R.drawable.reason_cancel)
        UiThreadHandler.postOnceDelayed({
            showCompanyReasonDialog(
                reasonDialog
            )
        }, 5)
    }

    /**
     * Same as onHomeReasonSelected, but revise uses addressType 4 and request code 11, and delete
     * saves with addressType 4 and the company address.
     */
    private fun onCompanyReasonSelected(
        data: ArrayList<String>,
        revise: String,
        activity: Activity,
        delete: String,
        companyAddress: RpcCommonPoi,
        reasonDialog: Dialog,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        if (view == null) {
            return
        }
        val reason = data[position]
        if (!TextUtils.isEmpty(reason) && poiSelectParam != null) {
            if (revise == reason) {
                try {
                    val address = poiSelectParam!!.clone()
                    address.isShowFavoritesEntrance = false
                    if (address.addressType == 1) {
                        address.entrancePageId = "indvpickup"
                    } else if (address.addressType == 2) {
                        address.entrancePageId = "indvdestination"
                    }
                    address.addressType = 4
                    applyDefaultParam(address)
                    address.isHomeAndCompanySet = 1
                    if (address.isFragmentStack) {
                        address.addressResultCallback = addressResultCallback
                        DidiAddressApi.startPoiSelectActivity(hostActivity, address, 11, false)
                    } else {
                        val theme = DidiAddressTheme()
                        theme.defaultBackgroundColor = resources.getColor(R.color.poi_select_content_view_bg_color)
                        theme.enterPageAnim = R.anim.poi_one_address_right_in
                        theme.exitPageAnim = R.anim.poi_one_address_right_out
                        DidiAddressApiFactory.create(activity, theme)
                            .selectPoiSelectActivity(activity, address, 11, false)
                    }
                } catch (e: AddressException) {
                    e.printStackTrace()
                }
            } else if (delete == reason) {
                try {
                    val unset = BizUtil.toAddressParam(poiSelectParam!!)
                        .clone()
                    unset.addressType = 4
                    addressPresenter?.saveCommonAddress(
                        unset, context.getString(R.string.poi_one_address_home_param), companyAddress
                    )
                } catch (e: Exception) {
                }
            }
        }
        reasonDialog.dismiss()
    }

    private fun dismissCompanyReasonDialog(reasionDialog: Dialog, view: View) {
        reasionDialog.dismiss()
    }

    private fun showCompanyReasonDialog(reasionDialog: Dialog) {
        reasionDialog.show()
    }

    /**
     * Walks up from this view. Trace: levels 0 (this) through 7 are tested, the counter reaches 7
     * after the eighth move, and null is returned. A null parent keeps looping until the counter
     * runs out.
     */
    private fun findRvContainer(): BottomAddressRvContainer? {
        var parent: View? = this
        var count = 0
        while (true) {
            if (parent is BottomAddressRvContainer) {
                break
            }
            parent = parent?.parent as? ViewGroup
            if (count++ < 7) {
                continue
            }
            return null
        }
        return parent as BottomAddressRvContainer
    }

    companion object {
        private const val TAG = "BottomAddressRvHeaderLayout"
        /**
         * Tag under which the common address fragment is shown in the support fragment manager.
         */
        private const val COMMON_ADDRESS_FRAGMENT_TAG = "CommonAddressFragment"
    }
}
