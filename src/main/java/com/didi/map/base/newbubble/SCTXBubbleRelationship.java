/*
 * Holds the collision tags, draw layers and priorities for the navigation bubbles and markers in
 * one table. Each tag is a distinct bit, from 1 << 1 to 1 << 7, so tags combine with bitwise OR.
 * getGlandTagGroup maps a single tag to the mask of tags it is tested against. A marker option
 * takes its tag, its mask, a z index and a priority from here, as the accident bubble manager
 * does.
 */
package com.didi.map.base.newbubble;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

/**
 * SCTX气泡相互压盖关系语言
 */
@Keep
public final class SCTXBubbleRelationship {
    // 被压盖类型 -1表示不参与碰撞
    @Keep
    @IntDef(value = {
            GLAND_TAG_NORMAL_MARKER, GLAND_TAG_CAR_MARKER,
            GLAND_TAG_ACCIDENT_BUBBLE, GLAND_TAG_ACCIDENT_ICON,
            GLAND_TAG_BLOCK_BUBBLE,
            GLAND_TAG_MULTI_BUBBLE, GLAND_TAG_TRAFFIC_LIGHT_BUBBLE
    }, flag = true)
    public @interface SCTXCollisionType {
    }

    // normal marker, i.e. PoiMarker，如POI点等
    public static final int GLAND_TAG_NORMAL_MARKER = 1 << 1;
    // 自车
    public static final int GLAND_TAG_CAR_MARKER = 1 << 2;
    // 事故气泡
    public static final int GLAND_TAG_ACCIDENT_BUBBLE = 1 << 3;
    // 事故icon
    public static final int GLAND_TAG_ACCIDENT_ICON = 1 << 4;
    // 堵车气泡
    public static final int GLAND_TAG_BLOCK_BUBBLE = 1 << 5;
    // 合并气泡
    public static final int GLAND_TAG_MULTI_BUBBLE = 1 << 6;
    // 信号灯气泡
    public static final int GLAND_TAG_TRAFFIC_LIGHT_BUBBLE = 1 << 7;


    // 压盖类型对应图层级
    public static final int Z_INDEX_NORMAL_MARKER = 500;
    /**
     * Z index orders drawing and is independent of priority: the block bubble draws highest at 800
     * while its priority, 300, is among the lowest.
     */
    public static final int Z_INDEX_CAR_MARKER = 601;
    public static final int Z_INDEX_ACCIDENT_BUBBLE = 799;
    public static final int Z_INDEX_ACCIDENT_ICON = 350;
    public static final int Z_INDEX_BLOCK_BUBBLE = 800;
    public static final int Z_INDEX_MULTI_BUBBLE = 797;
    public static final int Z_INDEX_SECONDARY_ICON = 300;

    // 自车定位图标层级
    public static final int Z_INDEX_LOC_MARKER = 602;

    public static final int Z_INDEX_TRAFFIC_LIGHT_MARKER = 798;
    public static final int Z_INDEX_TRAFFIC_LIGHT_ICON = 340;

    // 气泡自身优先级，如无碰撞，将按照优先级做覆盖展示
    public static final int PRIORITY_NORMAL_MARKER = 500;
    /**
     * Among these priorities the car marker at 501 is highest, and the block bubble and secondary
     * icon share the lowest, 300.
     */
    public static final int PRIORITY_CAR_MARKER = 501;
    public static final int PRIORITY_ACCIDENT_BUBBLE = 450;
    public static final int PRIORITY_ACCIDENT_ICON = 350;
    public static final int PRIORITY_BLOCK_BUBBLE = 300;
    public static final int PRIORITY_MULTI_BUBBLE = 400;
    public static final int PRIORITY_TRAFFIC_LIGHT_MARKER = 480;
    // 二级图标
    public static final int PRIORITY_SECONDARY_ICON = 300;


    /**
     * 对应的压盖类型
     *
     * @return 结果
     */
    @SCTXCollisionType
    public static int getGlandTagGroup(@SCTXCollisionType int group) {
        // The mapping is symmetric and every tag includes itself: if A's mask contains B, then B's
        // mask contains A, and only the multi bubble mask holds all seven tags. For example the
        // normal marker gives 2 | 4 | 64 | 128 = 198, leaving out both accident tags and the block
        // bubble.
        switch (group) {
            case GLAND_TAG_NORMAL_MARKER:
                return GLAND_TAG_NORMAL_MARKER | GLAND_TAG_CAR_MARKER |
                        GLAND_TAG_MULTI_BUBBLE | GLAND_TAG_TRAFFIC_LIGHT_BUBBLE;

            case GLAND_TAG_CAR_MARKER:
                return GLAND_TAG_NORMAL_MARKER | GLAND_TAG_CAR_MARKER | GLAND_TAG_ACCIDENT_ICON |
                        GLAND_TAG_BLOCK_BUBBLE | GLAND_TAG_MULTI_BUBBLE | GLAND_TAG_TRAFFIC_LIGHT_BUBBLE;

            case GLAND_TAG_ACCIDENT_ICON:
                return GLAND_TAG_CAR_MARKER | GLAND_TAG_ACCIDENT_BUBBLE | GLAND_TAG_ACCIDENT_ICON |
                        GLAND_TAG_BLOCK_BUBBLE | GLAND_TAG_MULTI_BUBBLE;

            case GLAND_TAG_ACCIDENT_BUBBLE:
                return GLAND_TAG_ACCIDENT_BUBBLE | GLAND_TAG_ACCIDENT_ICON |
                        GLAND_TAG_MULTI_BUBBLE | GLAND_TAG_TRAFFIC_LIGHT_BUBBLE;

            case GLAND_TAG_BLOCK_BUBBLE:
                return GLAND_TAG_CAR_MARKER | GLAND_TAG_ACCIDENT_ICON | GLAND_TAG_BLOCK_BUBBLE |
                        GLAND_TAG_MULTI_BUBBLE | GLAND_TAG_TRAFFIC_LIGHT_BUBBLE;

            case GLAND_TAG_MULTI_BUBBLE:
                return GLAND_TAG_NORMAL_MARKER | GLAND_TAG_CAR_MARKER | GLAND_TAG_ACCIDENT_BUBBLE |
                        GLAND_TAG_ACCIDENT_ICON | GLAND_TAG_BLOCK_BUBBLE | GLAND_TAG_MULTI_BUBBLE |
                        GLAND_TAG_TRAFFIC_LIGHT_BUBBLE;

            case GLAND_TAG_TRAFFIC_LIGHT_BUBBLE:
                return GLAND_TAG_NORMAL_MARKER | GLAND_TAG_CAR_MARKER | GLAND_TAG_ACCIDENT_BUBBLE |
                        GLAND_TAG_BLOCK_BUBBLE | GLAND_TAG_MULTI_BUBBLE | GLAND_TAG_TRAFFIC_LIGHT_BUBBLE;

            // Combined masks and any value other than a single listed tag land here; -1 has every
            // bit set in two's complement.
            default:
                return -1;
        }
    }

    /**
     * Private constructor, so the class cannot be instantiated from outside.
     */
    private SCTXBubbleRelationship() {

    }
}
