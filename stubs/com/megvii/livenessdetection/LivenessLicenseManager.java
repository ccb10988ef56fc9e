// Stand-in for the Face++ liveness engine's licence manager (vendor SDK, not served by Maven Central).
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.licensemanager.ILicenseManager;

/**
 * Licence of the liveness engine. This build carries no vendor engine and no vendor key, so no
 * licence is ever held or taken: the cached licence is 0 and every licence handed in is refused.
 */
public class LivenessLicenseManager implements ILicenseManager {
    private final Context context;

    public LivenessLicenseManager(Context context) {
        this.context = context;
    }

    @Override
    public String getContext(String uuid) {
        return "liveness:" + (uuid == null ? "" : uuid) + ":" + (context == null ? "" : context.getPackageName());
    }

    @Override
    public long setLicense(String license) {
        return 0;
    }

    @Override
    public long checkCachedLicense() {
        return 0;
    }
}
