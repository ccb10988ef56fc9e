/*
 * Serializable set of page styling values, a default background colour plus enter and exit
 * animation resources, so it can travel inside an intent.
 */
package com.didi.address;

import android.graphics.Color;

import java.io.Serializable;

public class DidiAddressTheme implements Serializable {
    public static final String EXTRA_THEME_KEY = "extraTheme";
    //地址库主题默认背景颜色
    public int defaultBackgroundColor = Color.parseColor("#f3f4f5");
    // 地址搜索页面的进入动画
    public int enterPageAnim = R.anim.poi_one_address_bottom_in;
    // 页面的退出动画
    public int exitPageAnim = R.anim.poi_one_address_bottom_out;
}
