package com.didi.didipay.pay;

import java.io.IOException;

import localserver.WalletServer;

/**
 * One wallet server for the tests of this class loader, on a free port. Each test class asks for it
 * before its tests, and that points the setting the pay SDK reads when it inits
 * ("didipay.http.head") at it again: the setting is global, and tests of another sandbox may have
 * pointed it at their own server in between.
 */
final class PayServer {

    private static WalletServer server;

    private PayServer() {
    }

    static synchronized WalletServer get() throws IOException {
        if (server == null) {
            server = new WalletServer();
        }
        System.setProperty("didipay.http.head", server.baseUrl());
        return server;
    }
}
