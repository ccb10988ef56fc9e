package com.didi.address.fastframe;

import android.os.Bundle;

/**
 * 快速框架轻量版 MVP: View层基类 of the address search pages
 */
public interface IView {

    /**
     * 加载内容布局
     *
     * @param savedInstanceState 状态恢复Bundle, null on a fresh start
     */
    void loadContentView(Bundle savedInstanceState);

    /** 显示正文区域 */
    void showContentView();

    /** 显示空视图 */
    void showEmptyView();

    /** 显示等待框 */
    void showProgressDialog(boolean isCancelable);

    /** 隐藏等待框 */
    void dismissProgressDialog();

    void showToast(String message);

    /**
     * Same signature as getString on Activity and Fragment, so those implementers satisfy it
     * without extra code.
     */
    String getString(int resId);
}
