/*
 * Base class for a full-screen, centered dialog fragment whose subclass content slides in and out
 * while a backdrop behind it fades. onAttach stores the activity and the slide direction, then
 * onCreateDialog builds the window, inflates the layout from getContentRes into the content
 * container and passes it to initView. When the dialog shows, onShow plays a 400 ms slide and fade
 * and calls onDialogShowed when the slide ends. The back key or dismissWithAnimation plays the
 * reverse pair and calls dismiss when the exit slide ends. The content container and backdrop are
 * looked up in onCreateDialog, so any method that touches them needs that step to have run first.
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
import com.didi.sdk.util.ViewUtils;
import com.didi.sdk.view.BaseDialogFragment;

/**
 * 基类 中间 Dialog 弹窗控制类
 *
 */
public abstract class AbstractCenterDialogFragment extends BaseDialogFragment implements
    DialogInterface.OnShowListener, DialogInterface.OnKeyListener {


    /**
     * Slide directions returned by getDirection. Only RIGHT is tested, so any other value, BOTTOM
     * included, gives the vertical slide.
     */
    protected static final int BOTTOM = 0x01;
    protected static final int RIGHT = 0x02;

    /**
     * Set in onAttach, which runs before onCreateDialog. onCreateDialog uses it for the status bar
     * height and the inflater.
     */
    protected Activity mActivity;
    /**
     * Container from the dialog layout that holds the inflated subclass content and carries the
     * slide animations. It is null until onCreateDialog runs.
     */
    protected FrameLayout mContentView;


    /**
     * Backdrop from the dialog layout that fades in and out. It stays GONE from creation until
     * onShow, and is set GONE again when the exit slide ends.
     */
    private ViewGroup mMainBg;

    /**
     * Copied from getDirection in onAttach, so an override applies to both the enter and the exit
     * animation.
     */
    private int mDirection = BOTTOM;

    /**
     * Shared by every slide and fade so that they all progress at the same constant rate.
     */
    private Interpolator mInterpolator = new LinearInterpolator();


    /**
     * 开启动画
     *
     * @return Animation
     */
    private Animation optEnterAnimation() {

        Animation animation;

        // RELATIVE_TO_SELF values are fractions of the content's own size. Bottom moves Y from 1.0
        // (one full height below its place) to 0, and right moves X from 1.0 (one full width to
        // the right) to 0.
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

        // 400 ms matches the backdrop fades built in onShow and dismissWithAnimation, so the slide
        // and the fade end together.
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

        // Mirror of the enter animation: the content moves from its resting position (0) to one
        // full height down or one full width right (1.0).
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

        // Clearing first cancels an enter animation that is still running, so the exit does not
        // overlap it.
        mContentView.clearAnimation();
        mMainBg.clearAnimation();


        Animation hideAnimation = optExitAnimation();

        mContentView.setAnimation(hideAnimation);

        Animation alphaAnimation1 = new AlphaAnimation(1F, 0F);
        alphaAnimation1.setDuration(400);
        alphaAnimation1.setInterpolator(mInterpolator);

        mMainBg.setAnimation(alphaAnimation1);

        // Only the slide carries the listener. The fade has the same 400 ms duration, so when the
        // slide ends the backdrop is hidden and dismiss() closes the fragment.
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

        // Both animations are started together so that the slide and the fade run as one
        // transition.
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
     * Called by onCreateDialog after initView. By default it returns the container's current
     * params, so reapplying them changes nothing unless a subclass overrides this. It needs
     * onCreateDialog to have assigned the container.
     */
    public ViewGroup.LayoutParams getContentLayoutParms() {

        return mContentView.getLayoutParams();

    }

    /**
     *
     * @return  mDialog方向，默认为bottom,可继承敞开类从右侧出现
     */
    public int getDirection() {
        // Read once in onAttach. A subclass overrides this to return RIGHT when the content should
        // slide in from the right.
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

        // Returning true tells onKey that the back key was consumed, so the animated dismiss runs
        // instead of a plain cancel.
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

        // The layout and views are set up on the Dialog here, not in a fragment view, so
        // mContentView and mMainBg exist only once this method has run.
        Dialog dialog = new Dialog(getActivity(), R.style.SG_BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sg_base_center_dialog);

        mContentView = dialog.findViewById(R.id.sg_content);
        mMainBg = dialog.findViewById(R.id.sg_base_main_bg);
        // The backdrop stays hidden until onShow starts its fade-in, so it never appears before
        // its animation.
        mMainBg.setVisibility(View.GONE);

        Window window = dialog.getWindow();
        if (window != null) {
            int systemSdk = Build.VERSION.SDK_INT;
            // The translucent status bar flag, together with MATCH_PARENT width and height, makes
            // the window cover the whole screen, centered, with the decor view's padding removed.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // 支持到刘海屏的全屏显示
            if (systemSdk >= Build.VERSION_CODES.P) {
                // Display cutout modes exist only from API 28, so mode 1 is set through the helper
                // on those versions only.
                CutoutModeApi28.setLayoutInDisplayCutoutMode(lp, 1);
            }
            window.setAttributes(lp);
        }

        int statusBarHeight = ViewUtils.getStatusBarHeight(mActivity);
        // Touches outside cancel the dialog only when the fragment is cancelable.
        dialog.setCanceledOnTouchOutside(isCancelable());
        dialog.setOnShowListener(this);
        dialog.setOnKeyListener(this);

        // Top padding of one status bar height keeps the backdrop's children below the status bar,
        // which the translucent flag lets the window draw under.
        mMainBg.setPadding(0, statusBarHeight, 0, 0);

        // Passing the container as parent with attachToRoot false gives the root FrameLayout
        // layout params without adding it yet. initView sees the view before it is attached.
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
        // After the base dismiss handling runs, the fragment is marked as no longer showing a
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

        // The back key's UP is consumed only while the fragment is visible. The checks
        // short-circuit, so onBackPressed, which starts the animated dismiss, runs only when all
        // earlier checks pass, and its result becomes the return value.
        return isVisible()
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

        // The backdrop is made visible first so that its fade-in from alpha 0 can be seen.
        mMainBg.setVisibility(View.VISIBLE);

        mContentView.clearAnimation();
        mMainBg.clearAnimation();


        Animation showAnimation = optEnterAnimation();

        mContentView.setAnimation(showAnimation);

        Animation alphaAnimation = new AlphaAnimation(0F, 1F);
        alphaAnimation.setDuration(400);
        alphaAnimation.setInterpolator(mInterpolator);

        mMainBg.setAnimation(alphaAnimation);

        // onDialogShowed is an empty hook here. Subclasses override it to act once the enter slide
        // has finished.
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
        // Default handling for a touch outside the content: the same animated dismiss that the
        // back key uses.
        dismissWithAnimation();
    }

    public void setMainBGColor(@ColorRes int colorId) {

        // Takes a color resource id, not a color value. It needs onCreateDialog to have run.
        mMainBg.setBackgroundResource(colorId);

    }

    public void setNewContentView(View contentView) {

        // Removes every child of the container, including the view inflated in onCreateDialog, so
        // the new view becomes the only content shown.
        mContentView.removeAllViews();
        mContentView.addView(contentView);

    }


}
