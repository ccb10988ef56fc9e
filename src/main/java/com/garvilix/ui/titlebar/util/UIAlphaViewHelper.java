/*
 * Sets a view's alpha from its enabled and pressed state, using pressed and disabled values read
 * from the theme attributes alpha_pressed and alpha_disabled. Callers pass state changes through
 * updateAlphaForState and applyAlpha. Two flags switch each effect off, which leaves normalAlpha
 * at 1.
 */
package com.garvilix.ui.titlebar.util;

import android.view.View;

import androidx.annotation.NonNull;

import com.garvilix.ui.titlebar.R;

public class UIAlphaViewHelper {

    public View targetView;
    public boolean pressedAlphaEnabled = true;
    public boolean disabledAlphaEnabled = true;
    public float normalAlpha = 1.0F;
    public float pressedAlpha;
    public float disabledAlpha;

    public UIAlphaViewHelper(@NonNull final View targetView) {
        this.targetView = targetView;
        this.pressedAlpha = UIResHelper.getThemeFloat(targetView.getContext(), R.attr.alpha_pressed);
        this.disabledAlpha = UIResHelper.getThemeFloat(targetView.getContext(), R.attr.alpha_disabled);
    }

    public void applyAlpha(View targetView, boolean enabled) {
        if (this.disabledAlphaEnabled) {
            targetView.setAlpha(enabled ? this.normalAlpha : this.disabledAlpha);
        } else {
            targetView.setAlpha(this.normalAlpha);
        }
    }

    public void updateAlphaForState(View targetView, boolean setPressed) {
        if (this.targetView.isEnabled()) {
            // An enabled view gets pressedAlpha only while it is pressed and clickable with
            // pressed alpha on; otherwise it gets 1. A disabled view with disabled alpha off keeps
            // whatever alpha it already had.
            this.targetView.setAlpha(this.pressedAlphaEnabled && setPressed && targetView.isClickable() ? this.pressedAlpha : this.normalAlpha);
        } else if (this.disabledAlphaEnabled) {
            targetView.setAlpha(this.disabledAlpha);
        }

    }

    /**
     * 设置不同状态下的透明度数值
     */
    public void setPressedAndDisabledAlpha(float pressed, float disabled) {
        // The new values take effect only at the next applyAlpha or updateAlphaForState call.
        this.pressedAlpha = pressed;
        this.disabledAlpha = disabled;
    }

    /**
     * 设置是否需要在不可用的状态下设置透明度
     */
    public void setDisabledAlphaEnabled(boolean disabledAlphaEnabled) {
        this.disabledAlphaEnabled = disabledAlphaEnabled;
        // The alpha is applied again at once, so the flag changes the current look.
        // setPressedAlphaEnabled instead waits for the next state update.
        applyAlpha(this.targetView, this.targetView.isEnabled());
    }

    /**
     * 设置是否需要在按下时修改透明度，比如当控件不可点击时，一般就不需要响应按下时修改透明度。
     */
    public void setPressedAlphaEnabled(boolean pressedAlphaEnabled) {
        this.pressedAlphaEnabled = pressedAlphaEnabled;
    }
}
