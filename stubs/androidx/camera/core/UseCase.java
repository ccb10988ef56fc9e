// Stands in for AndroidX CameraX (camera-core), not served here: a use case bound to a camera.
package androidx.camera.core;

public abstract class UseCase {
}
