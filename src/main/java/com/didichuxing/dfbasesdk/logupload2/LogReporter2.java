package com.didichuxing.dfbasesdk.logupload2;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends log beans as JSON to the report url. Without a url (or with uploads switched off) the
 * beans are kept in memory until a later call can send them.
 */
public class LogReporter2 {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private String url;
    private String plainUrl;
    private String digitalUrl;
    private boolean digital;
    private String bizType;
    private final List<String> pending = new ArrayList<>();
    private String token;
    private String userId;
    private boolean uploadEnabled = true;

    public LogReporter2(String url) {
        this.url = url;
    }

    /** A reporter whose events all carry the entries of extraData (a map event's own keys win). */
    public LogReporter2(String url, java.util.Map<String, Object> extraData) {
        this.url = url;
        if (extraData != null) {
            this.extraData.putAll(extraData);
        }
    }

    private final java.util.Map<String, Object> extraData = new java.util.HashMap<>();

    /** The urls of the plain and the digital report channel. */
    public void initUrls(String plainUrl, String digitalUrl) {
        this.plainUrl = plainUrl;
        this.digitalUrl = digitalUrl;
        if (url == null) {
            url = digital ? digitalUrl : plainUrl;
        }
    }

    public synchronized void updateUrl(String url) {
        this.url = url;
    }

    /** Sends to this url from now on; digital tells which channel it is. */
    public synchronized void setReportUrl(String url, boolean digital) {
        this.url = url;
        this.digital = digital;
    }

    public boolean isDigital() {
        return digital;
    }

    /** Business the events belong to, sent with each event as "bizType". */
    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /** Sends one event given as a map of its fields. */
    public void report(java.util.Map<String, Object> event) {
        java.util.Map<String, Object> copy = new java.util.HashMap<>(extraData);
        copy.putAll(event);
        if (bizType != null && !copy.containsKey("bizType")) {
            copy.put("bizType", bizType);
        }
        String target;
        synchronized (this) {
            target = url;
        }
        send(target, GSON.toJson(copy));
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUploadSwitch(String token, boolean enabled) {
        this.token = token;
        this.uploadEnabled = enabled;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void report(IOnesdkLog log) {
        send(url, GSON.toJson(log));
    }

    public void reportTo(IOnesdkLog log, String eventId, String targetUrl) {
        send(targetUrl != null ? targetUrl : url, GSON.toJson(log));
    }

    public synchronized void unbind() {
        pending.clear();
        token = null;
    }

    public synchronized List<String> getPending() {
        return new ArrayList<>(pending);
    }

    private synchronized void send(String target, String body) {
        if (target == null || !uploadEnabled) {
            pending.add(body);
            return;
        }
        List<String> bodies = new ArrayList<>(pending);
        pending.clear();
        bodies.add(body);
        for (final String item : bodies) {
        Request.Builder builder = new Request.Builder().url(target).post(RequestBody.create(JSON, item));
        if (token != null) {
            builder.header("token", token);
        }
        if (userId != null) {
            builder.header("uid", userId);
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                synchronized (LogReporter2.this) {
                    pending.add(item);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
        }
    }
}
