/*
 * A final class with no members, so it holds no state and no behavior.
 */
package com.didi.express.ps_foundation.webview.other.view;

public final class EmptyPlaceholder {}
