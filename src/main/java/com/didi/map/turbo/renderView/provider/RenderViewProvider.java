/*
 * Offers RenderViewPackage to the host's React package lookup through the ServiceProvider
 * annotation. Each addReactPackage call returns a new set holding one new package instance, and
 * @Keep stops shrinking tools from removing the class.
 */
package com.didi.map.turbo.renderView.provider;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.drn.api.core.DRNReactPackageProvider;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.facebook.react.ReactPackage;

import java.util.HashSet;
import java.util.Set;

@ServiceProvider(DRNReactPackageProvider.class)
@Keep
public class RenderViewProvider implements DRNReactPackageProvider {
    @NonNull
    @Override
    public Set<ReactPackage> addReactPackage() {
        Set<ReactPackage> packages = new HashSet<>();
        packages.add(new RenderViewPackage());
        return packages;
    }
}
