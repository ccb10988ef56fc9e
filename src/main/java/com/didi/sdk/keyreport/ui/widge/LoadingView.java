/*
 * Shows loading, load-failed and hidden states for an image area, using a rotating refresh icon
 * and a status text. showLoading spins the icon without end and removes the click handler.
 * showLoadFailed stops the spin, picks a message by type, makes the retry words clickable and sets
 * the retry action on the whole view. stopLoading hides everything. setRetry should come before
 * showLoadFailed, because the whole-view listener is read when showLoadFailed runs, while the span
 * reads the field only when tapped.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.didi.sdk.keyreport.R;

public class LoadingView extends FrameLayout {

    /**
     * Message types for showLoadFailed; any value other than TYPE_DIALOG or TYPE_REAL_PIC falls
     * back to the default failure message.
     */
    public static final int TYPE_PICTURE = 0;
    public static final int TYPE_DIALOG = 1;
    public static final int TYPE_REAL_PIC = 2;

    private ImageView ivRefresh;
    private TextView tvLoadingStatus;

    /**
     * Color of the clickable retry part of the failure text; the day value until setNightMode
     * switches it.
     */
    @ColorInt
    private int refreshTextColor;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the layout is inflated once whichever one is used.
     */
    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx) {
        inflate(ctx, R.layout.dolphin_report_loading_status, this);

        ivRefresh = findViewById(R.id.iv_refresh);
        tvLoadingStatus = findViewById(R.id.tv_loading_status);

        refreshTextColor = getResources().getColor(R.color.dolphin_event_report_loading_text_refresh_day);
        // A transparent highlight stops the text from showing a colored background when the retry
        // span is tapped.
        tvLoadingStatus.setHighlightColor(0x00000000);
    }

    public void setLoadingTextColor(int color) {
        tvLoadingStatus.setTextColor(color);
    }

    /**
     * Text already shown is recolored now, but the retry color is read from refreshTextColor only
     * when the span next draws. The background is tinted only if the view has one.
     */
    public void setNightMode(boolean isNightMode) {
        if (isNightMode) {
            refreshTextColor = getResources().getColor(R.color.dolphin_event_report_loading_text_refresh_night);
            tvLoadingStatus.setTextColor(getResources().getColor(R.color.dolphin_event_report_loading_text_night));
            ivRefresh.setImageResource(R.drawable.event_detail_image_loading_icon_night);
            Drawable bg = getBackground();
            if (bg != null) {
                bg.setTint(getResources().getColor(R.color.dolphin_event_report_loading_bg_night));
            }
        } else {
            refreshTextColor = getResources().getColor(R.color.dolphin_event_report_loading_text_refresh_day);
            tvLoadingStatus.setTextColor(getResources().getColor(R.color.dolphin_event_report_loading_text_day));
            ivRefresh.setImageResource(R.drawable.event_detail_image_loading_icon_gray);
            Drawable bg = getBackground();
            if (bg != null) {
                bg.setTint(getResources().getColor(R.color.dolphin_event_report_loading_bg_day));
            }
        }
    }

    /**
     * Shared by the retry span and the whole-view click; when null, tapping the span does nothing.
     */
    private OnClickListener refreshAction;

    public void setRetry(OnClickListener action) {
        this.refreshAction = action;
    }

    public void showBottomGradient() {
        View bottomGradientView = findViewById(R.id.v_bottom_gradient);
        if (bottomGradientView != null) {
            bottomGradientView.setVisibility(VISIBLE);
        }
    }

    public void showLoadFailed(int type) {
        setVisibility(VISIBLE);
        ivRefresh.clearAnimation();
        ivRefresh.setVisibility(GONE);
        // Removes any icon left from an earlier TYPE_REAL_PIC failure.
        tvLoadingStatus.setCompoundDrawables(null, null, null, null);

        String content;
        if (type == TYPE_DIALOG) {
            content = getContext().getString(R.string.one_key_report_dialog_load_failed);
        } else if (type == TYPE_REAL_PIC) {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.refresh_icon, null);
            if (drawable != null) {
                // setCompoundDrawables needs bounds, so they are set to the drawable's minimum
                // size; a null drawable leaves the text without an icon.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            tvLoadingStatus.setCompoundDrawables(null, null, drawable, null);
            content = getContext().getString(R.string.real_pic_load_failed);
        } else {
            content = getContext().getString(R.string.one_key_report_load_failed);
        }

        SpannableString spannableString = new SpannableString(content);
        // The retry words must appear after the first character: an index of 0 (message starts
        // with them) or -1 (absent) leaves the text unclickable. Otherwise the span runs from the
        // retry words to the end of the message.
        int index = content.indexOf(getContext().getString(R.string.one_key_report_load_retry));
        if (index > 0) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    if (refreshAction != null) {
                        refreshAction.onClick(view);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(refreshTextColor);
                }
            }, index, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tvLoadingStatus.setText(spannableString);
        // With TYPE_REAL_PIC the text gets no link handling, so taps go to the whole-view click.
        if (type != TYPE_REAL_PIC) {
            tvLoadingStatus.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Uses the listener held at this moment, and a null listener removes the click; a later
        // setRetry does not change it until the next call.
        setOnClickListener(refreshAction);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        ivRefresh.setVisibility(VISIBLE);
        // Turns around the icon's center once per second at constant speed and repeats until
        // stopLoading or showLoadFailed clears it.
        Animation rotateAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setDuration(1000);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setFillAfter(true);
        ivRefresh.setAnimation(rotateAnim);
        tvLoadingStatus.setCompoundDrawables(null, null, null, null);
        tvLoadingStatus.setText(getContext().getString(R.string.one_key_report_loading));
        // Tapping while loading does nothing.
        setOnClickListener(null);
    }

    /**
     * Hides the whole view; showLoading or showLoadFailed make it visible again.
     */
    public void stopLoading() {
        ivRefresh.clearAnimation();
        ivRefresh.setVisibility(GONE);
        setVisibility(GONE);
    }

}
