package com.valrelin.hummer.inter;

import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;

/**
 * The HTTP clients a page's scripts send their requests with, by name.
 */
public interface IMFENetClient {

    void setClient(String name, HttpRpcClient client);

    void removeClient(String name);
}
