package com.didi.sdk.map.mappoiselect.track;

/** Page facts the departure tracking reports with. */
public interface IConfigInfoProvider {
    String getCallerId();

    String getEntrancePageId();

    String getPageId();
}
