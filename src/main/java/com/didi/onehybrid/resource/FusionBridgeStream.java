package com.didi.onehybrid.resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes a network stream on to the WebView while keeping a copy of what was read; the listener
 * gets the copy when the stream closes.
 */
public class FusionBridgeStream extends InputStream {

    public interface OnCloseListener {
        void onClose(boolean read, ByteArrayOutputStream buffer);
    }

    private final InputStream source;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private boolean readToEnd;
    private OnCloseListener listener;

    public FusionBridgeStream(InputStream source) {
        this.source = source;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    @Override
    public int read() throws IOException {
        int b = source == null ? -1 : source.read();
        if (b == -1) {
            readToEnd = true;
        } else {
            buffer.write(b);
        }
        return b;
    }

    @Override
    public void close() throws IOException {
        if (source != null) {
            source.close();
        }
        if (listener != null) {
            listener.onClose(readToEnd, buffer);
        }
    }
}
