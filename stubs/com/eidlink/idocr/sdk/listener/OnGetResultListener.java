// Stand-in for the eID card reader SDK (vendor, not served by Maven Central).
package com.eidlink.idocr.sdk.listener;

import com.eidlink.idocr.sdk.bean.EidlinkResult;

/** Outcome of reading one card: the card read, a failure (code, message), or reading starts. */
public abstract class OnGetResultListener {
    public abstract void onSuccess(EidlinkResult result);

    public abstract void onFailed(int resultCode, String resultMsg);

    public void onStart() {
    }
}
