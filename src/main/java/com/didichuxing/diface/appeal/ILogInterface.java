package com.didichuxing.diface.appeal;

import java.util.HashMap;

/** Where the appeal pages send their events (the face check's event log). */
public interface ILogInterface {
    void log(String eventId, HashMap<String, Object> data, HashMap<String, Object> omega);
}
