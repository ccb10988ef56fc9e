package com.sylatix.gateway.android.sdk

/** The data sent to and answered by the gateway: JSON object keys to values. */
class GatewayMap : LinkedHashMap<String, Any?>()
