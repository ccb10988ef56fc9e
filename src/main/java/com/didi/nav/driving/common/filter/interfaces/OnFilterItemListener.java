package com.didi.nav.driving.common.filter.interfaces;

import com.sdk.poibase.model.search.FilterItemInfo;

import org.jetbrains.annotations.NotNull;

/**
 * Filter Items click listener
 *
 */
public interface OnFilterItemListener {


    /**
     * Callback when item is selected
     *
     * @param position index
     * @param item     selected item
     */
    void onItemSelected(int position, @NotNull FilterItemInfo item);


    /**
     * Callback when item is deselected
     *
     * @param position index
     * @param item     deselected item
     */
    void onItemDeselected(int position, @NotNull FilterItemInfo item);

}
