/*
 * Supplies a non-null set of React Native packages for registration.
 */
package com.didi.drn.api.core;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;

import java.util.Set;

public interface DRNReactPackageProvider {
    @NonNull
    Set<ReactPackage> addReactPackage();
}
