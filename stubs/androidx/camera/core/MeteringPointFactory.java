// Stands in for AndroidX CameraX (camera-core): maps view coordinates to metering points.
package androidx.camera.core;

public class MeteringPointFactory {
    public static final float DEFAULT_SIZE = 0.15f;
    public final float width;
    public final float height;

    public MeteringPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public MeteringPoint createPoint(float x, float y) {
        return createPoint(x, y, DEFAULT_SIZE);
    }

    public MeteringPoint createPoint(float x, float y, float size) {
        // Plain division by the view size, giving 0 when width or height is 0.
        return new MeteringPoint(width > 0 ? x / width : 0f, height > 0 ? y / height : 0f, size);
    }
}
