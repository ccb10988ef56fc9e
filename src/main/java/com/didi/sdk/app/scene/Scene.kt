/*
 * A mutable pair of business id and scene name, which @Keep preserves through code shrinking.
 */
package com.didi.sdk.app.scene

import androidx.annotation.Keep

@Keep
data class Scene(var businessId: String, var scene: String)
