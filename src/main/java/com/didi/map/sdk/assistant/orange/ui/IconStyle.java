/*
 * Holds the current icon style of an assistant view and swaps its icon with a fade-out followed by
 * a fade-in. getStyleDrawable maps a style constant to a drawable. switchStyle ignores repeated
 * styles, records the new one, and applies the drawable only when the fade-out ends, then fades
 * the view back in.
 */
package com.didi.map.sdk.assistant.orange.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.IntDef;
import androidx.annotation.RestrictTo;

import com.didi.map.sdk.assistant.R;
import com.didi.map.sdk.assistant.log.NaviAssistantLogger;
import com.didi.map.sdk.assistant.orange.IAssistantOrangeView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class IconStyle {


    @IntDef({
            STYLE_DEFAULT,
            STYLE_FORBIDDEN,
            STYLE_MICROPHONE,
            STYLE_MICROPHONE_FORBIDDEN
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style{}

    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_FORBIDDEN = 1;
    public static final int STYLE_MICROPHONE = 2;
    public static final int STYLE_MICROPHONE_FORBIDDEN = 3;


    /**
     * Starts at 0, equal to STYLE_DEFAULT, so calling switchStyle(STYLE_DEFAULT) on a new instance
     * returns early and sets no icon.
     */
    public int style;
    public Context context;
    public IAssistantOrangeView view;

    public static final String TAG = "IconStyle";
    /**
     * Overrides the duration of both the fade-out and the fade-in, so a full swap takes about 250
     * ms.
     */
    public static final long ANIMATION_DURATION = 125L;

    public IconStyle(Context context, IAssistantOrangeView view) {
        this.view = view;
        this.context = context;
    }


    public final Drawable getStyleDrawable(@Style int style) {
        switch (style) {
            case STYLE_FORBIDDEN:
                return context.getResources().getDrawable(R.drawable.orange_icon_forbidden);
            case STYLE_MICROPHONE:
                return context.getResources().getDrawable(R.drawable.ddvoice_default_orange_microphone_bg);
            case STYLE_MICROPHONE_FORBIDDEN:
                return context.getResources().getDrawable(R.drawable.orange_microphone_icon_forbidden);
            // This branch covers STYLE_DEFAULT and any value outside the four constants.
            default:
                return context.getResources().getDrawable(R.drawable.ddvoice_default_orange_bg);
        }
    }

    public void switchStyle(@Style int style){
        if (this.style == style) {
            NaviAssistantLogger.getInstance().log(TAG, "switchStyle return for same");
            return;
        }
        // The style is stored before the animation starts. A repeated call with the same style
        // during the animation is therefore ignored, while a different style starts another
        // fade-out.
        this.style = style;

        final Drawable drawable = getStyleDrawable(style);
        final View realView = view.getRealView();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.xiaodi_face_fade_out_anim);
        animation.setDuration(ANIMATION_DURATION);
        final Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.xiaodi_face_fade_in_anim);
        fadeIn.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The drawable was resolved before the animation, and it is set only after the
                // fade-out finishes, just before the fade-in starts on the same view.
                IconStyle.this.view.setIcon(drawable);
                realView.startAnimation(fadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        realView.startAnimation(animation);
    }

}
