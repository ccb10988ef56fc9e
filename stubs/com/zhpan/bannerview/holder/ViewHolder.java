// Stand-in for the banner library's (com.zhpan.bannerview, not on Maven Central) page holder: a layout and how to bind one item to it.
package com.zhpan.bannerview.holder;

import android.view.View;

public interface ViewHolder<T> {

    int getLayoutId();

    /** Binds item {@code data} at {@code position} of {@code size} items to the inflated layout. */
    void onBind(View itemView, T data, int position, int size);
}
