/*
 * A compound button that lays out a bold label next to an icon and switches between plain,
 * loading, failed and succeeded looks. Construction reads the label and enabled flag from XML
 * attributes, inflates the child views and applies both values. btnText keeps the normal label so
 * hideLoading can bring it back after the other states overwrite the text. showLoading starts a
 * looping rotation of the icon, and every state method first stops it. A failure state schedules
 * its own return to the plain label after two seconds, and failRunnable marks which scheduled
 * return is still allowed to run.
 */
package com.didi.unifylogin.utils.customview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.UiThreadHandler;

public class LoginCustomButton extends LinearLayout {
    private TextView mBtnTextView;
    private ImageView mBtnImage;

    private ObjectAnimator imageAnimator;
    private Runnable failRunnable;

    private boolean btnEnable;
    private String btnText;

    /**
     * Must run before initView, which applies the btnText and btnEnable read here; a missing
     * btn_enable attribute counts as enabled.
     */
    private void initTypeArray(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginCustomButton);
        btnText = typedArray.getString(R.styleable.LoginCustomButton_btn_text);
        btnEnable = typedArray.getBoolean(R.styleable.LoginCustomButton_btn_enable, true);
        typedArray.recycle();
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.login_unify_custom_button_layout, this);
        mBtnTextView = rootView.findViewById(R.id.custom_btn_text);
        mBtnImage = rootView.findViewById(R.id.custom_btn_img);
        mBtnTextView.setTypeface(Typeface.DEFAULT_BOLD);
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);

        // The text view is already found at this point, so the label is both shown and stored for
        // later restores.
        setBtnText(btnText);
        setBtnEnable(btnEnable);
    }

    private void stopImgAnimator() {
        if (imageAnimator != null) {
            // Resets the angle so a cancelled spin does not leave the icon tilted; the animator
            // object is kept and cancelling it again does nothing.
            mBtnImage.setRotation(0);
            imageAnimator.cancel();
        }
    }

    public LoginCustomButton(Context context) {
        this(context, null);
    }

    public LoginCustomButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginCustomButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeArray(context, attrs);
        initView(context);
    }

    /**
     * 设置按钮是否可用
     *
     * @param btnEnable
     */
    public void setBtnEnable(boolean btnEnable) {
        // Only passes the flag to View.setEnabled.
        setEnabled(btnEnable);
    }

    /**
     * 设置文字
     *
     * @param btnText
     */
    public void setBtnText(String btnText) {
        if (mBtnTextView != null) {
            mBtnTextView.setText(btnText);
            // The stored label is only updated when the text view exists, so hideLoading restores
            // the last label actually shown.
            this.btnText = btnText;
        }
    }

    /**
     * 只显示文字，没有loading
     **/
    public void hideLoading() {
        stopImgAnimator();
        mBtnTextView.setText(this.btnText);
        mBtnImage.setVisibility(GONE);
    }

    /**
     * 显示带有text的loading
     *
     * @param loadingText
     */
    public void showLoading(String loadingText) {
        // Clearing the token makes any revert still queued from an earlier failure skip its work,
        // so it cannot hide this new loading state.
        failRunnable = null;
        stopImgAnimator();
        mBtnTextView.setText(loadingText);
        mBtnImage.setImageResource(R.drawable.login_unify_icon_loading);
        mBtnImage.setVisibility(VISIBLE);
        // Spins from 0 to 359 degrees at a constant rate, one turn per second, repeating until
        // stopImgAnimator cancels it.
        imageAnimator = ObjectAnimator.ofFloat(mBtnImage, "rotation", 0, 359);
        imageAnimator.setInterpolator(new LinearInterpolator());
        imageAnimator.setDuration(1000);
        imageAnimator.setRepeatCount(ValueAnimator.INFINITE);
        imageAnimator.start();
    }

    /**
     * 显示加载失败，2秒后恢复为按钮文字
     * @param failStr 空串，则隐藏状态，非空串则展示失败的loading状态
     */
    public void showFailStatus(String failStr) {
        if(TextUtils.isEmpty(failStr)){
            hideLoading();
        }else {
            stopImgAnimator();
            mBtnTextView.setText(failStr);
            // Icon visibility is left as is, so the fail icon appears only if the icon is already
            // showing, as after showLoading.
            mBtnImage.setImageResource(R.drawable.login_unify_icon_loading_fail);
            failRunnable = new Runnable() {
                @Override
                public void run() {
                    // Only the latest scheduled revert acts. For example, failures at 0 s and 1 s:
                    // the first runnable fires at 2 s, sees a newer token and does nothing; the
                    // second hides at 3 s.
                    if (failRunnable == this) {
                        failRunnable = null;
                        hideLoading();
                    }
                }
            };
            UiThreadHandler.postDelayed(failRunnable, 2000);
        }
    }

    /**
     * Unlike a failure, this state has no timed revert and stays until another state method is
     * called.
     */
    public void showSuccessStatus(String successStr){
        stopImgAnimator();
        mBtnTextView.setText(successStr);
        mBtnImage.setImageResource(R.drawable.login_unify_icon_loading_success);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }


    /**
     * 按钮类型， 与无障碍中的类型一致
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        // Accessibility services are told this view is a Button, so it is announced as one.
        return Button.class.getName();
    }
}
