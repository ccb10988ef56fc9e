/*
 * Holds a request URL and a set of Long timing values in one mutable, Serializable data class, so
 * each value can be set after construction; equals, hashCode, copy and toString cover every field.
 */
package com.didi.onehybrid.model

import java.io.Serializable

data class RenderInfo(
    @get:JvmName("reqUrl")
    var reqUrl: String = "",
    @get:JvmName("pageOnCreateTime")
    var pageOnCreateTime: Long = -1,
    @get:JvmName("webviewCreateTime")
    var webviewCreateTime: Long = 0,
    @get:JvmName("assemblerInitTime")
    var assemblerInitTime: Long = 0,
    @get:JvmName("loadStartTime")
    var loadStartTime: Long = 0,
    @get:JvmName("lookupTime")
    var lookupTime: Long = 0,
    @get:JvmName("dnsTime")
    var dnsTime: Long = 0,
    @get:JvmName("tcpTime")
    var tcpTime: Long = 0,
    @get:JvmName("requestTime")
    var requestTime: Long = 0,
    @get:JvmName("responseTime")
    var responseTime: Long = 0,
    @get:JvmName("domLoadTime")
    var domLoadTime: Long = 0,
    @get:JvmName("jsTime")
    var jsTime: Long = 0,
    @get:JvmName("resLoadTime")
    var resLoadTime: Long = 0,
    @get:JvmName("firstScreenTime")
    var firstScreenTime: Long = 0,
    @get:JvmName("loadFinishTime")
    var loadFinishTime: Long = 0,
    @get:JvmName("initializerStartTimeStamp")
    var initializerStartTimeStamp: Long = 0,
    @get:JvmName("loadUrlTimeStamp")
    var loadUrlTimeStamp: Long = 0
) : Serializable
