package com.sdk.address.widget.multitype;

import kotlin.reflect.KClass;

import org.jetbrains.annotations.NotNull;

/**
 * Kotlin counterpart of JavaClassLinker: it picks the delegate for each item by KClass instead of
 * a Java Class.
 */
public interface KotlinClassLinker<T> {

  /**
   * Select delegate class when you want to use a {@link ItemViewDelegate} with one-to-many.
   *
   * @param position The position of the item whose data we want within the adapter's
   * data set.
   * @param item The item corresponding to the requested position.
   */
  @NotNull KClass<? extends ItemViewDelegate<T, ?>> selectDelegateKClass(
          int position, T item);
}
