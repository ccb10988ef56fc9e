/*
 * Stateless, serializable result callback that forwards each SearchResult to the ISearchCallback
 * registered in SearchCallbackProvider under the result's openAddressKey.
 */
package com.didi.address.search.result

import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.SearchPageResultCallback
import com.sdk.poibase.model.search.SearchResult
import java.io.Serializable

class SearchResultCallback : SearchPageResultCallback, Serializable {
    companion object {

        private const val serialVersionUID = 4580423922101937399L
    }

    override fun onSearchPageResult(searchResult: SearchResult) {
        val callback = SearchCallbackProvider.getCallback(searchResult.openAddressKey)
        if(null != callback){
            callback?.onSearchResult(searchResult)
        }else {
            // When nothing is registered under the key, the result is dropped and only the key is
            // logged.
            PoiBaseBamaiLog.log("SearchResultCallback","SearchFinishedProvider onSearchFinished :"+ searchResult.openAddressKey)
        }

    }


}
