/*
 * Lazily created singleton that hands out SearchAddressRepository instances. getInstance supplies
 * DefaultServiceLocator, and subclasses decide how the repository is built.
 */
package com.didi.address.search

import android.content.Context
import com.didi.address.search.repository.SearchAddressRepository

abstract class SearchAddressServiceLocator {

    companion object {
        private var instance: SearchAddressServiceLocator? = null

        /**
         * Creates the locator on the first call and returns that same instance afterwards.
         */
        fun getInstance(): SearchAddressServiceLocator {
            if (instance == null) {
                instance = DefaultServiceLocator()
            }
            return instance!!
        }
    }

    /**
     * 创建数据仓库
     */
    abstract fun createRepository(context: Context, isSugReplace: Boolean): SearchAddressRepository

}
