/*
 * Process-wide singleton that keeps close-page callbacks in a map keyed by string. Pages register
 * and remove callbacks, and the provider can fire one callback or all of them. A page-state
 * callback created in init copies the reported visibility into enabled.
 */
package com.didi.address.search.provider

import com.didi.address.search.provider.SearchProvider.SearchProviderHolder
import java.util.HashMap

class SearchProvider private constructor() {


    var pageStatueCallback: IPageStatueChangeCallback? = null
    var enabled: Boolean = true

    init {

        // The lambda writes the visibility into enabled. clear() sets this field to null, so after
        // clear or closeAll nothing updates enabled through it.
        pageStatueCallback = IPageStatueChangeCallback { visible ->
            enabled = visible
        }
    }

    private val closeCallbacks = HashMap<String, ClosePageCallback>()
    companion object {
        private val INSTANCE = SearchProviderHolder.PROVIDER

        fun getInstance(): SearchProvider {
            return INSTANCE
        }
    }

    object SearchProviderHolder {
        val PROVIDER = SearchProvider()
    }

    fun clear() {
        closeCallbacks.clear()
        pageStatueCallback = null
    }

    fun closeAll() {
        if (!closeCallbacks.isEmpty()) {
            val size = closeCallbacks.size
            for ((_, value) in closeCallbacks) {
                value.onClosePage()
            }
            // Every callback is fired before the map is emptied, so each registered page gets
            // exactly one onClosePage per closeAll.
            clear()
        }
    }

    fun closePage(key: String) {
        if (closeCallbacks.containsKey(key)) {
            (closeCallbacks[key] as ClosePageCallback).onClosePage()
            closeCallbacks.remove(key)
        }
    }

    fun getCloseCallback(key: String): ClosePageCallback? {
        return closeCallbacks[key]
    }

    fun removeCallback(key: String?) {
        if (closeCallbacks.containsKey(key)) {
            closeCallbacks.remove(key)
        }
    }

    fun putCallback(key: String, callback: ClosePageCallback) {
        closeCallbacks[key] = callback
    }

}
