package com.sdk.address.widget.multitype;

import org.jetbrains.annotations.NotNull;

/**
 * A linker interface for sugar one-to-many with java
 */
public interface JavaClassLinker<T> {

  /**
   * Select delegate class when you want to use a {@link ItemViewDelegate} with one-to-many.
   *
   * @param position The position of the item whose data we want within the adapter's
   * data set.
   * @param item The item corresponding to the requested position.
   */
  @NotNull Class<? extends ItemViewDelegate<T, ?>> selectDelegateClass(int position, T item);
}
