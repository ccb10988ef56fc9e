package com.didi.common.map.model;

/**
 * How a collision marker animates: type, duration (ms) and the icon index it refers to.
 */
public class AnimationSetting {
    public int type;
    public long duration;
    public int referenceIndex;

    public AnimationSetting(int type, long duration, int referenceIndex) {
        this.type = type;
        this.duration = duration;
        this.referenceIndex = referenceIndex;
    }
}
