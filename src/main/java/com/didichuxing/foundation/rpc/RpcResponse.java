package com.didichuxing.foundation.rpc;

/**
 * A response received through an {@link RpcClient}.
 */
public interface RpcResponse {

    boolean isSuccessful();
}
