package com.sdk.address.widget.multitype;

import androidx.annotation.IntRange;

/**
 * A linker interface for sugar one-to-many
 */
public interface Linker<T> {

  /**
   * Assign an index when you want to use a {@link ItemViewDelegate} with one-to-many.
   *
   * @param position The position of the item whose data we want within the adapter's
   * data set.
   * @param t The item corresponding to the requested position.
   * @return The index of delegates.
   */
  @IntRange(from = 0) int getItemType(int position, T t);
}
