/*
 * Tracks custom events per combined bizKey_subKey key, accepting only bizKeys declared in the
 * CustomKeys given at construction, each with its own cap on distinct subkeys. recordEvent
 * truncates the value to maxLength, then updates the existing CustomEvent. For a new key it
 * registers the key in that bizKey's BizKeyInfo and creates the event only if the registration fit
 * under the cap. removeEvent unregisters the key and drops its event together, so the two
 * structures stay aligned.
 */
package com.didichuxing.mas.sdk.quality.report.customevent;

import android.text.TextUtils;

import com.didichuxing.mas.sdk.quality.report.utils.CommonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 负责存储bizKey和subKey的关系信息，记录可以上传最大埋点个数分类（即bizKey）
 */
public class CustomEventMap {

    public final ConcurrentHashMap<String, CustomEvent> events;
    public final Map<String, BizKeyInfo> bizKeyInfos;
    public int maxLength;
    public static final String PUB_TYPE = "pub";

    public CustomEventMap(CustomKeys customKeys, int maxLength){
        this.events=new ConcurrentHashMap<String, CustomEvent>();
        this.bizKeyInfos=new HashMap<String, BizKeyInfo>();
        this.maxLength=maxLength;
        // Entries that are null or have an empty bizKey are skipped, and a repeated bizKey
        // replaces the earlier limit.
        if (customKeys != null) {
            List<CustomKeys.CustomKey> keys = customKeys.getKeys();
            if(keys!=null){
                for (CustomKeys.CustomKey customKey : keys) {
                    if (customKey != null && !TextUtils.isEmpty(customKey.getBizKey())) {
                        bizKeyInfos.put(customKey.getBizKey(), new BizKeyInfo(customKey.getMaxCount()));
                    }
                }
            }
        }
    }

    /**
     * 存储自定义事件
     *
     * @param bizKey 业务类型，告警名字
     * @param subKey 子类型，存在多个相同bizKey的时候，透传url等方式
     * @param value  想要存储的信息
     * @param append 是否保留历史记录，否则只记录最新的
     */
    public void recordEvent(String bizKey, String subKey, String value, boolean append) {
        // Undeclared bizKeys and null subKeys are ignored without any effect.
        if (bizKeyInfos.containsKey(bizKey) && subKey != null) {
            BizKeyInfo bizKeyInfo = bizKeyInfos.get(bizKey);
            String key=buildKey(bizKey, subKey);
            value=CommonUtil.splitStringLimit(value,maxLength);
            CustomEvent event = events.get(key);
            if (event != null) {
                if (append) {
                    event.addValue(value);
                } else {
                    //不做历史保存，重设记录
                    event.reset(value);
                }
            }
            // A key that is already registered is not recreated here. With a maxCount of 2 and a_1
            // and a_2 registered, recording subKey 3 under bizKey a leaves a_3 unregistered, so no
            // event is stored for it.
            if (!bizKeyInfo.containsKey(key)) {
                bizKeyInfo.addKey(key);
                // 超出最大分类个数时不再记录新的key
                if (bizKeyInfo.containsKey(key)) {
                    events.put(key, new CustomEvent(key, value));
                }
            }
        }
    }

    public final String buildKey(String bizKey, String subKey) {
        // trim only affects the ends, so " a" and "b " give "a_b", while inner spaces stay.
        return (bizKey + "_" + subKey).trim();
    }

    public ConcurrentHashMap<String, CustomEvent> getEvents() {
        return events;
    }

    /**
     * 移除事件信息
     */
    public void removeEvent(String bizKey, String subKey) {
        String key = buildKey(bizKey, subKey);
        // Does nothing unless the bizKey is declared and an event exists for the combined key.
        if (bizKeyInfos.containsKey(bizKey) && events.containsKey(key)) {
            BizKeyInfo bizKeyInfo = bizKeyInfos.get(bizKey);
            if(bizKeyInfo!=null){
                bizKeyInfo.removeKey(key);
                events.remove(key);
            }

        }
    }


    /**
     * 某个bizKey下的key信息
     */
    public static class BizKeyInfo {
        public final List<String> keys;
        /**
         * Default cap used by the no-argument constructor; the other constructor replaces it.
         */
        public int maxSize = 10;

        /**
         * @param maxSize 最大可上传分类
         */
        public BizKeyInfo(int maxSize) {
            this.keys = new CopyOnWriteArrayList<String>();
            this.maxSize = maxSize;
        }

        public BizKeyInfo() {
            this.keys = new CopyOnWriteArrayList<String>();
        }

        /**
         * 一个key：bizKey_subKey
         */
        public void addKey(String key) {
            // Adding a duplicate, or adding once the cap is reached, leaves the list unchanged,
            // which callers detect through containsKey.
            if (this.keys.size() < maxSize && !this.keys.contains(key)) {
                this.keys.add(key);
            }
        }

        public boolean containsKey(String key) {
            return this.keys.contains(key);
        }

        public void removeKey(String key) {
            this.keys.remove(key);
        }

    }

}
