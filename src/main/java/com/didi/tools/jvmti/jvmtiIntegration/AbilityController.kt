/*
 * Holds the named abilities that are currently live and starts each one on a fire-and-forget
 * coroutine on GlobalScope with Dispatchers.Default. executeAbilities must run first: it sets
 * mContext and fills abilityMap from AbilityConfig. addAbility and stopAbility treat an
 * initialized mContext as the sign of that and return false before it. Every launch calls
 * checkPermission again before init and execute, so an ability added under a name missing from
 * ApolloConfiguration.enabledFunctions is stored but never started.
 */
package com.didi.tools.jvmti.jvmtiIntegration

import android.content.Context
import com.didi.tools.jvmti.JvmTiCore
import com.didi.tools.jvmti.ability.Ability
import com.didi.tools.jvmti.apollo.ApolloConfiguration
import com.didi.tools.jvmti.report.CoreReporter
import com.didi.tools.jvmti.utils.Logger
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * jvmti core ability controller
 */
class AbilityController {
    private val TAG = "jvmti"
    /**
     * Set only in executeAbilities, one line after mContext, which is why the mContext check
     * stands guard for it.
     */
    private lateinit var abilityMap: ConcurrentHashMap<String, Ability>

    private lateinit var mContext: Context

    fun addAbility(specialName: String, classPath: String): Boolean {
        // An uninitialized controller and a name already in the map both fall through to the error
        // log and return false.
        if (::mContext.isInitialized && !abilityMap.containsKey(specialName)) {
            // If instantiation fails, this returns false without logging again, because
            // instantiateAbility has already logged the cause.
            val ability = AbilityConfig.instantiateAbility(classPath)
            if (ability != null) {
                abilityMap[specialName] = ability
                // The entry is stored before the permission check. A denied ability therefore
                // stays in the map and blocks re-adding its name until stopAbility removes it.
                GlobalScope.launch(Dispatchers.Default) {
                    if (checkPermission(specialName)) {
                        ability.init(mContext)
                        ability.execute()
                    }
                }
                // Success means the ability was stored. It does not mean it passed the permission
                // check or finished execute, which happen later on the coroutine.
                Logger.getInstance().info(TAG, "[addAbility]: add $specialName success")
            } else {
                return false
            }
            return true
        }
        Logger.getInstance().error(TAG, "[addAbility]: add fail. $specialName Already in running state")
        return false
    }

    /**
     * When JVMTI is disabled, mContext stays uninitialized, so later addAbility and stopAbility
     * calls keep returning false.
     */
    fun executeAbilities(context: Context) {
        if (!JvmTiCore.isEnabled()) {
            Logger.getInstance().info(TAG, "executeAbilities failed due to JVMTI disabled!")
        } else {
            mContext = context
            // Replaces the whole map. Calling this twice would drop abilities added by hand.
            abilityMap = ConcurrentHashMap(AbilityConfig.loadEnabledAbilities())
            Logger.getInstance().info(
                TAG,
                "[executeAbilities] abilityMap: ${abilityMap.keys}"
            )
            abilityMap.forEach { (key, ability) ->
                GlobalScope.launch(Dispatchers.Default) {
                    // loadEnabledAbilities already filtered on enabledFunctions. This re-reads the
                    // list and the JVMTI state at the moment the coroutine runs.
                    if (checkPermission(key)) {
                        ability.init(context)
                        ability.execute()
                    }
                }
            }
        }
    }

    private fun checkPermission(abilityFunctionName: String): Boolean {
        if (JvmTiCore.isEnabled() && ApolloConfiguration.enabledFunctions.contains(abilityFunctionName)) {
            Logger.getInstance().info(TAG, "ability permissionCheck:[$abilityFunctionName]: pass")
            return true
        } else {
            Logger.getInstance().info(
                TAG,
                "ability permissionCheck:[$abilityFunctionName]: deny jvmTiEnable: ${JvmTiCore.isEnabled()} ApolloEnableFunc: ${ApolloConfiguration.enabledFunctions}"
            )
            // Only a denied coverage ability is reported as an APM event. Other denials are just
            // logged.
            if(abilityFunctionName == AbilityConfig.coverageFunctionKey){
                CoreReporter.trackApmEvent(mapOf("ability_coverage_state" to "disable"))
            }
            return false
        }
    }

    fun stopAbility(specialName: String): Boolean {
        if (::mContext.isInitialized && abilityMap.containsKey(specialName)) {
            val ability = abilityMap[specialName]
            // stop is called only on a running ability. An idle one is simply removed.
            if (ability?.isRunning() == true) {
                ability.stop()
                Logger.getInstance().info(TAG, "[stopAbility]: $specialName stop execute...")
            }
            // Removing the entry frees the name, so addAbility can use it again.
            abilityMap.remove(specialName)
            Logger.getInstance().info(TAG, "[stopAbility]: stop $specialName success")
            return true
        }
        Logger.getInstance().error(TAG, "[stopAbility]: stop fail. $specialName Already in stopped state")
        return false
    }
}
