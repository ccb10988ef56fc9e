// Stands in for AndroidX CameraX (camera-core): metadata of one frame.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();

    long getTimestamp();
}
