// Stands in for AndroidX CameraX (camera-video): a running recording; stop finalizes it.
package androidx.camera.video;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public class Recording {
    private final Executor executor;
    private final Consumer<VideoRecordEvent> listener;
    private boolean stopped;

    Recording(Executor executor, Consumer<VideoRecordEvent> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public synchronized void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        // Finalize always carries no error here and no recorded data.
        executor.execute(() -> listener.accept(new VideoRecordEvent.Finalize(0)));
    }
}
