// Stand-in for the repackaged banner library's page listener (see banner2.Banner).
package com.didi.sdk.safetyguard.view.banner2.listener;

public interface OnPageChangeListener extends com.youth.banner.listener.OnPageChangeListener {
}
