package com.didi.sdk.safetyguard.v4.guard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.sdk.safetyguard.api.SafetyGuardView;
import com.didi.sdk.safetyguard.net.passenger.respone.v2.NzPsgShieldInfoBean;
import com.didi.sdk.safetyguard.ui.base.BaseSafetyGuardView;

/**
 * Shield content that draws in the 4.0 style when the safety centre runs as 4.0, and in the older
 * style otherwise; the marquee asks it which and hands it the buttons of its items.
 */
public abstract class V4BaseSafetyGuardView extends BaseSafetyGuardView {

    public V4BaseSafetyGuardView(@NonNull SafetyGuardView view) {
        super(view);
    }

    public boolean isV4View() {
        return mView.isV4();
    }

    public abstract SafetyGuardView getSafetyGuardView();

    public abstract void handleButtonAction(NzPsgShieldInfoBean bean, TextView btn, NzPsgShieldInfoBean.Button button,
                                            String title, int level);

    /**
     * A 4.0 button: its icon shows only for a button with an animation, the click is the same as
     * handleButtonAction's.
     */
    public void handleButtonActionWave(NzPsgShieldInfoBean bean, TextView btn, NzPsgShieldInfoBean.Button button,
                                       String title, int level, ImageView icon) {
        if (button == null) {
            return;
        }
        if (icon != null) {
            icon.setVisibility(button.hasAnimation == 1 ? View.VISIBLE : View.GONE);
        }
        handleButtonAction(bean, btn, button, title, level);
    }
}
