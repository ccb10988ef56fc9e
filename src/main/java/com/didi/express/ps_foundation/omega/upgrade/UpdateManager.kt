/*
 * Sets up the shared UpgradeSDK instance and wraps its upgrade checks. init sets the server URL,
 * app id, package name, uid and phone getters and the notification texts on the same instance that
 * every other method reaches through getInstance. The check methods either show the SDK's own flow
 * against an activity or report a plain result through OnCheckNewVersion.
 */
package com.didi.express.ps_foundation.omega.upgrade

import android.app.Activity
import android.content.Context
import com.didi.express.ps_foundation.R
import com.didi.express.ps_foundation.core.PulsarContext
import com.didichuxing.upgrade.bean.UpdateResponse
import com.didichuxing.upgrade.request.CheckNewVersionRequester
import com.didichuxing.upgrade.sdk.UpgradeConfig
import com.didichuxing.upgrade.sdk.UpgradeSDK

object UpdateManager {
    @JvmStatic
    fun init(context: Context) {
        val upgradeSDK = UpgradeSDK.getInstance()

        // The base URL can be overridden with the pulsar.upgrade.baseUrl system property;
        // otherwise the default is used.
        upgradeSDK.setServerUrl(System.getProperty("pulsar.upgrade.baseUrl", "https://apm.example"))
        upgradeSDK.setAppIdGetter { 612 }
        upgradeSDK.setPackageNameGetter { "com.didi.express.pulsar" }
        // These are lambdas, so uid and phone are read from the data provider each time the SDK
        // asks, not once at init.
        upgradeSDK.setUidGetter { PulsarContext.requireDataProvider().getUid() }
        upgradeSDK.setPhoneGetter { PulsarContext.requireDataProvider().phone() }

        upgradeSDK.setKeepDialogShowing(true)
        upgradeSDK.setNotifyParams(object : UpgradeConfig.IGetNotifyParams {
            override fun getNotifyTitle(): String {
                // Strings are resolved through the context given to init, which this listener
                // holds for as long as the SDK keeps it.
                return context.getString(R.string.app_update_name)
            }

            override fun getChannelName(): String {
                return context.getString(R.string.app_update)
            }

            override fun getNotifyIcon(): Int {
                return R.drawable.ic_launcher
            }

            override fun getDownloadingText(): String {
                return context.getString(R.string.app_downloading)
            }
        })
    }


    interface OnCheckNewVersion {
        fun onCheckResult(success: Boolean, versionInfo: UpdateResponse?)
    }

    fun showUpdateDialog(context: Activity) {
        // A finishing activity gets no check; otherwise the check is scheduled after a 2000 ms
        // delay.
        if (context.isFinishing) {
            return
        }
        UpgradeSDK.getInstance().checkUpgradeDelayed(context, 2000L)
    }

    fun checkNewVersion(context: Context, callback: OnCheckNewVersion) {
        UpgradeSDK.getInstance().checkNewVersion(context, object :
            CheckNewVersionRequester.RequestCallback {
            // The callback fires on both paths; a failed request reports false with no response
            // to onCheckResult.
            override fun onSuccess(hasNewVersion: Boolean, updateResponse: UpdateResponse) {
                // callback is non-null by its type, so the safe call never skips it.
                callback?.onCheckResult(hasNewVersion, updateResponse)
            }

            override fun onFail(code: Int, s: String) {
                callback?.onCheckResult(false, null)
            }
        })
    }

    /**
     * activity may be null and is passed to the SDK unchanged.
     */
    fun checkUpgrade(activity: Activity?, isForce: Boolean) {
        // When isForce is true the call goes to checkUpgrade with true; otherwise it goes to checkUpgradeDelayed with 0L.
        if (isForce) {
            UpgradeSDK.getInstance().checkUpgrade(activity, true)
        } else {
            UpgradeSDK.getInstance().checkUpgradeDelayed(activity, 0L)
        }
    }

}
