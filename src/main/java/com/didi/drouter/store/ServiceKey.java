package com.didi.drouter.store;

import androidx.annotation.NonNull;

/**
 * Key of a service instance registered at run time: the service type and an alias.
 */
public class ServiceKey<T> {

    final Class<T> function;
    String alias = "";

    private ServiceKey(Class<T> function) {
        this.function = function;
    }

    @NonNull
    public static <T> ServiceKey<T> build(Class<T> function) {
        return new ServiceKey<T>(function);
    }

    public ServiceKey<T> setAlias(String alias) {
        this.alias = alias == null ? "" : alias;
        return this;
    }
}
