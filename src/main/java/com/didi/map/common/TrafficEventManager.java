/*
 * Keeps one process-wide list of reported traffic events. reportTrafficEvent stamps each event
 * with its type, id, the current wall-clock time and, if one is given, a position.
 * getReportedEvents returns a copy of the list. Both methods take the instance lock, so appends
 * from several threads are serialised and a copy is never taken mid-add.
 */
package com.didi.map.common;

import com.didi.map.base.TrafficEventModel;
import com.didi.map.outer.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps the traffic events the user reported, with where and when.
 */
public final class TrafficEventManager {
    private static final TrafficEventManager INSTANCE = new TrafficEventManager();
    private final List<TrafficEventModel> events = new ArrayList<>();

    private TrafficEventManager() {
    }

    public static TrafficEventManager getInstance() {
        return INSTANCE;
    }

    public synchronized void reportTrafficEvent(int type, long eventId, LatLng position) {
        TrafficEventModel model = new TrafficEventModel();
        model.event_id = eventId;
        model.event_type = type;
        model.event_time = System.currentTimeMillis();
        // With a null position the event's latitude and longitude fields are left unset.
        if (position != null) {
            model.event_lat = position.latitude;
            model.event_lng = position.longitude;
        }
        events.add(model);
    }

    public synchronized List<TrafficEventModel> getReportedEvents() {
        return new ArrayList<>(events);
    }

    public String getDateTime(long timeMillis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // device's default time zone applies, and Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }
}
