package com.sylatix.gateway.android.sdk

/**
 * Where the gateway services are hosted. The base URL is a setting given by the app (no host is
 * built in); the gateway and challenge-complete services both run under it.
 */
class GatewayRegion(val baseUrl: String)
