/*
 * Keeps one shared registry of ExtendEvent objects, reached through getInstance; register and
 * unregister log each event's name, then change the list that getEvents returns directly.
 */
package com.didi.dimina.starbox.extend;

import com.didi.dimina.container.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class ExtendEventManager {

    /**
     * Keeps insertion order and accepts the same event more than once.
     */
    public final List<ExtendEvent> events = new LinkedList<>();

    // Lazily initialized singleton holder
    public static class ExtendEventManagerHolder {
        public static final ExtendEventManager INSTANCE = new ExtendEventManager(null);

        public static ExtendEventManager getInstance() {
            return INSTANCE;
        }
    }

    public static ExtendEventManager getInstance() {
        return ExtendEventManagerHolder.getInstance();
    }

    public ExtendEventManager() {

    }

    public ExtendEventManager(ConstructorMarker marker) {
        this();
    }

    public List<ExtendEvent> getEvents() {
        return events;
    }

    public void registerExtendEvent(ExtendEvent event) {
        LogUtil.i("ExtendEventManager -> registerExtendEvent: " + event.getName());
        events.add(event);
    }

    public void unregisterExtendEvent(ExtendEvent event) {
        LogUtil.i("ExtendEventManager -> unregisterExtendEvent: " + event.getName());
        // Removes only the first equal element; an unregistered event leaves the list unchanged.
        events.remove(event);
    }


}
