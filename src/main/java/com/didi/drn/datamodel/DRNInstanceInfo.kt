/*
 * Groups an instance's fixed original and dispose configs and state with a mutable, nullable
 * container, root view and JSON extra. The JvmName getters let Java call originInstanceConfig()
 * and the other accessors without get prefixes.
 */
package com.didi.drn.datamodel

import com.didi.drn.api.core.DRNContainer
import com.didi.drn.container.DRNView
import com.didi.drn.core.DRNInstanceConfig
import org.json.JSONObject

data class DRNInstanceInfo(@get:JvmName("originInstanceConfig") val originInstanceConfig: DRNInstanceConfig,
                           @get:JvmName("disposeInstanceConfig") val disposeInstanceConfig: DRNInstanceConfig,
                           @get:JvmName("instanceState") val instanceState: DRNInstanceState,
                           @get:JvmName("drnContainer") var drnContainer: DRNContainer?,
                           @get:JvmName("drRootView") var drRootView: DRNView?,
                           @get:JvmName("extra") var extra: JSONObject?)
