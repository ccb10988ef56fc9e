package com.didi.onehybrid.devmode.interfaces;

/**
 * A tap on a dev-mode item.
 */
public interface OnItemClickListener {
    void onItemClick();
}
