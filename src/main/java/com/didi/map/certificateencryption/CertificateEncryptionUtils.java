package com.didi.map.certificateencryption;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;

import didinet.RootCAPinningManager;

/**
 * Puts the root-certificate pinning on an rpc client builder. The
 * "disable_certificate_encryption_toggle" switch turns pinning off and the platform's roots are
 * trusted instead.
 */
public class CertificateEncryptionUtils {

    public static HttpRpcClient.Builder configureCertificate(HttpRpcClient.Builder builder) {
        RootCAPinningManager manager = RootCAPinningManager.getInstance();
        if (!Apollo.getToggle("disable_certificate_encryption_toggle").allow()) {
            builder.getOkHttpBuilder().sslSocketFactory(manager.getPinnedSocketFactory(), manager.getPinnedTrustManager());
        } else {
            builder.getOkHttpBuilder().sslSocketFactory(manager.getSystemSocketFactory(), manager.getSystemTrustManager());
        }
        return builder;
    }
}
