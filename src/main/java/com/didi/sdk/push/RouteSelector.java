/*
 * Chooses the address for the next connect: with forceOptionIpPort or no strategy it returns the
 * configured host unchanged, otherwise it resolves the host and lets the strategy pick one of the
 * addresses.
 */
package com.didi.sdk.push;

import android.content.Context;

import java.util.List;

/**
 * Picks the address and port for the next connect from the option's host.
 */
class RouteSelector {
    private final Context context;
    private final String host;
    private final int port;
    private final Dns dns;
    private final IRouteStrategy strategy;
    private boolean forceOptionIpPort;

    RouteSelector(Context context, String host, int port, Dns dns, IRouteStrategy strategy) {
        this.context = context;
        this.host = host;
        this.port = port;
        // A null dns falls back to the system resolver.
        this.dns = dns == null ? Dns.SYSTEM : dns;
        this.strategy = strategy;
    }

    void setForceOptionIpPort(boolean force) {
        forceOptionIpPort = force;
    }

    String ip() {
        if (forceOptionIpPort || strategy == null) {
            return host;
        }
        List<String> list = dns.lookup(host);
        // A null or empty lookup result falls back to the host name.
        if (list == null || list.isEmpty()) {
            return host;
        }
        // With MultiRouteStrategy and addresses [a, b], successive calls return a, b, a, so each
        // connect tries the next address.
        String ip = strategy.select(list);
        // The pick is handed to PushClient.setConnectIp before it is returned.
        PushClient.getClient().setConnectIp(ip);
        return ip;
    }

    int port() {
        return port;
    }
}
