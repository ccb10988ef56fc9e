// Stands in for the 3-D Secure SDK's service entry (vendor AAR, not served): there is no
// challenge engine on this machine, so initialize reports the SDK as not available.
package org.emvco.threeds.core;

import android.content.Context;

import org.emvco.threeds.core.ui.UiCustomization;

public final class ThreeDS2Service {
    private static final ThreeDS2Service INSTANCE = new ThreeDS2Service();

    private ThreeDS2Service() {
    }

    public static ThreeDS2Service getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, UiCustomization uiCustomization) {
        throw new IllegalStateException("3-D Secure SDK not available");
    }
}
