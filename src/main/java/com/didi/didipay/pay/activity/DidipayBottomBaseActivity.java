/*
 * Base for activities shown as a bottom sheet. Before super.onCreate it picks the orientation,
 * turns on a light status bar, and anchors a full-width, content-height window at the bottom that
 * cannot be closed by an outside touch. A slide-in animation runs on create and a slide-out
 * animation runs on finish.
 */
package com.didi.didipay.pay.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.didipay.R;
import com.valrelin.function.container.MFEBaseActivity;

public abstract class DidipayBottomBaseActivity extends MFEBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // Android 8.0 leaves the orientation unspecified, other versions lock to portrait
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        StatusBarLightingCompat.setStatusBarLightning(this, true);
        // The window layout and gravity are applied before super.onCreate, so they are in place
        // before the parent class sets up the activity.
        setWindowGravityBottom();
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.didipay_anim_bottom_in, 0);
    }

    /**
     * 设置 窗口显示在底部
     */
    public void setWindowGravityBottom() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        setFinishOnTouchOutside(false);// 不允许点击外面关闭对话框,
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the slide-out animation replaces the default exit
        // transition.
        overridePendingTransition(0, R.anim.didipay_anim_bottom_out);
    }

    @Override
    public String getRavenId() {
        // A fixed identifier handed to the parent container class.
        return "1193";
    }
}
