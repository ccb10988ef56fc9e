// Stand-in for the repackaged banner library's click listener (see banner2.Banner).
package com.didi.sdk.safetyguard.view.banner2.listener;

public interface OnBannerListener<T> extends com.youth.banner.listener.OnBannerListener<T> {
}
