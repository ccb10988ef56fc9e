/*
 * Gson model carrying an optional multi-pickup collision scene code.
 */
package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class PickupExtendInfo implements Serializable {

    // 多引导冲突场景
    @SerializedName("multi_point_collision_scene")
    public String multiPointCollisionScene = null;

    // 当前是否是多引导冲突场景
    public boolean isMultiPointCollision() {
        // Null-safe exact match: only "1" counts, so null, "0" or " 1" give false.
        return Objects.equals(multiPointCollisionScene, "1");
    }
}
