/*
 * Builds the default error screen: inflates error_layout, shows the connection-failure icon and
 * makes the reload text call the given onClick.
 */
package com.didi.drn.exception.errorview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.didi.drn.R
import com.facebook.drn.api.ErrorViewDelegate

class ErrorViewDelegateImpl : ErrorViewDelegate {
    override fun createContentView(context: Context, onClick: () -> Any): View {
        // Inflated with a null parent, so the caller must attach the returned view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.error_layout, null)
        view.findViewById<ImageView>(R.id.rn_error_image).setImageResource(R.drawable.icon_rn_error_connectfail)
        view.findViewById<TextView>(R.id.rn_error_reload).setOnClickListener {
            onClick()
        }
        return view
    }
}
