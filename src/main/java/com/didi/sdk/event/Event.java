package com.didi.sdk.event;

import android.os.Bundle;

/** A message a store sends to its receivers: its type, a code and a payload. */
public class Event<T> {
    private final String type;
    public int what;
    public T obj;
    private Bundle data;

    public Event(String type) {
        this.type = type;
    }

    public Event(String type, int what, T obj) {
        this.type = type;
        this.what = what;
        this.obj = obj;
    }

    public String getType() {
        return type;
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }
}
