package com.didichuxing.foundation.rpc;

/**
 * A request sent through an {@link RpcClient}.
 */
public interface RpcRequest {

    String getUrl();
}
