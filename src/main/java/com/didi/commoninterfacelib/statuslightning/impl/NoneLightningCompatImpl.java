package com.didi.commoninterfacelib.statuslightning.impl;

/**
 * Status bar lighting where the platform cannot tint the status bar (before Android 6): nothing is
 * drawn under the status bar.
 */
public class NoneLightningCompatImpl {
}
