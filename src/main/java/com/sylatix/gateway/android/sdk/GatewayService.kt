/*
 * Retrofit interface for two gateway PUT calls, one on a session and one on an order's
 * transaction. Both take the API version, the merchant id and an Authorization header, send a
 * GatewayMap body, and return the answer as a GatewayMap.
 */
package com.sylatix.gateway.android.sdk

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path

/** The gateway's REST calls: a session update and a transaction update (authentication). */
internal interface GatewayService {

    @PUT("api/rest/version/{apiVersion}/merchant/{merchantId}/session/{sessionId}")
    suspend fun updateSession(
        @Path("apiVersion") apiVersion: String,
        @Path("merchantId") merchantId: String,
        @Path("sessionId") sessionId: String,
        @Header("Authorization") authorization: String,
        @Body payload: GatewayMap
    ): GatewayMap

    /**
     * orderId and transactionId each fill a path segment, and Retrofit URL-encodes their values.
     */
    @PUT("api/rest/version/{apiVersion}/merchant/{merchantId}/order/{orderId}/transaction/{transactionId}")
    suspend fun updateTransaction(
        @Path("apiVersion") apiVersion: String,
        @Path("merchantId") merchantId: String,
        @Path("orderId") orderId: String,
        @Path("transactionId") transactionId: String,
        @Header("Authorization") authorization: String,
        @Body payload: GatewayMap
    ): GatewayMap
}
