/*
 * Adapts the Android WebView client-certificate request to the library's IClientCertRequest
 * interface. Each method checks the wrapped request for null before delegating. Actions become
 * no-ops on null, and queries return null, or -1 for the port. Because of this, a wrapper built
 * around a missing request can still be passed around and called. getTag hands back the raw
 * platform object for code that only holds the interface.
 */
package com.didi.onehybrid.android.wrapper;

import android.os.Build;
import android.webkit.ClientCertRequest;

import androidx.annotation.RequiresApi;

import com.didi.onehybrid.api.wrapper.IClientCertRequest;

import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.jetbrains.annotations.Nullable;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public final class ClientCertRequestImpl implements IClientCertRequest {

    /**
     * Set once in the constructor and never reassigned. It may be null, which is why every method
     * below guards on it.
     */
    public final ClientCertRequest request;

    public ClientCertRequestImpl(@Nullable ClientCertRequest clientCertRequest) {
        this.request = clientCertRequest;
    }

    @Override
    @Nullable
    public String[] getKeyTypes() {
        return this.request != null ? this.request.getKeyTypes() : null;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void proceed(@Nullable PrivateKey privateKey, @Nullable X509Certificate[] certificates) {
        if (this.request != null) {
            this.request.proceed(privateKey, certificates);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public Principal[] getPrincipals() {
        return this.request != null ? this.request.getPrincipals() : null;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void cancel() {
        if (this.request != null) {
            this.request.cancel();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void ignore() {
        if (this.request != null) {
            this.request.ignore();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public String getHost() {
        return this.request != null ? this.request.getHost() : null;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public int getPort() {
        if (this.request != null) {
            return this.request.getPort();
        }
        // -1 lies outside the valid TCP port range of 0 to 65535, so callers can tell "no request"
        // apart from any real port.
        return -1;
    }

    @Override
    @Nullable
    public Object getTag() {
        // Returns the same object as the public request field, null included, so code typed
        // against IClientCertRequest can reach the platform request by casting the tag.
        return this.request;
    }
}
