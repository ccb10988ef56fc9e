/*
 * Holds one HTTP result; isSuccessful is false until statusCode is set to a 2xx value.
 */
package com.didi.casper.core.network

class CAResponse {
  var errorMessage = ""
  var code = -1
  var headers: Map<String, Any?>? = null
  var bodyText = ""
  var statusCode = -1
  var body: ByteArray? = null

  val isSuccessful get(): Boolean = statusCode in 200..299
}
