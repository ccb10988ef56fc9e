package com.sdk.address.fastframe;

import android.os.Bundle;

/**
 * 快速框架轻量版 MVP
 *
 * View层基类
 */
public interface IView {
    /**
     * 加载内容布局
     *
     * @param bundle 状态恢复Bundle
     */
    void loadContentView(Bundle bundle);

    /**
     * 显示正文区域
     */
    void showContentView();

    /**
     * 显示空视图
     */
    void showEmptyView();

    /**
     * 显示提示框
     *
     * @param message      msg
     * @param isCancelable cancel
     */
    void showProgressDialog(String message, boolean isCancelable);

    /**
     * 显示等待框
     *
     * @param isCancelable 可退出
     */
    void showProgressDialog(boolean isCancelable);

    /**
     * 隐藏等待框
     */
    void dismissProgressDialog();

    /**
     * toast
     *
     * @param message tip
     */
    void showToast(String message);

    /**
     * toast
     *
     * @param message  tip
     * @param longTime 是否长时间显示
     */
    void showToast(String message, boolean longTime);

    /**
     * Same signature as getString on Activity and Fragment, so those implementers satisfy it
     * without extra code.
     */
    String getString(int resId);

   /**
    * No-op by default; BaseFragment calls it when its keyboard head view reports feedback.
    */
   default void onKeyboardFeedback(){

   }
}
