/*
 * Wraps the platform back-forward history so callers see only IWebBackForwardList. Each item
 * access builds a new DefaultWebHistoryItem around the platform item, while size and index reads
 * pass straight through.
 */
package com.didi.onehybrid.business.defaultimpl

import android.webkit.WebBackForwardList
import com.didi.onehybrid.api.wrapper.IWebBackForwardList
import com.didi.onehybrid.api.wrapper.IWebHistoryItem

/**
 * 功能说明：对WebBackForwardList做一层代理 平台无关
 */
class DefaultWebBackForwardList(private val delegate: WebBackForwardList) : IWebBackForwardList {

    override fun getItemAtIndex(index: Int): IWebHistoryItem? {
        // A null platform item stays null instead of being wrapped.
        return delegate.getItemAtIndex(index)?.let { DefaultWebHistoryItem(it) }
    }

    override fun getSize(): Int {
        return delegate.size

    }

    override fun getCurrentItem(): IWebHistoryItem? {
        return delegate.currentItem?.let { DefaultWebHistoryItem(it) }
    }

    override fun getTag(): Any? {
        // The tag exposes the raw platform list to code that needs it.
        return delegate
    }

    override fun getCurrentIndex(): Int {
        return delegate.currentIndex
    }
}
