package com.didi.casper.core.activity

import com.didi.casper.core.fragment.CAPageContext
import java.util.concurrent.ConcurrentHashMap

/**
 * 页面传参的存储：按 CAPageContextKey 的值保存页面的 [CAPageContext]，页面关闭时移除
 */
object CACasperPageContextManager {

    private val contexts = ConcurrentHashMap<String, CAPageContext>()

    /**
     * A null key, or a key with no entry, yields null.
     */
    fun getPageContext(key: String?): CAPageContext? = key?.let { contexts[it] }

    fun removePageContext(key: String?) {
        key?.let { contexts.remove(it) }
    }
}
