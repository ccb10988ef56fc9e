package com.didichuxing.security.dimask;

/**
 * The "extra" of the mask-check upload: the encrypted image key and the Omega id.
 */
public class DiMaskUploadParams {
    public String sc;
    public String omega_oid;
}
