/*
 * Offline bundle setting whose overrides are all final: a, c and g return an empty string, b
 * returns -1 and d defers to the superclass, so subclasses cannot change any of them.
 */
package com.didi.onehybrid.business.setting;

import com.didi.onehybrid.OfflineBundleSetting;

import org.jetbrains.annotations.NotNull;

public abstract class RegionOfflineBundleSetting extends OfflineBundleSetting {
    @NotNull
    @Override
    public final String a() {
        return "";
    }

    @Override
    public final int b() {
        return -1;
    }

    @NotNull
    @Override
    public final String c() {
        return "";
    }

    @Override
    public final boolean d() {
        return super.d();
    }

    @NotNull
    @Override
    public final String g() {
        return "";
    }

}
