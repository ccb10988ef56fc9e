/*
 * Relays the three safe-browsing choices (show an interstitial, go back to safety, or proceed) to
 * the wrapped response, passing each reporting flag through unchanged.
 */
package com.didi.onehybrid.api.wrapper

class SafeBrowsingResponseWrapper(val delegate: ISafeBrowsingResponse) : ISafeBrowsingResponse {

    override fun showInterstitial(allowReporting: Boolean) {
        delegate.showInterstitial(allowReporting)
    }

    override fun backToSafety(report: Boolean) {
        delegate.backToSafety(report)
    }

    override fun getTag(): Any? {
        return delegate.tag
    }

    override fun proceedWithReport(report: Boolean) {
        delegate.proceedWithReport(report)
    }
}
