/*
 * Mutable request settings; timeout is in milliseconds, ten seconds by default.
 */
package com.didi.casper.core.network

class CARequest {
  var url = ""
  var method = CARequestMethod.GET
  var headers = mutableMapOf<String, Any>()
  var queryParams = mutableMapOf<String, Any>()
  var formParams: Map<String, Any>? = null
  var timeout: Int = 10 * 1000
}
