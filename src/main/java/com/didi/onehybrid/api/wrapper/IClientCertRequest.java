/*
 * Exposes the accepted key types and issuer principals, the asking host and port, and three
 * answers: proceed with a key and chain, ignore, cancel.
 */
package com.didi.onehybrid.api.wrapper;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
 * A server's request for a client certificate.
 */
public interface IClientCertRequest extends IOrigin {

    String[] getKeyTypes();

    Principal[] getPrincipals();

    String getHost();

    int getPort();

    void proceed(PrivateKey privateKey, X509Certificate[] chain);

    void ignore();

    void cancel();
}
