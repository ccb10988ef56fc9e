// Stand-in for the banner library the safety guard carries repackaged under
// com.didi.sdk.safetyguard.view.banner2 (io.github.youth5201314:banner, served by Maven Central under
// com.youth.banner): the served Banner does the work; this type keeps the repackaged name.
package com.didi.sdk.safetyguard.view.banner2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.safetyguard.view.banner2.adapter.BannerAdapter;

public class Banner<T, BA extends BannerAdapter<T, ? extends RecyclerView.ViewHolder>>
        extends com.youth.banner.Banner<T, BA> {

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
