/*
 * Title bar for web pages that builds on PulsarWebCommonTitleBar and recolors its icons, title and
 * status bar either from a fixed theme code or from a CSS-style color string. Integer part codes
 * 16 to 20 select the title, back, close, more and right-button views for the visibility and
 * click-listener calls. slideBar moves the bar by animating its RelativeLayout top margin through
 * animateTopMargin. The animator's listeners share state with the isHidden and isAnimating getters
 * through the hidden and animating fields. The titleBarHeight field caches the measured height
 * between calls.
 */
package com.didi.express.ps_foundation.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.commoninterfacelib.statuslightning.StatusBarLightingCompat;
import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.utils.PSLog;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.util.TextUtil;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于 WEB 页面的标题栏
 */
public class WebTitleBar extends PulsarWebCommonTitleBar implements IBusinessWebTitleBar {

    /**
     * Toggled when each margin animation finishes; onAnimationStart reads the old value to decide
     * whether to show the bar and which status bar lighting to apply.
     */
    public boolean hidden;
    /**
     * True from an animator's start callback until its end callback; exposed through isAnimating.
     */
    public boolean animating;
    /**
     * Stays 0 until the first slideBar call measures the laid-out height; later calls reuse the
     * cached value.
     */
    public int titleBarHeight;
    public Logger logger = LoggerFactory.getLogger("WebTitleBar");

    public WebTitleBar(Context context) {
        super(context);
    }

    public WebTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void init(Context context) {

    }

    /**
     * Theme 0 selects the selector drawables and a lit status bar background with color 0. Any
     * other value selects the alternative back, close and more drawables and turns status bar
     * lightning off.
     */
    public void applyTheme(Activity activity, int theme) {
        if (theme == 0) {
            getLeftImgView().setImageResource(R.drawable.common_title_bar_btn_back_selector);
            ((ImageView) getWebTitleBar().findViewById(R.id.common_title_bar_left_img1))
                    .setImageResource(R.drawable.webview_common_title_bar_btn_close_selector);
            ((ImageView) getWebTitleBar().findViewById(R.id.img_web_title_more))
                    .setImageResource(R.drawable.webview_common_title_bar_btn_more_selector);

            StatusBarLightingCompat.setStatusBarBgLightning(activity, true, 0);
        } else {
            getLeftImgView().setImageResource(R.drawable.scan_icon_back_def);
            ((ImageView) getWebTitleBar().findViewById(R.id.common_title_bar_left_img1))
                    .setImageResource(R.drawable.icon_deeplink_closed);
            ((ImageView) getWebTitleBar().findViewById(R.id.img_web_title_more))
                    .setImageResource(R.drawable.webview_title_bar_more_normal_white);

            StatusBarLightingCompat.setStatusBarLightning(activity, false);
        }
    }

    /**
     * A null color changes nothing. The bar background, the divider line and the status bar all
     * receive the parsed color, and the divider is then hidden.
     */
    public void setBarColor(Activity activity, String color) {
        if (color != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; such
            // a color is ignored.
            int colorInt;
            try {
                colorInt = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                logger.error("setBarColor invalid color: " + color);
                return;
            }
            getWebTitleBar().findViewById(R.id.title_bar_layout_above).setBackgroundColor(colorInt);

            View line = findViewById(R.id.common_title_bar_line);
            line.setBackgroundColor(colorInt);
            line.setVisibility(GONE);

            StatusBarLightingCompat.setStatusBarBgLightning(activity, false, colorInt);

            // The prefix test is case-sensitive and textual. "#FFFFFF" and "#ffffff" choose the
            // dark icons and a black title. "white" or "#FfFfFf" parse to the same color but fall
            // into the else branch, giving a white title.
            if (color.startsWith("#ffffff") || color.startsWith("#FFFFFF")) {
                getLeftImgView().setImageResource(R.drawable.common_title_bar_btn_back_selector);
                ((ImageView) getWebTitleBar().findViewById(R.id.common_title_bar_left_img1))
                        .setImageResource(R.drawable.webview_common_title_bar_btn_close_selector);
                ((ImageView) getWebTitleBar().findViewById(R.id.img_web_title_more))
                        .setImageResource(R.drawable.webview_common_title_bar_btn_more_selector);
                getMiddleTv().setTextColor(getResources().getColor(R.color.black));
            } else {
                getLeftImgView().setImageResource(R.drawable.scan_icon_back_def);
                ((ImageView) getWebTitleBar().findViewById(R.id.common_title_bar_left_img1))
                        .setImageResource(R.drawable.icon_deeplink_closed);
                ((ImageView) getWebTitleBar().findViewById(R.id.img_web_title_more))
                        .setImageResource(R.drawable.webview_title_bar_more_normal_white);
                getMiddleTv().setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * A null color does nothing; an unparsable one is logged and leaves the title color unchanged.
     */
    public void setTitleColor(String color) {
        if (color != null) {
            int colorInt;
            try {
                colorInt = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                logger.error("setTitleColor invalid color: " + color);
                return;
            }
            TextView textView = getWebTitleBar().findViewById(R.id.common_title_bar_middle_tv);
            textView.setTextColor(colorInt);
        }
    }

    /**
     * 加载 url 对应的图片到右侧图标，并显示该图标、设置点击监听
     *
     * @param url URL
     */
    public void setRightImageUrl(String url, final View.OnClickListener onClickListener) {
        // An empty url leaves the right image, its visibility and its listener untouched.
        if (!TextUtil.isEmpty(url)) {
            // Glide delivers the bitmap asynchronously, so the view keeps its previous drawable
            // until onResourceReady runs.
            Glide.with(getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        rightImg.setImageBitmap(resource);
                    }
                }
            });
            // Visibility and listener are set at once, before the image has loaded, so a click can
            // arrive while the old or empty image still shows.
            rightImg.setVisibility(VISIBLE);
            rightImg.setOnClickListener(onClickListener);
        }
    }

    @Override
    @NotNull
    public View getWebTitleBar() {
        // Returning this makes getWebTitleBar().findViewById the same lookup as findViewById on
        // the bar itself.
        return this;
    }

    @Override
    public TextView getMiddleTv() {
        return middleTv;
    }

    public Button getRightButton() {
        // The cast throws ClassCastException if the rightTv view is not a Button.
        return (Button) rightTv;
    }

    public ImageView getRightImage() {
        // This returns the more icon, the view that showMoreButton and hideMoreButton act on, and
        // not the rightImg that setRightImageUrl loads into.
        return moreImg;
    }

    @Override
    public void setTitleName(String title) {
        middleTv.setText(title);
    }

    @Override
    public String getTitleName() {
        return middleTv.getText().toString();
    }

    public void setTitleVisible(boolean isVisible) {
        middleTv.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public int getWebTitleBarVisibility() {
        return this.getVisibility();
    }

    @Override
    public void setWebTitleBarVisibility(int visibility) {
        this.setVisibility(visibility);
    }

    /**
     * which: 16 标题, 17 返回, 18 关闭, 19 更多, 20 右侧按钮
     */
    @Override
    public void setPartVisibility(int which, int visibility) {
        // Values other than VISIBLE, GONE and INVISIBLE are dropped silently, without logging.
        if (!isValidVisibility(visibility)) {
            return;
        }

        // The same part codes are used by getPartVisibility and setPartOnClickListener: 16 is the
        // title, 17 back, 18 close, 19 more and 20 the right button.
        switch (which) {
            case 16:
                middleTv.setVisibility(visibility);
                break;
            case 17:
                leftImg.setVisibility(visibility);
                break;
            case 18:
                leftImg1.setVisibility(visibility);
                break;
            case 19:
                moreImg.setVisibility(visibility);
                break;
            case 20:
                rightTv.setVisibility(visibility);
                break;
            default:
                logger.error("setPartVisibility is not support");
        }
    }

    @Override
    public int getPartVisibility(int which) {
        switch (which) {
            case 16:
                return middleTv.getVisibility();
            case 17:
                return leftImg.getVisibility();
            case 18:
                return leftImg1.getVisibility();
            case 19:
                return moreImg.getVisibility();
            case 20:
                return rightTv.getVisibility();
            default:
                logger.error("getPartVisibility is not support");
        }
        // Unknown codes are logged and reported as GONE, so a caller cannot tell an unsupported
        // part from a hidden one.
        return View.GONE;
    }

    public final boolean isValidVisibility(int visibility) {
        return visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE;
    }


    @Override
    public void setPartOnClickListener(int which, @NotNull View.OnClickListener onClickListener) {

        // The title (16) cannot take a listener and is only logged; codes 17 to 20 attach the
        // listener directly to their view.
        switch (which) {
            case 16:
                logger.error("setOnclickListener WEB_TITLE is not support");
                break;
            case 17:
                leftImg.setOnClickListener(onClickListener);
                break;
            case 18:
                leftImg1.setOnClickListener(onClickListener);
                break;
            case 19:
                moreImg.setOnClickListener(onClickListener);
                break;
            case 20:
                rightTv.setOnClickListener(onClickListener);
                break;
            default:
                logger.error("setOnclickListener is not support");
        }
    }

    @Override
    public void showMoreButton(@NotNull View.OnClickListener onClickListener) {
        moreImg.setVisibility(View.VISIBLE);
        // The talkback description is set on the view found by the privatelib id, looked up from
        // this bar.
        findViewById(com.didi.sdk.base.privatelib.R.id.img_web_title_more)
                .setContentDescription(getContext().getString(R.string.talkback_more));
        moreImg.setOnClickListener(onClickListener);
    }

    public void setOnBackClickListener(View.OnClickListener onClickListener) {
        leftImg.setOnClickListener(onClickListener);
    }

    public void setOnCloseClickListener(View.OnClickListener onClickListener) {
        leftImg1.setOnClickListener(onClickListener);
    }

    public void setOnMoreClickListener(View.OnClickListener onClickListener) {
        moreImg.setOnClickListener(onClickListener);
    }

    public void setBackBtnVisibility(int visibility) {
        leftImg.setVisibility(visibility);
    }

    public void setCloseBtnVisibility(int visibility) {
        leftImg1.setVisibility(visibility);
    }

    public void setMoreBtnVisibility(int visibility) {
        moreImg.setVisibility(visibility);
    }

    @Override
    public void hideMoreButton() {
        moreImg.setVisibility(View.GONE);
    }

    @Override
    public void slideBar(final Activity activity, final boolean show) {
        // A height of 0 means the bar has not been measured yet. Posting defers the read until
        // after the pending layout pass, when getHeight returns the laid-out size.
        if (titleBarHeight == 0) {
            // 高度未知时等布局完成后再取高度
            post(new Runnable() {
                @Override
                public void run() {
                    titleBarHeight = getHeight();
                    // With a height of 120, show=true animates the top margin from 0 to -120 and
                    // show=false from -120 to 0.
                    animateTopMargin(activity, show ? 0 : -titleBarHeight, show ? -titleBarHeight : 0);
                }
            });
        } else {
            animateTopMargin(activity, show ? 0 : -titleBarHeight, show ? -titleBarHeight : 0);
        }
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    /**
     * Only the "hide" key is read, and it affects only the close button. A value of 1 hides it, 0
     * shows it, and other integers are ignored. A value getInt cannot convert raises
     * JSONException, which is printed.
     */
    public void applyHideConfig(JSONObject hideConfig) {
        if (hideConfig == null) {
            return;
        }
        if (hideConfig.has("hide")) {
            try {
                int hide = hideConfig.getInt("hide");
                if (hide == 1) {
                    leftImg1.setVisibility(View.GONE);
                } else if (hide == 0) {
                    leftImg1.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * animate top margin from {@param from} to {@param to}.
     *
     * @param from: from margin top
     * @param to:   to margin top
     */
    public final ValueAnimator animateTopMargin(final Activity activity, int from, int to) {

        // The animator interpolates integer margins from from to to; it runs for 400 ms once
        // started below.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The margin only changes when the parent supplies RelativeLayout params. Under
                // any other parent the animation still runs and toggles hidden, but the bar does
                // not move.
                if (getWebTitleBar().getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getWebTitleBar().getLayoutParams();
                    PSLog.logTaggedMessage("WebTitleBar", "getAnimatedValue(): " + animation.getAnimatedValue());
                    lp.topMargin = (int) animation.getAnimatedValue();
                    getWebTitleBar().setLayoutParams(lp);
                }
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                // hidden still holds the pre-animation state here. True means the bar is coming
                // back, so it is made visible at the start so it can be seen while sliding.
                if (hidden) {
                    if (activity != null) {
                        StatusBarLightingCompat.setStatusBarLightning(activity, false);
                    }
                    getWebTitleBar().setVisibility(VISIBLE);
                } else {
                    if (activity != null) {
                        StatusBarLightingCompat.setStatusBarBgLightning(activity, true, 0);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The toggle happens only here, after the animation finishes. An animation that
                // never ends leaves hidden unchanged and animating true.
                hidden = !hidden;
                if (hidden) {
                    // GONE drops the bar from layout once it has slid away; it is made VISIBLE
                    // again at the start of the next animation.
                    getWebTitleBar().setVisibility(GONE);
                }
            }
        });
        valueAnimator.setDuration(400);
        valueAnimator.start();

        return valueAnimator;
    }

}
