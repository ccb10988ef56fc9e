/*
 * Registered as the Incubator service provider under the alias "omega". Code that looks up
 * Incubator implementations starts the tracking SDK with the context it passes.
 */
package com.didi.sdk.omega;

import android.content.Context;

import com.didi.sdk.data.Incubator;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * At launch: starts the tracking SDK.
 */
@ServiceProvider(value = Incubator.class, alias = "omega")
public class OmegaIncubator implements Incubator {

    @Override
    public void init(Context context) {
        OmegaSDK.init(context);
    }
}
