/*
 * Listener with two no-argument hooks for a block: more and click.
 */
package com.sdk.address.address.bottom.listener;

public interface OnBlockActionListener {

    /**
     * 点击更多
     */
    void onBlockMore();

    void onBlockClick();
}
