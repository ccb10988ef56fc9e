/*
 * Callbacks for a privacy view being dismissed or its agreement link being tapped.
 */
package com.didi.express.ps_foundation.privacy.ui;

public interface PrivacyClickListener {
    void onDismiss();
    void onDealClick();
}
