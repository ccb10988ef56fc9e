// Stands in for AndroidX CameraX (camera-video): a video resolution class.
package androidx.camera.video;

public class Quality {
    public static final Quality SD = new Quality("SD");
    public static final Quality HD = new Quality("HD");
    public static final Quality FHD = new Quality("FHD");

    public final String name;

    private Quality(String name) {
        this.name = name;
    }
}
