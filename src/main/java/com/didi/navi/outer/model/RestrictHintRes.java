/*
 * Wraps a single restriction status code returned as a hint result.
 */
package com.didi.navi.outer.model;

public class RestrictHintRes {
    public int restrictStatus;

    public RestrictHintRes(int restrictStatus) {
        this.restrictStatus = restrictStatus;
    }

    @Override
    public String toString() {
        return "RestrictHintRes{" +
                ", restrictStatus=" + restrictStatus +
                '}';
    }
}
