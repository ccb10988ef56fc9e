/*
 * A single HTTP call with its request and response types fixed. Callback is an abstract base for
 * receiving its asynchronous result.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.rpc.Rpc;

/**
 * One HTTP call.
 */
public interface HttpRpc extends Rpc<HttpRpcRequest, HttpRpcResponse> {

    abstract class Callback implements Rpc.Callback<HttpRpcRequest, HttpRpcResponse> {
    }
}
