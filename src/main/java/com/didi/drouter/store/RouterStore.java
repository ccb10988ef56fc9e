/*
 * Holds the route, handler and service tables in static maps guarded by the RouterStore class
 * lock. Modules are loaded by reflection into ROUTERS and SERVICES, either at once or deferred in
 * PENDING until the next lookup. Handlers and service instances registered at run time go into
 * HANDLERS and SERVICES, and each registration returns an IRegister that removes just that entry.
 * Lookups first load pending modules, then return new lists, so callers can iterate without
 * holding the lock.
 */
package com.didi.drouter.store;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.didi.drouter.router.IRouterHandler;
import com.didi.drouter.utils.RouterLogger;
import com.didi.drouter.utils.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The route and service tables. A module's tables are the generated classes
 * com.didi.drouter.loader.&lt;module&gt;.RouterLoader and .ServiceLoader; handlers and service
 * instances can also be registered at run time.
 */
public final class RouterStore {

    private static final String LOADER_PACKAGE = "com.didi.drouter.loader.";

    /**
     * ROUTERS maps a URI string to one table entry, HANDLERS maps a normalized URI string to
     * run-time handlers in registration order, SERVICES maps a service type to its
     * implementations.
     */
    private static final Map<String, RouterMeta> ROUTERS = new HashMap<>();
    private static final Map<String, Set<RouterMeta>> HANDLERS = new HashMap<>();
    private static final Map<Class<?>, Set<RouterMeta>> SERVICES = new HashMap<>();
    /**
     * A module is in LOADED once loading has begun; PENDING holds deferred modules in request
     * order until the next lookup.
     */
    private static final Set<String> LOADED = new LinkedHashSet<>();
    private static final Set<String> PENDING = new LinkedHashSet<>();

    private RouterStore() {
    }

    /**
     * Loads the tables of a module once: now, or when {@code now} is false at the first lookup. A
     * module without generated tables adds nothing.
     */
    public static synchronized void loadModule(String module, boolean now) {
        if (LOADED.contains(module)) {
            return;
        }
        if (!now) {
            PENDING.add(module);
            return;
        }
        PENDING.remove(module);
        // The module is marked loaded before its tables run, so if a loader throws, the module is
        // not attempted again.
        LOADED.add(module);
        load(module, "RouterLoader", ROUTERS);
        load(module, "ServiceLoader", SERVICES);
    }

    @SuppressWarnings("rawtypes")
    private static void load(String module, String loader, Map map) {
        String name = LOADER_PACKAGE + module + "." + loader;
        try {
            // The generated class must extend MetaLoader and have a no-argument constructor;
            // otherwise the failure surfaces as IllegalStateException.
            MetaLoader metaLoader = (MetaLoader) Class.forName(name).getDeclaredConstructor().newInstance();
            metaLoader.load(map);
        } catch (ClassNotFoundException e) {
            // A missing loader only logs a warning, so a module with services but no routes still
            // loads its ServiceLoader.
            RouterLogger.getCoreLogger().w("no %s for module \"%s\"", loader, module);
        } catch (Exception e) {
            throw new IllegalStateException("cannot load " + name, e);
        }
    }

    private static void loadPending() {
        if (!PENDING.isEmpty()) {
            // Iterates over a copy because loadModule removes each module from PENDING while the
            // loop runs; callers already hold the class lock, which loadModule takes again
            // reentrantly.
            for (String module : new ArrayList<>(PENDING)) {
                loadModule(module, true);
            }
        }
    }

    /**
     * Targets of a URI: the table entry for its scheme://host/path (normalized), followed by the
     * handlers registered for it.
     */
    @NonNull
    public static synchronized List<RouterMeta> getRouterMetas(Uri uri) {
        loadPending();
        // The lookup key is the normalized URI string, so table keys must be in that same form to
        // match.
        String key = TextUtils.normalizeUri(uri).toString();
        List<RouterMeta> result = new ArrayList<>();
        RouterMeta meta = ROUTERS.get(key);
        if (meta != null) {
            // A table entry comes before any run-time handler for the same URI.
            result.add(meta);
        }
        Set<RouterMeta> handlers = HANDLERS.get(key);
        if (handlers != null) {
            result.addAll(handlers);
        }
        return result;
    }

    /** Implementations of a service type, in table order then run-time order. */
    @NonNull
    public static synchronized List<RouterMeta> getServiceMetas(Class<?> function) {
        loadPending();
        Set<RouterMeta> metas = SERVICES.get(function);
        // Returns a copy, so later registrations or unregistrations don't change the list the
        // caller holds.
        return metas == null ? Collections.<RouterMeta>emptyList() : new ArrayList<>(metas);
    }

    @NonNull
    public static synchronized IRegister registerRouter(RouterKey key, IRouterHandler handler) {
        // The handler is filed under the key's already normalized URI string, the same form
        // getRouterMetas looks up.
        final String uri = key.uri.toString();
        final RouterMeta meta = RouterMeta.build(RouterMeta.HANDLER)
                .assembleHandler(key.uri.getScheme(), key.uri.getHost(), key.uri.getPath(), handler);
        Set<RouterMeta> set = HANDLERS.get(uri);
        if (set == null) {
            set = new LinkedHashSet<>();
            HANDLERS.put(uri, set);
        }
        // Each call creates a new RouterMeta, so registering one handler twice gives two entries
        // and two independent handles.
        set.add(meta);
        return new IRegister() {
            @Override
            public void unregister() {
                // Unregistering takes the same lock as the lookups; calling it twice does nothing
                // more, since the second remove finds nothing. The emptied set stays in the map.
                synchronized (RouterStore.class) {
                    Set<RouterMeta> s = HANDLERS.get(uri);
                    if (s != null) {
                        s.remove(meta);
                    }
                }
            }
        };
    }

    @NonNull
    public static synchronized <T> IRegister registerService(final ServiceKey<T> key, T service) {
        final RouterMeta meta = RouterMeta.build(RouterMeta.SERVICE).assembleServiceInstance(service, key.alias);
        Set<RouterMeta> set = SERVICES.get(key.function);
        if (set == null) {
            set = new LinkedHashSet<>();
            SERVICES.put(key.function, set);
        }
        // Run-time instances follow the table entries for the same type, because the set keeps
        // insertion order.
        set.add(meta);
        return new IRegister() {
            @Override
            public void unregister() {
                synchronized (RouterStore.class) {
                    Set<RouterMeta> s = SERVICES.get(key.function);
                    if (s != null) {
                        s.remove(meta);
                    }
                }
            }
        };
    }
}
