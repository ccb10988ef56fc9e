/*
 * Holds the map, the one current bubble marker and a collision group shared by the bubbles a
 * subclass places. The group is created lazily on first request with the default collision engine,
 * unless a caller has supplied one beforehand, in which case that group is reused.
 */
package com.didi.map.base.newbubble;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.CollisionGroup;
import com.didi.map.outer.model.CollisionGroupOption;
import com.didi.map.outer.model.CollisionMarker;

@Keep
public abstract class BaseBubbleManager {
    @NonNull
    protected final Context context;
    @NonNull
    protected final DidiMap didiMap;

    @Nullable
    protected CollisionGroup collisionGroup;
    @Nullable
    protected CollisionMarker curMarker;

    public BaseBubbleManager(@NonNull Context context, @NonNull DidiMap didiMap) {
        this.context = context;
        this.didiMap = didiMap;
    }

    /**
     * 清除气泡
     */
    public void clearBubble() {
        // Removing the marker and nulling the field together keep isBubbleExist consistent; a
        // second call does nothing.
        if (curMarker != null) {
            curMarker.remove();
            curMarker = null;
        }
    }

    /**
     * 获取当前的碰撞组
     *
     * @return 当前碰撞组
     */
    @NonNull
    public CollisionGroup getCollisionGroup() {
        // Created once and cached; later calls return the same group until setCollisionGroup
        // replaces it, even with null, which makes the next call create a new one.
        if (collisionGroup == null) {
            CollisionGroupOption collisionGroupOption = new CollisionGroupOption();
            collisionGroupOption.setUseDefaultCollisionEngine(true);
            collisionGroup = didiMap.addCollisionGroup(collisionGroupOption);
        }
        return collisionGroup;
    }

    /**
     * 判断当前是否存在气泡
     *
     * @return 对应值
     */
    public boolean isBubbleExist() {
        return curMarker != null;
    }

    /**
     * 外部传入的碰撞组，如果传入，后续我们就共用同一个
     *
     * @param collisionGroup 碰撞组
     */
    public void setCollisionGroup(@Nullable CollisionGroup collisionGroup) {
        this.collisionGroup = collisionGroup;
    }
}
