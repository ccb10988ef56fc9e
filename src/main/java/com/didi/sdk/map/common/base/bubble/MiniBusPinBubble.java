/*
 * Builds and drives the content view of a map pin bubble. getView inflates the layout and calls
 * handleBubbleType, which fills the tip text, the left icon and the title image from the fields
 * the setters stored. It then measures the text block and derives the sizes of the shadow and of a
 * freshly created animated background bubble. show waits for the pin's jump animation before
 * calling the base show. afterBubbleShown starts the background bubble's out animation, whose end
 * callback reveals the content and may apply a blur. Setters can run before getView; the ones that
 * touch views only do so once getView has inflated them.
 */
package com.didi.sdk.map.common.base.bubble;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.ViewGroupBlurUtilKt;
import com.didi.sdk.map.common.base.widget.CommonPoiSelectAnimationBubble;
import com.didi.sdk.map.common.minibus.MiniBusPinMarkerView;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.TextUtil;
import com.sdk.poibase.L;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MiniBusPinBubble extends BaseBubble {

    /**
     * Longest tip text, in characters, shown when the language is not en-US; handleBubbleType cuts
     * longer text to this many characters and adds "...".
     */
    private int mTipsMaxCnt = 13;
    private String mTipsText;//气泡文案

    private String mTitleImageUrl;
    /**
     * URL that mTitleImageBitmap was loaded from; handleBubbleType compares it with mTitleImageUrl
     * to reuse the cached bitmap instead of loading again.
     */
    private String mLoadedTitleImageUrl;
    private Bitmap mTitleImageBitmap;
    /**
     * -1 means no resource set; handleBubbleType treats both -1 and 0 as unset.
     */
    private int mTitleImageRes = -1;

    /**
     * Drawable resource shown to the right of the tip text; it is used only when greater than 0.
     */
    private int tipsRightArrowIconRes = -1;

    private String mIconUrl;
    private Bitmap mIconBitmap;
    /**
     * -1 means unset; setLeftIconRes only stores values above 0.
     */
    private int mIconRes = -1;

    private ViewGroup mContentLayout;
    private View mTotalContainer;
    private RelativeLayout mBubbleShadowContainer;
    private ImageView mBubbleShadow;
    private RelativeLayout mTextContainer;
    private ImageView mIvNameTitle;
    private TextView mTvTipsLine;
    private ImageView mLeftIcon;//左边区域的图标控件

    private int tipsTextColorValue = Color.parseColor("#000000");

    /**
     * Recreated on every handleBubbleType call, so any reference to it is only valid until the
     * next remeasure.
     */
    private CommonPoiSelectAnimationBubble mAnimationBubble;
    private RelativeLayout mAnimationBubbleContainer;
    private View.OnClickListener tipsTextClickListener;

    /**
     * Expected in the range 0 to 1: handleBubbleType multiplies it by 255 and writes it as exactly
     * two hex digits, so a larger value gives a colour string that Color.parseColor cannot parse.
     */
    private float bubbleShowBGAlpha = 1.0f;//气泡背景透明度，以两位十六进制写入背景色的alpha位
    /**
     * Blur is applied only when this is above 0 and at most 25; any other value keeps the plain
     * background colour.
     */
    private float bubbleBlurRadius = 0.f;

    public MiniBusPinBubble(ViewGroup parentView) {
        super(parentView);
    }
    
    public MiniBusPinBubble(ViewGroup parentView, String pageId) {
        super(parentView, pageId);
    }

    public void setBubbleBlurRadius(float bubbleBlurRadius) {
        this.bubbleBlurRadius = bubbleBlurRadius;
    }

    public void setBubbleShowAlpha(float bubbleShowAlpha) {
        bubbleShowBGAlpha = bubbleShowAlpha;
    }

    @Override
    public HpNewCommonPoiMarker.MarkerType getType() {
        return HpNewCommonPoiMarker.MarkerType.TYPE_VERSION_60;
    }

    @Override
    public View getView(ViewGroup viewGroup) {
        // Every view reference below is cached in a field, so remeasure, setContentVisible and the
        // view-touching setters need getView to have run first.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_poiselect_bubble_view_minibus, viewGroup, false);
        mTotalContainer = view;
        mBubbleShadowContainer = (RelativeLayout) view.findViewById(R.id.bubble_shadow_container);
        mBubbleShadow = (ImageView) view.findViewById(R.id.im_shadow);
        mTextContainer = (RelativeLayout) view.findViewById(R.id.rl_text_container);
        mIvNameTitle = (ImageView) view.findViewById(R.id.iv_title);
        mTvTipsLine = view.findViewById(R.id.tv_text_tips);
        mLeftIcon = (ImageView) view.findViewById(R.id.im_left_icon);
        mContentLayout = (ViewGroup) view.findViewById(R.id.layout_content);
        mAnimationBubbleContainer = (RelativeLayout) view.findViewById(R.id.animation_bubble_bg_container);

        // Reattaches a listener that was set before the layout existed, because
        // setTipsClickListener can only store it until mTvTipsLine is inflated.
        setTipsClickListener(tipsTextClickListener);
        handleBubbleType();
        return view;
    }

    //重新计算气泡尺寸
    public void remeasure() {
        // handleBubbleType adds a new animated bubble to this container each time; clearing it
        // first keeps exactly one. This throws if getView has not run yet.
        mAnimationBubbleContainer.removeAllViews();
        handleBubbleType();
    }

    /**
     * 文字超过10个字符时换行，括号、短横线不与相邻文字拆开，
     * 第二行过长时截断并拼加...
     */
    private String breakLine(String content, int[] line) {
        // line[0] is written only when the text is longer than 10 characters; shorter or empty
        // input leaves the caller's value untouched.
        if (TextUtil.isEmpty(content)) {
            return "";
        }

        int contentLength = content.length();
        if (contentLength <= 10) {
            return content;
        }

        // Splits after the tenth character, for example "abcdefghijklmn" into "abcdefghij" and
        // "klmn".
        String tempContent = content.substring(0, 10);
        List<String> tempContents = new ArrayList<>();
        tempContents.add(tempContent);
        tempContents.add(content.substring(tempContent.length()));

        String first = tempContents.get(0);
        StringBuilder sb = new StringBuilder();

        int lastCharInFirst = first.length() - 1;
        char lastChar = first.charAt(lastCharInFirst);

        String remain = tempContents.get(1);
        // An opening bracket is never left at the end of line one. For "abcdefghi(jk)" the first
        // part "abcdefghi(" becomes "abcdefghi" and the second becomes "(jk)".
        if ('(' == lastChar) {
            // 第一段文字 最短语义前有字符， 去掉拼到第二行
            StringBuilder first2Sb = new StringBuilder();
            first2Sb.append(first.substring(0, lastCharInFirst));

            first = first2Sb.toString();
            remain = "(" + remain;
        } else {
            // 补全最短语义
            if (')' == remain.charAt(0)) {
                StringBuilder first2Sb = new StringBuilder();
                first2Sb.append(first);
                first2Sb.append(")");

                first = first2Sb.toString();

                // 去掉已经补全的 )
                if (remain.length() > 1) {
                    remain = remain.substring(1);
                } else {
                    remain = "";
                }
            }

            // 补全短横线A-B
            if (!TextUtils.isEmpty(remain) && '-' == remain.charAt(0)) {
                StringBuilder first2Sb = new StringBuilder();
                first2Sb.append(first);
                first2Sb.append("-");

                first = first2Sb.toString();

                // 去掉已经补全的 -
                if (remain.length() > 1) {
                    remain = remain.substring(1);
                } else {
                    remain = "";
                }
            }
        }
        sb.append(first);

        int remainLength = remain.length();
        if (remainLength > 0) {
            sb.append("\n");
            String tempContent2;
            // 最后一行过长时拼加...
            if (remainLength < 10 || (contentLength == 20 && remainLength == 11 && remain.startsWith("(") && remain.contains(")"))) {
                tempContent2 = remain;
            } else if (contentLength == 21 && remainLength == 10) {
                tempContent2 = remain.substring(0, 9) + "...";
            } else {
                tempContent2 = remain.substring(0, 10) + "...";
            }
            sb.append(tempContent2);
            line[0] = 2;
        } else {
            line[0] = 1;
        }

        return sb.toString();
    }

    /**
     * 英文换行逻辑
     *
     * @param content content
     * @param line    行数
     * @return content
     */
    private String breakLineEnglish(String content, int[] line) {
        try {
            if (TextUtil.isEmpty(content)) {
                return "";
            }
            int contentLength = content.length();
            if (contentLength <= 20) {
                return content;
            }

            // English text is split at word boundaries within the first 20 characters, and the
            // split keeps the space at the end of line one.
            String tempContentAll = content.substring(0, 20);
            // With no space in the first 20 characters, the text is not split at all (see the else
            // branch): it becomes those 20 characters plus "...", and line[0] is not set.
            int spaceIndex = tempContentAll.lastIndexOf(" ");
            String tempContent;
            List<String> tempContents = new ArrayList<>();
            if (spaceIndex != -1) {
                tempContent = content.substring(0, spaceIndex + 1);
                tempContents.add(tempContent);
                tempContents.add(content.substring(tempContent.length()));

                String first = tempContents.get(0);
                StringBuilder sb = new StringBuilder();

                int lastCharInFirst = first.length() - 1;
                char lastChar = first.charAt(lastCharInFirst);

                String remain = tempContents.get(1);
                if ('(' == lastChar) {
                    // 第一段文字 最短语义前有字符， 去掉拼到第二行
                    StringBuilder first2Sb = new StringBuilder();
                    first2Sb.append(first.substring(0, lastCharInFirst));

                    first = first2Sb.toString();
                    remain = "(" + remain;
                } else {
                    // 补全最短语义
                    if (')' == remain.charAt(0)) {
                        StringBuilder first2Sb = new StringBuilder();
                        first2Sb.append(first);
                        first2Sb.append(")");

                        first = first2Sb.toString();

                        // 去掉已经补全的 )
                        if (remain.length() > 1) {
                            remain = remain.substring(1);
                        } else {
                            remain = "";
                        }
                    }

                    // 补全短横线
                    if (!TextUtils.isEmpty(remain) && '-' == remain.charAt(0)) {
                        StringBuilder first2Sb = new StringBuilder();
                        first2Sb.append(first);
                        first2Sb.append("-");

                        first = first2Sb.toString();

                        // 去掉已经补全的 -
                        if (remain.length() > 1) {
                            remain = remain.substring(1);
                        } else {
                            remain = "";
                        }
                    }
                }
                sb.append(first);

                int remainLength = remain.length();
                if (remainLength > 0) {
                    sb.append("\n");
                    String tempContent2;
                    // 最后一行过长时拼加...
                    if (remainLength < 20 || (contentLength == 40 && remainLength == 21 && remain.startsWith("(") && remain.contains(")"))) {
                        tempContent2 = remain;
                    } else if (contentLength == 41 && remainLength == 20) {
                        tempContent2 = remain.substring(0, 17) + "...";
                    } else {
                        tempContent2 = remain.substring(0, 17) + "...";
                    }
                    sb.append(tempContent2);
                    line[0] = 2;
                } else {
                    line[0] = 1;
                }

                return sb.toString();
            } else {
                return tempContentAll + "...";
            }
        } catch (Exception e) {
            L.print("MiniBusDestinationBubble", "breakLineEnglish exception content= " + content);
            return content;
        }
    }

    private String rule(String content, int[] lines) {
        if (TextUtil.isEmpty(content)) {
            lines[0] = 0;
            return content;
        }
        // en-US text is wrapped at spaces with 20-character lines; every other locale uses the
        // 10-character wrap. An empty input sets the line count to 0.
        boolean isEnglish = LocaleCodeHolder.getInstance().getCurrentLang().equals("en-US");
        if (isEnglish) {
            return breakLineEnglish(content, lines);
        }
        return breakLine(content, lines);
    }

    /**
     * 获取显示出现的动画
     */
    @Override
    public AnimationSet getAddBubbleAnimationSet(int w, int h, Animation.AnimationListener listener) {
        // Grows from 20% to full size around a point at the horizontal centre and 70% of the
        // height, so the bubble appears to rise from near its bottom.
        Animation animation = new ScaleAnimation(0.2f, 1.f, 0.2f, 1.f, w / 2, h * 0.7f);
        animation.setDuration(300);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());

        Animation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

        // false lets the scale and the fade each keep their own interpolator rather than sharing
        // one set on the group.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(animation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(listener);
        return animationSet;
    }

    /**
     * 显示事件完成后执行的操作
     */
    @Override
    public void afterBubbleShown() {
        // The out animation's end callback (set in handleBubbleType) is what makes the text and
        // icons visible again.
        if (mAnimationBubble != null) {
            mAnimationBubble.startOutAnim();
        }

        // The stick change runs only when a pin view is found and the content layout has been
        // inflated.
        final MiniBusPinMarkerView pin = getPin();
        if (null != pin && mContentLayout != null) {
            pin.startStickChange(1);
        }
    }

    @Override
    public void afterBubbleClicked() {

    }

    @Override
    public void extraHandle() {
        // 根据气泡高度调整大头针容器的上边距
        final MiniBusPinMarkerView pin = getPin();
        if (null != pin && mContentLayout != null) {
            // Measures with no size limits so the height is the content's natural height, even
            // before the view has been laid out.
            mTotalContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View
                    .MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View
                    .MeasureSpec.UNSPECIFIED));
            int totalHeight = mTotalContainer.getMeasuredHeight();

            int circleHeight = pin.getBigCircleRadius() * 2 + pin.getBigCircleStorkeWidth();
            int shadowPadding = CommonPoiSelectUtil.dip2px(mTotalContainer.getContext(), 11f);

            // Aligns the pin under the bubble: the top padding is the bubble height minus the pin
            // circle and an 11dp shadow. For example, a height of 120px with radius 20 and stroke
            // 4 gives 120 - 44 - 11 = 65px.
            int youchuang_top = totalHeight-circleHeight-shadowPadding;
            View layout = mViewWrapperContainer.findViewById(R.id.rl_pin_container);
            if (layout != null) {
                layout.setPadding(0, youchuang_top, 0, 0);
            }
        }
    }

    /**
     * 等大头针起跳完成再显示气泡
     */
    @Override
    public synchronized void show() {
        // The base show runs only from the jump animation's finish callback. Without a pin view of
        // the expected type, nothing is shown.
        final MiniBusPinMarkerView pin = getPin();
        if (null != pin) {
            pin.startJump(new MiniBusPinMarkerView.AnimationFinishListener() {
                @Override
                public void onFinish() {
                    MiniBusPinBubble.super.show();
                }
            });
        }
    }

    /**
     * 显示气泡内容
     */
    @Override
    public void setContentVisible() {
        if (null != mViewWrapperContainer) {
            final View pinShadow = mViewWrapperContainer.findViewById(R.id.im_pin_stick_shadow);
            if (null != pinShadow) {
                pinShadow.setVisibility(View.VISIBLE);
            }
        }
        // Needs getView to have run, since mContentLayout is used without a null check.
        mContentLayout.setVisibility(View.VISIBLE);
        if (null != mBubbleShadow) {
            mBubbleShadow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏气泡内容
     */
    @Override
    public void setContentInvisible() {
        if (null != mViewWrapperContainer) {
            final View pinShadow = mViewWrapperContainer.findViewById(R.id.im_pin_stick_shadow);
            if (null != pinShadow) {
                pinShadow.setVisibility(View.INVISIBLE);
            }
        }
        mContentLayout.setVisibility(View.INVISIBLE);
        if (null != mBubbleShadow) {
            mBubbleShadow.setVisibility(View.INVISIBLE);
        }
    }

    public float getBubbleShowAlpha() {
        return bubbleShowBGAlpha;
    }

    public float getBubbleBlurRadius() {
        return bubbleBlurRadius;
    }

    private String getPageId() {
        if (mBubbleExtOmegaParam != null) {
            return mBubbleExtOmegaParam.pageId;
        }
        return "";
    }

    private MiniBusPinMarkerView getPin() {
        if (null == mViewWrapperContainer) {
            return null;
        }
        // Returns null when the wrapper does not exist yet, when the view is missing, or when it
        // is not a MiniBusPinMarkerView.
        View view = mViewWrapperContainer.findViewById(com.didi.sdk.map.common.R.id.departure_center);
        if (view instanceof MiniBusPinMarkerView) {
            return (MiniBusPinMarkerView) view;
        }
        return null;
    }

    /**
     * 根据文案和图标设置气泡内容，并计算气泡尺寸
     */
    private void handleBubbleType() {
        // Tip text is cut to 30 characters for en-US and to mTipsMaxCnt otherwise, then "..." is
        // added. For example, 15 Chinese characters with the default 13 show 13 plus "...".
        if (!TextUtils.isEmpty(mTipsText)) {
            String handledTitleText = mTipsText;
            boolean isEnglish = LocaleCodeHolder.getInstance().getCurrentLang().equals("en-US");
            if (isEnglish) {
                if (handledTitleText.length() > 30) {
                    handledTitleText = mTipsText.substring(0, 30) + "...";
                }
            } else {
                if (handledTitleText.length() > mTipsMaxCnt) {
                    handledTitleText = mTipsText.substring(0, mTipsMaxCnt) + "...";
                }
            }
            mTvTipsLine.setText(handledTitleText);

            mTvTipsLine.setTextColor(tipsTextColorValue);
            // Bounds must be set by hand because setCompoundDrawables uses the drawable's existing
            // bounds. Clearing the drawables in the else branch removes an arrow left over from an
            // earlier pass.
            if (tipsRightArrowIconRes > 0) {
                Drawable rightDrawable = ContextCompat.getDrawable(mTvTipsLine.getContext(), tipsRightArrowIconRes);
                if (rightDrawable != null) {
                    rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                }
                mTvTipsLine.setCompoundDrawables(null, null, rightDrawable, null);
            } else {
                mTvTipsLine.setCompoundDrawables(null, null, null, null);
            }
            mTvTipsLine.setVisibility(View.VISIBLE);
        } else {
            mTvTipsLine.setVisibility(View.GONE);
        }

        // 设置图片的 【左icon】
        if (!TextUtils.isEmpty(mIconUrl)) {
            // The left icon is taken from the first source that is set: the URL, then a resource
            // other than -1 or 0, then a bitmap. With none set, the icon is hidden, which also
            // changes the width calculation below.
            int placeHolder;

            // The placeholder also serves as the error image. Comparing on the literal means a
            // null poiConfirmMode falls through to the stop-off sign.
            if ("minibus_departure_confirm_mode".equalsIgnoreCase(poiConfirmMode)) {
                placeHolder = com.didi.map.element.draw.R.drawable.minibus_geton_sign;
            } else {
                placeHolder = com.didi.map.element.draw.R.drawable.minibus_stopoff_sign;
            }

            // Glide is tied to the application context, so the load is not bound to the lifecycle
            // of the screen hosting the bubble.
            Glide.with(mParent.getContext().getApplicationContext())
                    .load(mIconUrl).placeholder(placeHolder).error(placeHolder).into(mLeftIcon);
            mLeftIcon.setVisibility(View.VISIBLE);
        } else if (mIconRes != -1 && mIconRes != 0) {
            mLeftIcon.setImageResource(mIconRes);
            mLeftIcon.setVisibility(View.VISIBLE);
        } else if (mIconBitmap != null) {
            mLeftIcon.setImageBitmap(mIconBitmap);
            mLeftIcon.setVisibility(View.VISIBLE);
        } else {
            mLeftIcon.setVisibility(View.GONE);
        }

        // 设置图片的 【标题】图片
        if (!TextUtils.isEmpty(mTitleImageUrl)) {
            // The cached bitmap is reused only if it came from the current URL; otherwise a new
            // load starts.
            if (mTitleImageBitmap != null && mTitleImageUrl.equals(mLoadedTitleImageUrl)) {
                mIvNameTitle.setImageBitmap(mTitleImageBitmap);
            } else {
                final String titleImageUrl = mTitleImageUrl;
                Glide.with(mParent.getContext().getApplicationContext())
                        .asBitmap()
                        .load(titleImageUrl)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                // The URL and bitmap are stored before remeasure, so the second
                                // handleBubbleType pass takes the cached branch and does not load
                                // again.
                                mTitleImageBitmap = bitmap;
                                mLoadedTitleImageUrl = titleImageUrl;
                                // 加载成功之后重新计算气泡尺寸
                                remeasure();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable drawable) {

                            }
                        });
            }
            // The title view is made visible even while the image is still loading; its size only
            // counts once remeasure runs after the load.
            mIvNameTitle.setVisibility(View.VISIBLE);
        } else if (mTitleImageRes != -1 && mTitleImageRes != 0) {
            mIvNameTitle.setImageResource(mTitleImageRes);
            mIvNameTitle.setVisibility(View.VISIBLE);
        } else if (mTitleImageBitmap != null) {
            mIvNameTitle.setImageBitmap(mTitleImageBitmap);
            mIvNameTitle.setVisibility(View.VISIBLE);
        } else {
            mIvNameTitle.setVisibility(View.GONE);
        }

        // The text container's natural width drives every width below, so it must be measured
        // after the text, icon and title have been set.
        mTextContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // 计算气泡宽高
        int donutShadowBigCircleRadius = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 50f);
        int textContainerWidth = mTextContainer.getMeasuredWidth();
        int donutShadowRes = R.drawable.common_poi_select_two_line_bubble_shadow;
        int donutShadowWPadding = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 5f);
        int donutShadowHPadding = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 6f);
        int bubbleRightDefaultPadding = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 15f);
        int contentPaddingRightPadding = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 4f);
        ViewGroup.LayoutParams layoutParams = mContentLayout.getLayoutParams();
        int bubbleLeftPadding, iconWidth;
        // With an icon, the left padding is 7dp plus a 17dp icon slot. Without one, the left
        // padding equals the 15dp right padding and the icon slot is 0.
        if (mLeftIcon.getVisibility() == View.VISIBLE) {
            bubbleLeftPadding = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 7f);
            iconWidth = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 17f);

            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.setMarginEnd(contentPaddingRightPadding);
                mContentLayout.setLayoutParams(marginLayoutParams);
            }
        } else {
            bubbleLeftPadding = bubbleRightDefaultPadding;
            iconWidth = 0;

            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.setMarginEnd(0);
                mContentLayout.setLayoutParams(marginLayoutParams);
            }
        }
        mAnimationBubble = new CommonPoiSelectAnimationBubble(mTotalContainer.getContext());
        // Builds an ARGB string from the alpha. For example, 0.5 gives (int) 127.5 = 127 = 7F, so
        // "#7FFFFFFF"; 1.0 gives "#FFFFFFFF".
        final String bubbleBgColor = String.format("#%02X%s", (int) (255 * bubbleShowBGAlpha), "FFFFFF");
        mAnimationBubble.setBubbleBgColor(Color.parseColor(bubbleBgColor));
        if (mBubbleShadowContainer != null) {
            ViewGroup.LayoutParams layoutParam = mBubbleShadowContainer.getLayoutParams();
            // Shadow box: 50dp plus 6dp top and bottom. At density 1 with no icon and 100px of
            // text, the width is 15 + 100 + 0 + 15 + 2 × 5 = 140px.
            layoutParam.height = donutShadowBigCircleRadius + 2 * donutShadowHPadding;
            layoutParam.width = bubbleLeftPadding + textContainerWidth + iconWidth + bubbleRightDefaultPadding + 2 * donutShadowWPadding;
            mBubbleShadowContainer.setLayoutParams(layoutParam);

            if (mBubbleShadow != null) {
                mBubbleShadow.setImageResource(donutShadowRes);
                ViewGroup.LayoutParams lp2 = mBubbleShadow.getLayoutParams();
                lp2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // The shadow image adds only one 5dp margin, so in the same example it is 135px
                // wide.
                lp2.width = bubbleLeftPadding + textContainerWidth + iconWidth + bubbleRightDefaultPadding + donutShadowWPadding;
                mBubbleShadow.setLayoutParams(lp2);
            }
        }

        // The content width excludes the 50dp height value; in the same example it is 15 + 100 +
        // 15 - 50 = 80px, with a height of 50dp.
        mAnimationBubble.setBubbleContentWidth(bubbleLeftPadding + textContainerWidth + iconWidth + bubbleRightDefaultPadding - donutShadowBigCircleRadius);
        mAnimationBubble.setBubbleContentHeight(donutShadowBigCircleRadius);
        mAnimationBubble.setAnimationDuration(500);
        mAnimationBubble.setOutAnimationListener(new CommonPoiSelectAnimationBubble.MBubbleAnimListenerAdapter() {

            @Override
            public void onInAnimationStart() {
                // Content stays hidden while the background bubble animates in; it is shown again
                // when the out animation ends.
                setContentInvisible();
                if (mAnimationBubble != null) {
                    mAnimationBubble.setBubbleBgColor(Color.parseColor(bubbleBgColor));
                }
            }


            @Override
            public void onOutAnimationStart() {
                super.onOutAnimationStart();
                if (mAnimationBubble != null) {
                    // The colour is set again at each animation start because the end callback may
                    // have made it transparent for blur.
                    mAnimationBubble.setBubbleBgColor(Color.parseColor(bubbleBgColor));
                }
            }

            @Override
            public void onOutAnimationEnd() {
                setContentVisible();
                if (mAnimationBubble != null) {
                    // The shadow takes the same alpha as the bubble background, so it fades to
                    // match.
                    if (mBubbleShadow != null && mBubbleShadow.getAlpha() != bubbleShowBGAlpha) {
                        mBubbleShadow.setAlpha(bubbleShowBGAlpha);
                    }
                    // When blurring, the background becomes transparent so the blurred backdrop is
                    // what shows through.
                    if (bubbleBlurRadius > 0 && bubbleBlurRadius <= 25) {
                        // 毛玻璃效果，背景色置为透明
                        ViewGroupBlurUtilKt.applyBlur(mAnimationBubble, bubbleBlurRadius);
                        mAnimationBubble.setBubbleBgColor(Color.TRANSPARENT);
                    }
                }
            }
        });

        // Listener, sizes, colour and duration must be set before init so the bubble is built with
        // them.
        mAnimationBubble.init();
        if (null != mAnimationBubbleContainer) {
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mAnimationBubble.setLayoutParams(layoutParams1);
            mAnimationBubbleContainer.addView(mAnimationBubble);
        }
    }

    /**
     * Only stored; it takes effect on the next handleBubbleType pass, from getView or remeasure.
     */
    public MiniBusPinBubble setTitleImageUrl(String titleImageUrl) {
        mTitleImageUrl = titleImageUrl;
        return this;
    }

    public MiniBusPinBubble setTipsText(String tipsText) {
        mTipsText = tipsText;
        return this;
    }

    public void setTipsMaxCnt(int maxCnt) {
        mTipsMaxCnt = maxCnt;
    }

    /**
     * Before getView this only stores the bitmap. Afterwards it also shows it and rebuilds the
     * bubble so the size includes the title. handleBubbleType still prefers a set URL over this
     * bitmap.
     */
    public MiniBusPinBubble setTitleImageBitmap(Bitmap bitmap) {
        mTitleImageBitmap = bitmap;
        if (mIvNameTitle != null) {
            mIvNameTitle.setImageBitmap(bitmap);
            mIvNameTitle.setVisibility(View.VISIBLE);
            remeasure();
        }
        return this;
    }

    /**
     * Values of 0 or below are ignored, so the field can never be reset to unset through this
     * method.
     */
    public MiniBusPinBubble setTitleImageRes(int mTitleImageRes) {
        if (mTitleImageRes <= 0) {
            return this;
        }
        this.mTitleImageRes = mTitleImageRes;

        if (mIvNameTitle != null) {
            mIvNameTitle.setImageResource(mTitleImageRes);
            mIvNameTitle.setVisibility(View.VISIBLE);
            remeasure();
        }
        return this;
    }

    public int getTipsMaxCnt() {
        return mTipsMaxCnt;
    }

    public MiniBusPinBubble setTipsRightArrowRes(int carRightArrowRes) {
        if (carRightArrowRes <= 0) {
            return this;
        }
        this.tipsRightArrowIconRes = carRightArrowRes;
        return this;
    }

    public MiniBusPinBubble setLeftIconUrl(String leftIconUrl) {
        mIconUrl = leftIconUrl;
        return this;
    }

    /**
     * Updates the view at once but does not remeasure, so the size is recalculated only on the
     * next handleBubbleType pass.
     */
    public MiniBusPinBubble setLeftIconBitmap(Bitmap bitmap) {
        mIconBitmap = bitmap;
        if (mLeftIcon != null) {
            mLeftIcon.setImageBitmap(bitmap);
            mLeftIcon.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Values of 0 or below are ignored; the icon appears only on the next handleBubbleType pass,
     * and only if no icon URL is set.
     */
    public MiniBusPinBubble setLeftIconRes(int leftIconRes) {
        if (leftIconRes <= 0) {
            return this;
        }
        this.mIconRes = leftIconRes;
        return this;
    }

    /**
     * Stored so getView can attach it to a text view inflated later; when the view already exists,
     * it is attached right away.
     */
    public void setTipsClickListener(View.OnClickListener listener) {
        this.tipsTextClickListener = listener;
        if (mTvTipsLine != null) {
            mTvTipsLine.setOnClickListener(listener);
        }
    }

    /**
     * An empty string keeps the current colour; a string Color.parseColor rejects resets it to
     * black.
     */
    public MiniBusPinBubble setTipsTextColor(String tipsTextColor) {
        try {
            if (!TextUtils.isEmpty(tipsTextColor)) {
                tipsTextColorValue = Color.parseColor(tipsTextColor);
            }
        } catch (IllegalArgumentException e) {
            tipsTextColorValue = Color.parseColor("#000000");
        }

        return this;
    }

    public enum BubbleLeftIconType {
        TYPE_NONE,
        TYPE_NO_PARKING,
        TYPE_ILLEGAL_PARKING
    }
}
