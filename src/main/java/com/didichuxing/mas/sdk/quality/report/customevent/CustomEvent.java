/*
 * Holds up to three recent string values recorded under one key, together with the time of the
 * last change. The constructor and reset replace the queue contents with a single value, and
 * addValue appends while dropping the oldest once three are held. getValue joins the values with
 * "->" and drains the queue while doing so. Every update stamps updateTime from the system clock,
 * and the setters can override it.
 */
package com.didichuxing.mas.sdk.quality.report.customevent;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 一个CustomEvent存储某个key下的value值集合
 */
public class CustomEvent {

    public String key;
    public long updateTime;
    public static final int MAX_SIZE = 3;
    /**
     * 注意：创建时请一次性传入value，防止后续再添加值时空值在中间
     */
    public final ConcurrentLinkedQueue<String> values;

    public CustomEvent(String key, String value) {
        this.values=new ConcurrentLinkedQueue<>();
        this.key = key;
        reset(value);
    }

    /**
     * 按时间顺序添加值，超出则舍去最旧的值
     */
    public void addValue(String value) {
        // With MAX_SIZE 3 and values [a, b, c], adding d polls a first, leaving [b, c, d].
        if (!values.isEmpty() && values.size() >= MAX_SIZE) {
            values.poll();
        }
        updateTime = System.currentTimeMillis();
        values.add(value);
    }

    public String getKey() {
        return key;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getValue() {
        StringBuilder valueBuilder = new StringBuilder();
        boolean first = true;
        // Polls every value, so the queue is empty afterwards and a second call returns an empty
        // string; for [b, c, d] the result is "b->c->d".
        while (!values.isEmpty()) {
            String item = values.poll();
            if (first) {
                valueBuilder.append(item);
                first = false;
            } else {
                valueBuilder.append("->");
                valueBuilder.append(item);
            }
        }
        return valueBuilder.toString();
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void reset(String value) {
        values.clear();
        updateTime = System.currentTimeMillis();
        values.add(value);
    }

    @Override
    public String toString() {
        return "CustomEvent{" +
                "key='" + key + '\'' +
                ", value='" + getValue() + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }
}
