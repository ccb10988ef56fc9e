/*
 * Holds tracked events in a shared in-memory queue and drains it on a single daemon thread,
 * posting JSON batches with OkHttp. Every add schedules a drain. A drain takes up to
 * UPLOAD_BATCH_SIZE events at a time and loops until the queue is empty or a post fails. On
 * failure the batch is put back at the head in its original order, and the drain ends until the
 * next add. Nothing is written to disk, so events still queued are lost when the process ends.
 */
package com.didichuxing.omega.sdk.analysis;

import android.util.Log;

import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.common.record.Event;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Queues recorded events and posts them in batches to OmegaConfig.UPLOAD_URL on one worker
 * thread. A batch that fails to send goes back to the head of the queue and is sent with the next
 * one.
 */
class EventUploader {

    private static final String TAG = "OmegaUploader";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final ArrayDeque<Event> queue = new ArrayDeque<>();
    /**
     * A daemon thread does not keep the JVM alive; having one thread means drains never overlap
     * and batches go out in queue order.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "omega-upload");
        t.setDaemon(true);
        return t;
    });
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    static void add(Event event) {
        synchronized (queue) {
            // The oldest events are dropped once the queue is full.
            while (queue.size() >= OmegaConfig.MAX_QUEUED_EVENTS) {
                queue.pollFirst();
            }
            queue.addLast(event);
        }
        if (OmegaConfig.isDebugModel()) {
            Log.d(TAG, "track " + event.toJson());
        }
        // One drain is scheduled per add, so a burst of adds queues several drains; the later ones
        // find the queue already emptied and return.
        worker.execute(EventUploader::sendPending);
    }

    static int pendingCount() {
        synchronized (queue) {
            return queue.size();
        }
    }

    private static void sendPending() {
        String url = OmegaConfig.UPLOAD_URL;
        // With no URL set nothing is taken from the queue, so events pile up until the size limit
        // in add starts dropping the oldest.
        if (url == null || url.isEmpty()) {
            return;
        }
        while (true) {
            List<Event> batch = new ArrayList<>();
            synchronized (queue) {
                while (!queue.isEmpty() && batch.size() < OmegaConfig.UPLOAD_BATCH_SIZE) {
                    batch.add(queue.pollFirst());
                }
            }
            if (batch.isEmpty()) {
                return;
            }
            if (!post(url, batch)) {
                synchronized (queue) {
                    // The batch is walked from its end so that addFirst rebuilds it at the head in
                    // its original order, e.g. batch [a, b, c] gives queue [a, b, c, ...].
                    for (int i = batch.size() - 1; i >= 0; i--) {
                        queue.addFirst(batch.get(i));
                    }
                }
                return;
            }
        }
    }

    private static boolean post(String url, List<Event> batch) {
        try {
            JSONArray events = new JSONArray();
            for (Event event : batch) {
                events.put(event.toJsonObject());
            }
            JSONObject body = new JSONObject();
            body.put("app", OmegaConfig.appName);
            body.put("av", OmegaConfig.appVersion);
            body.put("sdk", OmegaConfig.SDK_VERSION);
            body.put("events", events);
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, body.toString()))
                    .build();
            // try-with-resources closes the response; any 2xx status counts as success, and an
            // exception or any other status puts the batch back.
            try (Response response = client.newCall(request).execute()) {
                return response.isSuccessful();
            }
        } catch (Throwable t) {
            Log.w(TAG, "upload failed: " + t);
            return false;
        }
    }
}
