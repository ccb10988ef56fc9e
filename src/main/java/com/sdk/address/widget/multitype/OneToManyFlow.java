package com.sdk.address.widget.multitype;

import androidx.annotation.CheckResult;

import org.jetbrains.annotations.NotNull;

/**
 * A flow interface to register type-class-ItemViewDelegate triad and classes
 * relationship for RecyclerView.
 */
public interface OneToManyFlow<T> {

  /**
   * Register a few ItemViewDelegate for the specific registered item type pairs.
   *
   * @param delegates A few ItemViewDelegate to be registered.
   * @return A flow for registering classes that you want to map onto the same
   * ItemViewDelegate.
   */
  @CheckResult @NotNull OneToManyEndpoint<T> withDelegates(
      @NotNull ItemViewDelegate<T, ?>... delegates);

  /**
   * Register a few ItemViewBinder for the specific registered item type pairs.
   *
   * @param binders A few ItemViewBinder to be registered.
   * @return A flow for registering classes that you want to map onto the same
   * ItemViewBinder.
   */
  @CheckResult @NotNull OneToManyEndpoint<T> withBinders(
      @NotNull ItemViewBinder<T, ?>... binders);
}
