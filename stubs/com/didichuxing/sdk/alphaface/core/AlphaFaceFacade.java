// Stand-in for the in-house face engine's entry (alphaface liveness engine, native, not in the tree).
// No engine is loaded here: it reports no engine id; its JPEG writer uses the platform's encoder.
package com.didichuxing.sdk.alphaface.core;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.FileOutputStream;
import java.io.OutputStream;

/** The face engine and its configuration. */
public final class AlphaFaceFacade {

    private static final AlphaFaceFacade INSTANCE = new AlphaFaceFacade();

    private final Config config = new Config();
    private final Engine engine = new Engine();

    private AlphaFaceFacade() {
    }

    public static AlphaFaceFacade getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public Engine getEngine() {
        return engine;
    }

    /** The engine's helpers on frames. */
    public static final class Engine {

        /**
         * Writes the NV21 frame as a JPEG of the given quality to the file named by path; the
         * last switch is the engine's own orientation flag, and frames are written as given.
         */
        public boolean saveJpeg(byte[] nv21, int width, int height, int quality, byte[] path, boolean flag) {
            try (OutputStream out = new FileOutputStream(new String(path))) {
                return new YuvImage(nv21, ImageFormat.NV21, width, height, null)
                        .compressToJpeg(new Rect(0, 0, width, height), quality, out);
            } catch (Exception e) {
                return false;
            }
        }
    }

    /** What the engine was configured with. */
    public static final class Config {

        /** Id of the loaded engine build; null while no engine is loaded. */
        public String getSdkId() {
            return null;
        }

        /** Name of the engine's security model; null while no engine is loaded. */
        public String getWsgModel() {
            return null;
        }
    }
}
