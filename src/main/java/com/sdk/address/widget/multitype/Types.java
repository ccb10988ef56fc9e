package com.sdk.address.widget.multitype;

import org.jetbrains.annotations.NotNull;

/**
 * A mapping among Items, ItemViewDelegates and ItemLinkers.
 */
public interface Types {

  /**
   * This is a membership check by class; indexOfClass gives that class's position among the
   * registered types.
   */
  boolean isRegistered(@NotNull Class<?> clazz);

  int indexOfClass(@NotNull Class<?> clazz);

  <T> void register(@NotNull Type<T> type);

  int getSize();

  @NotNull <T> Type<T> getType(int index);
}
