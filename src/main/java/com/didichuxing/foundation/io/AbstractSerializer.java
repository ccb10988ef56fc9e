package com.didichuxing.foundation.io;

/**
 * Base class of serializers.
 */
public abstract class AbstractSerializer<T> implements Serializer<T> {
}
