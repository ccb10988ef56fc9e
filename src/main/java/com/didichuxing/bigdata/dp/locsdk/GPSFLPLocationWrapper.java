package com.didichuxing.bigdata.dp.locsdk;

/** The newest location the GPS/FLP unifier handed out, with when it was handed out. */
public class GPSFLPLocationWrapper {
    private final DIDILocation location;
    private final long outputElapsed;

    public GPSFLPLocationWrapper(DIDILocation location, long outputElapsed) {
        this.location = location;
        this.outputElapsed = outputElapsed;
    }

    public DIDILocation getLocation() {
        return location;
    }

    public long getOutputElapsed() {
        return outputElapsed;
    }
}
