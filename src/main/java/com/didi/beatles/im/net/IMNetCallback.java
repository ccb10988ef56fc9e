package com.didi.beatles.im.net;

import java.io.IOException;

/**
 * Result of one request to the IM server, delivered on the main thread.
 */
public abstract class IMNetCallback<T> {
    public abstract void success(T value);

    public abstract void failure(IOException e);
}
