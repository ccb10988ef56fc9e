/*
 * Each displayEggs call adds COUNT image views at random horizontal spots and lets each fall from
 * above the top edge to below the bottom edge. Every egg starts after its own random delay and
 * removes itself when its animation ends, so calls can overlap without leaving views behind.
 */
package com.didi.beatles.im.views.eggs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.didi.beatles.im.api.entity.IMConfig;

import java.util.Random;

/**
 * Easter eggs over the message list: when a message contains an egg's keyword, a few copies of
 * the egg's icon fall down the screen for the egg's duration (3 s when none is given).
 */
public class IMEggsLayout extends FrameLayout {
    private static final int COUNT = 8;
    private static final int DEFAULT_DURATION = 3000;
    private final Random random = new Random();

    public IMEggsLayout(Context context) {
        this(context, null);
    }

    public IMEggsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void displayEggs(IMConfig.EggsInfo eggsInfo) {
        if (eggsInfo == null || TextUtils.isEmpty(eggsInfo.icon)) {
            return;
        }
        // A duration of 0 or less falls back to 3000 ms.
        int duration = eggsInfo.duration > 0 ? eggsInfo.duration : DEFAULT_DURATION;
        // Eggs are 36dp square; at density 3 that is 108 px.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        // Keeps each egg inside the width: 1080 px wide at density 3 leaves 972, so leftMargin
        // runs 0 to 971. Before layout the width is 0, and the floor of 1 puts every egg at 0
        // rather than failing nextInt.
        int width = Math.max(getWidth() - size, 1);
        for (int i = 0; i < COUNT; i++) {
            final ImageView egg = new ImageView(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = random.nextInt(width);
            addView(egg, params);
            Glide.with(getContext()).load(eggsInfo.icon).into(egg);
            // Starts one egg-size above the top and ends one egg-size below the bottom, so each
            // egg enters and leaves out of sight.
            ObjectAnimator fall = ObjectAnimator.ofFloat(egg, TRANSLATION_Y, -size, getHeight() + size);
            fall.setDuration(duration);
            // The delay falls in [0, duration / 3), e.g. up to 999 ms for 3000; the floor of 1
            // keeps nextInt valid for durations under 3.
            fall.setStartDelay(random.nextInt(Math.max(duration / 3, 1)));
            fall.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removing the view at the end keeps finished eggs from piling up in the
                    // layout.
                    removeView(egg);
                }
            });
            fall.start();
        }
    }
}
