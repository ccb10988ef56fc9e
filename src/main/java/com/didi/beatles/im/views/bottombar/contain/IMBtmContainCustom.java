/*
 * Hosts one caller-supplied view in the content container, with an optional back view. When the
 * back view is shown, the content plays an enter animation. A back tap plays the exit animation,
 * and only the end of that animation calls the callback's backToFunc.
 */
package com.didi.beatles.im.views.bottombar.contain;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import com.didi.beatles.im.R;
import com.didi.beatles.im.picture.utils.IMDoubleUtils;

/**
 * 自定义面板
 */
class IMBtmContainCustom extends IMBaseBtmContain {

    private ViewGroup contentView;

    private View backView;

    @Nullable
    private Callback callback;

    public IMBtmContainCustom(View view) {
        super(view);

        contentView = view.findViewById(R.id.im_btm_cus_content);
        backView = view.findViewById(R.id.im_btm_cus_back);

    }

    private void showEnterAnim() {
        Animation enterAnim = AnimationUtils.loadAnimation(context, R.anim.bts_im_actionsheet_dialog_in);
        // Clearing first drops any animation still attached, such as an unfinished exit.
        contentView.clearAnimation();
        contentView.setAnimation(enterAnim);
        enterAnim.startNow();
    }

    private void showExitAnim() {
        Animation exitAnim = AnimationUtils.loadAnimation(context, R.anim.bts_im_actionsheet_dialog_out);
        contentView.clearAnimation();
        contentView.setAnimation(exitAnim);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The callback is null before setCallback or after release, so a late exit end
                // then does nothing.
                if (callback != null) {
                    callback.backToFunc();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        exitAnim.startNow();
    }

    @Override
    public void release() {
        // Cleared first so an exit animation that ends after release cannot call back.
        callback = null;
        contentView.clearAnimation();
        contentView.removeAllViews();
    }

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    public void updateCustomView(View customView, boolean showBackView) {
        // Removing first keeps exactly one custom view in the container; each call replaces the
        // last.
        contentView.removeAllViews();
        contentView.addView(customView);
        // 是否显示返回键
        if (showBackView) {
            showEnterAnim();
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that come too close together are dropped, so a double tap does not
                    // restart the exit.
                    if (IMDoubleUtils.isFastDoubleClick()) {
                        return;
                    }
                    showExitAnim();
                }
            });
        } else {
            // No animation here; a click listener from an earlier call stays, but the gone view
            // cannot be tapped.
            backView.setVisibility(View.GONE);
        }
    }

    /**
     * 自定义页面的消息处理
     */
    public interface Callback {

        void backToFunc();
    }

}
