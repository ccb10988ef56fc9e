/*
 * Checked exception limited to library scope. One constructor builds the message from brand,
 * model, OS version and app version, printing "null" for each missing value.
 */
package com.didi.tools.jvmti.exception;

import androidx.annotation.RestrictTo;

import org.jetbrains.annotations.Nullable;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class JvmTiEnvFailException extends Exception{

    public JvmTiEnvFailException(@Nullable String brand, @Nullable String model, @Nullable String osVersion, @Nullable String appVersion) {
        super("jvmtiEnv error! brand: " + brand + ", model: " + model + ", osVersion: " + osVersion + ", appVersion: " + appVersion);
    }

    public JvmTiEnvFailException(@Nullable String message) {
        super(message);
    }
}
