/*
 * Identifies a bundle by URL and version, with equality over both.
 */
package com.didi.drn.datamodel

data class BundleKey(@get:JvmName("url") val url: String, @get:JvmName("version") val version: String)
