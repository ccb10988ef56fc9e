package com.didi.flp.v2.omega;

import java.util.concurrent.ThreadLocalRandom;

/** Sampling of the fusion engine's reports. */
public class OmegaUtils {
    /** Whether this report falls in a sample of 1 in {@code sampleControl}. */
    public static boolean hitSample(int sampleControl) {
        if (sampleControl <= 1) {
            return sampleControl == 1;
        }
        return ThreadLocalRandom.current().nextInt(sampleControl) == 0;
    }
}
