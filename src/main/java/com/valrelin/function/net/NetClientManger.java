/*
 * Keeps one process-wide registry of HTTP clients by name, shared by every caller of getInstance.
 * Null names and clients are filtered out before they reach the concurrent map.
 */
package com.valrelin.function.net;

import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The HTTP clients Hummer pages send their requests with, by the name a page registers them under.
 */
public class NetClientManger {

    private static final NetClientManger INSTANCE = new NetClientManger();

    /**
     * ConcurrentHashMap rejects null keys and values, which is why each method below checks for
     * null first.
     */
    private final Map<String, HttpRpcClient> clients = new ConcurrentHashMap<>();

    public static NetClientManger getInstance() {
        return INSTANCE;
    }

    public void putClient(String name, HttpRpcClient client) {
        if (name != null && client != null) {
            // Registering an existing name replaces the client stored under it.
            clients.put(name, client);
        }
    }

    public void removeClient(String name) {
        if (name != null) {
            clients.remove(name);
        }
    }

    public HttpRpcClient getClient(String name) {
        // Returns null both for a null name and for a name with no client.
        return name == null ? null : clients.get(name);
    }
}
