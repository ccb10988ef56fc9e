package com.didichuxing.foundation.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns an object into a byte stream (a request body).
 */
public interface Serializer<T> {

    InputStream serialize(T t) throws IOException;
}
