/*
 * Two-way callback reporting whether a clear was confirmed or cancelled.
 */
package com.sdk.address.address.bottom.listener;

public interface IClearListCallback {
  void onConfirm();

  void onCancel();
}
