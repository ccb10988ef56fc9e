/*
 * Receives the toggle that getToggleAsync looked up, on its background thread.
 */
package com.didichuxing.apollo.sdk;

public interface IAsyncToggleCallback {
    void onResult(ToggleResult toggleResult);
}
