/*
 * Describes one collision marker: where it sits (a single position or a Section of points), its
 * icons, anchor, zoom range, collision flags and type, group, and display switches such as
 * visibility, rotation, flip and info window. Both constructors set the same defaults and differ
 * only in whether position or section is filled, leaving the other null. Most setters assign a
 * single field, but setCollisionEnabled and setZoomRange each change several fields together.
 * CollisionMarker reads and updates this object as its stored state.
 */
package com.didi.common.map.model.collision;

import com.didi.common.map.internal.IMapElementOptions;
import com.didi.common.map.model.AnimationSetting;
import com.didi.common.map.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class CollisionMarkerOption extends IMapElementOptions {

    public static final int TYPE_FIXED = 0x0002;

    public static final int DEFAULT_TYPE = 0x0100;
    public static final int DEFAULT_ANCHOR = 0x10;
    public static final int MAX_PRIORITY = 0x7ffe;
    public static final int MAX_LEVEL = 0x8000;
    public static final int SIZE_DEFAULT = 32;

    /**
     * 无效值
     */
    public static final int NONE = -1;
    /**
     * Final and set only by the Section constructor; the LatLng constructor leaves it null, and
     * the Section constructor leaves position null until setPosition is called.
     */
    public final Section section;
    /**
     * Marker的经纬度位置
     */
    public LatLng position;
    /**
     * 是否翻转
     */
    public boolean flip;
    /**
     * Marker的图标
     */
    public final List<AnchorBitmapDescriptor> icons;
    /**
     * 是否可拖动，Marker默认为false
     */
    public boolean draggable;
    /**
     * 锚点的X偏移，默认为NONE
     */
    public int anchorX;
    /**
     * 锚点的Y偏移，默认为NONE
     */
    public int anchorY;
    /**
     * 最小缩放等级
     */
    public int minZoom;
    /**
     * 最大缩放等级
     */
    public int maxZoom;
    /**
     * Collision flags: both constructors start at 0x8132, setCollisionEnabled switches between 0
     * and 0x8112, and setFlags overwrites the value directly.
     */
    public int flags;


    /**
     * 是否可旋转，Marker默认为false
     */
    public boolean rotatable;
    /**
     * Marker的缩放比例，Marker默认为1
     */
    public float scale;
    /**
     * Marker的旋转角度，Marker默认为0
     */
    public float rotation;
    /**
     * Marker放置的层级，Marker默认为0
     */
    public float zIndex;
    /**
     * 是否可点击，Marker默认为false
     */
    public boolean clickable;
    /**
     * 是否可见，Marker默认为true
     */
    public boolean visible;
    /**
     * Defaults to false in both constructors.
     */
    public boolean isolated;
    /**
     * Marker的类型
     */
    public int type;
    /**
     * 碰撞层Marker的GroupId
     */
    public int groupId;
    /**
     * 过滤的ID列表
     */
    public List<Long> filterIds;
    /**
     * 是否显示自定义气泡
     */
    public boolean showInfoWindow;
    /**
     * 是否可做翻转效果
     */
    public boolean overturnEnabled;
    /**
     * Marker带有的动画效果
     */
    public AnimationSetting animation;

    /**
     * 是否强制显示
     */
    public boolean forceShow;
    /**
     * 是否启用缩放等级范围
     */
    public boolean zoomRangeEnabled;

    public CollisionMarkerOption(LatLng position) {
        // Each option gets a fresh empty list; addIcon appends to it and getIcons returns the same
        // list, so callers can also edit it in place.
        icons = new ArrayList<>();
        overturnEnabled = false;
        rotatable = false;
        type = DEFAULT_TYPE;
        flags = 0x8132;
        scale = 1;
        zIndex = 0;
        draggable = false;
        clickable = false;
        isolated = false;
        visible = true;
        rotation = 0;
        flip = false;
        minZoom = 0;
        // minZoom 0 and maxZoom 100 are stored here, but zoomRangeEnabled stays false until
        // setZoomRange accepts a range.
        maxZoom = 100;
        zoomRangeEnabled = false;
        // NONE (-1) marks both anchor offsets as unset until setAnchorX or setAnchorY is called.
        anchorX = NONE;
        anchorY = NONE;
        this.position = position;
        section = null;
    }

    public CollisionMarkerOption(Section section) {
        icons = new ArrayList<>();
        overturnEnabled = false;
        rotatable = false;
        type = DEFAULT_TYPE;
        flags = 0x8132;
        scale = 1;
        zIndex = 0;
        draggable = false;
        clickable = false;
        isolated = false;
        visible = true;
        rotation = 0;
        flip = false;
        anchorX = NONE;
        anchorY = NONE;
        minZoom = 0;
        maxZoom = 100;
        zoomRangeEnabled = false;
        this.section = section;
    }

    /**
     * 旋转角度
     *
     * @param degree 角度
     */
    public void setRotation(float degree) {
        rotation = degree;
    }

    /**
     * 动画设置
     */
    public void setAnimation(int type, long duration, int referenceIndex) {
        // Replaces any earlier animation with a new AnimationSetting; getAnimation returns null
        // until this is called.
        animation = new AnimationSetting(type, duration, referenceIndex);
    }

    /**
     * 是否含有旋转
     */
    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    /**
     * 是否含有碰撞
     */
    public void setCollisionEnabled(boolean collisionEnabled) {
        // Disabling sets flags and type to 0. Enabling sets flags to 0x8112 and type to
        // DEFAULT_TYPE, so a fresh option whose flags were 0x8132 ends with 0x8112 after
        // setCollisionEnabled(true). Either branch discards any custom type or flags set earlier.
        if (!collisionEnabled) {
            flags = 0;
            type = 0;
        } else {
            flags = 0x8112;
            type = DEFAULT_TYPE;
        }
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * 是否强制显示
     */
    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    /**
     * 收敛范围 闭合区间：[min, max]
     */
    public void setZoomRange(int min, int max) {
        // A negative min, or a max below min, disables the range and stores -1 for both bounds;
        // otherwise the closed range [min, max] is stored and enabled. For example, (3, 18) stores
        // 3 and 18 with zoomRangeEnabled true, (5, 2) stores -1 and -1 with it false, and (4, 4)
        // is accepted as a one-level range.
        if (min < 0 || max < min) {
            minZoom = -1;
            maxZoom = -1;
            zoomRangeEnabled = false;
        } else {
            minZoom = min;
            maxZoom = max;
            zoomRangeEnabled = true;
        }
    }

    /**
     * 是否翻转
     */
    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    /**
     * 锚点的X偏移
     */
    public void setAnchorX(int x) {
        this.anchorX = x;
    }

    /**
     * 锚点Y偏移
     */
    public void setAnchorY(int y) {
        this.anchorY = y;
    }

    /**
     * 是否显示气泡
     */
    public void setShowInfoWindow(boolean showInfoWindow) {
        this.showInfoWindow = showInfoWindow;
    }

    public void setIsolated(boolean isolated) {
        this.isolated = isolated;
    }

    /**
     * 位置
     */
    public void setPosition(LatLng p) {
        position = p;
    }

    /**
     * 组id
     */
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * 设置过滤的ID列表
     */
    public void setFilterIds(List<Long> filterIds) {
        // Stores the caller's list reference; filterIds stays null until set, so readers of
        // getFilterIds must handle null.
        this.filterIds = filterIds;
    }

    /**
     * 是否允许翻转
     */
    public void setOverturnEnabled(boolean flipEnabled) {
        this.overturnEnabled = flipEnabled;
    }


    /**
     * 设置Marker的碰撞类型
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 设置Marker的缩放比例，默认为1
     *
     * @param scale 缩放比例
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * 是否可点击
     *
     * @param clickable true为可点击，false为不可点击
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * 是否可见
     *
     * @param visible true为可见，false为不可见
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * 是否可拖动
     *
     * @param draggable true为可拖动，false为不可拖动
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * 设置Marker的放置层级，默认为0
     */
    public void setZIndex(float zIndex) {
        // Writes only the float field; CollisionMarker.setZIndex also updates the element z-index
        // that CollisionMarker.getZIndex reads.
        this.zIndex = zIndex;
    }

    public CollisionMarkerOption addIcon(AnchorBitmapDescriptor icon) {
        // Unlike the other setters, this one returns the option so icon additions can be chained;
        // a null icon is appended as given.
        this.icons.add(icon);
        return this;
    }

    public float getRotation() {
        return rotation;
    }

    public AnimationSetting getAnimation() {
        return animation;
    }

    public int getFlags() {
        return flags;
    }

    public int getAnchorX() {
        return anchorX;
    }

    public int getAnchorY() {
        return anchorY;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public LatLng getPosition() {
        return position;
    }

    public int getGroupId() {
        return groupId;
    }

    public List<AnchorBitmapDescriptor> getIcons() {
        return icons;
    }

    public List<Long> getFilterIds() {
        return filterIds;
    }

    public Section getSection() {
        return section;
    }

    public int getType() {
        return type;
    }

    public float getScale() {
        return scale;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isRotatable() {
        return rotatable;
    }

    public boolean isForceShow() {
        return forceShow;
    }

    public boolean isZoomRangeEnabled() {
        return zoomRangeEnabled;
    }

    public boolean isFlip() {
        return flip;
    }

    public boolean isShowInfoWindow() {
        return showInfoWindow;
    }

    public boolean isIsolated() {
        return isolated;
    }

    public boolean isOverturnEnabled() {
        return overturnEnabled;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /**
     * Plain holder for a multi-point placement, used by the Section constructor; its fields are
     * public and start at Java's zero and null values.
     */
    public static class Section {
        public List<LatLng> points;
        public int count;
        public long duration;
        public int[] xs;
        public int[] ys;
    }
}
