/*
 * Declares the lifecycle and layout callbacks the host view forwards, plus the dashboard, title,
 * drag and shield-icon controls that the content exposes.
 */
package com.didi.sdk.safetyguard.business;

import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.safetyguard.ui.view.BaseShieldViewIcon;

/**
 * The shield's content as the host view SafetyGuardView drives it: the host forwards its
 * window, size, visibility and data events here.
 */
public interface SafetyGuardViewProxy {

    void refreshWithLocalStatus(int shieldLevel);

    void setTitleContent(String title, String subTitle);

    boolean openDashboard(int level, int from);

    void closeDashboard();

    void changeTitleDirection(int direction);

    void expandTitle(boolean immediate);

    boolean isTitleExpand();

    void closedTitle();

    void dragStart();

    void dragEnd();

    boolean canDrag();

    BaseShieldViewIcon getShieldIcon();

    View getShieldView();

    ViewGroup getRootView();

    void setRippleAnimationPadding(boolean enable);

    void setVisibility(int visibility);

    /**
     * Receives the new and old sizes after the host's own onSizeChanged has run.
     */
    void sizeChanged(int width, int height, int oldWidth, int oldHeight);

    /**
     * Called with the same specs right after the host has measured itself.
     */
    void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

    /**
     * The host's refresh() delegates here and does nothing else.
     */
    void refresh();

    void update(SafetyGuardViewInterface.BaseViewModel viewModel);

    void orderStatusChanged();

    /**
     * Called after the host's super.onAttachedToWindow, so the view is already attached.
     */
    void onAttachedToWindow();

    void onDetachedFromWindow();

    int getStickyBorderSide();
}
