// Stands in for AndroidX CameraX (camera-video): what happens to a recording.
package androidx.camera.video;

public abstract class VideoRecordEvent {

    public static class Start extends VideoRecordEvent {
    }

    public static class Finalize extends VideoRecordEvent {
        private final int error;

        public Finalize(int error) {
            this.error = error;
        }

        public boolean hasError() {
            return error != 0;
        }

        public int getError() {
            return error;
        }
    }
}
