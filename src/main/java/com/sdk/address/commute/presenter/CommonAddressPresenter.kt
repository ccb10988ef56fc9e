/*
 * Loads, edits and syncs a user's home (type 3) and company (type 4) addresses between an
 * ICommonAddressContract view and an ISelectAddressModel. refreshAddresses and removeAddress query
 * the model and push the returned list to the view through updateHomeAndCompany.
 * startAddressSelect opens the POI picker with a type-specific request code, and onActivityResult
 * redraws from the model's cache when that picker returns. syncCommonAddress saves the
 * backup-server switch state. Every model callback first checks the view's isEditMode and, if it
 * is set, returns without touching the view.
 */
package com.sdk.address.commute.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.SparseArray
import androidx.core.util.valueIterator
import com.didi.sdk.util.ToastHelper
import com.sdk.address.DidiAddressApiFactory
import com.sdk.address.R
import com.sdk.address.address.AddressException
import com.sdk.address.address.model.ISelectAddressModel
import com.sdk.address.address.model.SelectAddressModel
import com.sdk.address.util.LogUtils
import com.sdk.address.util.NetUtil
import com.sdk.poibase.AddressGetUserInfoCallback
import com.sdk.poibase.AddressParam
import com.sdk.poibase.PoiBaseLibApolloUtil
import com.sdk.poibase.ResultCallback
import com.sdk.poibase.model.CommonAddressControlType
import com.sdk.poibase.model.HttpResultBase
import com.sdk.poibase.model.common.RpcCommon
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.util.ParamUtil
import java.io.IOException

/**
 * mAddressParam is the shared base for every request; removeAddress clones it before setting a
 * type, while the other calls pass it as is.
 */
class CommonAddressPresenter(
    val mTargetView: ICommonAddressContract.IView,
    val mContext: Context,
    val mAddressParam: AddressParam<*, *>
) : ICommonAddressContract.IPresenter {
    /**
     * Built once per presenter from the param's isGlobalRequest flag; all network calls and the
     * cache lookup in onActivityResult go through this one instance.
     */
    val model: ISelectAddressModel = SelectAddressModel(mContext, mAddressParam.isGlobalRequest)

    /**
     * Shows loading, then asks the model to batch-save with the new switch state; the view's
     * switch is only moved after the server confirms.
     */
    override fun syncCommonAddress(switchOn: Boolean) {
        LogUtils.log(TAG, "syncCommonAddress() switchOn== $switchOn")
        mTargetView.setLoadingVisible(true)
        model.batchSaveAddress(mAddressParam, switchOn, object : ResultCallback<HttpResultBase?>() {
            override fun onSuccess(result: HttpResultBase?) {
                LogUtils.log(TAG, "success() result== $result")
                // Success needs a non-null result with errno 0; anything else is routed to this
                // object's own onFailure with a null exception, so the same edit-mode check and
                // toasts apply.
                if (result != null && result.errno == 0) {
                    // In edit mode this returns before dismissLoadingView, so neither the loading
                    // view nor the switch is changed here.
                    if (mTargetView.isEditMode) {
                        return
                    }
                    mTargetView.dismissLoadingView()
                    mTargetView.updateBackupServerSwitch(switchOn)
                } else {
                    onFailure(null)
                }
            }

            override fun onFailure(e: IOException?) {
                LogUtils.log(TAG, "failure() Error== $e")
                if (mTargetView.isEditMode) {
                    return
                }
                mTargetView.dismissLoadingView()
                // Network errors get the connection message; all other failures, including the
                // null passed from onSuccess unless NetUtil counts null as a network error, get
                // the home/company failure message.
                if (NetUtil.isNetworkError(e)) {
                    ToastHelper.showShortInfo(
                        mContext,
                        R.string.poi_one_address_error_net
                    )
                } else {
                    ToastHelper.showShortInfo(
                        mContext,
                        R.string.backup_server_home_company_fail
                    )
                }
            }
        })
    }

    /**
     * Maps address type to the picker request code: 3 gives 101, 4 gives 102, any other type gives
     * 0, which onActivityResult later ignores.
     */
    fun getRequestCodeForType(addressType: Int): Int {
        when (addressType) {
            3 -> {
                return HOME_REQUEST_CODE
            }
            4 -> {
                return COMPANY_REQUEST_CODE
            }
        }
        return 0
    }

    override fun startAddressSelect(
        activity: Activity,
        addType: Int,
        isHomeAndCompanySet: Boolean
    ) {
        LogUtils.log(TAG, "goToSelectPoi() addressType== $addType")
        val param = ParamUtil.buildPoiSelectParam(mAddressParam)
        param.addressType = addType
        // The select param stores this flag as an int, 1 for true and 0 for false.
        param.isHomeAndCompanySet = if (isHomeAndCompanySet) 1 else 0
        param.isShowSearchLeftMarkIcon = false
        param.isShowLocation = true
        param.commonAddressControlType = CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW
        param.isSupportFavorite = PoiBaseLibApolloUtil.isFavoritesEnabled()
        // Only home and company picks hide the favorites entrance; other types keep whatever
        // buildPoiSelectParam set.
        if (addType == 3 || addType == 4) {
            param.isShowFavoritesEntrance = false
        }
        // An AddressException from creating the API or launching the picker is only logged, so no
        // picker opens and the caller is not told.
        try {
            val api = DidiAddressApiFactory.create(activity)
            api.selectPoiSelectActivity(activity, param, getRequestCodeForType(addType), true)
        } catch (e: AddressException) {
            LogUtils.log(TAG, "goToSelectPoi() Error== $e")
        }
    }

    override fun removeAddress(addType: Int) {
        LogUtils.log(TAG, "deleteHomeCompany() addressType== $addType")
        mTargetView.setLoadingVisible(true)
        // Cloned so setting addressType does not change the shared mAddressParam used by later
        // calls.
        val param = mAddressParam.clone()
        param.addressType = addType
        model.queryCommonAddress(
            param,
            null,
            object : ResultCallback<RpcCommon?>() {
                override fun onSuccess(response: RpcCommon?) {
                    LogUtils.log(TAG, "success() response== $response")
                    if (mTargetView.isEditMode) {
                        return
                    }
                    // The view is not updated right away; the redraw and toast wait until the view
                    // invokes this callback with its success flag.
                    mTargetView.setCallback { success: Boolean ->
                        mTargetView.dismissLoadingView()
                        // The view is cleared first, then refilled from the response, so a type
                        // missing from the response ends up shown as empty.
                        mTargetView.clearAddresses()
                        updateHomeAndCompany(if (response != null) response.commonAddresses else null)
                        LogUtils.log(TAG, "success() onComplete()success== $success")
                        // A true flag shows the warning that the reminder switch was closed along
                        // with the delete; false shows the plain delete-success message.
                        if (success) {
                            ToastHelper.showShortWaring(
                                mContext,
                                mContext.getString(R.string.commute_text_delete_and_close_remind_switch)
                            )
                        } else {
                            ToastHelper.showShortInfo(
                                mContext,
                                R.string.infor_delete_success
                            )
                        }
                    }
                }

                override fun onFailure(e: IOException) {
                    LogUtils.log(TAG, "failure() Error: $e")
                    if (mTargetView.isEditMode) {
                        return
                    }
                    mTargetView.dismissLoadingView()
                    if (NetUtil.isNetworkError(e)) {
                        ToastHelper.showShortInfo(
                            mContext,
                            R.string.poi_one_address_error_net
                        )
                    } else {
                        ToastHelper.showShortInfo(
                            mContext,
                            R.string.poi_one_address_error_message
                        )
                    }
                }
            })
    }

    override fun refreshAddresses() {
        LogUtils.log(TAG, "getCommonAddress()")
        model.fetchCommonAddresses(mAddressParam, object : ResultCallback<RpcCommon?>() {
            override fun onSuccess(response: RpcCommon?) {
                LogUtils.log(
                    TAG, "success() homeCompanySwitch== " + (response?.homeCompanySwitch
                            ) + "  commonAddresses size== " + (response?.commonAddresses?.size)
                )
                if (mTargetView.isEditMode) {
                    return
                }
                // The backup-server switch shows on only when homeCompanySwitch is exactly 1. A null response
                // shows it off.
                mTargetView.updateBackupServerSwitch(response != null && response.homeCompanySwitch == 1)
                // A null response or list passes null, which shows both home and company as empty.
                updateHomeAndCompany(if (response != null) response.commonAddresses else null)
                mTargetView.showContainer(true)
            }

            override fun onFailure(e: IOException?) {
                LogUtils.log(TAG, "failure() Error== $e")
                if (mTargetView.isEditMode) {
                    return
                }
                // A failed fetch leaves the shown addresses as they were and reports a failed load
                // to the host.
                mTargetView.showContainer(false)
            }
        })
    }

    private fun updateHomeAndCompany(data: List<RpcCommonPoi>?) {
        LogUtils.log(
            TAG,
            "updateHomeAndCompany() data size== " + (data?.size)
        )
        // Types without an entry in the data are shown as empty afterwards
        val methodArray = SparseArray<(RpcCommonPoi?) -> Unit>()
        methodArray.append(
            3, { poi: RpcCommonPoi? ->
                mTargetView.showHomeAddress(poi)
            })
        methodArray.append(
            4, { poi: RpcCommonPoi? ->
                mTargetView.showCompanyAddress(poi)
            })
        // Example: data holds one poi of type 4 and one of type 3, so each view method gets its
        // poi and both entries are removed; with only the type-4 poi, home is later shown with
        // null.
        if (data != null && !data.isEmpty()) {
            for (poi in data) {
                // A poi whose type is not 3 or 4, or a second poi of a type already handled, finds
                // no entry and is skipped; the delete below is then a no-op.
                val function: ((RpcCommonPoi?) -> Unit)? = methodArray[poi.type]
                function?.invoke(poi)
                methodArray.delete(poi.type)
            }
        }
        LogUtils.log(
            TAG,
            "updateHomeAndCompany() methodArray size== " + methodArray.size()
        )
        // Every type not matched above is invoked with null so the view clears it.
        if (methodArray.size() > 0) {
            for (runnable in methodArray.valueIterator()) {
                runnable.invoke(null)
            }
        }
    }

    /**
     * Callback result processing.
     *
     * @param requestCode Request Code.
     * @param resultCode  Result Code.
     * @param data        Intent with the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtils.log(
            TAG,
            "onActivityResult() requestCode== $requestCode  resultCode== $resultCode data=null? ${data == null}"
        )
        // Only an OK result carrying an Intent, from a request code 101 or 102 started by
        // startAddressSelect, is handled; anything else is ignored.
        if (data == null || Activity.RESULT_OK != resultCode
            || (COMPANY_REQUEST_CODE != requestCode && HOME_REQUEST_CODE != requestCode)
        ) {
            return
        }
        val userInfoCallback: AddressGetUserInfoCallback? = mAddressParam.getUserInfoCallback
        // The picked address is not read from the Intent; the view is redrawn from the model's
        // cached list for the user's uid, which is null when no user-info callback is set.
        val cache = model.getCommonAddressCache(userInfoCallback?.getUid())
        updateHomeAndCompany(if (cache != null) cache.commonAddresses else null)
    }

    companion object {
        const val TAG = "CommonAddressPresenter"
        /**
         * These values must stay distinct and non-zero, because getRequestCodeForType returns 0
         * for other types and onActivityResult filters on exactly these two codes.
         */
        const val HOME_REQUEST_CODE = 101
        const val COMPANY_REQUEST_CODE = 102
    }
}
