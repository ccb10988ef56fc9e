package com.didichuxing.bigdata.dp.locsdk;

import java.util.concurrent.ThreadLocalRandom;

/** Sampling of the location SDK's reports. */
public class OmegaUtils {
    /** Whether this report falls in a sample of {@code percent} out of 100 (0 or less: never). */
    public static boolean isSampled(int percent) {
        if (percent <= 0) {
            return false;
        }
        return ThreadLocalRandom.current().nextInt(100) < percent;
    }
}
