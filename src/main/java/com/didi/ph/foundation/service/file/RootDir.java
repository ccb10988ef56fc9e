package com.didi.ph.foundation.service.file;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Types of root directories.
 *
 * Internal
 * --root                   Internal root directory
 * --fileDir                Internal file directory
 * --cacheDir               Internal cache directory
 *
 * External
 * --externalFileDir        External file directory
 * --externalCacheDir       External cache directory
 */
public interface RootDir {
    /**
     * This annotation helps to choice only
     * valid root dir
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
        /**
         * Internal types use 0 to 2 and external ones use 4 and 5; 3 is unassigned, so these
         * values are not contiguous indices.
         */
        int INTERNAL_ROOT = 0;
        int INTERNAL_FILE = 1;
        int INTERNAL_CACHE = 2;
        int EXTERNAL_FILE = 4;
        int EXTERNAL_CACHE = 5;
    }
}
