// Stand-in for the Face++ liveness engine (vendor SDK, not served by Maven Central).
package com.megvii.livenessdetection;

/** Settings of a liveness detection. */
public class DetectionConfig {
    public final long timeout;

    private DetectionConfig(Builder builder) {
        this.timeout = builder.timeout;
    }

    public static class Builder {
        private long timeout = 10000;

        public Builder setDetectionTimeout(long millis) {
            this.timeout = millis;
            return this;
        }

        public DetectionConfig build() {
            return new DetectionConfig(this);
        }
    }
}
