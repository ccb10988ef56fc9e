/*
 * Read-only adapter that exposes a platform WebHistoryItem through IWebHistoryItem; every getter
 * forwards to the wrapped item, and getTag returns the platform object itself.
 */
package com.didi.onehybrid.business.defaultimpl

import android.graphics.Bitmap
import android.webkit.WebHistoryItem
import com.didi.onehybrid.api.wrapper.IWebHistoryItem

/**
 * 功能说明：对WebHistoryItem做一层代理 平台无关
 */
class DefaultWebHistoryItem(private val delegate: WebHistoryItem) : IWebHistoryItem {
    override fun getFavicon(): Bitmap? {
        // Nullable platform values pass through unchanged, with no defaults substituted.
        return delegate.favicon
    }

    override fun getOriginalUrl(): String? {
        return delegate.originalUrl
    }

    override fun getTitle(): String? {
        return delegate.title
    }

    override fun getUrl(): String? {
        return delegate.url
    }

    override fun getTag(): Any? {
        return delegate
    }
}
