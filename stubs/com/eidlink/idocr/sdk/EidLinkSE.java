// Stand-in for the eID card reader SDK (vendor, not served by Maven Central).
package com.eidlink.idocr.sdk;

import android.nfc.Tag;

import com.eidlink.idocr.sdk.listener.OnGetResultListener;

/**
 * Reads an ID card's eID through the vendor's service. The vendor service is not part of this
 * build, so a read starts and then fails as the service being unreachable.
 */
public class EidLinkSE {
    /** The vendor service could not be reached. */
    public static final int ERROR_SERVICE_UNREACHABLE = -20001;
    /** No card was held to the reader. */
    public static final int ERROR_NO_CARD = -1;

    public final String appId;

    public EidLinkSE(String appId) {
        this.appId = appId;
    }

    /** Reads the card on tag; listener gets onStart() when reading starts, then onSuccess or onFailed. */
    public void readIDCard(Tag tag, OnGetResultListener listener) {
        if (tag == null) {
            listener.onFailed(ERROR_NO_CARD, "no card");
            return;
        }
        listener.onStart();
        listener.onFailed(ERROR_SERVICE_UNREACHABLE, "eID service unreachable");
    }
}
