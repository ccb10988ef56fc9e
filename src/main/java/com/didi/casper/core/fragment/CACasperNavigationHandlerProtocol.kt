/*
 * Navigation contract a host implements for push, pop, pop-to-root and title requests; every
 * method has an empty default, so unimplemented calls do nothing and getFragmentParams yields an
 * empty map.
 */
package com.didi.casper.core.fragment

import androidx.fragment.app.Fragment
import com.didi.casper.core.base.protocol.CAResponseCallback

interface CACasperNavigationHandlerProtocol {

    fun push(params: Map<String, Any>? = null, callback: CAResponseCallback? = null) {
    }

    fun popToRoot(params: Map<String, Any>? = null, callback: CAResponseCallback? = null) {
    }

    fun pop(params: Map<String, Any>? = null, callback: CAResponseCallback? = null) {
    }

    fun getFragmentParams(fragment: Fragment): Map<String, Any> {
        return mapOf<String, Any>()
    }

    fun setTitle(title: String?) {
    }
}
