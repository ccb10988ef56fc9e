/*
 * Circle delegate that also takes a float direction, with no declared exception.
 */
package com.didi.common.map.internal;

/**
 * 圆形delegate
 */
public interface ILocationCircleDelegate extends ICircleDelegate {
    void setDirection(float direction);
}
