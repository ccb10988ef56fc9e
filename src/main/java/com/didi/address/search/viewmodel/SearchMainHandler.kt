package com.didi.address.search.viewmodel

import android.os.Looper
import android.os.Message
import com.didi.address.search.viewmodel.SearchAddressViewModel.InnerHandler

// InnerHandler is an inner class, so the handler is created with the view model as receiver
fun SearchAddressViewModel.createMainHandler(looper: Looper): InnerHandler = object : InnerHandler(looper) {

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Message 15 carries the query in obj. A null obj submits an empty query, and a non-String
        // obj fails the cast.
        if (msg.what == 15) {
            val query = if (msg.obj != null) msg.obj as String else ""
            this@createMainHandler.submitQuery(query)
        }
    }
}
