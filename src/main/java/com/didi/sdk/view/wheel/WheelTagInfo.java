package com.didi.sdk.view.wheel;

/**
 * A small label drawn after the text of the wheel row at index. Two infos are equal when they
 * point at the same row, so a probe carrying only the index finds the info of that row.
 */
public class WheelTagInfo {
    public int index;
    public String tag;
    public int startColor;
    public int endColor;
    public int textColor;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WheelTagInfo)) {
            return false;
        }
        return index == ((WheelTagInfo) o).index;
    }

    @Override
    public int hashCode() {
        return index;
    }
}
