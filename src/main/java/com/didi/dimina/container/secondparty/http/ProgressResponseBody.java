/*
 * Wraps an OkHttp response body so that each read from its source reports the running byte count
 * and the body's declared length to a listener; content type and length pass straight through from
 * the wrapped body.
 */
package com.didi.dimina.container.secondparty.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that tells a listener how many bytes of it were read so far, of how many.
 */
public class ProgressResponseBody extends ResponseBody {

    public interface ProgressListener {
        void onProgress(long current, long total);
    }

    private final ResponseBody body;
    private final ProgressListener listener;
    private BufferedSource source;

    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The counting source is built once and cached, so its counter keeps running across
        // repeated source() calls.
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                private long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // At end of stream the read returns -1, which is not added, but the listener
                    // is still called then with the final count.
                    if (n > 0) {
                        read += n;
                    }
                    listener.onProgress(read, contentLength());
                    return n;
                }
            });
        }
        return source;
    }
}
