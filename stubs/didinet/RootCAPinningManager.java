// Stand-in for the networking SDK's root-certificate pinning manager (didinet.RootCAPinningManager):
// without the SDK's pinned root set, both the pinned and the plain variants trust the platform's roots.
package didinet;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class RootCAPinningManager {
    private static volatile RootCAPinningManager instance;
    private final X509TrustManager trustManager;
    private final SSLSocketFactory socketFactory;

    private RootCAPinningManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    found = (X509TrustManager) tm;
                    break;
                }
            }
            if (found == null) {
                throw new IllegalStateException("no X509 trust manager");
            }
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, new TrustManager[]{found}, null);
            trustManager = found;
            socketFactory = ctx.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static RootCAPinningManager getInstance() {
        if (instance == null) {
            synchronized (RootCAPinningManager.class) {
                if (instance == null) {
                    instance = new RootCAPinningManager();
                }
            }
        }
        return instance;
    }

    public SSLSocketFactory getPinnedSocketFactory() {
        return socketFactory;
    }

    public SSLSocketFactory getSystemSocketFactory() {
        return socketFactory;
    }

    public X509TrustManager getPinnedTrustManager() {
        return trustManager;
    }

    public X509TrustManager getSystemTrustManager() {
        return trustManager;
    }
}
