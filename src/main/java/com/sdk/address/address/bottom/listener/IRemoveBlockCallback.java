/*
 * Callback that receives the int index of the block that was removed.
 */
package com.sdk.address.address.bottom.listener;

public interface IRemoveBlockCallback {

  void onBlockRemoved(int index);
}
