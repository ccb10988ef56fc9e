package com.didichuxing.apollo.sdk;

import com.didichuxing.apollo.sdk.log.LogUtils;
import com.didichuxing.apollo.sdk.net.ApolloServer;
import com.didichuxing.apollo.sdk.observer.OnCacheLoadedListener;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Feature toggles and experiments. The configuration comes from the toggle server
 * ({"namespace": ns, "toggles": [{"name", "allow", "experiment": {"name", "params"}}]}); it is
 * fetched on first use and again whenever the server says it changed. Lookups read the cache.
 * A toggle missing from the configuration is an {@link EmptyToggle} with the caller's default.
 */
public final class Apollo {

    private static final Object LOCK = new Object();
    private static volatile Map<String, Toggle> sToggles;
    private static volatile String sNamespace = "";
    private static final List<OnCacheLoadedListener> sCacheLoadedListeners = new CopyOnWriteArrayList<>();
    private static final List<OnToggleStateChangeListener> sStateChangeListeners = new CopyOnWriteArrayList<>();
    private static final ExecutorService ASYNC = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "apollo-async");
        t.setDaemon(true);
        return t;
    });

    static {
        ApolloServer.setUpdateListener(Apollo::onServerUpdated);
    }

    private Apollo() {
    }

    public static IToggle getToggle(String name) {
        return getToggle(name, false);
    }

    public static IToggle getToggle(String name, boolean defaultAllow) {
        Toggle toggle = name == null ? null : loadedToggles().get(name);
        return toggle != null ? toggle : new EmptyToggle(defaultAllow);
    }

    /** The toggle as its configuration JSON, or null when the configuration has no such toggle. */
    public static JSONObject getToggleJson(String name) {
        Toggle toggle = name == null ? null : loadedToggles().get(name);
        return toggle == null ? null : toggle.toJson();
    }

    public static String getNamespace() {
        loadedToggles();
        return sNamespace;
    }

    /**
     * Asks the server for the toggle off the calling thread and answers on a background thread.
     * The options and timeouts are for a network request; the stand-in server answers at once.
     */
    public static void getToggleAsync(final String name, Map<String, String> options, int connectTimeout,
                                      int readTimeout, final IAsyncToggleCallback callback) {
        ASYNC.execute(() -> {
            reload(false);
            if (callback != null) {
                callback.onResult(new ToggleResult(getToggle(name)));
            }
        });
    }

    public static void addCacheLoadedListener(OnCacheLoadedListener listener) {
        if (listener == null) {
            return;
        }
        sCacheLoadedListeners.add(listener);
        if (sToggles != null) {
            listener.onCacheAlreadyLoaded();
        }
    }

    public static void removeCacheLoadedListener(OnCacheLoadedListener listener) {
        sCacheLoadedListeners.remove(listener);
    }

    public static void addToggleStateChangeListener(OnToggleStateChangeListener listener) {
        if (listener != null) {
            sStateChangeListeners.add(listener);
        }
    }

    public static void removeToggleStateChangeListener(OnToggleStateChangeListener listener) {
        sStateChangeListeners.remove(listener);
    }

    private static Map<String, Toggle> loadedToggles() {
        Map<String, Toggle> toggles = sToggles;
        if (toggles == null) {
            reload(false);
            toggles = sToggles;
        }
        return toggles;
    }

    private static void onServerUpdated() {
        reload(true);
    }

    /** Fetches and parses the configuration; the first load tells the cache listeners, later ones the state listeners. */
    private static void reload(boolean notifyChange) {
        boolean firstLoad;
        synchronized (LOCK) {
            Map<String, Toggle> toggles = new HashMap<>();
            String namespace = "";
            String config = ApolloServer.fetch();
            if (config != null) {
                try {
                    JSONObject root = new JSONObject(config);
                    namespace = root.optString("namespace", "");
                    JSONArray array = root.optJSONArray("toggles");
                    for (int n = 0; array != null && n < array.length(); n++) {
                        JSONObject item = array.optJSONObject(n);
                        if (item != null && item.has("name")) {
                            Toggle toggle = new Toggle(item);
                            toggles.put(toggle.getName(), toggle);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.logError("config parse error: " + e.getMessage());
                    if (sToggles != null) {
                        return;
                    }
                }
            }
            firstLoad = sToggles == null;
            sNamespace = namespace;
            sToggles = Collections.unmodifiableMap(toggles);
        }
        if (firstLoad) {
            for (OnCacheLoadedListener listener : sCacheLoadedListeners) {
                listener.onCacheAlreadyLoaded();
            }
        } else if (notifyChange) {
            for (OnToggleStateChangeListener listener : sStateChangeListeners) {
                listener.onStateChanged();
            }
        }
    }
}
