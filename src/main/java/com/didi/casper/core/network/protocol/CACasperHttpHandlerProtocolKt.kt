/*
 * Downloads a URL through one shared OkHttp client with a blocking GET. It returns the mapped
 * response, or the thrown exception, as a Result and logs the start and outcome.
 */
package com.didi.casper.core.network.protocol

import com.didi.casper.core.base.protocol.logDebug
import com.didi.casper.core.network.CARequest
import com.didi.casper.core.network.CAResponse
import com.didi.casper.core.network.mapOkHttpRequest
import com.didi.casper.core.network.mapToCAResponse
import okhttp3.OkHttpClient

val caCasperOkHttpClient = OkHttpClient()

fun download(url: String): Result<CAResponse> {
  return runCatching {
    logDebug("casperDownloadJS::download:: 开始下载 url: $url")
    val httpRequest = CARequest().apply {
        this.url = url
    }.mapOkHttpRequest()
    // execute() blocks the calling thread until the response arrives.
    val response = caCasperOkHttpClient.newCall(httpRequest).execute()
    response.mapToCAResponse()
  }.also {
      // isSuccess only means nothing threw; a 404 still logs completion because non-2xx responses
      // map without an exception.
      if (it.isSuccess) {
          logDebug("casperDownloadJS::download:: 完成下载 url: $url")
      } else {
          logDebug("casperDownloadJS::download:: 下载失败 url: $url")
      }
  }
}
