// Stands in for the 3-D Secure SDK's UI customization (vendor AAR, not served): the app's look
// for the challenge screens; the stand-in keeps no settings, as no challenge screen runs here.
package org.emvco.threeds.core.ui;

public class UiCustomization {
    public UiCustomization() {
    }
}
