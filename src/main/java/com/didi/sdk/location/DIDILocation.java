package com.didi.sdk.location;

/**
 * This package's name for a location SDK fix: a copy of the SDK's DIDILocation handed to
 * DIDILocationListener.
 */
public class DIDILocation extends com.didichuxing.bigdata.dp.locsdk.DIDILocation {
    public DIDILocation() {
    }

    private DIDILocation(com.didichuxing.bigdata.dp.locsdk.DIDILocation other) {
        super(other);
    }

    /** null for null. */
    static DIDILocation from(com.didichuxing.bigdata.dp.locsdk.DIDILocation other) {
        return other == null ? null : new DIDILocation(other);
    }
}
