/*
 * Builds the list of law clause entries a sign-in accepts, taking both from the preferred login
 * config.
 */
package com.didi.unifylogin.utils;

import com.didi.unifylogin.api.LoginPreferredConfig

/** Names of the law clauses a sign-in accepts. */
object LoginLawClauseUtil {
    fun getSceneArray(optional: Boolean): List<String> {
        val list = ArrayList<String>()
        LoginPreferredConfig.getLawClauseName()?.let { list.add(it) }
        if (optional) {
            // Added only when optional is set; a null from the config adds nothing, so the list
            // may come back empty.
            LoginPreferredConfig.getPISClauseUrl()?.let { list.add(it) }
        }
        return list
    }
}
