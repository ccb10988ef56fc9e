/*
 * Public-field holder for a list of traffic sections, with a boundary index, remaining distance
 * and time, and an event ID; navTrafficSectionList starts null.
 */
package com.didi.navi.core.model;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.List;

@Keep
public class NavTrafficSectionSegments {

    public int from; // 路段偏移分界点在规划线的编号，点分界从0开始，线分界从1开始，（由于接口双边是索引，我们统一按点分界从0开始，其他仍然由1开始）

    public int leftDistance; // 剩余距离，单位：米。

    public int leftTime; // 剩余时间，单位：秒。

    public long eventId;

    @Nullable
    public List<NavTrafficSection> navTrafficSectionList = null;



}
