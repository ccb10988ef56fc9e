/*
 * Sends analytics events and errors to RavenSdk, tagging each one with the logged-in user's
 * identity. init starts the SDK, fills the shared params map with the app id, uid3 and phone, and
 * pushes it with setConfig. Each track call first runs refreshUser, which pushes the map again
 * only when the user is logged in and uid3 has changed. This means init must run before any
 * tracking.
 */
package com.didi.express.ps_foundation.raven

import com.didi.express.ps_foundation.core.PulsarContext
import com.didi.express.ps_foundation.login.LoginProxy
import com.didi.raven.RavenSdk
import java.lang.reflect.Field
import java.util.HashMap

object PSRaven {
    /**
     * Shared identity map passed to setConfig; init and refreshUser both change it in place.
     */
    val params: MutableMap<String, String> = HashMap()

    fun init() {
        RavenSdk.init(PulsarContext.getAppContext())
        params["aid"] = "YOUR_RAVEN_APP_ID"
        // A missing uid3 is stored as an empty string, so the uid key is always present, while the
        // phone key is written only when it is non-null.
        val uid3: String = LoginProxy.getInstance().getUid3() ?: ""
        params["uid"] = uid3
        val p = LoginProxy.getInstance().phone()
        p?.let {
            params["p"] = p
        }
        RavenSdk.getInstance().setConfig("YOUR_RAVEN_APP_ID", params)
        // Force the SDK's internal switch on through reflection
        try {
            // Only IllegalAccessException and NoSuchFieldException are caught, so if the field is
            // absent this just logs and leaves the switch as the SDK set it.
            val javaClass: java.lang.Class<*> = RavenSdk.getInstance().javaClass
            val field: Field = javaClass.getDeclaredField("ravenSwitch")
            field.isAccessible = true
            field.set(RavenSdk.getInstance(), true)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
    }

    fun refreshUser() {
        if (LoginProxy.getInstance().isLogin()) {
            // A null uid3 never equals the stored empty string, so a logged-in user without uid3
            // resends the config on every track call.
            if (params["uid"] != LoginProxy.getInstance().getUid3()) {
                val uid3: String = LoginProxy.getInstance().getUid3() ?: ""
                params["uid"] = uid3
                params["p"] = LoginProxy.getInstance().phone()
                params["aid"] = "YOUR_RAVEN_APP_ID"

                RavenSdk.getInstance().setConfig("YOUR_RAVEN_APP_ID", params)
            }
        }
    }

    fun trackError2(eventName: String, param: String) {
        refreshUser()
        RavenSdk.getInstance().trackError("YOUR_RAVEN_APP_ID", eventName, param)
    }

    fun trackEventMessage(eventName: String, message: String) {
        refreshUser()
        val param = HashMap<String, Any>()
        param["data"] = message
        RavenSdk.getInstance().trackEvent("YOUR_RAVEN_APP_ID", eventName, param)
    }

    fun trackEvent2(eventName: String, param: Map<String,Any>) {
        refreshUser()
        RavenSdk.getInstance().trackEvent("YOUR_RAVEN_APP_ID", eventName, param)
    }
}
