/*
 * Maps each foundation service interface name to candidate implementation class names and builds
 * one instance of the best candidate on first request. load checks the cache, then under a lock
 * checks again and calls create. It caches only non-null results, so a service with no usable
 * implementation is looked up again on every call and keeps returning null. create skips
 * candidates that are absent or don't implement the service, and keeps the highest ServicePriority
 * value; on a tie the earlier listed name wins.
 */
package com.didi.ph.serviceloader;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the implementation of a foundation service: of the implementation classes known for it,
 * the one with the highest {@link ServicePriority} that can be built. One instance per service is
 * made and kept. Returns null when the service has no implementation.
 */
public final class ServiceLoader {

    /**
     * Keys are fully qualified interface names as Class.getName returns them. List order matters
     * only for ties, since only a strictly higher priority replaces the current best. The map is
     * filled once in the static block and only read afterwards.
     */
    private static final Map<String, List<String>> PROVIDERS = new HashMap<>();

    static {
        String base = "com.didi.ph.foundation.";
        PROVIDERS.put(base + "service.logger.LoggerService",
                Collections.singletonList(base + "impl.inner.logger.LoggerServiceImpl"));
        PROVIDERS.put(base + "service.tracker.TrackerService",
                Collections.singletonList(base + "impl.inner.tracker.TrackerServiceImpl"));
        // With equal or no priorities, the first listed, inner, implementation wins; a higher
        // ServicePriority on the second lets that one win instead.
        PROVIDERS.put(base + "service.network.HttpClientService",
                Arrays.asList(base + "impl.inner.network.HttpClientServiceImpl", base + "impl.network.HttpClientServiceImpl"));
        PROVIDERS.put(base + "service.network.WebSocketService",
                Collections.singletonList(base + "impl.network.WebSocketServiceImpl"));
        PROVIDERS.put(base + "service.clipboard.ClipboardService",
                Collections.singletonList(base + "impl.clipboard.ClipBoardServiceImpl"));
        PROVIDERS.put(base + "service.contact.ContactsService",
                Collections.singletonList(base + "impl.contact.ContactServiceImpl"));
        PROVIDERS.put(base + "service.keyboard.KeyboardService",
                Collections.singletonList(base + "impl.keyboard.KeyboardServiceImpl"));
        PROVIDERS.put(base + "service.media.CameraService",
                Collections.singletonList(base + "impl.media.CameraServiceImpl"));
        PROVIDERS.put(base + "service.media.PhotoViewerService",
                Collections.singletonList(base + "impl.media.PhotoViewerServiceImpl"));
        PROVIDERS.put(base + "service.phone.PhoneService",
                Collections.singletonList(base + "impl.phone.PhoneServiceImpl"));
        PROVIDERS.put(base + "service.experiment.ExperimentService",
                Collections.singletonList(base + "impl.experiment.ExperimentServiceImpl"));
    }

    /**
     * Per-interface singletons; ConcurrentHashMap lets the unlocked first read in load see
     * instances stored by other threads.
     */
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    private ServiceLoader() {
    }

    public static <S> S load(Class<S> service) {
        Object instance = INSTANCES.get(service);
        if (instance == null) {
            // A second thread blocked here finds the instance the first one stored and does not
            // build another.
            synchronized (INSTANCES) {
                instance = INSTANCES.get(service);
                if (instance == null) {
                    instance = create(service);
                    if (instance != null) {
                        INSTANCES.put(service, instance);
                    }
                }
            }
        }
        // Class.cast passes null through, so callers get null when no implementation exists.
        return service.cast(instance);
    }

    public static <S> S loadService(Class<S> service) {
        return load(service);
    }

    public static <S> S getService(Class<S> service) {
        return load(service);
    }

    public static <S> S get(Class<S> service) {
        return load(service);
    }

    /**
     * Returns null when the interface is not listed or no candidate loads and implements it.
     * Throws IllegalStateException when the chosen class has no usable no-argument constructor or
     * that constructor throws.
     */
    private static Object create(Class<?> service) {
        List<String> names = PROVIDERS.get(service.getName());
        if (names == null) {
            return null;
        }
        Class<?> best = null;
        int bestPriority = Integer.MIN_VALUE;
        for (String name : names) {
            Class<?> clazz;
            try {
                clazz = Class.forName(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (!service.isAssignableFrom(clazz)) {
                continue;
            }
            ServicePriority priority = clazz.getAnnotation(ServicePriority.class);
            // For example, with candidates of priority 0 (unannotated) and 5, the first becomes
            // best at 0 and the second replaces it because 5 > 0.
            int value = priority != null ? priority.value() : 0;
            if (value > bestPriority) {
                best = clazz;
                bestPriority = value;
            }
        }
        if (best == null) {
            return null;
        }
        try {
            return best.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + best.getName(), e);
        }
    }
}
