/*
 * Single-method callback returning the most recent known location as a NavigationGpsDescriptor.
 */
package com.didi.navi.outer.navigation;

public interface OnLastLocationGetter {

    /**
     * 获取最后一个定位的数据
     * @return NavigationGpsDescriptor
     */
    NavigationGpsDescriptor getLastKnownLocation();
}
