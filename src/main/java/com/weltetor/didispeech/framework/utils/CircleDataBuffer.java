/*
 * Stores bytes in a ring of size capacity, where written counts every byte ever appended, so
 * written modulo capacity is the next slot. Writes go through getOutputStream, which creates the
 * ring on first use. After release, writes are ignored until reset or getOutputStream creates the
 * ring again. getInputStream copies the kept bytes when it is called, so that stream never sees
 * later writes.
 */
package com.weltetor.didispeech.framework.utils;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the most recent {@code capacity} bytes written; older bytes are overwritten. The input
 * stream reads what is kept, oldest first.
 */
public class CircleDataBuffer {
    private final int capacity;
    private byte[] data;
    private long written;

    public CircleDataBuffer(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void reset() {
        data = new byte[capacity];
        written = 0;
    }

    public synchronized void release() {
        data = null;
        written = 0;
    }

    public synchronized OutputStream getOutputStream() {
        if (data == null) {
            reset();
        }
        return new OutputStream() {
            @Override
            public void write(int b) {
                // Single bytes go through the array path, so every write takes the lock of append.
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                append(b, off, len);
            }
        };
    }

    public synchronized InputStream getInputStream() {
        final byte[] snapshot = snapshot();
        return new InputStream() {
            private int pos;

            @Override
            public int read() {
                return pos < snapshot.length ? (snapshot[pos++] & 0xff) : -1;
            }

            @Override
            public int read(byte[] b, int off, int len) {
                if (pos >= snapshot.length) {
                    return -1;
                }
                int n = Math.min(len, snapshot.length - pos);
                System.arraycopy(snapshot, pos, b, off, n);
                pos += n;
                return n;
            }
        };
    }

    private synchronized void append(byte[] b, int off, int len) {
        if (data == null || capacity == 0) {
            return;
        }
        for (int i = 0; i < len; i++) {
            data[(int) (written++ % capacity)] = b[off + i];
        }
    }

    private byte[] snapshot() {
        if (data == null) {
            return new byte[0];
        }
        // Example: capacity 4 after 6 bytes gives size 4 and start (6 - 4) % 4 = 2, so slots 2, 3,
        // 0, 1 are read, oldest first.
        int size = (int) Math.min(written, capacity);
        byte[] out = new byte[size];
        int start = (int) ((written - size) % capacity);
        for (int i = 0; i < size; i++) {
            out[i] = data[(start + i) % capacity];
        }
        return out;
    }
}
