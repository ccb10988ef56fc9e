package com.didichuxing.foundation.util;

/**
 * Converts one kind of object into another.
 */
public interface Converter<S, T> {

    T convert(S source);
}
