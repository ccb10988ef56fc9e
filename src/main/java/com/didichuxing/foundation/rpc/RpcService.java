package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * Marker of interfaces whose methods describe remote calls; {@link RpcServiceFactory} implements
 * them.
 */
public interface RpcService {

    interface Callback<T> {

        void onSuccess(T t);

        void onFailure(IOException e);
    }
}
