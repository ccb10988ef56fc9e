package com.facebook.drn.api

import android.app.Activity
import android.content.Context
import org.json.JSONObject

/**
 * What shows a script page: its page info, its host's lifecycle, reload and the error view.
 */
interface RNContainer {
    fun acquirePageInfo(): JSONObject

    fun onResume(activity: Activity?)

    fun onPause(activity: Activity?)

    fun onDestroy(activity: Activity?)

    /** Renders the page again; true when it was loaded again. */
    fun reload(context: Context, reason: String): Boolean

    fun showErrorView(errorViewDelegate: ErrorViewDelegate)
}
