/*
 * Gives a safety guard widget a default view layer that forwards user actions to a presenter and
 * drives an optional animation holder. The constructor reads the widget's context and calls
 * getPresenter, so a subclass must return a presenter before its own field initialisers have run.
 * Updates flow from update into updateMsgPanel, then into background colour and animation changes.
 * Visibility and size changes start or stop the cyclic animators. Attach, detach, drag-end and
 * close calls pass to the presenter, and most other hooks are empty defaults for subclasses to
 * override.
 */
package com.didi.sdk.safetyguard.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.didi.sdk.safetyguard.api.SafetyGuardView;
import com.didi.sdk.safetyguard.api.SceneEventListener;
import com.didi.sdk.safetyguard.business.SafetyGuardViewInterface;
import com.didi.sdk.safetyguard.business.SafetyGuardViewProxy;
import com.didi.sdk.safetyguard.ui.view.AnimationHolder;
import com.didi.sdk.safetyguard.ui.view.BaseShieldViewIcon;
import com.didi.sdk.safetyguard.util.SgConstants;

public abstract class BaseSafetyGuardView implements SafetyGuardViewProxy {
    /**
     * A null placeholder used for both margins in getContentViewMargin, marking them as unset.
     */
    private static final Integer INVALID_VALUE = null;

    protected ViewGroup mRootView;
    protected boolean mCanDrag = false;
    protected SafetyGuardView mView;

    /**
     * May stay null; each method here that uses it checks first and then does nothing.
     */
    protected AnimationHolder mAnimationHolder;

    protected Context mContext;
    protected SafetyGuardViewInterface.Presenter mPresenter;

    public BaseSafetyGuardView(@NonNull SafetyGuardView view) {
        this.mView = view;
        this.mContext = view.getContext();
        this.mPresenter = getPresenter();
    }

    @NonNull
    public abstract SafetyGuardViewInterface.Presenter getPresenter();

    /**
     * 更新标题文字，图标 and 动画
     */
    @Override
    public void refreshWithLocalStatus(int shieldLevel) {

    }

    @Override
    public void setTitleContent(String title, String subTitle) {

    }

    @Override
    public boolean openDashboard(int level, int from) {
        boolean success = false;

        // The listener is read once. beforeShowDialog fires before the presenter tries to open,
        // and onShowDialog fires only after a successful open, so a failed open leaves
        // beforeShowDialog without its pair.
        SceneEventListener sceneEventListener = mView.getSceneEventListener();
        boolean hasListener = sceneEventListener != null;

        if (hasListener) {
            mView.getSceneEventListener().beforeShowDialog();
        }

        success = mPresenter.openDashboard(level, from);

        if (success && hasListener) {
            sceneEventListener.onShowDialog();
        }

        return success;
    }

    @Override
    public void changeTitleDirection(int direction) {
        // The direction argument is ignored; this only restarts the cyclic animators.
        if (mAnimationHolder == null) {
            return;
        }
        mAnimationHolder.startCyclicAnimators();
    }

    @Override
    public void expandTitle(boolean immediate) {

    }

    @Override
    public boolean isTitleExpand() {
        return true;
    }

    @Override
    public void dragStart() {

    }

    @Override
    public void dragEnd() {
        mPresenter.dragEnd();
    }

    /**
     * 剪影 view 支持更换
     */
    @Override
    @NonNull
    public BaseShieldViewIcon getShieldIcon() {
        // Builds a new icon on each call; subclasses can override this to supply a different one.
        return new BaseShieldViewIcon(mView);
    }

    @Override
    public ViewGroup getRootView() {
        return this.mRootView;
    }

    @Override
    public void setVisibility(int visibility) {
        if (mAnimationHolder == null) return;

        if (visibility == View.VISIBLE) {
            mAnimationHolder.startCyclicAnimators();
        } else {
            mAnimationHolder.stopCyclicAnimators();
        }
    }

    @Override
    public void sizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (mAnimationHolder == null) {
            return;
        }

        // Restarts the animators only while the widget is visible, so resizing a hidden widget
        // does not start them.
        if (mView.getVisibility() == View.VISIBLE) {
            mAnimationHolder.startCyclicAnimators();
        }
    }

    @Override
    public void closedTitle() {

    }

    @Override
    public void refresh() {
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    }

    @Override
    public void closeDashboard() {
        this.mPresenter.dismissWindow();
    }

    @Override
    public void update(SafetyGuardViewInterface.BaseViewModel viewModel) {
        // Other BaseViewModel types are ignored. The message panel is updated even when there is
        // no animation holder.
        if (viewModel instanceof SafetyGuardViewInterface.ViewModel) {
            SafetyGuardViewInterface.ViewModel vm = (SafetyGuardViewInterface.ViewModel) viewModel;

            updateMsgPanel(vm);
            
            if (mAnimationHolder == null) {
                return;
            }

            if (!TextUtils.isEmpty(vm.color)) {
                mAnimationHolder.updateBg(vm.color);
            }

            int type;
            
            // Third-party mode forces ANIMATION_NONE whatever animationType the model carries.
            if (this.is3rdParty(vm.level)) {
                type = SgConstants.ANIMATION_NONE;
            } else {
                type = vm.animationType;
            }
            
            mAnimationHolder.updateAnimation(type);
        }
    }

    public void updateMsgPanel(SafetyGuardViewInterface.ViewModel vm) {
    }


    /**
     * The level argument is unused. The result depends only on the parameters callback and is
     * false when no callback is set.
     */
    public boolean is3rdParty(int level) {
        return mView.getParametersCallback() != null && mView.getParametersCallback().is3rdParty();
    }

    public Pair<Integer, Integer> getContentViewMargin() {
        return new Pair<>(INVALID_VALUE, INVALID_VALUE);
    }

    @Override
    public void orderStatusChanged() {
    }

    @Override
    public void onAttachedToWindow() {

        mPresenter.attached(mView);
    }

    @Override
    public void onDetachedFromWindow() {
        mPresenter.detached();
    }

    @Override
    public int getStickyBorderSide() {
        // Returns the constant 1 unless a subclass overrides it.
        return 1;
    }
}
