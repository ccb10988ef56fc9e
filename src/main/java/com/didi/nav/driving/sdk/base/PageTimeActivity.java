/*
 * Base activity that drives a PageTimePresenter from its lifecycle: created in onCreate, called in
 * onStart and onStop through the IfNotPaused methods, and detached in onDestroy. Subclasses supply
 * the page name and id through IPageTimeAbility, and can mark a stretch by hand with
 * manualPageEnter and manualPageExit.
 */
package com.didi.nav.driving.sdk.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.jetbrains.annotations.Nullable;

public abstract class PageTimeActivity extends FragmentActivity implements IPageTimeAbility {

    @Nullable
    private PageTimePresenter mPresenter;

    /**
     * 获取页面显示时长
     * @return 显示时长，无 presenter 时为 -1
     */
    public final long getPageShowTime() {
        // For example, a call before onCreate returns -1 because the presenter does not exist yet.
        return mPresenter != null ? mPresenter.getElapsedMillis() : -1;
    }

    /**
     * 手动进入页面
     * 需与{@link PageTimeActivity#manualPageExit}成对使用
     */
    public final void manualPageEnter() {
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    /**
     * 手动退出页面
     * 需与{@link PageTimeActivity#manualPageEnter}成对使用
     */
    public final void manualPageExit() {
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built only here, so every other method checks for null to cover calls
        // made before onCreate.
        mPresenter = new PageTimePresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.startIfNotPaused();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.stopIfNotPaused();
        }
    }

}
