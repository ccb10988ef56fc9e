// Stand-in for the eID card reader SDK (vendor, not served by Maven Central).
package com.eidlink.idocr.sdk.listener;

import com.eidlink.idocr.sdk.bean.EidlinkResult;

/** Outcome of reading one card: d the card read, b a failure (code, message), c reading starts. */
public abstract class OnGetResultListener {
    public abstract void d(EidlinkResult result);

    public abstract void b(int resultCode, String resultMsg);

    public void c() {
    }
}
