/*
 * Resolves a host name to a list of address strings; SYSTEM asks the platform resolver, and other
 * implementations can put their own source in front of it.
 */
package com.didi.sdk.push;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the push host name into addresses to connect to.
 */
public interface Dns {
    Dns SYSTEM = new Dns() {
        @Override
        public List<String> lookup(String host) {
            List<String> list = new ArrayList<>();
            // An unknown host is logged and gives an empty list instead of an exception, so
            // callers such as RouteSelector fall back to the host name itself.
            try {
                for (InetAddress address : InetAddress.getAllByName(host)) {
                    list.add(address.getHostAddress());
                }
            } catch (UnknownHostException e) {
                PushLog.e("push-dns", "lookup failed: " + host);
            }
            return list;
        }
    };

    List<String> lookup(String host);
}
