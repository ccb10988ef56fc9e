/*
 * Gallery hooks: selection and change events carry a position and a non-null page id, alongside
 * refresh and dismiss.
 */
package com.didi.map.element.card.gallery;

import org.jetbrains.annotations.NotNull;

public interface LiveGalleryControlCallback {
    void onPageSelected(int position, @NotNull String pageId);

    void onPageChanged(int position, @NotNull String pageId);

    void onRefresh();

    void onDismiss();
}
