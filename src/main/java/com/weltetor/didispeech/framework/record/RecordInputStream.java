package com.weltetor.didispeech.framework.record;

import java.io.IOException;
import java.io.InputStream;

/**
 * An audio source read as a stream: start begins capture, write feeds data in, rewind steps the
 * read position back, stop ends capture.
 */
public abstract class RecordInputStream extends InputStream {

    public abstract int start() throws IOException;

    public abstract void stop();

    public abstract void rewind(int length);

    public abstract void write(byte[] buffer, int offset, int length) throws IOException;
}
