/*
 * Wraps an OkHttp response body so that each read through its source reports cumulative progress
 * to a ProgressCallback. Counting starts at breakpointBytes, so a resumed download reports
 * progress against the whole file, not just the requested range.
 */
package com.didi.mait.sdk.http;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

class ProgressResponseBody extends ResponseBody {

    public ResponseBody responseBody;

    public long breakpointBytes;

    public ProgressCallback progressCallback;

    public ProgressResponseBody(ResponseBody responseBody, long breakpointBytes, ProgressCallback progressCallback) {
        this.responseBody = responseBody;
        this.breakpointBytes = breakpointBytes;
        this.progressCallback = progressCallback;
    }

    @Override
    public long contentLength() {
        return this.responseBody.contentLength();
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return this.responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        return Okio.buffer(new ForwardingSource(this.responseBody.source()) {

            // Seeded with the bytes already on disk, so a resumed download continues from the
            // right fraction.
            public long bytesRead = breakpointBytes; //已下载字節數量

            public long totalLength = 0L; //總字節長度

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // The total is computed on the first read as body length plus breakpoint, and an
                // unknown length (-1) makes read throw. Example: 400 bytes on disk and a 600-byte
                // body give 1000, so a first 200-byte read reports 600 of 1000.
                if (totalLength == 0L) {
                    if (contentLength() == -1L) {
                        throw new RuntimeException("File is not exist");
                    }
                    totalLength = contentLength() + breakpointBytes;
                }
                long bytesReadLong = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing but still triggers one final
                // report.
                bytesRead += bytesReadLong != -1L ? bytesReadLong : 0L;
                progressCallback.onProgress(totalLength, bytesRead);
                return bytesReadLong;
            }
        });
    }
}
