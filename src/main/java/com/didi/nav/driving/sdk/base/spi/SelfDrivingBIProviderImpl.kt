/*
 * Implements SelfDrivingBIProvider with both methods empty, so tracked events and flush requests
 * are accepted and then discarded.
 */
package com.didi.nav.driving.sdk.base.spi

import android.content.Context

internal class SelfDrivingBIProviderImpl : SelfDrivingBIProvider {
    override fun trackEvent(
        context: Context?,
        eventType: Int,
        pageId: String,
        customScore: Int,
        eventMsg: String?,
        customExt: Map<String, Any>?
    ) {

    }

    override fun flush() {

    }
}
