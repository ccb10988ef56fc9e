package com.didichuxing.unifybridge.core.module;

import com.didichuxing.unifybridge.core.adapter.UniBridgeContainer

/** A group of JS-callable functions of one container. */
abstract class BaseUniBridgeModule(@JvmField protected val mContainer: UniBridgeContainer)
