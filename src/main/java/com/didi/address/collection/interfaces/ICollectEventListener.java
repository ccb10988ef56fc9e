/*
 * Callback with no arguments that signals a collection event to whoever implements it.
 */
package com.didi.address.collection.interfaces;

public interface ICollectEventListener {
    void onCollectEvent();
}
