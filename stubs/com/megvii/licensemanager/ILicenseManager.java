// Stand-in for the Face++ licence manager (vendor SDK, not served by Maven Central).
package com.megvii.licensemanager;

/** A vendor engine whose licence the manager looks after. */
public interface ILicenseManager {
    /** The engine's part of a licence request for this device. */
    String getContext(String uuid);

    /** Installs a licence; the seconds until it expires, 0 when it was not taken. */
    long setLicense(String license);

    /** Expiry (seconds since 1970) of the licence held on this device, 0 when none. */
    long checkCachedLicense();
}
