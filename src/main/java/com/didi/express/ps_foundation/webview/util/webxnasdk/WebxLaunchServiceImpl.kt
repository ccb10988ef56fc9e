package com.didi.express.ps_foundation.webview.util.webxnasdk

import com.didi.sdk.app.scheme.IWebxLaunchService
import com.didichuxing.foundation.spi.annotation.ServiceProvider

/**
 * The "webx" launch service of the scheme dispatcher: the webx SDK converts the launch link
 * (WebxUtils.launch); when it gives no link, the dispatcher opens the home page.
 */
@ServiceProvider(value = [IWebxLaunchService::class], alias = "webx")
class WebxLaunchServiceImpl : IWebxLaunchService {

    override fun switchScheme(scheme: String, fromOtherApp: Boolean, result: IWebxLaunchService.IResult) {
        // The SDK's launch converts only links that come from outside the app: its second
        // argument is the link's being outside.
        WebxUtils.launch(scheme, fromOtherApp, result)
    }

    override fun getHomePageScheme(): String = HOME_PAGE_SCHEME

    companion object {
        /** The route of the home container (DiminaContainerActivity, the page MainActivity opens). */
        const val HOME_PAGE_SCHEME = "didifreight://dimina/entrance/home"
    }
}
