package com.didi.casper.core.network.protocol

import com.didi.casper.core.network.CARequest
import com.didi.casper.core.network.CAResponse

/**
 * 开放给业务的网络能力协议
 */
interface CACasperHttpHandlerProtocol {

    /**
     * 请求网络数据
     * @param request 详细的请求参数
     */
    suspend fun handleRequest(request: CARequest): Result<CAResponse>

    /**
     * 请求网络数据
     * @param url 请求地址
     */
    @Deprecated(message = "这个方法已经废弃，不需要业务实现", replaceWith = ReplaceWith(expression = "Result.success(CAResponse())", imports = ["com.didi.casper.core.network.CAResponse"]))
    suspend fun handleUrl(url: String): Result<CAResponse> {
        // Same fallback for the deprecated URL variant. The url argument is never read, and every
        // call answers with a new, empty CAResponse.
        return Result.success(CAResponse())
    }

    /**
     * 请求网络数据
     * @param request 详细的请求参数
     */
    @Deprecated(message = "这个方法已经废弃，不需要业务实现", replaceWith = ReplaceWith(expression = "Result.success(CAResponse())", imports = ["com.didi.casper.core.network.CAResponse"]))
    suspend fun handleRequestLegacy(request: CARequest): Result<CAResponse> {
        // The deprecated legacy request ignores the request and answers with a new, empty
        // CAResponse, as the replaceWith expression describes.
        return Result.success(CAResponse())
    }
}
