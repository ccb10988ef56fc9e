package com.didi.didipay.pay;

import com.didi.didipay.pay.net.DidipayConfig;

import java.io.IOException;
import java.net.URI;

import localserver.WalletServer;

/**
 * One wallet server for the test run: the pay SDK reads the server's address ("didipay.http.head")
 * once, when its config class loads.
 */
final class PayServer {

    private static WalletServer server;

    private PayServer() {
    }

    static synchronized WalletServer get() throws IOException {
        if (server == null) {
            server = new WalletServer();
            System.setProperty("didipay.http.head", server.baseUrl());
            // An earlier test may have loaded the config already (with the default or an earlier
            // setting): then the server answers where the SDK sends its requests.
            URI used = URI.create(DidipayConfig.HTTP_ONLINE_HEAD);
            if (used.getPort() != URI.create(server.baseUrl()).getPort()) {
                server.stop();
                server = new WalletServer(used.getPort());
            }
        }
        return server;
    }
}
