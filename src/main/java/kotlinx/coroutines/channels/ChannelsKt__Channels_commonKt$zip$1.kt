/*
 * Stateless two-argument function pairing its arguments as (e1, e2); the private constructor
 * leaves INSTANCE as the only instance.
 */
package kotlinx.coroutines.channels

import kotlin.jvm.internal.Lambda

internal class `ChannelsKt__Channels_commonKt$zip$1` private constructor() : Lambda<Pair<Any?, Any?>>(2), Function2<Any?, Any?, Pair<Any?, Any?>> {
    override fun invoke(e1: Any?, e2: Any?): Pair<Any?, Any?> = e1 to e2

    companion object {
        @JvmField
        val INSTANCE = `ChannelsKt__Channels_commonKt$zip$1`()
    }
}
