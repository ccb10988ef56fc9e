package com.sdk.address.widget.multitype;

/**
 * A default implementation of the {@link Linker}
 */
public final class DefaultLinker<T> implements Linker<T> {

  @Override public int getItemType(int position, T content) {
    // Every item maps to the first delegate, index 0, whatever its position or content.
    return 0;
  }
}
