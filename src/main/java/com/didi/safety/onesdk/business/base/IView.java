package com.didi.safety.onesdk.business.base;

import android.content.res.Configuration;

import androidx.annotation.LayoutRes;

import com.didi.safety.onesdk.business.model.GuideResponseResult;

/**
 *视图接口
 */
public interface IView {

    /**
     * 获取主题颜色
     * @return 0 代表不修改主题状态栏颜色, 否则修改
     */
    int getThemeColor();

    /**
     * 返回页面布局
     */
    @LayoutRes
    int getLayout();

    /**
     * View的UI颜色动态控制
     * @param viewColor
     */
    void applyViewColor(GuideResponseResult.ViewColor viewColor);

    /**
     * 横竖屏切换时的回调
     */
    void onConfigurationChanged(Configuration newConfig);
}
