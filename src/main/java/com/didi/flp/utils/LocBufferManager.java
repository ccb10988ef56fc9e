/*
 * Filters jumps in a stream of network locations by keeping up to ten recent accepted points and
 * rejecting a new point that lies beyond the distance threshold from every one of them. Only
 * isOutlier changes the buffer and lastAddTime, and clear resets both.
 */
package com.didi.flp.utils;

import com.didi.flp.data_structure.NetLocation;

import java.util.LinkedList;

public class LocBufferManager {

    private LinkedList<NetLocation> locations;

    /**
     * 更新时间距离前一次的间隔
     */
    private final long maxGapMs;
    /**
     * 判定跳变点的距离阈值
     */
    private final long maxDistanceMeters;

    private final long maxCount;

    /**
     * Wall-clock time of the last accepted location; rejected points leave it unchanged, so a run
     * of rejections longer than a minute makes the next point reset the buffer.
     */
    private long lastAddTime = 0;


    public LocBufferManager() {
        this.maxGapMs = 60 * 1000;

        this.maxDistanceMeters = 10 * 1000;

        this.maxCount = 10;

        this.locations = new LinkedList<>();

        this.locations.clear();

        this.lastAddTime = 0;
    }

    public void clear() {
        this.locations.clear();

        this.lastAddTime = 0;
    }

    public boolean isOutlier(NetLocation location) {
        if (location == null) {
            return true;
        }

        if (this.locations.size() <= 0) {
            this.locations.add(location);

            this.lastAddTime = System.currentTimeMillis();

            return false;
        }

        long currentTimestamp = System.currentTimeMillis();

        if (currentTimestamp - this.lastAddTime > this.maxGapMs) {
            this.locations.clear();

            this.locations.add(location);

            this.lastAddTime = currentTimestamp;

            return false;
        }

        int count = 0;
        for (NetLocation l : this.locations) {
            double distance = CoordinateUtils.distance(
                    l.getLon(), l.getLat(),
                    location.getLon(), location.getLat()
            );

            if (distance > this.maxDistanceMeters) {
                count++;
            }
        }

        if (count <= 0) {
            this.locations.add(location);

            if (this.locations.size() > this.maxCount) {
                this.locations.removeFirst();
            }

            this.lastAddTime = currentTimestamp;

            return false;
        }

        // 与所有缓存点的距离都超过阈值则判定为跳变点，进行剔除
        if (count == this.locations.size()) {
            return true;
        }

        // Here some but not all buffered points are far away. For example, a new point 12000 from
        // two of three points and 5000 from the third gives count 2, not 3, so the buffer restarts
        // from this point.
        this.locations.clear();

        this.locations.add(location);

        this.lastAddTime = currentTimestamp;

        return false;
    }
}
