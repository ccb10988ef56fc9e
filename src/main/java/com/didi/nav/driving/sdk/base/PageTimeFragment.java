/*
 * Fragment counterpart of the page-time activity: it creates a PageTimePresenter in onCreate,
 * forwards onStart and onStop to the presenter's IfNotPaused methods, detaches it in onDestroy,
 * and also maps show and hide onto the presenter's paused flag. manualPageEnter and manualPageExit
 * let a subclass resume and pause the presenter outside these callbacks.
 */
package com.didi.nav.driving.sdk.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class PageTimeFragment extends Fragment implements IPageTimeAbility {

    /**
     * Public and assigned only in onCreate, so it is null before that and every access here checks
     * it.
     */
    public PageTimePresenter presenter;

    /**
     * 获取页面停留时长
     *
     * @return 返回页面停留时长，无 presenter 时为 -1
     */
    public long getPageShowTime() {
        return presenter != null ? presenter.getElapsedMillis() : -1;
    }

    /**
     * 手动 进入页面
     * 需要与{@link PageTimeFragment#manualPageExit}成对使用
     */
    public void manualPageEnter() {
        if (presenter != null) {
            presenter.resume();
        }
    }

    /**
     * 手动 退出页面
     * 需要与{@link PageTimeFragment#manualPageEnter} 成对使用
     */
    public void manualPageExit() {
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PageTimePresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (presenter != null) {
            // Hide and show drive the paused flag through setPaused, whereas the manual enter and
            // exit methods use resume and pause.
            presenter.setPaused(hidden);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.startIfNotPaused();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.stopIfNotPaused();
        }
    }

    /**
     * Redeclared as abstract with a nullable annotation, so implementations may return null for
     * the page name and id.
     */
    @org.jetbrains.annotations.Nullable
    @Override
    public abstract String getPageName();

    @org.jetbrains.annotations.Nullable
    @Override
    public abstract String getPageId();
}
