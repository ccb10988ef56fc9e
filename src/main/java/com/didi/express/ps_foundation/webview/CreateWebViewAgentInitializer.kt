/*
 * Applies the base web settings first, then sets the minimum logical font size to -1 when the
 * fragment's model supports cache, and always sets mixed content to compatibility mode.
 */
package com.didi.express.ps_foundation.webview

import android.content.Context
import android.webkit.WebSettings
import com.didi.onehybrid.api.core.IWebSettings
import com.didi.onehybrid.business.assemble.WebViewInitializer

internal class CreateWebViewAgentInitializer constructor(
	private val gen: WebFragmentGen2, context: Context,
) : WebViewInitializer(context) {

		override fun configureSettings(webSettings: IWebSettings) {
			super.configureSettings(webSettings)
			if (gen.webViewModel.isSupportCache) {
				webSettings.setMinimumLogicalFontSize(-1)
			}
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
		}
	}
