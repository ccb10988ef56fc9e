/*
 * Integer card-kind constants that other code compares with ==, for example TYPE_STATION and
 * TYPE_DEPARTURE in StationCardParentView.showCard; CardType is retained only in source.
 */
package com.didi.map.element.card.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 浮层类型
 */
public class MapFlowCardType {

    @Deprecated
    public static final int TYPE_LEGACY = 0;

    public static final int TYPE_STATION = 2;

    public static final int TYPE_DEPARTURE = 3;

    @Retention(RetentionPolicy.SOURCE)
    public @interface CardType {

    }
}
