package com.didi.nav.driving.common.filter.interfaces;

/**
 * Filter interface for popup action
 *
 */
public interface OnFilterViewListener {

    /**
     * Paired callbacks for the filter popup being shown and being dismissed.
     */
    void onShow();

    void onDismiss();
}
