/*
 * Default locator that builds each repository over a new SearchAddressModel created with false,
 * whatever isSugReplace is.
 */
package com.didi.address.search

import android.content.Context
import com.didi.address.search.model.SearchAddressModel
import com.didi.address.search.repository.SearchAddressRepository

class DefaultServiceLocator : SearchAddressServiceLocator() {
    override fun createRepository(context: Context, isSugReplace: Boolean): SearchAddressRepository {
        return SearchAddressRepository(
            SearchAddressModel(context, false)
        )
    }
}
