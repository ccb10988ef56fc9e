/*
 * Declares the callbacks a filter panel fires when a choice is made under a filter key: one item
 * for single choice, or a list plus an optional combined name for multiple choice. The nested
 * helper lets callers invoke the multiple-choice callback with a bitmask that marks which
 * arguments take their default.
 */
package com.didi.nav.driving.common.filter.interfaces;

import com.sdk.poibase.model.search.FilterItemInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Listener for single and multiple filter selection
 *
 */
public interface OnFilterSelectedListener {

    /**
     * Called when single item is selected
     */
    void onSingleSelected(@NotNull String key, @NotNull FilterItemInfo item);

    /**
     * Called when multiple filter item selected
     */
    void onMultipleSelected(@NotNull String key, @NotNull ArrayList<FilterItemInfo> selectedItems, @Nullable String selectedItemsName);


    final class DefaultImpls {

        /**
         * Bit 4 in mask means selectedItemsName was not supplied, so it becomes an empty string:
         * mask 4 turns any passed name into "", while mask 0 keeps it. A non-null handler is
         * rejected with an exception.
         */
        public static  void onMultipleSelected(OnFilterSelectedListener listener, String key, ArrayList selectedItems, String selectedItemsName, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onMultipleSelected");
            } else {
                if ((mask & 4) != 0) {
                    selectedItemsName = "";
                }
                listener.onMultipleSelected(key, selectedItems, selectedItemsName);
            }
        }

    }
}
