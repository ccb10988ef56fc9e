// Stand-in for the Face++ licence manager (vendor SDK, not served by Maven Central).
package com.megvii.licensemanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the licence request of the registered engines. The vendor's licence service is not
 * part of this build, so the engines here never hold a licence (see LivenessLicenseManager).
 */
public class Manager {
    private final Context context;
    private final List<ILicenseManager> managers = new ArrayList<>();

    public Manager(Context context) {
        this.context = context;
    }

    public void registerLicenseManager(ILicenseManager manager) {
        if (manager != null && !managers.contains(manager)) {
            managers.add(manager);
        }
    }

    /** The licence request data: the registered engines' parts, joined with '$'. */
    public String getContext(String uuid) {
        StringBuilder sb = new StringBuilder();
        for (ILicenseManager m : managers) {
            if (sb.length() > 0) {
                sb.append('$');
            }
            sb.append(m.getContext(uuid));
        }
        return sb.toString();
    }
}
