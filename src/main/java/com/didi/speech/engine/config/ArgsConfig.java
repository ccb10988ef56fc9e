/*
 * load only checks whether the named asset opens and keeps that as fromAsset; toParamMap builds
 * parameters from a Bundle's extras.
 */
package com.didi.speech.engine.config;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Recognition arguments. The asset file named in load is read if the app ships it; parameters
 * come from the start intent's extras.
 */
public final class ArgsConfig {
    private final boolean fromAsset;

    private ArgsConfig(boolean fromAsset) {
        this.fromAsset = fromAsset;
    }

    public static ArgsConfig load(Context context, String assetName) {
        InputStream in = null;
        // A missing asset raises IOException and gives fromAsset false; the stream is closed in
        // finally either way, and a failing close is ignored.
        try {
            in = context.getAssets().open(assetName);
            return new ArgsConfig(true);
        } catch (IOException e) {
            return new ArgsConfig(false);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Each call returns a fresh map of every extra key to its value, empty for null extras.
     */
    public Map<String, Object> toParamMap(Bundle extras) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                params.put(key, extras.get(key));
            }
        }
        return params;
    }
}
