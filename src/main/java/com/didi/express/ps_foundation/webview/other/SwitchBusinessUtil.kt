/*
 * Opens a page from a URL string: http and https addresses are handed to DRouter, and every other
 * scheme (such as homeEntranceUri) becomes an ACTION_VIEW intent. The open helpers all go through
 * openUrl or startViewIntent. A null context or URL does nothing.
 */
package com.didi.express.ps_foundation.webview.other

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.didi.dimina.container.secondparty.util.ApolloUtil
import com.didi.drouter.api.DRouter
import com.didichuxing.security.safecollector.WsgSecInfo

fun openDefaultPage(context: Context?) = openUrl(context, homeEntranceUri)

fun openPage(context: Context?, url: String?) = openUrl(context, url)

fun openNamedPage(context: Context?, url: String?, named: String?) = openUrl(context, url, named)

fun openUrl(context: Context?, url: String? = "", named: String? = "", extras: Bundle? = null) {
    if (context == null) return
    if (url == null) return
    // Web addresses go through the router, any other scheme is opened with a VIEW intent
    if (url.lowercase().startsWith("http://") || url.lowercase().startsWith("https://")) {
        DRouter.buildRequest(url).start(context)
        return
    }
    val uri = Uri.parse(url)
    context.startViewIntent(uri, named, extras)
}

fun Context.openUri(uri: Uri) {
    startViewIntent(uri)
}

fun Context.openUriNamed(uri: Uri, named: String?) {
    startViewIntent(uri, named)
}

fun Context.startViewIntent(uri: Uri, named: String? = "", extras: Bundle? = null) {
    val intent = Intent(Intent.ACTION_VIEW, uri)
    // Only null skips the "name" extra. openUri passes the default empty string, so its intent
    // still carries a "name" extra.
    if (named != null) {
        intent.putExtra("name", named)
    }
    if (extras != null) {
        intent.putExtras(extras)
    }
    if (ApolloUtil.isEnabled("pulsar_webview_set_package")) {
        intent.setPackage(WsgSecInfo.packageName())
    }
    // NEW_TASK is needed because the receiver may be an application context rather than an
    // Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // resolveActivity returns null when no activity matches. Skipping startActivity in that case
    // avoids ActivityNotFoundException. When the package switch is on, only activities in that
    // package can match.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    }
}

const val homeEntranceUri = "OneTravel://home/entrance"
const val goBackHomePageAction = "go_back_home_page"
