/*
 * Swaps two views with a height animation. expand shows the first view, hides the second at once
 * and grows the first from 0 to 44dp. collapse shrinks the first view from its current height to 0
 * and only then hides it and shows the second. Each direction keeps its own animator, so a call
 * made while that direction is still running is ignored.
 */
package com.didi.payment.creditcard.global.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.didi.payment.creditcard.base.utils.PaymentTextUtil;

public class CardTypeViewAnimator {
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;

    public void expand(final View view, final View next) {
        // isShown is false if the view or any of its ancestors is not visible, so a view that is
        // already showing is not expanded again.
        if (view.isShown()) {
            return;
        }

        //防止频繁切换card
        if (null != showAnimator && showAnimator.isStarted()) {
            return;
        }

        view.setVisibility(View.VISIBLE);
        next.setVisibility(View.GONE);
        // The target height is 44dp converted to pixels for the view's context.
        showAnimator = ValueAnimator.ofInt(0, PaymentTextUtil.dip2px(view.getContext(), 44.0F));
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object animatedValue = animation.getAnimatedValue();
                int h = (int) animatedValue;

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = h;
                view.setLayoutParams(layoutParams);
            }
        });
        showAnimator.start();
    }

    public void collapse(final View view, final View next) {
        if (!view.isShown()) {
            return;
        }

        //防止频繁切换card
        if (null != hideAnimator && hideAnimator.isStarted()) {
            return;
        }

        // Starts from the measured height, so a view that was expanded to 44dp shrinks from there.
        hideAnimator = ValueAnimator.ofInt(view.getHeight(), 0);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = h;
                view.setLayoutParams(layoutParams);
            }
        });

        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Done at the end rather than the start, so the second view appears only after the
                // first has shrunk to zero.
                view.setVisibility(View.GONE);
                next.setVisibility(View.VISIBLE);
            }
        });
        hideAnimator.start();
    }
}
