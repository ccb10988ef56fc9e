// Stand-in for the vendor's "Raven" event/error reporting SDK (not served by any public registry).
package com.didi.raven;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each app id's config and attributes, and records every tracked event and error (kept in
 * memory and written to the log) while the reporting switch is on.
 */
public class RavenSdk {

    private static final String TAG = "RavenSdk";
    private static volatile RavenSdk sInstance;

    private Context context;
    private boolean ravenSwitch;
    private final Map<String, Map<String, Object>> configs = new HashMap<>();
    private final Map<String, Map<String, Object>> attrs = new HashMap<>();
    private final List<Record> records = Collections.synchronizedList(new ArrayList<>());

    /** One tracked event or error. */
    public static final class Record {
        public final String appId;
        public final String type;
        public final String name;
        public final Object detail;
        public final Map<String, ?> extra;

        Record(String appId, String type, String name, Object detail, Map<String, ?> extra) {
            this.appId = appId;
            this.type = type;
            this.name = name;
            this.detail = detail;
            this.extra = extra;
        }
    }

    public static synchronized void init(Context context) {
        RavenSdk sdk = getInstance();
        sdk.context = context != null ? context.getApplicationContext() : null;
    }

    public static boolean isInit() {
        return sInstance != null && sInstance.context != null;
    }

    public static RavenSdk getInstance() {
        if (sInstance == null) {
            synchronized (RavenSdk.class) {
                if (sInstance == null) {
                    sInstance = new RavenSdk();
                }
            }
        }
        return sInstance;
    }

    public void setConfig(String appId, Map<String, ?> config) {
        Map<String, Object> copy = new HashMap<>();
        if (config != null) {
            copy.putAll(config);
        }
        configs.put(appId, copy);
    }

    public void setAttrs(String appId, Map<String, ?> values) {
        Map<String, Object> copy = new HashMap<>();
        if (values != null) {
            copy.putAll(values);
        }
        attrs.put(appId, copy);
    }

    public void trackEvent(String appId, String eventName, Map<String, ?> params) {
        record(new Record(appId, "event", eventName, null, params));
    }

    public void trackError(String appId, String name, Object detail) {
        record(new Record(appId, "error", name, detail, null));
    }

    public void trackError(String appId, String name, Object detail, Map<String, ?> extra) {
        record(new Record(appId, "error", name, detail, extra));
    }

    private void record(Record record) {
        if (!ravenSwitch) {
            return;
        }
        records.add(record);
        Log.i(TAG, record.type + " " + record.appId + " " + record.name
                + (record.detail != null ? " " + record.detail : "")
                + (record.extra != null ? " " + record.extra : ""));
    }
}
