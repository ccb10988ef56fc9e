/*
 * Presents file chooser parameters by delegating every getter and both helper methods to the
 * wrapped object, adding no defaults or checks of its own.
 */
package com.didi.onehybrid.api.wrapper

import android.content.Intent
import android.net.Uri

class FileChooserParamsWrapper(val delegate: IFileChooserParams) : IFileChooserParams {

    override fun getFilenameHint(): String? {
        return delegate.filenameHint
    }

    override fun isCaptureEnabled(): Boolean {
        return delegate.isCaptureEnabled
    }

    /**
     * Result parsing is wholly the delegate's: a null intent or any result code is passed on as
     * given, and the delegate's array is returned as is.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Array<Uri?>? {
        return delegate.parseResult(resultCode, intent)
    }

    override fun getMode(): Int {
        return delegate.mode
    }

    override fun createIntent(): Intent? {
        return delegate.createIntent()
    }

    override fun getAcceptTypes(): Array<String?>? {
        return delegate.acceptTypes
    }

    override fun getTag(): Any? {
        return delegate.tag
    }

    override fun getTitle(): CharSequence? {
        return delegate.title
    }
}
