package com.didichuxing.foundation.io;

import java.lang.reflect.Type;

/**
 * Base class of deserializers that know the type they produce.
 */
public abstract class AbstractDeserializer<T> implements Deserializer<T> {

    private final Type mType;

    public AbstractDeserializer(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }
}
