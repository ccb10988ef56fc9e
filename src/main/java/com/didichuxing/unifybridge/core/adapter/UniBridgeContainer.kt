package com.didichuxing.unifybridge.core.adapter;

import android.content.Context

/** The page (web, RN, mini program) a bridge module runs in. */
interface UniBridgeContainer {
    val context: Context
}
