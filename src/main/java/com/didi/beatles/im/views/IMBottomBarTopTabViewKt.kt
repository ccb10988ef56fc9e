/*
 * Top-level helper, exposed to Java as IMBottomBarTopTabViewKt, that passes the tab id and product
 * id lookup to IMBottomBarTopTabFactory.
 */
@file:JvmName("IMBottomBarTopTabViewKt")

package com.didi.beatles.im.views

import com.didi.beatles.im.plugin.IMBottomBarTopTabFactory
import com.didi.beatles.im.protocol.other.IMBottomBarTopTabService

fun getIMBottomBarTopTabService(idStr: String, productId: Int): IMBottomBarTopTabService? {
    return IMBottomBarTopTabFactory.getIMBottomBarTopTabService(idStr, productId)
}
