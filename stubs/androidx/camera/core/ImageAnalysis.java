// Stands in for AndroidX CameraX (camera-core): the analysis use case; frames the stand-in camera
// is given go to the analyzer on its executor.
package androidx.camera.core;

import java.util.concurrent.Executor;

public class ImageAnalysis extends UseCase {
    public static final int OUTPUT_IMAGE_FORMAT_YUV_420_888 = 1;
    public static final int OUTPUT_IMAGE_FORMAT_RGBA_8888 = 2;
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int STRATEGY_BLOCK_PRODUCER = 1;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public final int outputImageFormat;
    public final int backpressureStrategy;
    public Executor executor;
    public Analyzer analyzer;

    ImageAnalysis(Builder builder) {
        outputImageFormat = builder.outputImageFormat;
        backpressureStrategy = builder.backpressureStrategy;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public void clearAnalyzer() {
        analyzer = null;
    }

    /**
     * Every frame is queued to the executor whatever the backpressure strategy, while
     * KEEP_ONLY_LATEST in CameraX drops frames while one is held.
     */
    public void deliver(final ImageProxy image) {
        final Analyzer current = analyzer;
        if (current == null || executor == null) {
            image.close();
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                current.analyze(image);
            }
        });
    }

    public static class Builder {
        int outputImageFormat = OUTPUT_IMAGE_FORMAT_YUV_420_888;
        int backpressureStrategy = STRATEGY_KEEP_ONLY_LATEST;

        public Builder setOutputImageFormat(int format) {
            outputImageFormat = format;
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            backpressureStrategy = strategy;
            return this;
        }

        /**
         * The size is ignored here; CameraX uses it to pick the analysis resolution.
         */
        public Builder setTargetResolution(android.util.Size size) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(this);
        }
    }
}
