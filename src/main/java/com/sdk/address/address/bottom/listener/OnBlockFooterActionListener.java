/*
 * Listener with one no-argument hook, invoked on a footer click.
 */
package com.sdk.address.address.bottom.listener;

public interface OnBlockFooterActionListener {

  void onFooterClick();
}
