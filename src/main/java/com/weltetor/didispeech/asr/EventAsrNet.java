package com.weltetor.didispeech.asr;

import com.didi.speech.network.AsrHttpClient;
import com.didi.speechmic.EventListener;
import com.didi.speechmic.EventManager;


/**
 * Network stage of the multi-stage recogniser: the recognition HTTP client does the work, its
 * events (net.start-called, asr2v.partial, asr2v.finish, net.error) go back to the callback.
 */
public class EventAsrNet {
    public final AsrHttpClient client = new AsrHttpClient();

    public void setCallback(final com.weltetor.didispeech.framework.event.EventManager callback) {
        client.setDelegate(new EventManager() {
            @Override
            public void setListener(EventListener listener) {
            }

            @Override
            public void removeListener(EventListener listener) {
            }

            @Override
            public void dispatchEvent(String eventName, String eventParams, byte[] data, int offset, int length) {
                callback.onEvent(eventName, eventParams, data, offset, length);
            }
        });
    }

    public void postEvent(String name, String params, byte[] data, int offset, int length) {
        client.dispatchEvent(name, params, data, offset, length);
    }
}
