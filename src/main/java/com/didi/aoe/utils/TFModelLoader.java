/*
 * Loads a TensorFlow Lite model file into a ByteBuffer from either the app's packaged assets or a
 * directory under the app's storage, chosen by the model option's source. loadModel builds the
 * path as modelDir/modelName.tflite, dispatches to loadFromAssets or loadFromFiles, and turns any
 * failure into a null result.
 */
package com.didi.aoe.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.aoe.model.ModelOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TFModelLoader {

    /**
     * Reads the whole asset into a byte array, then copies it into a direct buffer in the
     * platform's native byte order. The stream is closed on both the failure and success paths,
     * and a read failure is rethrown to the caller.
     */
    public static ByteBuffer loadFromAssets(Context context, String modelPath) throws IOException {
        InputStream is = context.getAssets().open(modelPath);
        byte[] content;
        try {
            content = FileUtil.readBytes(is);
        } catch (IOException e) {
            try {
                is.close();
            } catch (Exception ignored) {
            }
            throw e;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(content.length);
        buffer.order(ByteOrder.nativeOrder());
        buffer.put(content);
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
            }
        }

        return buffer;
    }

    public static ByteBuffer loadFromFiles(Context context, String modelPath) throws IOException {
        // The path is resolved relative to FileUtil.getStorageDir, so modelPath must be a relative
        // path such as dir/model.tflite.
        File modelFile = new File(FileUtil.getStorageDir(context) + File.separator + modelPath);
        FileInputStream fis = new FileInputStream(modelFile);
        try {
            // Capacity is taken from available(), and the finally block closes the stream whether
            // reading succeeds or throws.
            ByteBuffer buffer = ByteBuffer.allocate(fis.available());
            ((Buffer) buffer).clear();
            int read;
            while ((read = fis.read(buffer.array())) != -1) {
                ((Buffer) buffer).position(buffer.position() + read);
            }
            ((Buffer) buffer).flip();
            return buffer;
        } finally {
            fis.close();
        }
    }

    public static ByteBuffer loadModel(@NonNull Context context, @NonNull ModelOption modelOption) {
        ByteBuffer modelBuffer = null;
        try {
            // For example, modelDir "mnist" and modelName "model" give mnist/model.tflite, since
            // the separator is "/" on Android.
            String modelPath = modelOption.getModelDir() + File.separator + modelOption.getModelName() + ".tflite";
            // Only the sources "installed" and "updated" load anything, so any other source leaves
            // the result null.
            switch (modelOption.getSource()) {
                case "installed":
                    modelBuffer = loadFromAssets(context, modelPath);
                    break;
                case "updated":
                    modelBuffer = loadFromFiles(context, modelPath);
                default:

            }
        } catch (Exception e) {
            // Failures, including a missing asset or file, are only printed, so callers must treat
            // a null return as a failed load.
            e.printStackTrace();
        }
        return modelBuffer;
    }
}
