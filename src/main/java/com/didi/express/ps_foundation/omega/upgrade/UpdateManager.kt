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
        val upgradeSDK = UpgradeSDK.G()

        upgradeSDK.Z(System.getProperty("pulsar.upgrade.baseUrl", "https://apm.example"))
        upgradeSDK.Q { 612 }
        upgradeSDK.R { "com.didi.express.pulsar" }
        upgradeSDK.f0 { PulsarContext.requireDataProvider().getUid() }
        upgradeSDK.X { PulsarContext.requireDataProvider().phone() }

        upgradeSDK.a0(true)
        // These callbacks capture the context passed to init, and resolve strings and the icon
        // against it each time they are called.
        upgradeSDK.d0(object : UpgradeConfig.IGetNotifyParams {
            override fun a(): String {
                return context.getString(R.string.app_update_name)
            }

            override fun b(): String {
                return context.getString(R.string.app_update)
            }

            override fun c(): Int {
                return R.drawable.ic_launcher
            }

            override fun d(): String {
                return context.getString(R.string.app_downloading)
            }
        })
    }


    interface OnCheckNewVersion {
        fun onCheckResult(success: Boolean, versionInfo: UpdateResponse?)
    }

    fun showUpdateDialog(context: Activity) {
        // A finishing activity is skipped so nothing is shown on a window that is closing.
        if (context.isFinishing) {
            return
        }
        // Passes 2000L here, where the non-forced path of checkUpgrade passes 0L.
        UpgradeSDK.G().b(context, 2000L)
    }

    fun checkNewVersion(context: Context, callback: OnCheckNewVersion) {
        UpgradeSDK.G().E(context, object :
            CheckNewVersionRequester.RequestCallback {
            // The callback fires on both paths; a failed request reports false with no response
            // to onCheckResult.
            override fun b(hasNewVersion: Boolean, updateResponse: UpdateResponse) {
                callback?.onCheckResult(hasNewVersion, updateResponse)
            }

            override fun a(code: Int, s: String) {
                callback?.onCheckResult(false, null)
            }
        })
    }

    fun checkUpgrade(activity: Activity?, isForce: Boolean) {
        // When isForce is true the call goes to c with true; otherwise it goes to b with 0L.
        if (isForce) {
            UpgradeSDK.G().c(activity, true)
        } else {
            UpgradeSDK.G().b(activity, 0L)
        }
    }

}
