/*
 * Passes each progress update to the base chrome client, then stores it in the owning fragment's
 * loadProgress, resetting it to -1 at 100, so the fragment can tell at destroy time that a load
 * was still running.
 */
package com.didi.express.ps_foundation.webview

import android.content.Context
import com.didi.express.ps_foundation.webview.core.OneMixWebChromeClient
import com.didi.onehybrid.api.core.IWebView

internal class CreateWebViewAgentChromeClient constructor(
	private val gen: WebFragmentGen2, context: Context, isTransParent: Boolean,
	listener: BaseWebView.FileChooserListener?,
) : OneMixWebChromeClient(context, isTransParent, listener) {

		override fun onProgressChanged(webView: IWebView?, progress: Int) {
			super.onProgressChanged(webView, progress)
			gen.loadProgress = progress
			if (progress == 100) {
				gen.loadProgress = -1
			}
		}
	}
