/*
 * Checks whether a trimmed file name is among the top-level entries of the app's assets and logs
 * the result; an IOException counts as absent.
 */
package com.didi.webx.util

import android.content.Context

import java.io.IOException

fun isAssetExists(context: Context, filename: String): Boolean {
	val am = context.assets
	return try {
		// list("") covers only the assets root, so files inside subfolders are not found this way.
		val files: Array<String>? = am.list("")

		if (files?.contains(filename.trim()) == true) {
			LogUtils.logInfo("$filename, 存在")
			true
		} else {
			LogUtils.logInfo("$filename, 不存在")
			false
		}
	} catch (e: IOException) {
		e.printStackTrace()
		LogUtils.logInfo("$filename, 不存在")
		false
	}
}
