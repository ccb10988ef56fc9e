// Stands in for AndroidX CameraX (camera-video): which video quality a recorder uses.
package androidx.camera.video;

public class QualitySelector {
    public final Quality quality;

    private QualitySelector(Quality quality) {
        this.quality = quality;
    }

    public static QualitySelector from(Quality quality) {
        return new QualitySelector(quality);
    }
}
