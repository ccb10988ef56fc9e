/*
 * Keeps a shared, bounded history of status snapshots, oldest first. The manager's update methods
 * write to it, and identifyShade reads it as a copy.
 */
package com.didi.flp.gnss;

import java.util.ArrayList;
import java.util.List;

public class GnssStore {
    /**
     * 空间最大数
     */
    private int maxSize = 1;

    private List<GnssStatusInfo> statusList = new ArrayList<>();

    private static class InstanceHolder {
        private static final GnssStore INSTANCE2 = new GnssStore();
    }

    public static GnssStore getInstance() {
        return InstanceHolder.INSTANCE2;
    }

    /**
     * 仓库添加一份GnssStatus
     */
    public void addStatus(GnssStatusInfo status) {
        //空间位置不够时，移除一份最早信息
        if (statusList.size() >= maxSize) {
            // Only one entry is removed per add, so with the default maxSize of 1 only the newest
            // snapshot stays. A list already longer than a lowered maxSize keeps its length.
            statusList.remove(0);
        }
        statusList.add(status);
    }

    /**
     * 获取状态列表
     */
    public List<GnssStatusInfo> getStatusList() {
        //防止出现其他位置对数组进行操作导致并发问题
        return new ArrayList<>(statusList);
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void clear() {
        statusList.clear();
    }
}
