// Stand-in for vLayout's delegate adapter (see LayoutHelper): only its Adapter type is used, a
// RecyclerView adapter that also names its LayoutHelper.
package com.didi.sdk.safetyguard.layout.com.alibaba.android.vlayout;

import androidx.recyclerview.widget.RecyclerView;

public class DelegateAdapter {

    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }
}
