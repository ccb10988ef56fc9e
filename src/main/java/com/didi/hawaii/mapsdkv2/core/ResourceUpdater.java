package com.didi.hawaii.mapsdkv2.core;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

/**
 * Keeps the engine's map resources (styles, icons, fonts) in the map's resource folder. When the
 * engine could not load them from there, the observer is told the folder again once it holds
 * files, so the engine retries.
 */
public class ResourceUpdater extends Observable {
    /** Where the resources are. */
    public static final class Config {
        @NonNull
        private final File dir;

        Config(@NonNull File dir) {
            this.dir = dir;
        }

        @NonNull
        public String getResourcePath() {
            return dir.getPath();
        }
    }

    @NonNull
    private final Config config;

    public ResourceUpdater(@NonNull File resourceDir) {
        this.config = new Config(resourceDir);
    }

    @NonNull
    public Config getConfig() {
        return config;
    }

    public void checkUpdate(boolean loaded, @NonNull Observer observer) {
        if (loaded) {
            return;
        }
        File dir = new File(config.getResourcePath());
        String[] files = dir.list();
        if (files != null && files.length > 0) {
            observer.update(this, config.getResourcePath());
        }
    }
}
