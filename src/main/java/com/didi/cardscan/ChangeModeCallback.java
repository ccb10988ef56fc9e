/*
 * Callback with no arguments that DidiCardScanner stores and returns through
 * getChangeModeCallback.
 */
package com.didi.cardscan;

import androidx.annotation.Keep;

@Keep
public interface ChangeModeCallback {

    void changeMode();

}
