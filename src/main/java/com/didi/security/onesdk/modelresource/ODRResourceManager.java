/*
 * Caches, per resource type, whether its model files are ready. isResourceReady checks a type the
 * first time it is asked and keeps the answer. checkResources checks every type again at once.
 * releaseResources deletes the files and empties the cache, so the next ask looks at the disk
 * again. Only these three methods touch the map, and each locks on the class.
 */
package com.didi.security.onesdk.modelresource;

import android.content.Context;

import com.didi.safety.onesdk.modelresource.ODRResourceChecker;
import com.didi.safety.onesdk.modelresource.ODRResourceType;
import com.didi.safety.onesdk.util.ModelUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** On-demand model resources: which types are ready on disk. */
public class ODRResourceManager {

    private static final Map<ODRResourceType, Boolean> loaded = new HashMap<>();

    public static synchronized boolean isResourceReady(ODRResourceType type) {
        Boolean ready = loaded.get(type);
        if (ready == null) {
            ready = ODRResourceChecker.checkResourceSafely(type);
            // A false answer is cached too, so the type stays not ready until checkResources or
            // releaseResources clears the map.
            loaded.put(type, ready);
        }
        return ready;
    }

    /** Checks every resource type again. */
    public static synchronized void checkResources(Context context) {
        loaded.clear();
        for (ODRResourceType type : ODRResourceType.values()) {
            loaded.put(type, ODRResourceChecker.checkResourceSafely(type));
        }
    }

    /** Deletes the downloaded resources of every type. */
    public static synchronized void releaseResources(Context context) {
        for (ODRResourceType type : ODRResourceType.values()) {
            ModelUtil.deleteRecursively(new File(ModelUtil.getModelDir(context, type.getType())));
        }
        loaded.clear();
    }
}
