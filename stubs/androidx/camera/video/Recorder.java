// Stands in for AndroidX CameraX (camera-video): the video output of a VideoCapture. The stand-in
// camera records no moving picture: a recording makes its file and reports start and finalize.
package androidx.camera.video;

import android.content.Context;

import androidx.core.util.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

public class Recorder {
    public final QualitySelector qualitySelector;

    Recorder(QualitySelector qualitySelector) {
        this.qualitySelector = qualitySelector;
    }

    public PendingRecording prepareRecording(Context context, FileOutputOptions options) {
        return new PendingRecording(options.getFile());
    }

    public static class PendingRecording {
        private final File file;

        PendingRecording(File file) {
            this.file = file;
        }

        public Recording start(final Executor executor, final Consumer<VideoRecordEvent> listener) {
            int error = 0;
            try {
                // Only an empty file is created; on failure Finalize with error 1 replaces Start,
                // and no status events or media follow.
                if (!file.exists() && !file.createNewFile()) {
                    error = 1;
                }
            } catch (IOException e) {
                error = 1;
            }
            final int startError = error;
            executor.execute(() -> {
                if (startError == 0) {
                    listener.accept(new VideoRecordEvent.Start());
                } else {
                    listener.accept(new VideoRecordEvent.Finalize(startError));
                }
            });
            return new Recording(executor, listener);
        }
    }

    public static class Builder {
        QualitySelector qualitySelector = QualitySelector.from(Quality.HD);

        public Builder setQualitySelector(QualitySelector qualitySelector) {
            this.qualitySelector = qualitySelector;
            return this;
        }

        public Recorder build() {
            return new Recorder(qualitySelector);
        }
    }
}
