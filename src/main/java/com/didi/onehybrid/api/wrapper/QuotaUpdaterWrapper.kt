/*
 * Passes the requested quota number straight to the wrapped updater, with no range check.
 */
package com.didi.onehybrid.api.wrapper

class QuotaUpdaterWrapper(val delegate: IQuotaUpdater) : IQuotaUpdater {

    override fun updateQuota(quota: Long) {
        delegate.updateQuota(quota)
    }

    override fun getTag(): Any? {
        return delegate.tag
    }
}
