/*
 * Decides per device whether three hooks may run. Each method reads a remote toggle by key and
 * returns false if the toggle does not allow it. Otherwise it reads a comma-separated list of
 * models from the toggle's experiment and compares trimmed entries with WsgSecInfo.model(). The IO
 * thread count hook treats the list as a white list, and the other two treat it as a black list.
 * The methods keep no state and reread everything on each call.
 */
package com.didi.tools.performance.hook.utils

import android.text.TextUtils
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.security.safecollector.WsgSecInfo
import kotlin.jvm.JvmStatic

class ApolloUtils {

    companion object {
        const val hookIoThreadCountKey = "hook_io_thread_count"
        const val hookIoThreadCountCheckKey = "hook_io_thread_count_check"
        const val threadSuspendAbortHookKey = "thread_suspend_abort_hook"

        /**
         * Parameter names looked up in the toggle's experiment; each value is a comma-separated
         * list of device models, and blank entries are skipped.
         */
        const val whiteModelsKey = "white_models"
        const val blackModelsKey = "black_models"

        /**
         * Off unless toggle.allow() is true. With an empty white list every device is enabled;
         * otherwise only a trimmed entry equal to WsgSecInfo.model() enables it.
         */
        @JvmStatic
        fun isIoThreadCountEnabled(): Boolean {
            val toggle = Apollo.getToggle(hookIoThreadCountKey, false)
            if (!toggle.allow()) {
                return false
            }

            val whiteModels = toggle.getExperiment().getParam(whiteModelsKey, "")
            if (TextUtils.isEmpty(whiteModels)) return true

            val sysModel = WsgSecInfo.model()
            // Example: with "A, B" and model "B", the split yields "A" and " B", trimming gives
            // "B" and the method returns true; a list of only commas passes the empty check but
            // matches nothing, so it returns false.
            whiteModels.split(",").forEach {
                it.trim().apply {
                    if (!TextUtils.isEmpty(this) && TextUtils.equals(this, sysModel)) {
                        return true
                    }
                }
            }
            return false
        }

        /**
         * Black-list rule: an empty list enables all devices, and a trimmed entry equal to
         * WsgSecInfo.model() disables this one.
         */
        @JvmStatic
        fun isIoThreadCountCheckEnabled(): Boolean {
            val toggle = Apollo.getToggle(hookIoThreadCountCheckKey, false)
            if (!toggle.allow()) {
                return false
            }

            val blackModels = toggle.getExperiment().getParam(blackModelsKey, "")
            if (TextUtils.isEmpty(blackModels)) return true

            val sysModel = WsgSecInfo.model()
            blackModels.split(",").forEach {
                it.trim().apply {
                    if (!TextUtils.isEmpty(this) && TextUtils.equals(this, sysModel)) {
                        return false
                    }
                }
            }
            return true
        }

        /**
         * Same black-list rule as the count check, but under its own toggle; it reads the same
         * black_models parameter name.
         */
        @JvmStatic
        fun isThreadSuspendAbortHookEnabled(): Boolean {
            val toggle = Apollo.getToggle(threadSuspendAbortHookKey, false)
            if (!toggle.allow()) {
                return false
            }

            val blackModels = toggle.getExperiment().getParam(blackModelsKey, "")
            if (TextUtils.isEmpty(blackModels)) return true

            val sysModel = WsgSecInfo.model()

            blackModels.split(",").forEach {
                it.trim().apply {
                    if (!TextUtils.isEmpty(this) && TextUtils.equals(this, sysModel)) {
                        return false
                    }
                }
            }
            return true
        }
    }
}
