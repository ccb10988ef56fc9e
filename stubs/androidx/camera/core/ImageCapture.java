// Stands in for AndroidX CameraX (camera-core): the still-capture use case. A capture saves the
// picture the stand-in camera sees now (ProcessCameraProvider.stillImage) to the requested file;
// with no picture, or when not bound, the capture fails.
package androidx.camera.core;

import android.net.Uri;

import androidx.camera.lifecycle.ProcessCameraProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Executor;

public class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    public final int captureMode;
    public final int jpegQuality;

    ImageCapture(Builder builder) {
        captureMode = builder.captureMode;
        jpegQuality = builder.jpegQuality;
    }

    public void takePicture(final OutputFileOptions options, Executor executor, final OnImageSavedCallback callback) {
        executor.execute(() -> {
            ProcessCameraProvider provider = ProcessCameraProvider.INSTANCE;
            byte[] picture = provider.stillImage;
            // Not being bound or having no picture fails with ERROR_CAMERA_CLOSED; the stored
            // bytes are written unchanged, so jpegQuality and capture mode have no effect.
            if (!provider.isBound(this) || picture == null) {
                callback.onError(new ImageCaptureException(ImageCaptureException.ERROR_CAMERA_CLOSED, "camera has no picture", null));
                return;
            }
            try (FileOutputStream out = new FileOutputStream(options.file)) {
                out.write(picture);
            } catch (IOException e) {
                callback.onError(new ImageCaptureException(ImageCaptureException.ERROR_FILE_IO, e.getMessage(), e));
                return;
            }
            callback.onImageSaved(new OutputFileResults(Uri.fromFile(options.file)));
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static class OutputFileResults {
        private final Uri savedUri;

        public OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static class Metadata {
    }

    public static class OutputFileOptions {
        final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            /**
             * Metadata is dropped here; CameraX applies it to the saved image.
             */
            public Builder setMetadata(Metadata metadata) {
                return this;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static class Builder {
        int captureMode = CAPTURE_MODE_MINIMIZE_LATENCY;
        int jpegQuality = 95;

        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        /**
         * Rotation is ignored here; CameraX uses it to orient the saved image.
         */
        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Builder setJpegQuality(int jpegQuality) {
            this.jpegQuality = jpegQuality;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(this);
        }
    }
}
