// Stand-in for the script engine's (Hummer) page transformer: side pages are shrunk and faded by
// the given factors, the centred page is full size and opaque.
package com.didi.hummer.component.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleAndAlphaTransformer implements ViewPager.PageTransformer {

    private final float scaleFactor;
    private final float alphaFactor;

    public ScaleAndAlphaTransformer(float scaleFactor, float alphaFactor) {
        this.scaleFactor = scaleFactor;
        this.alphaFactor = alphaFactor;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - scaleFactor) * distance;
        float alpha = 1f - (1f - alphaFactor) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(alpha);
    }
}
