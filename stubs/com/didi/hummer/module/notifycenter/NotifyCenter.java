// Stand-in for the script engine's (Hummer) notify center, which posts native events to script
// listeners. No JS runs here, so there are no listeners and a posted event reaches no one.
package com.didi.hummer.module.notifycenter;

public class NotifyCenter {

    /** Posts an event to the script listeners of it. */
    public static void postEvent(String event, Object value) {
    }
}
