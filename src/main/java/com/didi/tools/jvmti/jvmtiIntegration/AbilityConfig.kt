/*
 * Turns the feature keys listed in ApolloConfiguration.enabledFunctions into Ability instances
 * built by reflection. loadEnabledAbilities takes each enabled key, looks up its class path in a
 * fixed table, and keeps only the instances that instantiateAbility manages to build.
 * instantiateAbility logs and returns null on the reflection failures it catches, so one bad entry
 * never stops the others from loading.
 */
package com.didi.tools.jvmti.jvmtiIntegration

import com.didi.tools.jvmti.ability.Ability
import com.didi.tools.jvmti.apollo.ApolloConfiguration
import com.didi.tools.jvmti.utils.Logger

/**
 * jvmti core ability configuration
 */

object AbilityConfig {

    const val coverageFunctionKey = "coverageFunction"
    /**
     * This key has no entry in abilityClassPaths, so it never yields an Ability.
     * JvmTiIntegration.getStackTrace only checks whether it is enabled.
     */
    const val stackTraceFunctionKey = "getStackTrace"

    var logTag: String = "jvmti"

    /**
     * Enabled keys that are missing from this table are skipped without logging.
     */
    private val abilityClassPaths: Map<String, String> = mapOf(
        coverageFunctionKey to "com.didi.tools.jvmti.libcoverage.CoverageAbilityImpl",
    )

    fun loadEnabledAbilities(): Map<String, Ability> {
        val map = mutableMapOf<String, Ability>()
        // If a key appears twice in the enabled list, the later instance replaces the earlier one
        // in the map.
        for (key in ApolloConfiguration.enabledFunctions) {
            val abilityPath = abilityClassPaths[key]
            if (abilityPath != null) {
                instantiateAbility(abilityPath)?.let { ability ->
                    map[key] = ability
                }
            }
        }

        return map
    }

    fun instantiateAbility(classPath: String): Ability? {
        return try {
            // Needs a no-argument constructor. The cast throws ClassCastException when the class
            // does not implement Ability. Exceptions thrown inside the constructor itself are not
            // caught here and reach the caller.
            val ability = Class.forName(classPath).getDeclaredConstructor().newInstance() as Ability
            ability
        } catch (e: ClassNotFoundException) {
            Logger.getInstance().error(logTag, "Class not found: $classPath")
            null
        } catch (e: NoSuchMethodException) {
            Logger.getInstance().error(logTag, "No default constructor found for class: $classPath")
            null
        } catch (e: InstantiationException) {
            Logger.getInstance().error(logTag, "Error instantiating class: $classPath")
            null
        } catch (e: IllegalAccessException) {
            Logger.getInstance().error(logTag, "Error accessing class: $classPath")
            null
        } catch (e: ClassCastException) {
            Logger.getInstance().error(logTag, "Error casting object to type: $classPath")
            null
        }
    }
}
