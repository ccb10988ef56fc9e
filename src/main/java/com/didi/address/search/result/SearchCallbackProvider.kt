/*
 * Process-wide map from a string key to an ISearchCallback, which SearchResultCallback reads to
 * route results.
 */
package com.didi.address.search.result

import java.util.HashMap

object SearchCallbackProvider {
    val callbacks : HashMap<String,ISearchCallback> = HashMap<String,ISearchCallback>()

    fun clear(){
        callbacks.clear()
    }

    /**
     * A null key finds nothing, because putCallback stores only non-null keys.
     */
    fun getCallback(key : String?) :ISearchCallback?{
        return callbacks[key]
    }

    fun removeCallback(key : String?){
        if(callbacks.containsKey(key)){
            callbacks.remove(key)
        }
    }

    fun putCallback(key : String, search : ISearchCallback){
        callbacks.put(key,search)
    }

}
