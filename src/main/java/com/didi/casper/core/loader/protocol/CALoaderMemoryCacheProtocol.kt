/*
 * In-memory cache contract mapping string keys to string values, with a replaceable
 * CACasperCacheConfig; every call is a plain, non-suspending one.
 */
package com.didi.casper.core.loader.protocol

import com.didi.casper.core.config.CACasperCacheConfig

interface CALoaderMemoryCacheProtocol {
    var config: CACasperCacheConfig

    fun size(): Int

    fun put(key: String, value: String)

    fun get(key: String): String?

    fun remove(key: String)

    fun clear()
}
