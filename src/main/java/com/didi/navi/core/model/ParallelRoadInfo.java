/*
 * Holds whether main and side road info should be shown, plus the road type, a confidence score
 * and a yaw type. These default to false and zero, so an unset instance reads as hidden, unknown
 * road type and zero confidence. The accessors store values as given; nothing clamps confidence to
 * its 0 to 100 range.
 */
package com.didi.navi.core.model;

import androidx.annotation.Keep;

/**
 * 主辅道信息
 */
@Keep
public class ParallelRoadInfo {

    private boolean isShow = false;

    private int roadType = 0;//--0未知;1:主路;2:辅路;

    private int confidence = 0; //--严格置信度，取值范围从0到100

    private int mainSideYawType = 0; // 主辅路偏向（0：偏向主路，1：偏向辅路）

    public int getConfidence() {
        return confidence;
    }

    public int getMainSideYawType() {
        return mainSideYawType;
    }

    public int getRoadType() {
        return roadType;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public void setMainSideYawType(int mainSideYawType) {
        this.mainSideYawType = mainSideYawType;
    }

    public void setRoadType(int roadType) {
        this.roadType = roadType;
    }

    /**
     * The parameter is named show and is assigned without this, which works because it differs
     * from the field name isShow.
     */
    public void setShow(boolean show) {
        isShow = show;
    }

    @Override
    public String toString() {
        return "ParallelRoadInfo{" + "isShow=" + this.isShow + ", roadType=" + this.roadType + ", confidence=" + this.confidence + ", mainSideYawType=" + this.mainSideYawType + '}';
    }
}
