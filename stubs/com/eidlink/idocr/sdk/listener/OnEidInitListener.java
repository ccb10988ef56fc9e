// Stand-in for the eID card reader SDK (vendor, not served by Maven Central).
package com.eidlink.idocr.sdk.listener;

/** Outcome of the reader's start-up. */
public interface OnEidInitListener {
    void onSuccess();

    void onFailed(int errorCode);
}
