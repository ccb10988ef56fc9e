/*
 * Groups voice entries under one numeric route ID in a final holder, with each entry described by
 * the nested voiceInfo class. Both classes are plain mutable holders whose accessors do no checks.
 * voicesList stays null until it is set, so readers must handle null as well as an empty list.
 */
package com.didi.navi.core.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 遗漏语音信息
 */
@Keep
public final class NavLostVoicesInfo {

    private List<voiceInfo> voicesList;

    private long routeId; // 路线 ID

    public long getRouteId() {
        return routeId;
    }

    public List<voiceInfo> getVoicesList() {
        return voicesList;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    /**
     * The list is stored as given, so later additions or removals by the caller show through
     * getVoicesList.
     */
    public void setVoicesList(List<voiceInfo> voicesList) {
        this.voicesList = voicesList;
    }

    /**
     * The fields are public as well as exposed through getters and setters, so they can be written
     * directly. Because the class is static, entries can be created without an outer instance.
     */
    public static class voiceInfo {
        public int voiceIndex; // 语音数组下标

        public int voiceType; // 语音类型（1：文本，2：url）

        public int voiceLength;//语音长度，素材时不为0，单位秒

        /**
         * Whether voiceUrl or voiceText is filled should follow voiceType, but nothing in this
         * class enforces that; both may be null.
         */
        public String voiceUrl; // 语音的 url 地址

        public String voiceText; // 语音的文本内容

        public int getVoiceIndex() {
            return voiceIndex;
        }

        public int getVoiceLength() {
            return voiceLength;
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }
        public int getVoiceType() {
            return voiceType;
        }

        public String getVoiceText() {
            return voiceText;
        }

        public void setVoiceIndex(int voiceIndex) {
            this.voiceIndex = voiceIndex;
        }

        public void setVoiceLength(int voiceLength) {
            this.voiceLength = voiceLength;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        public void setVoiceType(int voiceType) {
            this.voiceType = voiceType;
        }

        public void setVoiceText(String voiceText) {
            this.voiceText = voiceText;
        }

    }
}
