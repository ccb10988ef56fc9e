package com.didi.dimina.starbox.ui.windowpop;

import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * A view for an overlay window that can tune its layout params and handle foreground changes
 * itself.
 */
public interface AsyncWindow {

    @NonNull
    View getView();

    /**
     * 根据情况调整参数
     */
    void adjustLayoutParams(@NonNull WindowManager.LayoutParams layoutParams);

    /**
     * 处理前台状态变化
     *
     * @param active true 显示，false 隐藏
     * @return true 表示自己处理，否则，由内部处理。
     */
    boolean handleForegroundChange(boolean active);

}
