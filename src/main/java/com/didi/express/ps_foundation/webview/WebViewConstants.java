/*
 * Holds no constants; the class declares no members.
 */
package com.didi.express.ps_foundation.webview;

public final class WebViewConstants {

}
