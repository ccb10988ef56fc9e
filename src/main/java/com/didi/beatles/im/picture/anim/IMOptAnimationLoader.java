package com.didi.beatles.im.picture.anim;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads an animation resource; a resource that fails to load gives a no-op animation so the
 * caller can still attach its listener.
 */
public class IMOptAnimationLoader {
    public static Animation loadAnimation(Context context, int id) {
        try {
            return AnimationUtils.loadAnimation(context, id);
        } catch (Exception e) {
            Animation none = new AlphaAnimation(1f, 1f);
            none.setDuration(0);
            return none;
        }
    }
}
