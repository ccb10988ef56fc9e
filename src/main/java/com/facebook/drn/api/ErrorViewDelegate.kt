package com.facebook.drn.api

import android.content.Context
import android.view.View

/**
 * Makes the view a script page shows when it failed; onClick is its retry action.
 */
interface ErrorViewDelegate {
    fun createContentView(context: Context, onClick: () -> Any): View
}
