// Stand-in for the repackaged banner library's drawable indicator (see banner2.Banner): the served
// com.youth.banner indicator under the repackaged name.
package com.didi.sdk.safetyguard.view.banner2.indicator;

import android.content.Context;

public class DrawableIndicator extends com.youth.banner.indicator.DrawableIndicator {

    public DrawableIndicator(Context context, int normalResId, int selectedResId) {
        super(context, normalResId, selectedResId);
    }
}
