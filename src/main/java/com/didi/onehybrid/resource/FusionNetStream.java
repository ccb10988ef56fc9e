/*
 * Turns an HTTP request into an InputStream that opens lazily. The first read opens a
 * FusionHttpClient and, on a 200 response, wraps its body in a FusionBridgeStream that all later
 * reads delegate to. A failed attempt clears the opened flag, so later reads return -1 without
 * retrying. When the bridge stream closes, its listener schedules the client's disconnect on the
 * dispatcher.
 */
package com.didi.onehybrid.resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@Deprecated
public class FusionNetStream extends InputStream {
    public String url;
    public Map<String, String> headers;
    public FusionBridgeStream bridgeStream;
    /**
     * Starts true, meaning an open may still be tried. openStream sets it false after a failed
     * connect or a non-200 status.
     */
    public boolean opened = true;

    public FusionNetStream(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public final void openStream() {
        FusionHttpClient httpClient = new FusionHttpClient(url, headers);
        int rCode = httpClient.connect();
        if (rCode == FusionHttpClient.RESULT_OK) {
            int code = httpClient.getResponseCode();
            if (HttpURLConnection.HTTP_OK == code) {
                httpClient.getHeaderFields();


                final FusionHttpClient client = httpClient;
                bridgeStream = new FusionBridgeStream(httpClient.getInputStream());
                bridgeStream.setOnCloseListener(new FusionBridgeStream.OnCloseListener() {

                    @Override
                    public void onClose(boolean read, ByteArrayOutputStream buffer) {
                        // The delayed disconnect runs 2 seconds after the bridge stream
                        // closes.
                        FusionAsynDispatcher.INSTANCE.schedule(new Runnable() {
                            @Override
                            public void run() {
                                client.disconnect();
                            }
                        }, 2L, TimeUnit.SECONDS);
                    }
                });
            } else {
                opened = false;
                httpClient.disconnect();
            }
        } else {
            opened = false;
        }
    }

    @Override
    public int read() throws IOException {
        // Opening happens on the first read, so the network work runs on whichever thread first
        // calls read.
        if (bridgeStream == null && opened) {
            openStream();
        }
        if (bridgeStream != null) {
            return bridgeStream.read();
        }
        return -1;
    }


    @Override
    public void close() throws IOException {
        // Only a stream that an earlier read has opened is closed here. Closing before any read
        // opens nothing and schedules no disconnect.
        super.close();
        if (bridgeStream != null) {
            bridgeStream.close();
        }
    }
}
