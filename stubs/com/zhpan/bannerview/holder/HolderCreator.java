// Stand-in for the banner library's (com.zhpan.bannerview, not on Maven Central) holder factory.
package com.zhpan.bannerview.holder;

public interface HolderCreator<VH extends ViewHolder> {
    VH createViewHolder();
}
