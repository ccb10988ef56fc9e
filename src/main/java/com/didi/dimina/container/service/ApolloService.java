package com.didi.dimina.container.service;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads configuration values. getBooleanConfig may return null. getConfig returns the same type T
 * as its valueType argument and is declared never to return null.
 */
public interface ApolloService {
    
    /**
     * Reads a boolean config from Apollo.
     * 
     * @param key  key
     * @return config value, may be null
     */
    @Nullable
    Boolean getBooleanConfig(@NotNull String key);
    
    /**
     * Reads a config value from Apollo.
     * 
     * @param namespace namespace
     * @param key  key
     * @param valueType valueType
     * @return config value
     */
    @NotNull
    <T> T getConfig(@NotNull String namespace, @NotNull String key, @NotNull T valueType);

}
