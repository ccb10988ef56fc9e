/*
 * Runs the address search page: it reads a PoiSelectParam and a request code from the fragment
 * arguments, then wires a header of editable city and address fields, a child city list and a
 * bottom list of history, recommendation and suggestion results. Loading is handed to
 * PoiSelectorAddressPresenter, which calls back into the IAddressView methods here. A chosen POI
 * either opens a confirm page (departure, destination, home/company or minibus) or goes straight
 * to selectPoi. Confirm pages answer through addressResultCallback, keyed by request code.
 * selectPoi builds an AddressResult, delivers it to the param's callback or as a local broadcast,
 * and may pop the navigation stack. onViewCreated assigns the lateinit param and views that the
 * listeners read, and onDestroy unregisters the three local receivers it registered and reports
 * the exit.
 */
package com.sdk.address.address.viewstack.poiselect

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.didi.sdk.app.navigation.OneNavigation
import com.didi.sdk.app.scene.Scene
import com.didi.sdk.app.scene.SceneManager
import com.didi.sdk.keyreport.ReportEntry
import com.didi.sdk.map.mappoiselect.model.DepartureAddress
import com.didi.sdk.util.KotlinUtils
import com.didi.sdk.util.SPUtils
import com.didi.sdk.view.dialog.AlertDialogFragment
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager
import com.sdk.address.DidiAddressApiFactory
import com.sdk.address.DidiAddressCustomInjector
import com.sdk.address.IHeaderViewListener
import com.sdk.address.R
import com.sdk.address.address.AddressException
import com.sdk.address.address.AddressResult
import com.sdk.address.address.bottom.BottomAddressRvContainer
import com.sdk.address.address.bottom.OnAddressSelectedListener
import com.sdk.address.address.bottom.OnTransnationalSwitchListener
import com.sdk.address.address.bottom.type.PoiSelectType
import com.sdk.address.address.presenter.PoiSelectorAddressPresenter
import com.sdk.address.address.transnational.TransnationalCheckDialog
import com.sdk.address.address.transnational.TransnationalUtil
import com.sdk.address.address.view.IAddressCallback
import com.sdk.address.address.view.IAddressView
import com.sdk.address.address.viewstack.STBaseFragment
import com.sdk.address.address.viewstack.util.DidiAddressApi
import com.didi.sdk.util.ViewUtils
import com.sdk.address.address.widget.PoiSelectScenePromptView
import com.sdk.address.address.widget.RecommendBackupServerLayout
import com.sdk.address.address.widget.SweepView
import com.sdk.address.city.view.CityFragment
import com.didi.sdk.util.collection.CollectionUtil
import com.sdk.address.report.SugReportPoiWrapper
import com.sdk.address.util.AddressConvertUtil
import com.sdk.address.util.LocationUtil
import com.sdk.address.util.PoiPageId
import com.sdk.address.util.PoiSelectApollo
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.PoiSelectorAddressTrack
import com.sdk.address.util.VioceAssistantController
import com.sdk.address.widget.PoiSelectHeaderView
import com.sdk.poibase.AddressResultCallback
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiBaseLibApolloUtil
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.PoiSelectPointPair
import com.sdk.poibase.model.CommonAddressControlType
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.RpcPoiExtendInfo
import com.sdk.poibase.model.city.RpcCity
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.recsug.RpcRecSug
import com.sdk.poibase.model.recsug.TipsBarInfo
import com.sdk.poibase.model.recsug.TipsInfo
import com.sdk.poibase.util.PoiBaseLibCommonUtil
import com.sdk.poibase.util.RecSugTrack

import java.util.ArrayList

/**
 * Serves as the view the presenter drives and as its IAddressCallback, since the presenter is
 * built with this instance in onViewCreated.
 */
class STPoiSelectFragment : STBaseFragment(), IAddressView, IAddressCallback {
    private lateinit var cancelView: View
    private lateinit var bottomAddressRvContainer: BottomAddressRvContainer
    /**
     * Last POI passed to selectPoi. reportPageExit reports it together with the start POI when the
     * page is destroyed.
     */
    private var selectedPoi: RpcPoi? = null
    /**
     * Filled by parseResultPoi from ExtraUniverseAddress when a confirm page returns, then copied
     * into the AddressResult and the broadcast that selectPoi builds.
     */
    private var originAddress: RpcPoi? = null
    /**
     * Created in onViewCreated before the arguments are read, and handed back to SceneManager in
     * onDestroy.
     */
    private lateinit var scene: Scene
    /**
     * Null until setRecommendMode first computes it from shared preferences; after that the cached
     * value is reused for the rest of the page's life.
     */
    private var searchRecordSwitch: Boolean? = null

    /**
     * 语音助手
     */
    private var voiceAssistantController: VioceAssistantController? = null
    /**
     * Backup-server switch row. It starts visible only for home/company types, and
     * setHomeCompanySwitch can later show or hide it.
     */
    private lateinit var topBackupServerLayout: RecommendBackupServerLayout
    /**
     * True when the arguments carried a non-empty prefilled query, so loadContentView keeps that
     * query through the first load.
     */
    private var queryPending = false
    /**
     * Set only from a departure confirm result (request 11136). selectPoi attaches it once and
     * then clears it, so a later selection does not carry it.
     */
    private var departureAddress: DepartureAddress? = null
    /**
     * Request code from the arguments, -1 when absent. It is echoed to the caller's callback by
     * selectPoi and sendMiniBusResult, and a value of 10 or 11 turns on the transnational check in
     * onPoiConfirmed.
     */
    private var requestCode = -1

    /**
     * Assigned only after onViewCreated has confirmed the argument's type. The clones made before
     * opening confirm pages leave this instance untouched.
     */
    private lateinit var poiSelectParam: PoiSelectParam<*, *>

    lateinit var addressPresenter: PoiSelectorAddressPresenter
    lateinit var statusBarBlank: View
    lateinit var titleBar: View
    lateinit var titleBackView: View
    lateinit var titleView: TextView
    private lateinit var cityLayout: ViewGroup
    /**
     * Created once in onViewCreated and re-attached into cityLayout on each showCityContent call.
     */
    private lateinit var cityFragment: CityFragment

    private lateinit var headerView: PoiSelectHeaderView

    /**
     * Last city filter text. It is read only when tracking a pick from the city list.
     */
    private var currentQuery: String = ""

    /**
     * Replaced by parseResultPoi with ExtraOperation, or empty when that extra is missing, and
     * sent with each selection.
     */
    private var operation = ""
    /**
     * Defaults to true, so a selection made before any onPoiConfirmed call, for example a plain
     * list pick with type 60, is reported as a recommendation.
     */
    private var isRecResult = true

    /**
     * Bridges header edits to the bottom list, the city list and the voice assistant.
     */
    private val headerViewListener: IHeaderViewListener = object : IHeaderViewListener {
        override fun onAddressTextChanged(addressType: Int, poiSelectParam: PoiSelectParam<*, *>?, query: String?) {
            // An empty query brings the voice assistant back and hides the feedback row. Typing
            // hides the assistant and restores the feedback row to the bottom list's current
            // state.
            if (TextUtils.isEmpty(query)) {
                keyboardHeadView?.setFeedbackContainerVisibility(View.GONE)
                voiceAssistantController?.showAssistant()
            } else {
                voiceAssistantController?.hideAssistant()
                keyboardHeadView?.setFeedbackContainerVisibility(bottomAddressRvContainer.sugFeedbackState)
            }

            // 输入变化回调
            if (!query.isNullOrEmpty() && query.isNotEmpty()) {
                // Only non-empty input reaches the caller's text callback and marks first input
                // for rec/sug tracking.
                poiSelectParam?.searchTextCallback?.onFragmentTextChanged(query, this@STPoiSelectFragment, poiSelectParam.addressType)

                poiSelectParam?.recSugTrack?.markFirstInput()
            }
            // Runs for every change, including a cleared field, so the bottom list also sees the
            // emptied query.
            bottomAddressRvContainer.setAddressType(addressType, poiSelectParam, query)
        }

        override fun onCityTextChanged(addressType: Int, query: String) {
            // Kept for the trackListCityClick call in the city-selected listener.
            currentQuery = query
            PoiSelectorAddressTrack.trackQueryCityClick(poiSelectParam, query)
            // Filtering is skipped until showCityContent has attached the CityFragment.
            if (cityFragment.isAdded) {
                cityFragment.filterView(addressType, query)
            }
        }

        override fun onCityFocused() {
            showCityContent()
            voiceAssistantController?.hideAssistant()
            keyboardHeadView?.setFeedbackContainerVisibility(View.GONE)
        }

        override fun onAddressFocused() {
            // Leaving the city field restores the bottom list. The assistant returns only if the
            // focused address field is still empty, and a null field counts as empty.
            hideCityContent()
            // 如果搜索词为空
            val cityAddressItem: AppCompatEditText? = headerView.currentFocusCityAddressItem?.searchAddressEditTextErasable
            val currentInputQuery = cityAddressItem?.text
            if (currentInputQuery == null || currentInputQuery.isEmpty()) {
                keyboardHeadView?.setFeedbackContainerVisibility(View.GONE)
                voiceAssistantController?.showAssistant()
            }
        }

        override fun onCityEditTextFocus(hasFocus: Boolean, editText: EditText?) {}
    }

    /**
     * Receives actions raised by the bottom list container.
     */
    private val addressSelectedListener: OnAddressSelectedListener = object : OnAddressSelectedListener {
        override fun onDismiss() {
            // Each dismissal triggers a fresh server fetch of the common addresses.
            addressPresenter.updateCommonAddressFromServer(poiSelectParam)
        }

        // Opens a map-based confirm page on a clone of the param, so the flags set below don't
        // change this page's own param. entranceType is passed on as the page's operation string.
        override fun onTextChanged(entranceType: String) {
            val bean = poiSelectParam.clone()
            bean.searchTextCallback = null
            // The clone's result comes back into addressResultCallback, and the text callback is
            // dropped so the confirm page does not report typing.
            bean.addressResultCallback = addressResultCallback
            bean.needCheckIntercept = false
            // Home/company types are the home (3) and company (4) flows, so the common-address UI and
            // tips are hidden and the map hint names the target.
            if (bean.isHomeOrCompanyType) {
                bean.hideHomeCompany = true
                bean.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW
                bean.hideAllTips = true
                bean.isDispalyDestinationMapEntranceV6 = false
                bean.isDisplayDepartureMapEntranceV8 = false
                if (bean.addressType == 3) {
                    bean.mapSelectHint = resources.getString(R.string.base_one_address_input_home)
                } else {
                    bean.mapSelectHint = resources.getString(R.string.base_one_address_input_company)
                }
            }

            // 跨城的情况下，修正遮罩层输入的情况
            val cityAddressItem = headerView.currentFocusCityAddressItem
            val city = cityAddressItem?.city
            // If the focused header item's city differs from the start POI's city, the clone's
            // start point is replaced by a POI built from that city. Otherwise, when an end point
            // exists and the focused item has a POI, the clone's end point takes that POI and
            // city.
            if (city != null
                    && poiSelectParam.hasStartPoi() && !PoiSelectUtils.isSameCity(city, bean.startPoiAddressPair.rpcCity)) {
                val poi = RpcPoi(PoiSelectUtils.toRpcPoiBaseInfo(city, context))
                bean.startPoiAddressPair.rpcPoi = poi
                bean.startPoiAddressPair.rpcCity = city
            } else if (city != null && poiSelectParam.hasEndPoi() && headerView.currentFocusCityAddressItem?.poi != null) {
                bean.endPoiAddressPair.rpcPoi = headerView.currentFocusCityAddressItem?.poi
                bean.endPoiAddressPair.rpcCity = city
            }

            // 上车点  预计下车点  回家  公司 从这里开始会分开
            when (bean.addressType) {
                // Type 1 opens the departure confirm page (result 11136). Types 2, 3 and 4 open
                // the destination confirm page, each with its own request code that
                // addressResultCallback later matches. Any other type does nothing.
                1 -> enterDepartureConfirmPage(bean, entranceType)
                2 -> enterPoiConfirmPage(bean, entranceType, 11135)
                3 -> enterPoiConfirmPage(bean, entranceType, 11141)
                4 -> enterPoiConfirmPage(bean, entranceType, 11142)
                else -> {
                }
            }
        }

        // Intentionally ignored; the param stays as parsed in onViewCreated.
        override fun onSelectParam(param: PoiSelectParam<*, *>?) {}
        // Result type 60 marks a plain list selection. Home/company types instead set home/company from
        // the current location and return nothing.
        override fun onPoiSelected(rpcPoi: RpcPoi?) {
            if (poiSelectParam.isHomeOrCompanyType) {
                addressPresenter.setHomeCompanyFromLocation(poiSelectParam)
            } else {
                selectPoi(60, rpcPoi)
            }
        }

        // The order of checks picks the route: minibus callers first, then the drop-off confirm
        // page, then the pickup confirm page, and only then a direct selection. A null POI is
        // dropped.
        override fun onPoiConfirmed(poi: RpcPoi?, isRecSug: Boolean) {
            if (poi == null) {
                return
            }
            // For both minibus callers the clone stops the local broadcast and clears the
            // callback. Its pages answer with 11137 for departure or 11138 for destination, and an
            // address type other than 1 or 2 does nothing.
            if (CALLER_MINIBUS == poiSelectParam.callerId
                    || CALLER_INTELLIGENT_MINIBUS == poiSelectParam.callerId) {
                val param = poiSelectParam.clone()
                param.isSendLocalBroadcast = false
                if (1 == poiSelectParam.addressType) {
                    PoiBaseBamaiLog.info(TAG, "enter minibus departure confirm page")
                    param.startPoiAddressPair = PoiSelectPointPair(poi)
                    param.addressResultCallback = null
                    // The intelligent page needs both the intelligent caller and the remote
                    // toggle. For example, intelligent_minibus with the toggle off still gets the
                    // plain minibus page, with a final argument of 1 because the caller is not the
                    // plain minibus.
                    if (TextUtils.equals(poiSelectParam.callerId, CALLER_INTELLIGENT_MINIBUS)
                            && PoiSelectApollo.isIntelligentMinibusEnabled()) {
                        DidiAddressApiFactory.create(KotlinUtils.getApplicationContext()).selectIntelliBusConfirmFragment(this@STPoiSelectFragment, param,
                                11137, if (isRecSug) "rec_map_choose_t" else "sug_map_choose_t", false, if (TextUtils.equals(CALLER_MINIBUS, poiSelectParam.callerId)) 0 else 1)
                    } else {
                        DidiAddressApiFactory.create(KotlinUtils.getApplicationContext()).selectMiniBusDepartureFragment(this@STPoiSelectFragment, param,
                                11137, if (isRecSug) "rec_map_choose_t" else "sug_map_choose_t", false, if (TextUtils.equals(CALLER_MINIBUS, poiSelectParam.callerId)) 0 else 1)
                    }
                } else if (2 == poiSelectParam.addressType) {
                    PoiBaseBamaiLog.info(TAG, "enter minibus destination confirm page")
                    param.endPoiAddressPair = PoiSelectPointPair(poi)
                    param.addressResultCallback = null
                    if (TextUtils.equals(poiSelectParam.callerId, CALLER_INTELLIGENT_MINIBUS)
                            && PoiSelectApollo.isIntelligentMinibusEnabled()) {
                        DidiAddressApiFactory.create(context).selectIntelliBusConfirmFragmentSimple(this@STPoiSelectFragment, param, 11138, if (isRecSug) "rec_map_choose_t" else "sug_map_choose_t", if (TextUtils.equals(CALLER_MINIBUS, poiSelectParam.callerId)) 0 else 1)
                    } else {
                        DidiAddressApiFactory.create(context).selectMiniBusDestinationConfirmFragmentSimple(this@STPoiSelectFragment, param, 11138, if (isRecSug) "rec_map_choose_t" else "sug_map_choose_t", if (TextUtils.equals(CALLER_MINIBUS, poiSelectParam.callerId)) 0 else 1)
                    }
                }
                return
            }

            // 使能 预计下车点二次确认页
            if (poi.extend_info != null && poi.extend_info.enableEnterConfirmDropOffPage == 1 && !poiSelectParam.hidePoiTag) {
                enterPoiDestinationConfirmPage(poi, if (isRecSug) "rec_map_choose_t" else "sug_map_choose_t")
                return
            }

            // 使能 上车点二次确认页
            if (poi.extend_info != null && poi.extend_info.enableConfirmPickup == 1) {
                val bean = poiSelectParam.clone()
                bean.startPoiAddressPair = PoiSelectPointPair(poi)
                // 5 marks a recommendation and 1 a suggestion. When the departure page returns
                // either value in ExtraEntranceType, addressResultCallback pops this page instead
                // of selecting.
                bean.entranceDepartureConfirmPageType = if (isRecSug) 5 else 1
                enterDepartureConfirmPage(bean, if (isRecSug) "rec_map_choose_t" else "sug_map_choose_t")
                return
            }

            // Recorded only for selections that reach this point. selectPoi then tags the POI and
            // the result with it.
            isRecResult = isRecSug

            // For request code 10 or 11 on a non-transnational request, a WGS84 POI shows the
            // check dialog instead of being selected. For example, code 10 with a WGS84 POI
            // returns nothing yet, while code 2 with the same POI is selected at once.
            if (!poiSelectParam.is_transnational &&
                    (10 == requestCode || 11 == requestCode)) {
                if (TransnationalUtil.isWgs84(poi)) {
                    TransnationalCheckDialog.showDialogFromFragment("STPoiSelectFragment-poi", this@STPoiSelectFragment)
                } else {
                    selectPoi(1, poi)
                }
            } else {
                selectPoi(1, poi)
            }
        }
    }
    /**
     * Handles the actions offered by the scene prompt shown on empty or error states.
     */
    private val scenePromptClickCallback: PoiSelectScenePromptView.IScenePromptClickCallback = object : PoiSelectScenePromptView.IScenePromptClickCallback {
        override fun onRetry() {
            super.onRetry()
        }

        override fun onAddAddress() {
            // Opens the add-new report page with the extra parameters the bottom list keeps for
            // its empty view.
            SugReportPoiWrapper.showReportDetailWithExtras(activity, poiSelectParam, ReportEntry.DetailPageType.TYPE_ADD_NEW, null, bottomAddressRvContainer.emptyViewReportNewEntranceParam)
        }

        override fun onSelectFromMap() {
            // Reuses the map-entrance flow with a fixed entrance type, so it follows the same
            // address-type routing as onTextChanged.
            addressSelectedListener.onTextChanged("top_tab_map_choose_t")
        }
    }
    /**
     * Updates the bottom list's home or company entry when another page changes it.
     */
    private val updateCompanyAddressReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("sdk_address_update_company_address" == intent.action) {
                try {
                    val poi = intent.getSerializableExtra("address") as RpcCommonPoi?
                    val addressType = intent.getIntExtra("type", -1)
                    // Extra type 1 sets home and 2 sets company. Other values, including the -1
                    // default, are ignored, and cast failures are caught and printed.
                    when (addressType) {
                        1 -> setHomeAddress(poi)
                        2 -> setCompanyAddress(poi)
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * A left drag on the recommendation list closes the voice assistant view. Failures are only
     * logged.
     */
    private val recLeftDragReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("sdk_address_rec_left_drag_action" == intent.action) {
                try {
                    // 语音助手退出
                    voiceAssistantController?.quitAssistantView()
                } catch (e: Exception) {
                    PoiBaseLog.info("PoiSelectActivity", "recLeftDragBroadcastReceiver e " + e.message)
                }
            }
        }
    }
    /**
     * Lets other pages close this one by broadcasting the finish action.
     */
    private val finishSelfReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("sdk_address_finish_sug_activity" == intent.action) {
                try {
                    PoiBaseBamaiLog.info(TAG, "mFinishSelfReceiver finish")
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                    PoiBaseBamaiLog.info(TAG, "mFinishSelfReceiver error: $e")
                }
            }
        }
    }

    /**
     * Single entry point for results from pages opened here, and onActivityResult also forwards
     * into it. Here requestCode is the lambda's own parameter, not the field. A null data intent
     * is ignored whatever the result code.
     */
    private val addressResultCallback: AddressResultCallback = AddressResultCallback { requestCode, resultCode, data ->
        PoiBaseBamaiLog.info(TAG, "onResult() requestCode== $requestCode resultCode== $resultCode")
        if (data == null) {
            return@AddressResultCallback
        }
        // On RESULT_OK, request 11 stores the returned address as company and 10 as home, each
        // under a fixed localized name. This runs before, and separately from, the switch below.
        if (Activity.RESULT_OK == resultCode) {
            val result = data.getSerializableExtra("ExtraAddressResult") as AddressResult?
            if (11 == requestCode) {
                val companyAddress = AddressConvertUtil.rpcPoiToCommonPoi(result?.address)
                companyAddress?.name = KotlinUtils.getApplicationContext()?.getString(R.string.poi_one_address_company)
                setCompanyAddress(companyAddress)
            } else if (10 == requestCode) {
                val homeAddress = AddressConvertUtil.rpcPoiToCommonPoi(result?.address)
                homeAddress?.name = KotlinUtils.getApplicationContext()?.getString(R.string.poi_one_address_home)
                setHomeAddress(homeAddress)
            }
        }
        when (requestCode) {
            11135 -> {
                // A confirmed drop-off point is selected as type 1 and follows selectPoi's
                // delivery rules.
                val resultPoi = parseResultPoi(data, "poi_destination_confirm_map_select_address")
                if (resultPoi != null) {
                    selectPoi(1, resultPoi)
                }
            }
            11136 -> {
                // Entrance type 5 or 1 means the departure page was opened from onPoiConfirmed's
                // pickup branch, so this page just pops. Any other value, including a missing
                // extra (0), selects the returned POI.
                val departureConfirmEntranceType = data.getIntExtra("ExtraEntranceType", 0)
                if (departureConfirmEntranceType == 5 ||
                        departureConfirmEntranceType == 1) {
                    finish()
                } else {
                    val poi = parseResultPoi(data, "poi_departure_confirm_map_select_address")
                    if (poi != null) {
                        // Stashed so selectPoi attaches it to the outgoing result.
                        val departureAddress = data.getSerializableExtra("ExtraDepartureAddress")
                        if (departureAddress is DepartureAddress) {
                            this@STPoiSelectFragment.departureAddress = departureAddress
                        }
                        selectPoi(1, poi)
                    }
                }
            }
            // Home and company confirmations go to the presenter rather than selectPoi, so no
            // AddressResult is sent from this branch.
            11141, 11142 -> {
                val resultPoi = parseResultPoi(data, "poi_destination_confirm_map_select_address")
                if (resultPoi != null) {
                    addressPresenter.selectPoiItem(poiSelectParam, resultPoi)
                }
            }
            // Only the plain minibus caller forwards the result. For intelligent_minibus this
            // branch does nothing.
            11137, 11138 -> if (poiSelectParam.callerId == CALLER_MINIBUS) {
                sendMiniBusResult(data.getSerializableExtra("ExtraAddressResult") as AddressResult?)
            }
            else -> {
            }
        }
    }

    override fun setVoiceFailState(currentIndex: Int) {}
    private fun trackCancelClick() {
        PoiSelectorAddressTrack.trackCancelClick(poiSelectParam)
    }

    /**
     * Tracks the exit with the start POI and the last selection, then reports rec/sug tracking
     * once. Clearing recSugTrack afterwards means a repeat call reports nothing through it.
     */
    private fun reportPageExit() {
        var startIsEmitWhenLoad: RpcPoi? = null
        if (poiSelectParam.hasStartPoi()) {
            startIsEmitWhenLoad = poiSelectParam.startPoiAddressPair.rpcPoi
        }
        PoiSelectorAddressTrack.trackQuit(poiSelectParam, startIsEmitWhenLoad, selectedPoi)

        //结束整个流程上报
        if (null != poiSelectParam.recSugTrack) {
            poiSelectParam.recSugTrack.report(poiSelectParam.entrancePageId, poiSelectParam.addressType)
        }

        poiSelectParam.recSugTrack = null
    }

    /**
     * The title bar appears only for home/company types, and its back button tracks a cancel and
     * pops. Type 3 shows the home title and any other home/company type shows the company title.
     */
    private fun initTitleBar() {
        val param = poiSelectParam
        // Other types clear the back listener and hide the bar, since the header's own back button
        // is used instead.
        if (param.isHomeOrCompanyType) {
            titleBackView.setOnClickListener {
                trackCancelClick()
                finish()
            }
            titleBar.visibility = View.VISIBLE
            titleView.text = if (param.addressType == 3)
                getString(R.string.base_one_address_input_home) else
                getString(R.string.base_one_address_input_company)
        } else {
            titleBackView.setOnClickListener(null)
            titleBar.visibility = View.GONE
        }
    }

    /**
     * Copies the address, card info and station info into a new AddressResult for the param's
     * callback, under this page's requestCode. The local broadcast instead carries the received
     * result object. A null result returns before anything is sent or popped.
     */
    private fun sendMiniBusResult(result: AddressResult?) {
        if (result == null) {
            return
        }
        val data = Intent()
        val pr = AddressResult()
        pr.address = result.address
        pr.cardInfo = result.cardInfo
        pr.stationInfo = result.stationInfo
        data.putExtra("ExtraAddressResult", pr)
        val paramCallback = poiSelectParam.addressResultCallback
        paramCallback?.onActivityResult(requestCode, Activity.RESULT_OK, data)

        //发送本地通知
        if (poiSelectParam.isSendLocalBroadcast && poiSelectParam.managerCallback != null) {
            val intent = Intent()
            intent.setAction("sdk_address_minibus_selected_action")
            intent.putExtra("minibus_status", Activity.RESULT_OK)
            intent.putExtra("minibus_address", result)
            if (null != context) {
                LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
            }
            PoiBaseBamaiLog.info(TAG, "setMiniBusResult sendBroadcast")
        }
        finish()
    }

    /**
     * A matching POI also refreshes originAddress and operation (empty when missing), which the
     * next selectPoi sends. When the extra is not an RpcPoi, both fields stay unchanged and null
     * is returned.
     */
    fun parseResultPoi(data: Intent, extraKey: String?): RpcPoi? {
        val addressObjectResult = data.getSerializableExtra(extraKey)
        if (addressObjectResult is RpcPoi) {
            originAddress = data.getSerializableExtra("ExtraUniverseAddress") as RpcPoi?
            operation = data.getStringExtra("ExtraOperation") ?: ""
            return addressObjectResult
        }
        return null
    }

    /**
     * Leaves by popping the navigation back stack, not by finishing an Activity.
     */
    private fun finish() {
        OneNavigation.popBackStack()
    }

    /**
     * Clones again so the flags set here apply only to the departure page. An AddressException is
     * printed and swallowed, which leaves this page open with no result.
     */
    private fun enterDepartureConfirmPage(param: PoiSelectParam<*, *>, operation: String?) {
        PoiBaseBamaiLog.info(TAG, "enterDepartureConfirmPage--- operation==$operation")
        val clonePoiSelectParam = param.clone()
        clonePoiSelectParam.isSendLocalBroadcast = true
        clonePoiSelectParam.firstIntoNotReverse = true
        clonePoiSelectParam.addressResultCallback = addressResultCallback
        try {
            DidiAddressApi.startDepartureConfirmActivity(activity, clonePoiSelectParam, 11136)
        } catch (e: AddressException) {
            e.printStackTrace()
        }
    }

    /**
     * Sets isFinishAllSug on the param it receives, without cloning, so callers pass a copy, as
     * onTextChanged does.
     */
    fun enterPoiConfirmPage(param: PoiSelectParam<*, *>, operation: String?, requestCode: Int) {
        PoiBaseBamaiLog.info(TAG, "enterPoiConfirmPage--- operation==$operation")
        param.isFinishAllSug = true
        DidiAddressApi.launchDestinationConfirmFragment(activity, param, requestCode, operation)
    }

    /**
     * Opens drop-off confirmation on a clone whose end point is the chosen POI. The search target
     * is cleared, and the result returns as request 11135 into addressResultCallback.
     */
    fun enterPoiDestinationConfirmPage(poi: RpcPoi?, operation: String?) {
        PoiBaseBamaiLog.info(TAG, "enterPoiConfirmPage == $poi")
        val param = poiSelectParam.clone()
        param.searchTextCallback = null
        param.endPoiAddressPair = PoiSelectPointPair(poi)
        param.searchTargetAddress = null
        param.addressResultCallback = addressResultCallback
        param.isFinishAllSug = true
        param.needCheckIntercept = false
        DidiAddressApi.launchDestinationConfirmFragment(activity, param, 11135, operation)
    }

    /**
     * Undoes hideSoftKeyboard and refreshes the feedback row before data is shown.
     */
    override fun onPrepareData() {
        super.onPrepareData()
        voiceAssistantController?.resumeAssistant()
        keyboardHeadView?.enable()
        bottomAddressRvContainer.updateFeedbackState()
    }

    /**
     * While the keyboard is hidden, the voice assistant is paused and the keyboard head view
     * disabled.
     */
    override fun hideSoftKeyboard() {
        super.hideSoftKeyboard()
        voiceAssistantController?.pauseAssistant()
        keyboardHeadView?.disable()
    }

    /**
     * Always true, so the base fragment supplies the keyboardHeadView used throughout this page.
     */
    override fun needsKeyboardHeadView(): Boolean {
        return true
    }

    override fun getContentLayoutId(): Int {
        return R.layout.st_poi_select_fragment
    }

    /**
     * Destroys any earlier controller before creating a new one, so repeated calls don't leave two
     * assistants.
     */
    private fun initVoiceAssistant() {
        voiceAssistantController?.destroyAssistant()
        voiceAssistantController = VioceAssistantController(activity, TAG, keyboardHeadView)
        voiceAssistantController?.createAssistant(bottomAddressRvContainer)
        voiceAssistantController?.setUserSpeakedListener { userSpeakedResult ->
            if (userSpeakedResult != null) {
                // Recognized speech replaces the focused header item's text, and the header
                // listener then treats it like typed input.
                headerView.updateCurrentItem(userSpeakedResult, true)
            }
        }
        voiceAssistantController?.setStatusChangedListener {
            if (context != null) {
                SweepView.show(context!!.applicationContext, intArrayOf(Color.WHITE))
            }
        }
    }

    /**
     * Forces the list back into view before showing the no-result state, so an open city list does
     * not hide it.
     */
    override fun showEmptyView(query: String?) {
        hideCityContent()
        bottomAddressRvContainer.showSearchNoResult(query.orEmpty())
    }

    /**
     * Runs only for address types other than 1, 3 and 4. The record view is shown only when both
     * the argument and the cached preference switch are true.
     */
    override fun setRecommendMode(searchRecordSwitch: Boolean) {
        if (poiSelectParam.addressType != 1 && poiSelectParam.addressType != 3 && poiSelectParam.addressType != 4) {
            if (this.searchRecordSwitch == null && context != null) {
                // 是否之前关闭过历史搜索记录了
                val key = "SEARCH_RECORD_SWITCH" + poiSelectParam.getUserInfoCallback.uid
                val lastSetSwitchTimestamp = SPUtils.get(context, key, 0L) as Long
                // The cached value is true only if the switch was not last set today and history
                // is not supported. For example, a stored timestamp of 0 is never today, so it
                // then depends only on checkSupportHistory.
                this.searchRecordSwitch = !DateUtils.isToday(lastSetSwitchTimestamp) && !PoiBaseLibCommonUtil.checkSupportHistory(context)
            }
            bottomAddressRvContainer.rvHeaderLayout.setSearchRecordView(searchRecordSwitch && this.searchRecordSwitch!!)
        }
    }

    /**
     * Tags the POI, informs the presenter, then builds the result. When the param has a callback,
     * only the callback gets the result. Otherwise a broadcast goes out only if
     * isSendLocalBroadcast is set, managerCallback exists and the type is not 3 or 4.
     */
    override fun selectPoi(type: Int, rpcPoi: RpcPoi?) {
        PoiBaseLog.info(TAG, "setResultBack requestCode:$requestCode")
        PoiBaseLog.info(TAG, "setResultBack type= $type address= $rpcPoi")
        if (rpcPoi != null) {
            // This writes to the caller's POI object itself, not to a copy.
            rpcPoi.request_source_type = if (isRecResult) "rec_poi" else "sug_poi"
        }
        selectedPoi = rpcPoi
        addressPresenter.onItemClick(poiSelectParam, rpcPoi)
        val data = Intent()
        val pr = AddressResult()
        pr.type = type
        pr.address = rpcPoi
        pr.isRec = isRecResult
        pr.originAddress = originAddress
        pr.operation = operation
        data.putExtra("ExtraAddressResult", pr)
        // Attached at most once: it is cleared right after so a later selection does not reuse it.
        if (departureAddress != null) {
            data.putExtra("ExtraDepartureAddress", departureAddress)
            departureAddress = null
        }
        // 页面返回结果
        if (poiSelectParam.addressResultCallback != null) {
            poiSelectParam.addressResultCallback?.onActivityResult(requestCode, Activity.RESULT_OK, data)
        } else {
            if (poiSelectParam.isSendLocalBroadcast && poiSelectParam.managerCallback != null && poiSelectParam.addressType != 3 && poiSelectParam.addressType != 4) {
                val intent = Intent()
                intent.action = "sdk_address_address_selected_action"
                intent.putExtra("code", Activity.RESULT_OK)
                intent.putExtra("type", type)
                intent.putExtra("addr", rpcPoi)
                intent.putExtra("originAddress", originAddress)
                intent.putExtra("operation", operation)
                intent.putExtra("rec", isRecResult)
                if (null != context) {
                    LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
                }
                PoiBaseBamaiLog.info(TAG, "setResultBack sendBroadcast")
            }
        }
        // The page pops when needCheckIntercept is false or the type is home/company. For example,
        // type 2 with needCheckIntercept true delivers the result but stays open.
        if (!poiSelectParam.needCheckIntercept || poiSelectParam.addressType == 3 || poiSelectParam.addressType == 4) {
            finish()
        }
    }

    override fun onRecSugTrack(result: Boolean, trackInfo: RpcRecSug.TrackParameterForChild?, recsugList: ArrayList<RpcPoi>?, query: String?) {}
    /**
     * The cache flag and query are passed through to the bottom list unchanged.
     */
    override fun showPoiList(cache: Boolean, recSug: RpcRecSug?, query: String?) {
        bottomAddressRvContainer.updateSugList(cache, recSug, query)
    }

    override fun setBackupSwitchChecked(backupServerOn: Boolean) {
        topBackupServerLayout.setBackupServerSwitch(backupServerOn)
    }

    /**
     * Reads the backup-server switch; the presenter calls this its home/company switch.
     */
    override fun isHomeCompanySwitchChecked(): Boolean {
        return topBackupServerLayout.isBackupServerOn()
    }

    /**
     * Gives the bottom list this activity so it can open the report page from the keyboard
     * feedback row.
     */
    override fun onKeyboardFeedback() {
        bottomAddressRvContainer.bindReportActivity(activity)
    }

    /**
     * A null POI is ignored.
     */
    override fun updatePoi(poi: RpcPoi?) {
        if (poi != null) {
            bottomAddressRvContainer.onAddressChanged(poi)
        }
    }

    override fun setCompanyAddress(commonPoi: RpcCommonPoi?) {
        bottomAddressRvContainer.setCommonPoi(commonPoi)
    }

    /**
     * hideAllTips strips only the bar's right button, so the bar itself still shows.
     */
    override fun showTipsBar(barInfo: TipsBarInfo?, path: String?) {
        if (poiSelectParam.hideAllTips && barInfo != null) {
            barInfo.right_button = null
        }
        bottomAddressRvContainer.setTipsBarInfo(barInfo, path)
    }

    override fun setHomeAddress(commonPoi: RpcCommonPoi?) {
        bottomAddressRvContainer.setCommonAddressPoi(commonPoi)
    }

    override fun onSearchFinished(success: Boolean, searchId: String?) {
        bottomAddressRvContainer.updateWrongReportButton(success, searchId)
    }

    override fun hideCityContent() {
        cityLayout.visibility = View.GONE
        bottomAddressRvContainer.visibility = View.VISIBLE
    }

    override fun showSugTips(tips: TipsInfo?) {
        bottomAddressRvContainer.rvHeaderLayout.setAddressSugTips(tips)
    }

    /**
     * The presenter can check this before touching views. It is true if the fragment is detached
     * or being removed, has no view or activity, or its activity is finishing or destroyed.
     */
    override fun isFragmentDetached(): Boolean {
        return isDetached || isRemoving || view == null || activity == null || activity!!.isFinishing || activity!!.isDestroyed
    }

    override fun setTipsLayoutShow(boolean: Boolean) {
        bottomAddressRvContainer.rvHeaderLayout.setTipsLayoutViewShow(boolean)
    }

    /**
     * Empties the focused header field. The false argument is passed on to setQueryText as is.
     */
    override fun clearSearchInput() {
        headerView.currentFocusCityAddressItem.setQueryText("", false)
    }

    /**
     * The row is shown with the server's state only when the backup server is online. The click
     * listener is installed either way.
     */
    override fun setHomeCompanySwitch(isBackupServerOnline: Boolean, backupServerOn: Boolean) {
        if (isBackupServerOnline) {
            topBackupServerLayout.visibility = View.VISIBLE
            topBackupServerLayout.setBackupServerSwitch(backupServerOn)
        } else {
            topBackupServerLayout.visibility = View.GONE
        }
        topBackupServerLayout.setBackupServiceClickListener(View.OnClickListener {
            // Turning off asks for confirmation first and clears loading only on OK. Turning on
            // happens at once and sets loading to true.
            if (topBackupServerLayout.isBackupServerOn() && context != null) {
                AlertDialogFragment.Builder(context!!)
                        .setTitle(context!!.getString(R.string.sync_dialog_title_msg))
                        .setMessage(context!!.getString(R.string.sync_dialog_content_msg))
                        .setNegativeButton(context!!.getString(R.string.sync_dialog_cancel_msg)) { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setPositiveButton(R.string.sync_dialog_ok_msg) { dialog, _ ->
                            dialog.dismiss()
                            topBackupServerLayout.setBackupServerSwitch(false)
                            addressPresenter.setLoading(poiSelectParam, false)
                        }
                        .setCancelable(false)
                        .create()
                        .show(this@STPoiSelectFragment.childFragmentManager, "sync_dialog_close_tag")
            } else {
                topBackupServerLayout.setBackupServerSwitch(true)
                addressPresenter.setLoading(poiSelectParam, true)
            }
        })
    }

    override fun showErrorView() {
        bottomAddressRvContainer.showCustomOrEmpty()
    }

    override fun toLogin() {}
    /**
     * Runs the search with the param's query, then clears it unless a prefilled query is pending.
     * For example, a prefilled query survives the first call and is cleared on the second.
     */
    override fun loadContentView(bundle: Bundle?) {
        bottomAddressRvContainer.doSearch(bundle == null, poiSelectParam.query, false)
        if (!queryPending) {
            poiSelectParam.query = null
        }
        queryPending = false
    }

    /**
     * Forwards to addressResultCallback, so results from startActivityForResult and from confirm
     * fragments share one handler.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        addressResultCallback.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Exits the scene, reports the exit, releases injected helpers under this.hashCode() (the key
     * used by setPageType and getCitySelecter), then unregisters the receivers.
     * LocalBroadcastManager resolves any context to the same app-wide instance, so the application
     * context matches the registration in onViewCreated.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 退出地址service服务
        SceneManager.exitServiceScene(scene)
        reportPageExit()
        DidiAddressCustomInjector.getInstance().release(this.hashCode())
        if (null != context) {
            LocalBroadcastManager.getInstance(context!!.applicationContext).unregisterReceiver(updateCompanyAddressReceiver)
            LocalBroadcastManager.getInstance(context!!.applicationContext).unregisterReceiver(finishSelfReceiver)
            LocalBroadcastManager.getInstance(context!!.applicationContext).unregisterReceiver(recLeftDragReceiver)
        }
        voiceAssistantController?.destroyAssistant()
    }

    /**
     * Pauses the voice assistant and disables the keyboard head view while the page is not in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        voiceAssistantController?.pauseAssistant()
        keyboardHeadView?.disable()
    }

    /**
     * Reverses onPause and refreshes the list adapter, which also covers returning from a confirm
     * page.
     */
    override fun onResume() {
        super.onResume()
        voiceAssistantController?.resumeAssistant()
        keyboardHeadView?.enable()
        bottomAddressRvContainer.refreshAdapter()
    }

    /**
     * The order matters: the param and request code are read first, then views and the presenter
     * are built, then loading starts, and the receivers are registered last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 进入地址service服务
        scene = Scene("map", "poi_selector")
        SceneManager.enterServiceScene(scene)
        PoiPageId.setPageId(102)

        // 请求参数的封装
        val buz = arguments?.getSerializable("ExtraAddressParam")
        // A missing or wrong-typed param pops the page at once. Nothing below runs, so the
        // lateinit views stay unset.
        val paramNullable =  if (buz is PoiSelectParam<*, *>) buz else null

        // 请求码
        requestCode = arguments?.getInt("request_code", -1) ?: -1
        PoiBaseLog.info(TAG, "onViewCreated requestCode:$requestCode")

        if (paramNullable == null) {
            finish()
            return
        }
        poiSelectParam = paramNullable
        // Each page gets a new track, created in fragment-stack mode when DidiAddressApi says the
        // stack should be used.
        poiSelectParam.recSugTrack = RecSugTrack.create(DidiAddressApi.shouldUseFragmentStack(poiSelectParam))

        // 预填充
        val query = poiSelectParam.query
        if (query != null && query.isNotEmpty()) {
            queryPending = true
        }
        PoiBaseLog.info(TAG, "PoiSelectActivity onCreate mParam: $poiSelectParam")
        // When no search target is given, it defaults to a copy of the start POI's base info.
        if (poiSelectParam.searchTargetAddress == null) {
            if (poiSelectParam.hasStartPoi() ) {
                poiSelectParam.searchTargetAddress = poiSelectParam.startPoiAddressPair.rpcPoi.base_info.clone()
            }
        }
        // Favorites need both the param flag and the remote switch, and the entrance also needs
        // favorites support.
        poiSelectParam.isSupportFavorite = poiSelectParam.isSupportFavorite &&
                PoiBaseLibApolloUtil.isFavoritesEnabled()
        poiSelectParam.isShowFavoritesEntrance = poiSelectParam.isSupportFavorite &&
                poiSelectParam.isShowFavoritesEntrance
        PoiSelectorAddressTrack.trackSwitchShow(poiSelectParam)
        poiSelectParam.requestPageNum = 1
        // 推荐页数据
        val arguments = arguments
        // A recommendation result preloaded by the caller is shown directly instead of triggering
        // a load.
        val recsug = arguments?.getSerializable(REC_SUG_RESULT_KEY)
        val rpcRecSug = if (recsug is RpcRecSug) recsug else null

        statusBarBlank = view.findViewById(R.id.st_fragment_status_blank)
        // The blank view grows by the status bar height so the content starts below it.
        statusBarBlank.layoutParams.height += ViewUtils.getStatusBarHeight(this@STPoiSelectFragment.context)
        titleBar = view.findViewById(R.id.poi_select_title_bar)
        titleBackView = view.findViewById(R.id.poi_select_title_back_view)
        titleView = view.findViewById(R.id.poi_select_title_view)
        initTitleBar()

        // 数据层初始化
        addressPresenter = PoiSelectorAddressPresenter(poiSelectParam.isGlobalRequest, context, this)
        addressPresenter.setPageType(hashCode())
        if (poiSelectParam.isShowCommonAddress) {
            addressPresenter.updateCommonAddressFromServer(poiSelectParam)
        }

        // 头部父容器
        headerView = view.findViewById(R.id.poi_select_header_view)
        cancelView = view.findViewById(R.id.poi_select_cancel_button)
        topBackupServerLayout = view.findViewById(R.id.top_backup_server)
        // 城市
        cityLayout = view.findViewById(R.id.poi_select_city_list)
        cityFragment = CityFragment()
        cityFragment.setNeedEnableClickCityTopTab(poiSelectParam.isNeedEnableClickCityTopTab)
        cityFragment.setProductId(poiSelectParam.productid)
        cityFragment.setFirstClassCity(poiSelectParam.showAllCity)
        cityFragment.setGatherHotCity(false)
        cityFragment.setShowCityIndexControlView(poiSelectParam.isShowCityIndexControlView)
        // Picking a city notifies any injected selecter, sets the city on the focused header item,
        // re-enables editing and refocuses the address field. It then runs the header listener
        // with the current text, or an empty one.
        cityFragment.setCitySelectedListener { city ->
            PoiSelectorAddressTrack.trackListCityClick(poiSelectParam, city?.name.orEmpty(), currentQuery)
            if (city != null) {
                DidiAddressCustomInjector.getInstance().getCitySelecter(this@STPoiSelectFragment.hashCode())?.onCitySelected(city)
                headerView.currentFocusCityAddressItem.setRpcCity(city, true)
            }
            headerView.setAddressEditIsEditable(true)
            headerView.currentFocusCityAddressItem.requestAddressFocus()
            val cityAddressItem = headerView.currentFocusCityAddressItem
            val currentQuery = cityAddressItem?.searchAddressEditTextErasable
            headerView.callbackListener(poiSelectParam.addressType, poiSelectParam, if(!TextUtils.isEmpty(currentQuery?.text)) currentQuery?.text.toString() else "")
        }
        // Preselects the current address's city in the list.
        if (poiSelectParam.currentAddress != null) {
            cityFragment.setCity(poiSelectParam.currentAddress.getCity())
        }
        // 历史，推荐，常用
        bottomAddressRvContainer = view.findViewById(R.id.poi_select_bottom_address_list_view)
        bottomAddressRvContainer.poiSelectType = PoiSelectType.POI_SELECT
        // Passes the keyboard head view and the child fragment manager, so the list works against
        // this fragment's lifecycle.
        bottomAddressRvContainer.setupSugData(hashCode(), poiSelectParam, rpcRecSug, activity, childFragmentManager, keyboardHeadView)
        bottomAddressRvContainer.setOnTransnationalSwitchListener(object : OnTransnationalSwitchListener {
            // Builds an RpcPoi with an empty extend info from the common address and reports it
            // under request code 1001. Without a callback nothing happens, and the page stays open
            // either way.
            override fun onSwitch(rpcCommonPoi: RpcCommonPoi, type: Int) {
                val poi = RpcPoi()
                val baseInfo = RpcPoiBaseInfo()
                baseInfo.poi_id = rpcCommonPoi.poi_id
                baseInfo.address = rpcCommonPoi.address
                baseInfo.city_id = rpcCommonPoi.cityId
                baseInfo.city_name = rpcCommonPoi.cityName
                baseInfo.countryId = rpcCommonPoi.countryID
                baseInfo.countryCode = rpcCommonPoi.countryCode
                baseInfo.displayname = rpcCommonPoi.displayName
                baseInfo.lat = rpcCommonPoi.latitude
                baseInfo.lng = rpcCommonPoi.longitude
                baseInfo.srctag = rpcCommonPoi.srcTag
                poi.base_info = baseInfo
                poi.extend_info = RpcPoiExtendInfo()
                val data = Intent()
                val pr = AddressResult()
                pr.type = type
                pr.address = poi
                pr.isRec = isRecResult
                data.putExtra("ExtraAddressResult", pr)
                // 页面返回结果
                if (poiSelectParam.addressResultCallback != null) {
                    poiSelectParam.addressResultCallback?.onActivityResult(1001, Activity.RESULT_OK, data)
                }
            }
        })

        // Applies the param's display options to the list header before the first load.
        bottomAddressRvContainer.rvHeaderLayout.updateCommonAddressViews()
        bottomAddressRvContainer.rvHeaderLayout.setLocationViewShow(poiSelectParam.isShowLocation)
        bottomAddressRvContainer.rvHeaderLayout.refreshHomeAndCompanyMore()
        bottomAddressRvContainer.rvHeaderLayout.refreshCommonAddressView(poiSelectParam.isHomeOrCompanyType)
        // Assumes the hosting activity is non-null at this point; the cast throws otherwise.
        bottomAddressRvContainer.rvHeaderLayout.hostActivity = activity as Activity
        bottomAddressRvContainer.rvHeaderLayout.addressResultCallback = addressResultCallback
        bottomAddressRvContainer.setAddressPresenter(addressPresenter)
        bottomAddressRvContainer.addressSelectedListener = addressSelectedListener
        bottomAddressRvContainer.addressResultCallback = addressResultCallback
        bottomAddressRvContainer.setScenePromptClickCallback(scenePromptClickCallback)
        bottomAddressRvContainer.rvHeaderLayout.setTipsLayoutViewShow(false)
        bottomAddressRvContainer.rvHeaderLayout.setFavoritesShow(poiSelectParam.isShowFavoritesEntrance)
        bottomAddressRvContainer.favoriteEnable = poiSelectParam.isSupportFavorite
        bottomAddressRvContainer.setHidePoiTag(poiSelectParam.hidePoiTag)
        // 是否输入页的item 是否显示上报按钮
        bottomAddressRvContainer.setReportWrongAddressEnable(poiSelectParam.itemReportWrongAddress)
        // Without this, voiceAssistantController stays null and every call made on it through ?.
        // does nothing.
        if (poiSelectParam.isVoiceAssistant && !poiSelectParam.is_transnational) {
            initVoiceAssistant()
        }

        headerView.setPoiSelectHeaderViewListener(headerViewListener)
        headerView.bindParam(poiSelectParam)
        headerView.setLeftMarkIconVisible(poiSelectParam.isShowSearchLeftMarkIcon)

        /**
         * 家/公司类型退出判断
         */
        val isHomeOrCompanyType = poiSelectParam.isHomeOrCompanyType
        // Home/company types use the title bar's back button, so the header's back button is hidden and
        // the backup-server row is shown.
        headerView.setBackButtonVisible(!isHomeOrCompanyType)
        // The backup-server row starts visible only for home/company types.
        // setHaveVerticalMarginToDescLayout gets false for them and true otherwise.
        topBackupServerLayout.visibility = if (isHomeOrCompanyType) View.VISIBLE else View.GONE
        topBackupServerLayout.setHaveVerticalMarginToDescLayout(if (isHomeOrCompanyType) false else true)
        // The cancel button tracks a back click and the back view tracks a cancel click; both just
        // pop the stack.
        cancelView.setOnClickListener {
            PoiSelectorAddressTrack.trackBackClick(poiSelectParam)
            OneNavigation.popBackStack()
        }

        // 返回按钮
        view.findViewById<View>(R.id.poi_select_back_view).setOnClickListener {
            PoiSelectorAddressTrack.trackCancelClick(poiSelectParam)
            OneNavigation.popBackStack()
        }

        val reverseGeoResult = DIDILocationManager.getInstance(context).reverseGeoResult
        // Loading starts only outside search-city mode, when a start POI or a reverse-geo result
        // exists, and the start POI is not at 0,0. For example, a start POI at 0,0 skips loading
        // even with a reverse-geo result.
        if (!poiSelectParam.isSearchCityMode && (poiSelectParam.hasStartPoi() || reverseGeoResult != null)
                && !(poiSelectParam.hasStartPoi() && LocationUtil.isZeroLatLng(poiSelectParam.startPoiAddressPair.rpcPoi.base_info.lat,
                        poiSelectParam.startPoiAddressPair.rpcPoi.base_info.lng))) {
            if (rpcRecSug != null) {
                // The preloaded result is shown as cached data, with its lang used as the query.
                showPoiList(true, rpcRecSug, rpcRecSug.lang)
            } else {
                loadContentView(null)
            }
        } else {
            // With no usable position, the first header field gets focus and address editing stays
            // locked until a city is chosen.
            headerView.focusFirstChild()
            headerView.setAddressEditIsEditable(false)
        }
        // All three receivers are unregistered in onDestroy.
        if (null != context) {
            LocalBroadcastManager.getInstance(context!!).registerReceiver(updateCompanyAddressReceiver,
                    IntentFilter("sdk_address_update_company_address"))
            LocalBroadcastManager.getInstance(context!!).registerReceiver(finishSelfReceiver, IntentFilter("sdk_address_finish_sug_activity"))
            LocalBroadcastManager.getInstance(context!!).registerReceiver(recLeftDragReceiver, IntentFilter("sdk_address_rec_left_drag_action"))
        }
    }

    /**
     * For home/company types the home and company entries are always hidden. The common-address
     * section then follows the argument.
     */
    override fun setCommonAddressViewShow(booolean: Boolean) {
        if (poiSelectParam.addressType == 3 || poiSelectParam.addressType == 4) {
            bottomAddressRvContainer.rvHeaderLayout.setHomeAndCompanyViewShow(false)
        }
        bottomAddressRvContainer.rvHeaderLayout.setCommonAddressViewShow(booolean)
    }

    /**
     * Other types pass the param's product id and its city list when that list is non-empty.
     * Home/company types get product id -1, no city list and gathered hot cities.
     */
    override fun showCityContent() {
        bottomAddressRvContainer.setVisible(false)
        cityLayout.visibility = View.VISIBLE
        if (poiSelectParam.addressType != 3 && poiSelectParam.addressType != 4) {
            cityFragment.setProductId(poiSelectParam.productid)
            cityFragment.setGatherHotCity(false)
            if (!CollectionUtil.isEmpty(poiSelectParam.getCities())) {
                @Suppress("UNCHECKED_CAST")
                cityFragment.setCities(poiSelectParam.getCities() as java.util.ArrayList<RpcCity>)
            }
        } else {
            cityFragment.setProductId(-1)
            cityFragment.setGatherHotCity(true)
            cityFragment.setCities(null)
        }
        // The fragment is replaced each time, with state loss allowed, and the step is skipped
        // once childFragmentManager is destroyed.
        if (!childFragmentManager.isDestroyed) {
            childFragmentManager.beginTransaction().replace(R.id.poi_select_city_list, cityFragment).commitAllowingStateLoss()
        }
    }

    /**
     * Both this and showProgressView close the city list first, so list states are never hidden
     * behind it.
     */
    override fun showContentView() {
        hideCityContent()
        bottomAddressRvContainer.showContentView()
    }

    override fun showProgressView() {
        hideCityContent()
        bottomAddressRvContainer.showScenePromptOnly()
    }

    override fun onCityChanged(rpcCity: RpcCity?) {}
    /**
     * A null list is ignored and leaves the current common addresses in place.
     */
    override fun updateCommonAddress(commonPoiList: ArrayList<RpcPoi>?) {
        if (commonPoiList != null) {
            bottomAddressRvContainer.setCommonAddressList(commonPoiList)
        }
    }

    /**
     * A null message is sent as an empty string.
     */
    override fun showErrorView(isFixErrorInfo: Boolean, errorInfo: String?) {
        bottomAddressRvContainer.showErrorPrompt(isFixErrorInfo, errorInfo.orEmpty())
    }

    /**
     * The argument, named for GPS settings, directly sets whether the map entrance is enabled.
     */
    override fun setDestinationMapEntranceVisible(isGPSSetting: Boolean) {
        bottomAddressRvContainer.setMapEntranceEnabled(isGPSSetting)
    }

    /**
     * The explicit super<STBaseFragment> calls here and below pick the base fragment's
     * implementation among the supertypes that declare these members.
     */
    override fun dismissProgressDialog() {
        super<STBaseFragment>.dismissProgressDialog()
    }

    override fun showProgressDialog(tip: String?, cancelable: Boolean) {
        super<STBaseFragment>.showProgressDialog(tip, cancelable)
    }

    override fun showProgressDialog(cancelable: Boolean) {
        super<STBaseFragment>.showProgressDialog(cancelable)
    }

    override fun showToast(msg: String?) {
        super<STBaseFragment>.showToast(msg)
    }

    override fun showToast(msg: String?, longTime: Boolean) {
        super<STBaseFragment>.showToast(msg, longTime)
    }

    override fun showEmptyView() {
        super<STBaseFragment>.showEmptyView()
    }

    /**
     * CALLER_MINIBUS and CALLER_INTELLIGENT_MINIBUS are compared against the param's callerId.
     * REC_SUG_RESULT_KEY names the argument that holds a preloaded recommendation result.
     */
    companion object {
        const val TAG = "STPoiSelectFragment"
        const val REC_SUG_RESULT_KEY = "rec_sug_result"
        const val CALLER_MINIBUS = "minibus"
        const val CALLER_INTELLIGENT_MINIBUS = "intelligent_minibus"
    }
}
