/*
 * Base class for a full-screen dialog fragment, anchored to the bottom, whose subclass content
 * slides in from below or from the right while a backdrop fades. onAttach stores the activity and
 * direction. onCreateDialog picks one of two dialog layouts, sizes the window to the whole screen,
 * inflates getContentRes into the content container and passes it to initView. onShow plays the
 * 400 ms entry pair and calls onDialogShowed when the slide finishes. A tap on the backdrop, the
 * back key or a direct call to dismissWithAnimation plays the exit pair and calls dismiss at its
 * end. The container and backdrop are set only in onCreateDialog, so later calls depend on it.
 */
package com.didi.sdk.safetyguard.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.didi.dimina.container.ui.statusbar.CutoutModeApi28;
import com.didi.sdk.safetyguard.R;
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog;
import com.didi.sdk.util.ViewUtils;
import com.didi.sdk.view.BaseDialogFragment;

/**
 * 基类 Dialog 弹窗控制类
 *
 */
public abstract class AbstractDialogFragment extends BaseDialogFragment implements
    DialogInterface.OnShowListener, DialogInterface.OnKeyListener {


    /**
     * Only RIGHT is checked by the animation builders, so any other direction slides vertically.
     */
    protected static final int BOTTOM = 0x01;
    protected static final int RIGHT = 0x02;

    /**
     * Assigned in onAttach, before onCreateDialog needs it for the inflater and the status bar
     * height.
     */
    protected Activity mActivity;
    /**
     * Holds the subclass content and is the view that slides. It is null until onCreateDialog
     * runs.
     */
    protected FrameLayout mContentView;


    /**
     * Fading backdrop, which is also the click target that calls onTouchOutside. It is hidden from
     * creation until onShow.
     */
    private ViewGroup mMainBg;

    /**
     * Taken from getDirection in onAttach and read by both animation builders.
     */
    private int mDirection = BOTTOM;

    private Interpolator mInterpolator = new LinearInterpolator();


    /**
     * 开启动画
     *
     * @return Animation
     */
    private Animation optEnterAnimation() {

        Animation animation;

        // Values are fractions of the container's own size. For bottom, Y goes from 1.0 to 0, so
        // the content starts one full height lower. For right, X goes from 1.0 to 0, so it starts
        // one full width to the right.
        if (mDirection != RIGHT) {
            //底部弹出
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        } else {

            //右侧弹出
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        }

        // Uses the same 400 ms as the backdrop fade so that both finish together.
        animation.setDuration(400);
        animation.setInterpolator(mInterpolator);
        return animation;

    }


    /**
     * 关闭动画
     *
     * @return Animation
     */
    private Animation optExitAnimation() {

        Animation animation;

        // Reverses the entry: Y goes from 0 to 1.0 for bottom and X from 0 to 1.0 for right,
        // leaving the content just past its edge.
        if (mDirection != RIGHT) {

            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);

        } else {

            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        }

        animation.setDuration(400);
        animation.setInterpolator(mInterpolator);

        return animation;


    }


    /**
     * 代入动画隐去 dialog
     */
    public void dismissWithAnimation() {

        // Cancels any entry animation still running so that only the exit pair plays.
        mContentView.clearAnimation();
        mMainBg.clearAnimation();


        Animation hideAnimation = optExitAnimation();

        mContentView.setAnimation(hideAnimation);

        Animation alphaAnimation1 = new AlphaAnimation(1F, 0F);
        alphaAnimation1.setDuration(400);
        alphaAnimation1.setInterpolator(mInterpolator);

        mMainBg.setAnimation(alphaAnimation1);

        // The listener is on the slide alone. Since the fade shares its duration, the backdrop is
        // hidden and the fragment dismissed once both are done.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mMainBg.setVisibility(View.GONE);
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Started together so that the slide and the fade run as one transition.
        hideAnimation.start();
        alphaAnimation1.start();

    }


    /**
     * 布局
     *
     * @return 子类设置此dialog 内容
     */
    @LayoutRes
    public abstract int getContentRes();

    /**
     * Invoked by onCreateDialog after initView. The default returns the container's own params, so
     * reapplying them does nothing unless a subclass overrides this.
     */
    public ViewGroup.LayoutParams getContentLayoutParms() {

        return mContentView.getLayoutParams();

    }

    /**
     *
     * @return  mDialog方向，默认为bottom,可继承敞开类从右侧出现
     */
    public int getDirection() {
        // Read once in onAttach. Override it to return RIGHT for a slide from the right edge.
        return BOTTOM;
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        mDirection = getDirection();
    }

    public abstract void initView(View content);

    /**
     * @return 监听返回，不需要则返回false
     */
    public boolean onBackPressed() {

        // True means the key event was handled, so onKey consumes it and the animated dismiss
        // replaces the default cancel.
        dismissWithAnimation();

        return true;
    }


    /**
     * 初始化dialog
     *
     * @param savedInstanceState Bundle
     * @return Dialog
     */
    @Override
    @SuppressLint("InlinedApi")
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Everything is built on the Dialog here rather than in a fragment view, which is why the
        // fields exist only after this call.
        Dialog dialog = new Dialog(getActivity(), R.style.SG_BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Instances of NzPsgMainDialog get their own base layout. Both layouts must provide the
        // sg_content and sg_base_main_bg ids that are looked up next.
        if (this instanceof NzPsgMainDialog) {
            dialog.setContentView(R.layout.nz_sg_base_bottom_dialog);
        } else {
            dialog.setContentView(R.layout.sg_base_bottom_dialog);
        }

        mContentView = dialog.findViewById(R.id.sg_content);
        mMainBg = dialog.findViewById(R.id.sg_base_main_bg);
        // Kept hidden until onShow fades it in.
        mMainBg.setVisibility(View.GONE);

        Window window = dialog.getWindow();
        if (window != null) {
            int systemSdk = Build.VERSION.SDK_INT;
            // The translucent status flag, together with MATCH_PARENT size, lets the window fill
            // the screen, anchored to the bottom, with no decor padding.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // 支持到刘海屏的全屏显示
            if (systemSdk >= Build.VERSION_CODES.P) {
                // Display cutout modes are available only from API 28, so mode 1 is applied only
                // on those versions.
                CutoutModeApi28.setLayoutInDisplayCutoutMode(lp, 1);
            }
            window.setAttributes(lp);
        }

        int statusBarHeight = ViewUtils.getStatusBarHeight(mActivity);
        // Cancelling on an outside touch follows isCancelable.
        dialog.setCanceledOnTouchOutside(isCancelable());
        dialog.setOnShowListener(this);
        dialog.setOnKeyListener(this);

        // Pushes the backdrop's content below the status bar, which the translucent flag lets the
        // window overlap.
        mMainBg.setPadding(0, statusBarHeight, 0, 0);

        // A click on the backdrop is treated as a touch outside the content and is routed to
        // onTouchOutside, which subclasses can override.
        mMainBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTouchOutside();
            }
        });

        // With attachToRoot false, the container only supplies FrameLayout layout params. initView
        // runs before the view is attached.
        View contentView = LayoutInflater.from(mActivity).inflate(
            getContentRes(), mContentView, false);

        initView(contentView);

        mContentView.setLayoutParams(getContentLayoutParms());
        mContentView.addView(contentView);

        return dialog;
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs after the base dismiss handling and marks the fragment as no longer showing a
        // dialog.
        setShowsDialog(false);
    }


    /**
     * 重写此方法  判断是否监听 back
     *
     * @param dialog  DialogInterface
     * @param keyCode keyCode
     * @param event   KeyEvent
     * @return boolean
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Only the back key's UP is consumed, and only while added (the content lives in the
        // dialog, not in a fragment view). onBackPressed is reached only when the earlier checks
        // pass.
        return isAdded()
            && keyCode == KeyEvent.KEYCODE_BACK
            && event.getAction() == KeyEvent.ACTION_UP
            && onBackPressed();
    }


    /**
     * 监听 显示
     *
     * @param dialogInterface DialogInterface
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {

        // Shown before the fade-in starts, because it was hidden at creation and after the last
        // exit.
        mMainBg.setVisibility(View.VISIBLE);

        mContentView.clearAnimation();
        mMainBg.clearAnimation();


        Animation showAnimation = optEnterAnimation();

        mContentView.setAnimation(showAnimation);

        Animation alphaAnimation = new AlphaAnimation(0F, 1F);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(mInterpolator);

        mMainBg.setAnimation(alphaAnimation);

        // onDialogShowed runs when the slide ends. The base version does nothing.
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onDialogShowed();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        showAnimation.start();
        alphaAnimation.start();

    }


    /**
     * dialog已经显示弹出动画结束
     */
    public void onDialogShowed() {

    }


    /**
     * dialog外部点击回调
     */
    public void onTouchOutside() {
        // Default reaction to a backdrop click. Override it to keep the dialog open or to do more
        // before dismissing.
        dismissWithAnimation();
    }

    public void setMainBGColor(@ColorRes int colorId) {

        // Expects a color resource id. Calling it before onCreateDialog would hit a null backdrop.
        mMainBg.setBackgroundResource(colorId);

    }

    public void setNewContentView(View contentView) {

        // Clears the container, including the content inflated at creation, so the new view
        // becomes its only child.
        mContentView.removeAllViews();
        mContentView.addView(contentView);

    }


}
