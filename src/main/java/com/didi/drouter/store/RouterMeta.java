/*
 * Describes one route or service entry. build() fixes its kind from the ACTIVITY to SERVICE
 * constants, and one assemble method fills the rest and returns this for chaining. Route entries
 * carry scheme, host, path, interceptors, priority, thread and hold. Service entries carry alias,
 * feature, priority and cache. The target class may be given directly or only by name; in the
 * second case getTargetClass loads it at first use and keeps it.
 */
package com.didi.drouter.store;

import androidx.annotation.NonNull;

import com.didi.drouter.router.IRouterHandler;

/**
 * One entry of the route or service table: what the target is and how to build it.
 */
public class RouterMeta {

    /**
     * Kind constants, stored as routerType and tested by getHandler and toString.
     */
    public static final int ACTIVITY = 1;
    public static final int FRAGMENT = 2;
    public static final int VIEW = 3;
    public static final int HANDLER = 4;
    public static final int SERVICE = 5;

    private final int routerType;
    /**
     * The defaults are "" and the assemble methods turn null into "", so getLegalUri never prints
     * "null".
     */
    private String scheme = "";
    private String host = "";
    private String path = "";
    /**
     * This field may be null while targetClassName is set. It is filled in the first time
     * getTargetClass loads the class.
     */
    private Class<?> targetClass;
    private String targetClassName;
    private IRouterProxy proxy;
    private Class<?>[] interceptors;
    private int priority;
    private int thread;
    private boolean hold;
    private String alias = "";
    private Object feature;
    /**
     * Left at 0 by every assemble method except assembleService, which is the only one that sets
     * it.
     */
    private int cache;
    private IRouterHandler handler;
    private Object service;

    private RouterMeta(int routerType) {
        this.routerType = routerType;
    }

    @NonNull
    public static RouterMeta build(int routerType) {
        return new RouterMeta(routerType);
    }

    public RouterMeta assembleRouter(String scheme, String host, String path, Class<?> routerClass,
                                     IRouterProxy proxy, Class<?>[] interceptors,
                                     int priority, int thread, boolean hold) {
        assemble(scheme, host, path, proxy, interceptors, priority, thread, hold);
        this.targetClass = routerClass;
        // The name is kept in step with the class, so toString and error messages can show it.
        this.targetClassName = routerClass == null ? null : routerClass.getName();
        return this;
    }

    public RouterMeta assembleRouterByName(String scheme, String host, String path, String className,
                                           IRouterProxy proxy, Class<?>[] interceptors,
                                           int priority, int thread, boolean hold) {
        assemble(scheme, host, path, proxy, interceptors, priority, thread, hold);
        // Only the name is stored here. A class that cannot be found surfaces later, as a null
        // from getTargetClass, not at this point.
        this.targetClassName = className;
        return this;
    }

    RouterMeta assembleHandler(String scheme, String host, String path, IRouterHandler handler) {
        // Handler entries get no proxy, no interceptors, priority 0, thread 0 and hold false, and
        // their handler object is already built.
        assemble(scheme, host, path, null, null, 0, 0, false);
        this.handler = handler;
        return this;
    }

    public RouterMeta assembleService(Class<?> serviceClass, IRouterProxy proxy, String alias,
                                      Object feature, int priority, int cache) {
        this.targetClass = serviceClass;
        this.targetClassName = serviceClass == null ? null : serviceClass.getName();
        this.proxy = proxy;
        // A null alias becomes "", so ServiceLoader's equals test on the alias never meets null.
        this.alias = alias == null ? "" : alias;
        this.feature = feature;
        this.priority = priority;
        this.cache = cache;
        return this;
    }

    RouterMeta assembleServiceInstance(Object service, String alias) {
        this.service = service;
        // The target is the runtime class of the object; a null service throws
        // NullPointerException here. Priority and cache stay at 0.
        this.targetClass = service.getClass();
        this.targetClassName = targetClass.getName();
        this.alias = alias == null ? "" : alias;
        return this;
    }

    private void assemble(String scheme, String host, String path, IRouterProxy proxy,
                          Class<?>[] interceptors, int priority, int thread, boolean hold) {
        this.scheme = scheme == null ? "" : scheme;
        this.host = host == null ? "" : host;
        this.path = path == null ? "" : path;
        this.proxy = proxy;
        this.interceptors = interceptors;
        this.priority = priority;
        this.thread = thread;
        this.hold = hold;
    }

    public int getRouterType() {
        return routerType;
    }

    public String getLegalUri() {
        return scheme + "://" + host + path;
    }

    /** The target class, loaded by name when the table only named it; null when absent. */
    public Class<?> getTargetClass() {
        if (targetClass == null && targetClassName != null) {
            try {
                // Class.forName loads and initialises the class with RouterMeta's class loader.
                // Only ClassNotFoundException is caught; other linkage errors propagate.
                targetClass = Class.forName(targetClassName);
            } catch (ClassNotFoundException e) {
                // On failure nothing is stored, so every later call tries the lookup again.
                return null;
            }
        }
        return targetClass;
    }

    public String getTargetClassName() {
        return targetClassName;
    }

    public IRouterProxy getProxy() {
        return proxy;
    }

    public Class<?>[] getInterceptors() {
        return interceptors;
    }

    public int getPriority() {
        return priority;
    }

    public int getThread() {
        return thread;
    }

    public boolean isHold() {
        return hold;
    }

    public String getAlias() {
        return alias;
    }

    public Object getFeature() {
        return feature;
    }

    public int getCache() {
        return cache;
    }

    /** The handler registered at run time, or the one the route table names, made at first use. */
    public IRouterHandler getHandler() {
        // A handler object is built lazily only for HANDLER entries that name a class, through the
        // class's no-argument constructor. Any failure, including a ClassCastException when the
        // class is not an IRouterHandler, becomes an IllegalStateException.
        if (handler == null && routerType == HANDLER && getTargetClass() != null) {
            try {
                handler = (IRouterHandler) getTargetClass().getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot create handler " + targetClassName, e);
            }
        }
        return handler;
    }

    /** An instance registered at run time, else null. */
    public Object getService() {
        return service;
    }

    @Override
    public String toString() {
        // This reads the handler field directly and does not call getHandler, so printing an entry
        // never creates a handler.
        return routerType == SERVICE ? "service " + targetClassName + " alias " + alias
                : getLegalUri() + " -> " + (handler != null ? handler : targetClassName);
    }
}
