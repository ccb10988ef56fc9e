/*
 * Holds one traffic event as a Serializable record: id, time, coordinates, type and priority.
 */
package com.didi.map.base;

import com.didi.map.common.TrafficEventManager;

import java.io.Serializable;

public class TrafficEventModel implements Serializable {
    public long event_id;//事件 ID
    public long event_time; //事件时间
    public double event_lng;//事件经度
    public double event_lat; //事件纬度
    public int event_type; //事件类别
    public int event_priority; //优先级

    @Override
    public String toString() {
        // Formats event_time through the TrafficEventManager singleton and leaves out
        // event_priority.
        return "TrafficEventModel:event_id=" + event_id
            + "event_time=" + TrafficEventManager.getInstance().getDateTime(event_time)
            + "event_lng=" + event_lng + "event_lat=" + event_lat + "event_type=" + event_type;
    }
}
