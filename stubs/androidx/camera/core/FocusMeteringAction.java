// Stands in for AndroidX CameraX (camera-core): a request to focus / meter at points.
package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Only AF and AE point lists are kept: FLAG_AWB points are dropped and there is no auto-cancel
 * duration, which CameraX sets by default.
 */
public class FocusMeteringAction {
    public static final int FLAG_AF = 1;
    public static final int FLAG_AE = 2;
    public static final int FLAG_AWB = 4;

    public final List<MeteringPoint> afPoints;
    public final List<MeteringPoint> aePoints;

    FocusMeteringAction(Builder builder) {
        afPoints = builder.afPoints;
        aePoints = builder.aePoints;
    }

    public List<MeteringPoint> getMeteringPointsAf() {
        return afPoints;
    }

    public static class Builder {
        final List<MeteringPoint> afPoints = new ArrayList<>();
        final List<MeteringPoint> aePoints = new ArrayList<>();

        public Builder(MeteringPoint point) {
            this(point, FLAG_AF | FLAG_AE | FLAG_AWB);
        }

        public Builder(MeteringPoint point, int flags) {
            addPoint(point, flags);
        }

        public Builder addPoint(MeteringPoint point, int flags) {
            if ((flags & FLAG_AF) != 0) {
                afPoints.add(point);
            }
            if ((flags & FLAG_AE) != 0) {
                aePoints.add(point);
            }
            return this;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(this);
        }
    }
}
