/*
 * Declares an empty final class with no fields or methods.
 */
package com.didi.express.ps_foundation.webview.util;

public final class WebViewUtilMarker {
}
