/*
 * Keeps the map engine's resource folder and a name-to-texture registry of bitmaps. getResDir
 * hands out a folder under the app's private files directory, creating it when absent. addBitmap
 * builds a name from the bitmap's size, generation id and identity hash, and returns the texture
 * already stored under that name or one whose bitmap has the same pixels. Only otherwise does it
 * register a new texture. getBitmap looks a name up in the same map, and both are synchronized on
 * the instance.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The map's resources: the folder of the engine's resource files and the bitmaps registered as
 * textures, by name. One bitmap content is registered once.
 */
public class Resources {
    @NonNull
    private final Context context;
    private final Map<String, Texture> textures = new HashMap<>();

    public Resources(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public File getResDir() {
        // Checked on every call, so the folder is created again if it was deleted in the meantime.
        File dir = new File(context.getFilesDir(), "hawaii_res");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @NonNull
    public synchronized Texture addBitmap(@NonNull Bitmap bitmap) {
        String name = "bmp_" + bitmap.getWidth() + "x" + bitmap.getHeight() + "_" + bitmap.getGenerationId()
                + "_" + System.identityHashCode(bitmap);
        Texture texture = textures.get(name);
        if (texture == null) {
            // A linear scan over all textures: an equal-pixel bitmap under another name returns
            // the stored texture, so the new bitmap is never registered; recycled or missing
            // bitmaps are skipped.
            for (Texture existing : textures.values()) {
                Bitmap other = existing.getBitmap();
                if (other != null && !other.isRecycled() && other.sameAs(bitmap)) {
                    return existing;
                }
            }
            texture = new Texture(name, bitmap);
            textures.put(name, texture);
        }
        return texture;
    }

    @Nullable
    public synchronized Bitmap getBitmap(@NonNull String name) {
        Texture texture = textures.get(name);
        return texture == null ? null : texture.getBitmap();
    }
}
