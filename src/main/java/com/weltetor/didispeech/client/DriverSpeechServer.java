package com.weltetor.didispeech.client;

import android.content.Context;

import com.weltetor.didispeech.factory.AssistantClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The speech service of the app: hands out one client per name, and passes audio recorded
 * elsewhere in the app (16 kHz, 16-bit mono PCM) to the client that listens for it.
 */
public class DriverSpeechServer {

    public static DriverSpeechServer instance;

    public final Context context;
    public final Map<String, AssistantClient> clients = new HashMap<>();

    public DriverSpeechServer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DriverSpeechServer getInstance(Context context) {
        if (instance == null) {
            instance = new DriverSpeechServer(context);
        }
        return instance;
    }

    public synchronized AssistantClient createClient(String name) {
        AssistantClient client = clients.get(name);
        if (client == null) {
            client = new AssistantClient(context, name);
            clients.put(name, client);
        }
        return client;
    }

    /**
     * Audio from the app's own recorder; clients recognising from the microphone ignore it.
     */
    public void sendPcmData(byte[] data, int length) {
        AssistantClient[] all;
        synchronized (this) {
            all = clients.values().toArray(new AssistantClient[0]);
        }
        for (AssistantClient client : all) {
            client.feedOuterPcm(data, length);
        }
    }
}
