// Stand-in for the repackaged banner library's adapter (see banner2.Banner): the served
// com.youth.banner adapter under the repackaged name.
package com.didi.sdk.safetyguard.view.banner2.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder>
        extends com.youth.banner.adapter.BannerAdapter<T, VH> {

    public BannerAdapter(List<T> datas) {
        super(datas);
    }
}
