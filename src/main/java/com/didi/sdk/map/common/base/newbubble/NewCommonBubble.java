/*
 * Builds and lays out the map pin's address bubble. The bubble shows a bold address that is
 * wrapped to one or two lines, an optional tag above it, an optional real-picture thumbnail with a
 * label, an optional footnote line, arrow and exclamation icons, and an image-only layout. Callers
 * set text, colours and flags through the setters, and `getView` then inflates the layout and runs
 * `handleBubbleType` once to measure and size every part. `handleBubbleType` also builds the
 * animated bubble. That bubble's listener hides and shows the real content and the pin's own
 * bubble as its in and out animations run, and it drives the tag's slide-in. The wrap helpers
 * write the shared per-line length and the static address text size, and the width estimates read
 * them back, so wrapping must run before any measuring.
 */
package com.didi.sdk.map.common.base.newbubble;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.SkinProvider;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bubble variant for the pin marker. It keeps every display option in fields until `getView`
 * builds the views, then sizes the text, tag, footnote, shadow and animated overlay from those
 * fields.
 */
@Keep
public class NewCommonBubble extends BaseBubble {
    // 地址文字字体大小
    private static float ADDRESS_TEXT_SIZE = 12f;
    // 底部描述字体大小，9dip
    private static final float BOTTOM_DESC_TEXT_SIZE = 9f;
    // 一般状态文字字体大小，12dp
    private static final int NORMAL_ADDRESS_TEXT_SIZE = 12;
    // 长文字状态文字字体大小，11dp
    private static final int SMALL_ADDRESS_TEXT_SIZE = 11;
    // 含有Tag状态文字字体大小，11dp
    private static final float TAG_ADDRESS_TEXT_SIZE = 11f;

    // 在行尾禁忌的字符
    private static final char[] INVALIDED_LAST_CHARACTER = new char[]{'(', '（', '“'};
    // 在行头禁忌的字符
    private static final char[] INVALIDED_FIRST_CHARACTER = new char[]{')', '）', '”', '-', '·'};

    // 气泡整体容器
    private View mTotalContainer;
    // 气泡阴影容器
    private RelativeLayout mBubbleShadowContainer;
    // 气泡阴影view
    private NewCommonBubbleShadowView mBubbleShadow;
    // 第一个文本（起点地址）
    private TextView mTvNameLine;
    // 展示底部文案
    private TextView mTvBottomDesc;
    // 底部文案
    private String mBottomDesc;
    // 箭头按钮
    private View mRightArrowBtn;
    // 感叹号按钮
    private View mExclamationBtn;
    // 气泡总内容
    private ViewGroup mContentLayout;
    // 文本容器
    private ConstraintLayout mExceptRealPicContainer;
    // 图片容器
    private FrameLayout mImageLayout;
    // 气泡图片
    private ImageView mImageView;
    // 气泡动画容器
    private RelativeLayout mAnimationBubbleContainer;
    // 气泡动画view
    private NewCommonAnimationBubble mAnimationBubble;
    // 气泡文本
    private String mMainText;
    // 气泡文本颜色
    private int colorValue = Color.parseColor("#000000");
    // 右箭头是否显示
    private boolean isShowRightArrow = false;
    // 感叹号是否显示
    private boolean isShowExclamation = false;
    // topTag tag容器
    private NewCommonBubbleTopTagView mTopTagContainer;
    // topTag 图标view
    private ImageView topTagIconIV;
    // topTag 文本view
    private TextView topTagTV;
    // topTag Tag icon
    private String topTagIconUrl;
    // topTag 文字
    private String topTagText;
    // topTag 文字颜色
    private int topTagTextColor = Color.WHITE;
    // topTag 文字背景
    private int[] topTagColor = SkinProvider.getPinBubbleTagColors(poiConfirmMode);
    // topTag 是否执行动画
    private Boolean topTagAnim = true;

    /**
     * Multiplier applied to every dp text size and to the tag's maximum width. It is read only
     * when `handleBubbleType` runs, so changes made after `getView` have no effect on views that
     * already exist.
     */
    private float fontScale = 1.0f;

    /**
     * Badge drawn over the real-picture thumbnail. Its background comes from `realPicLabelType`,
     * and it is hidden for NONE.
     */
    private ImageView realPicLabelView;
    /**
     * Thumbnail view that can run a shake animation. It is stopped whenever the thumbnail is
     * hidden or the content is hidden, and started again from `setContentVisible` or
     * `startRealPicAnimation`.
     */
    private ShakeImageView realPicImgView;
    /**
     * Wrapper around the thumbnail. `getView` gives it a 4dp rounded-rect outline clip so the
     * picture's corners are rounded.
     */
    private FrameLayout realPicParent;
    /**
     * Position attached to the click analytics event. It is optional, and the coordinates are left
     * out of the event while it is null.
     */
    private LatLng currentLatLng;
    /**
     * Chooses which label drawable is shown over the thumbnail. The default NONE hides the label
     * even when a thumbnail is shown.
     */
    private NewCommonBubbleRealPicLabelType realPicLabelType = NewCommonBubbleRealPicLabelType.NONE;
    /**
     * Kept so a listener set before `getView` can still be attached to the thumbnail when
     * `handleBubbleType` binds it.
     */
    private View.OnClickListener bubbleRealPicClickListener;

    /**
     * A non-null bitmap that has not been recycled turns on the thumbnail and also counts as a
     * "tag" for wrapping. That narrows the address line and widens its left padding.
     */
    private Bitmap realPicBubbleBmp;

    /**
     * DEFAULT shows the text bubble. LAYOUT_IMAGE swaps in the image-only layout, which changes
     * the pin padding in `extraHandle` and the show call in `show`.
     */
    private NewCommonBubbleViewType departureViewType = NewCommonBubbleViewType.DEFAULT;
    /**
     * Bitmap for the LAYOUT_IMAGE variant. When it is null, `updateViewByDepartureViewType` leaves
     * the text container visible.
     */
    private Bitmap imageBitmap = null;
    /**
     * Optional gate queried with 0 from `setContentVisible`. The thumbnail shake restarts only
     * when this returns true.
     */
    @Nullable
    private Function<Integer, Boolean> showRealPicAnimation = null;


    /**
     * Stored so a listener set before the views exist is applied to the image layout inside
     * `getView`.
     */
    private View.OnClickListener imageLayoutClickListener;

    /**
     * Characters per line chosen by the most recent wrap. The Chinese path stores the full limit
     * and the English path stores half of it. `get15ChineseCharacterWidth` multiplies this by the
     * pixel size of one character to get the line-width cap.
     */
    private int MAX_LINE_LENGTH = 13;

    /**
     * Passes the parent and the confirm mode to the base class. `afterBubbleClicked` only reports
     * clicks when this mode is "departure".
     */
    public NewCommonBubble(ViewGroup parent, String confirmMode) {
        super(parent, confirmMode);
    }

    public NewCommonBubble(ViewGroup parent) {
        super(parent);
    }

    /**
     * 把指定字符串划分成一行或两行，处理行首行尾禁忌的字符，并返回处理后的字符串。
     */
    private String breakLine(String content, boolean hasTag, int[] linesOut) {
        if (TextUtil.isEmpty(content)) {
            return "";
        }
        int itemCount = content.length();
        // This call also overwrites the static address text size as a side effect, and the caller
        // reads that value right after wrapping.
        int maxLen = calculateSingleLineLength(itemCount, hasTag, false);
        MAX_LINE_LENGTH = maxLen;
        if (itemCount <= MAX_LINE_LENGTH) {
            linesOut[0] = 1;  // 返回1行文本
            return content;
        }

        List<String> strSet = new ArrayList<>();
        strSet.add(content.substring(0, MAX_LINE_LENGTH));
        strSet.add(content.substring(MAX_LINE_LENGTH));

        String firstLine = strSet.get(0);
        String secondLine = "";
        StringBuilder sb = new StringBuilder();
        int len = firstLine.length();

        // Only one character is checked at the end of the line. An opening mark found here skips
        // the start-of-line checks below.
        char endData = firstLine.charAt(len - 1);
        String startDataStr = strSet.get(1);
        if (isLastCharacterInvalid(endData)) {
            firstLine = firstLine.substring(0, len - 1);
            secondLine = endData + startDataStr;
        } else {
            if (!TextUtils.isEmpty(startDataStr)) {
                char startData = startDataStr.charAt(0);
                if (isFirstCharacterInvalid(startData)) {
                    firstLine = firstLine + startData;
                    if (startDataStr.length() > 1) {
                        startDataStr = startDataStr.substring(1);
                    } else {
                        startDataStr = "";
                    }
                }
                secondLine = startDataStr;

                // Checks a second time because a pair such as "）·" could still leave a forbidden
                // character at the start after the first move.
                if (!TextUtils.isEmpty(secondLine)) {
                    startData = secondLine.charAt(0);
                    if (isFirstCharacterInvalid(startData)) {
                        firstLine = firstLine + startData;
                        if (startDataStr.length() > 1) {
                            secondLine = startDataStr.substring(1);
                        } else {
                            secondLine = "";
                        }
                    }
                }
            }
        }

        sb.append(firstLine);
        // A second line that became empty after moving characters up counts as one line. This
        // changes which width the footnote uses.
        if (secondLine.length() > 0) {
            sb.append("\n");
            sb.append(secondLine);
            linesOut[0] = 2;
        } else {
            linesOut[0] = 1;
        }
        return sb.toString();
    }

    /**
     * Wraps on word boundaries inside a window of the full English limit, which is 26 characters
     * with no tag for text up to 52. It stores half that limit for the width cap. The split falls
     * just after the last space in the window, so the first line keeps its trailing space. If the
     * character just past the window is a space, the whole window stays on the first line. A
     * window with no space returns the window plus "..." and leaves linesOut as the caller set it.
     * Any exception logs and returns the text unchanged.
     */
    private String breakLineEnglish(String content, boolean hasTag, int[] linesOut) {
        try {
            if (TextUtil.isEmpty(content)) {
                return "";
            }
            int length = content.length();
            int maxLen = calculateSingleLineLength(length, hasTag, true);
            // Halved because the width cap counts roughly two Latin letters per dp-sized
            // character. For example, a limit of 26 gives a cap of 12 character widths, since the
            // English cap subtracts one.
            MAX_LINE_LENGTH = maxLen / 2;
            if (length <= maxLen) {
                linesOut[0] = 1; // 返回1行文本
                return content;
            }

            String firstLine = content.substring(0, maxLen);
            int lastCross = firstLine.lastIndexOf(" ");
            // A space right after the window means the break lands exactly at the window's end, so
            // the first line keeps all maxLen characters.
            if (content.charAt(maxLen) == ' ') {
                lastCross = maxLen - 1;
            }
            List<String> strSet = new ArrayList<>();
            String secondLine = "";
            if (lastCross != -1) {
                strSet.add(firstLine.substring(0, lastCross + 1));
                strSet.add(content.substring(lastCross + 1));
            } else {
                // 没有空格换行方法，直接使用省略号
                return firstLine + "...";
            }

            firstLine = strSet.get(0);
            StringBuilder sb = new StringBuilder();
            int len = firstLine.length();

            char endData = firstLine.charAt(len - 1);
            String startDataStr = strSet.get(1);
            if (isLastCharacterInvalid(endData)) {
                firstLine = firstLine.substring(0, len - 1);
                secondLine = endData + startDataStr;
            } else {
                if (!TextUtils.isEmpty(startDataStr)) {
                    char startData = startDataStr.charAt(0);
                    if (isFirstCharacterInvalid(startData)) {
                        firstLine = firstLine + startData;
                        if (startDataStr.length() > 1) {
                            startDataStr = startDataStr.substring(1);
                        } else {
                            startDataStr = "";
                        }
                    }
                    secondLine = startDataStr;

                    if (!TextUtils.isEmpty(secondLine)) {
                        startData = secondLine.charAt(0);
                        if (isFirstCharacterInvalid(startData)) {
                            firstLine = firstLine + startData;
                            if (startDataStr.length() > 1) {
                                secondLine = startDataStr.substring(1);
                            } else {
                                secondLine = "";
                            }
                        }
                    }
                }
            }
            sb.append(firstLine);
            if (secondLine.length() > 0) {
                sb.append("\n");
                sb.append(secondLine);
                linesOut[0] = 2;
            } else {
                linesOut[0] = 1;
            }
            return sb.toString();
        } catch (Exception e) {
            L.print("NewCommonBubble", "breakLineEnglish exception content= " + content);
            return content;
        }
    }

    /**
     * 计算单行最大长度，用于换行使用
     *
     * @param length  文字长度
     * @param hasTag  是否有tag
     * @param english 是否为英文
     * @return int
     */
    private int calculateSingleLineLength(int length, boolean hasTag, boolean english) {
        int zh50Length = 13;
        int zhLargeLength = 15;
        int zhTagLength = 10;
        int zhSmallLength = 11;
        if (english) {
            zh50Length = 26;
            zhSmallLength = 22;
            zhLargeLength = 30;
            zhTagLength = 20;
        }


        int maxLength;
        if (hasTag) {
            if (length <= (zhTagLength * 2)) {
                maxLength = zhTagLength;
                ADDRESS_TEXT_SIZE = NORMAL_ADDRESS_TEXT_SIZE;
            } else {
                maxLength = zhSmallLength;
                ADDRESS_TEXT_SIZE = TAG_ADDRESS_TEXT_SIZE;
            }
        } else {
            if (length <= (zh50Length * 2)) {
                maxLength = zh50Length;
                ADDRESS_TEXT_SIZE = NORMAL_ADDRESS_TEXT_SIZE;
            } else {
                maxLength = zhLargeLength;
                ADDRESS_TEXT_SIZE = SMALL_ADDRESS_TEXT_SIZE;
            }
        }

        return maxLength;
    }

    /**
     * 根据textSize值和style返回对应字体大小的TextPaint
     *
     * @param textPaint textPaint
     * @param textSize  字体大小
     * @param style     类型
     * @return 返回指定字体的TextPaint
     */
    public static TextPaint configureTextPaint(TextPaint textPaint, float textSize, int style) {
        if (textPaint != null) {
            return textPaint;
        }

        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize,
                Resources.getSystem().getDisplayMetrics()));
        paint.setTypeface(Typeface.defaultFromStyle(style));
        paint.density = Resources.getSystem().getDisplayMetrics().density;
        return paint;
    }

    /**
     * 预估单行名称最大宽度
     *
     * @param textPaint 文本画笔
     * @param str       处理的文本
     * @return 预估单行最大值。
     */
    private int estimateTvNameLineMaxWidth(TextPaint textPaint, String str) {
        Paint paint = configureTextPaint(textPaint, ADDRESS_TEXT_SIZE * fontScale, Typeface.BOLD);

        // The cap depends on the line length stored by the most recent wrap, so `rule` must run
        // before this.
        int maxWidth = get15ChineseCharacterWidth();
        if (!TextUtils.isEmpty(str)) {
            try {
                String[] totalStr = str.split("\n");
                String topStr = totalStr[0];
                if (totalStr.length == 1) {
                    // 1行
                    maxWidth = (int) Math.floor(paint.measureText(topStr));
                } else {
                    //2行
                    String bottomStr = totalStr[1];
                    int topWidth = (int) Math.floor(paint.measureText(topStr));
                    int bottomWidth = (int) Math.floor(paint.measureText(bottomStr));
                    if (topWidth > bottomWidth) {
                        maxWidth = topWidth;
                    } else {
                        maxWidth = Math.min(maxWidth, bottomWidth);
                        maxWidth = Math.max(maxWidth, topWidth);
                    }

                }
            } catch (Exception e) {

            }
        }
        return maxWidth;
    }


    private int get15ChineseCharacterWidth() {
        // Width of MAX_LINE_LENGTH characters at the current address size and scale. For example,
        // 13 × 36px gives 468px. English uses one character fewer, so a stored 13 gives 12 × 36px.
        int dpMaxWidth = MAX_LINE_LENGTH * CommonPoiSelectUtil.dip2px(mTvNameLine.getContext(), ADDRESS_TEXT_SIZE * fontScale);
        if (LocaleCodeHolder.getInstance().getCurrentLang().equals("en-US")) {
            dpMaxWidth = (MAX_LINE_LENGTH - 1) * CommonPoiSelectUtil.dip2px(mTvNameLine.getContext(), ADDRESS_TEXT_SIZE * fontScale);
        }
        return dpMaxWidth;
    }

    /**
     * 获取埋点的page_id
     *
     * @return String
     */
    private String getPageId() {
        if (mBubbleExtOmegaParam != null) {
            return mBubbleExtOmegaParam.pageId;
        }
        return "";
    }


    /**
     * 判断指定字符是否在行首禁忌的表中。
     */
    private static boolean isFirstCharacterInvalid(char c) {
        for (char inV : INVALIDED_FIRST_CHARACTER) {
            if (inV == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断指定字符是否在行尾禁忌的表中。
     */
    private static boolean isLastCharacterInvalid(char c) {
        for (char inV : INVALIDED_LAST_CHARACTER) {
            if (inV == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取指定MarkerView
     */
    private NewCommonMarkerView getPin() {
        if (null != mViewWrapperContainer) {
            View v = mViewWrapperContainer.findViewById(R.id.poi_marker_center);
            if (v != null && v instanceof NewCommonMarkerView) {
                return (NewCommonMarkerView) v;
            }
        }

        return null;
    }

    /**
     * 按当前语言的换行规则处理内容显示。
     *
     * @param content 处理内容
     * @return 处理内容
     */
    private String rule(String content, boolean hasTag, int[] linesOut) {
        if (TextUtil.isEmpty(content)) {
            linesOut[0] = 0;
            return content;
        }
        if (LocaleCodeHolder.getInstance().getCurrentLang().equals("en-US")) {
            return breakLineEnglish(content, hasTag, linesOut);
        }
        return breakLine(content, hasTag, linesOut);
    }

    /**
     * 根据TOP是否有值，展示TOP。
     * 图标和文字变化
     * 阴影，动画效果适配
     * 整体气泡大小适配
     */
    private void handleBubbleType() {
        NewCommonBubbleTopTagView trendingTagBubbleView;
        trendingTagBubbleView = mTopTagContainer;
        if (TextUtils.isEmpty(topTagText)) {
            trendingTagBubbleView.setVisibility(View.GONE);
        } else {
            trendingTagBubbleView.setColors(topTagColor);
            trendingTagBubbleView.setVisibility(View.VISIBLE);
            // anim = true时，显示动画，false直接显示
            if (!topTagAnim) {
                trendingTagBubbleView.setAlpha(1);
                trendingTagBubbleView.setTranslationY(trendingTagBubbleView.getMeasuredHeight());
            }
            if (!TextUtils.isEmpty(topTagIconUrl)) {
                topTagIconIV.setVisibility(View.VISIBLE);
                // Loads the icon through the application context, so the request is not bound to
                // the parent's lifecycle.
                Glide.with(mParent.getContext().getApplicationContext()).load(topTagIconUrl).into(topTagIconIV);
            } else {
                topTagIconIV.setVisibility(View.GONE);
            }
            topTagTV.setText(topTagText);
            topTagTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TAG_ADDRESS_TEXT_SIZE * fontScale);
            // Tag text is limited to 70dp scaled by the font factor. Longer text is constrained by
            // the TextView's own handling.
            int maxWidth = CommonPoiSelectUtil.dip2px(topTagTV.getContext(), 70f * fontScale);
            topTagTV.setMaxWidth(maxWidth);
            topTagTV.setTextColor(topTagTextColor);
            // Unconstrained measure so the tag's natural width can serve as a lower bound for the
            // bubble width further down.
            trendingTagBubbleView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        boolean hasTag = false;
        // A live thumbnail makes hasTag true, which picks the narrower wrap limits and a 5dp left
        // padding.
        if (null != realPicBubbleBmp && !realPicBubbleBmp.isRecycled()) {
            realPicLabelView.setVisibility(View.VISIBLE);
            realPicImgView.setVisibility(View.VISIBLE);
            realPicImgView.setImageBitmap(realPicBubbleBmp);
            realPicParent.setVisibility(View.VISIBLE);
            realPicImgView.setOnClickListener(bubbleRealPicClickListener);
            if (realPicLabelType == NewCommonBubbleRealPicLabelType.REAL_PIC) {
                realPicLabelView.setBackgroundResource(R.drawable.departure_real_pic_label);
            } else if (realPicLabelType == NewCommonBubbleRealPicLabelType.PIC_GUIDE) {
                realPicLabelView.setBackgroundResource(R.drawable.departure_pic_guide_label);
            } else {
                realPicLabelView.setVisibility(View.GONE);
            }
            hasTag = true;
        } else {
            realPicLabelView.setVisibility(View.GONE);
            //不显示的时候也要Stop
            realPicImgView.stop();
            realPicImgView.setVisibility(View.GONE);
            realPicParent.setVisibility(View.GONE);
        }
        mRightArrowBtn.setVisibility(isShowRightArrow ? View.VISIBLE : View.GONE);
        mExclamationBtn.setVisibility(isShowExclamation ? View.VISIBLE : View.GONE);

        // Padding values are in dp: 5 left with a thumbnail and 2 without, 0 right when the arrow
        // icon follows and 2 otherwise.
        int padingLeft = hasTag ? 5 : 2;
        int padingRight = isShowRightArrow ? 0 : 2;

        mTvNameLine.setPadding(CommonPoiSelectUtil.dip2px(mTvNameLine.getContext(), padingLeft), 0, CommonPoiSelectUtil.dip2px(mTvNameLine.getContext(), padingRight), 0);
        int[] lines = new int[]{0};
        // Must run before the text size is set and the width is estimated, because it updates the
        // shared address size and line length that both of those read.
        String safeContent = rule(mMainText, hasTag, lines);
        mTvNameLine.setText(safeContent);

        mTvNameLine.setTextColor(colorValue);
        mTvNameLine.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ADDRESS_TEXT_SIZE * fontScale);
        mTvNameLine.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        int maxWidth = estimateTvNameLineMaxWidth(mTvNameLine.getPaint(), safeContent);
        // Sets an explicit width so a two-line address wraps at the inserted newline and not at a
        // width the view picks itself.
        mTvNameLine.setWidth(mTvNameLine.getPaddingLeft() + maxWidth + mTvNameLine.getPaddingRight());


        mTvBottomDesc.setVisibility(!TextUtils.isEmpty(mBottomDesc) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(mBottomDesc)) {
            mTvBottomDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, BOTTOM_DESC_TEXT_SIZE);
            mTvBottomDesc.setPadding(mTvNameLine.getPaddingLeft(), 0, mTvNameLine.getPaddingRight(), 0);
            // Returns the footnote view's own paint, which carries the 9dp size set just above.
            Paint paintTv = configureTextPaint(mTvBottomDesc.getPaint(), BOTTOM_DESC_TEXT_SIZE, Typeface.BOLD);
            // Under a two-line address the footnote is capped at the address width. Otherwise it
            // uses the full line cap. Short footnotes keep their measured width.
            float targetWidth = lines[0] > 1 ? maxWidth :  get15ChineseCharacterWidth();
            float width = Math.min(paintTv.measureText(mBottomDesc), targetWidth);
            mTvBottomDesc.setWidth((int)width+mTvBottomDesc.getPaddingLeft()+mTvBottomDesc.getPaddingRight());
            mTvBottomDesc.setText(mBottomDesc);
        }


        // 获取气泡尺寸
        mContentLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int bubbleHeight = mContentLayout.getMeasuredHeight();
        //minWidth
        int bubbleWidth =  Math.max(trendingTagBubbleView.getMeasuredWidth() + CommonPoiSelectUtil.dip2px(mContentLayout.getContext(), 8f), mContentLayout.getMeasuredWidth());
        if (bubbleWidth != mContentLayout.getMeasuredWidth()) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mContentLayout
                    .getLayoutParams();
            params.width = bubbleWidth;
            mContentLayout.setLayoutParams(params);
        }
        // 这里是除了动画气泡之外，所有气泡的宽高
        int allExceptAnimationW = bubbleWidth + 2 * CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 9);
        int allExceptAnimationH = bubbleHeight + 2 * CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 11);

        // bubbleShadowContainer，包含shadow和动画气泡的容器高度和宽度
        if (mBubbleShadowContainer != null) {
            ConstraintLayout.LayoutParams containerShadowLayoutParam = (ConstraintLayout.LayoutParams) mBubbleShadowContainer.getLayoutParams();
            containerShadowLayoutParam.height = allExceptAnimationH;
            containerShadowLayoutParam.width = allExceptAnimationW;

            if(mTopTagContainer!=null && mTopTagContainer.getVisibility() == View.VISIBLE){
                // Leaves 20dp above the shadow for the tag when the tag is visible.
                containerShadowLayoutParam.topMargin = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 20f);
            }else{
                containerShadowLayoutParam.topMargin = 0;
            }

            mBubbleShadowContainer.setLayoutParams(containerShadowLayoutParam);
            if (mBubbleShadow != null) {
                ViewGroup.LayoutParams shadowLayoutParam = mBubbleShadow.getLayoutParams();
                shadowLayoutParam.height = containerShadowLayoutParam.height;
                shadowLayoutParam.width = containerShadowLayoutParam.width;
                mBubbleShadow.setLayoutParams(shadowLayoutParam);
            }
        }

        // 气泡动画
        mAnimationBubble = new NewCommonAnimationBubble(mTotalContainer.getContext());
        mAnimationBubble.setBubbleContentWidth(bubbleWidth);
        mAnimationBubble.setBubbleContentHeight(bubbleHeight);

        mAnimationBubble.setHasTopTag(trendingTagBubbleView.getVisibility() == View.VISIBLE);

        mAnimationBubble.setAnimationDuration(300);
        mAnimationBubble.setOutAnimationListener(new NewCommonAnimationBubble.MBubbleAnimListenerAdapter() {
            @Override
            public void onInAnimationCancel() {
                super.onInAnimationCancel();
                if (null != mAnimationBubble.getTagAnimator()) {
                    mAnimationBubble.getTagAnimator().cancel();
                }
            }

            /**
             * 入场动画开始，把底部气泡视图隐藏掉
             */
            @Override
            public void onInAnimationStart() {
                // Hides the real shadow and stops the thumbnail shake while the overlay animates
                // in. The pin's own bubble is hidden too.
                setContentInvisible();

                NewCommonMarkerView pin = getPin();
                if (pin != null) {
                    pin.setShowBubble(false);
                }
            }

            /**
             * 入场动画update
             */
            @Override
            public void onInAnimationUpdate(float percent) {
                super.onInAnimationUpdate(percent);
                // Scales and fades the real content in step with the overlay.
                updateContentLayoutAnim(percent);
            }

            @Override
            public void onOutAnimationCancel() {
                super.onOutAnimationCancel();
            }

            /**
             * 出场动画结束，显示底部视图
             */
            @Override
            public void onOutAnimationEnd() {
                // 显示底部视图时要处理一下tag的动画
                setContentVisible();
                NewCommonBubbleTopTagView temp = mTopTagContainer;
                if (temp.getVisibility() == View.VISIBLE) {
                    // 首先要取消原有的动画
                    if (null != mAnimationBubble.getTagAnimator()) {
                        mAnimationBubble.getTagAnimator().cancel();
                    }
                    // 处理tag的动画
                    float fromValue = temp.getMeasuredHeight();
                    float toValue = CommonPoiSelectUtil.dip2px(temp.getContext(), 2f);
                    final ValueAnimator animator = ValueAnimator.ofFloat(fromValue, toValue);
                    animator.setDuration(133L);
                    animator.addUpdateListener(animation -> {
                        temp.setTranslationY((Float) animation.getAnimatedValue());
                        temp.setAlpha(animation.getAnimatedFraction());
                    });
                    // Stored on the overlay so the in-animation cancel callback can stop it.
                    mAnimationBubble.setTagAnimator(animator);
                    animator.start();
                }
                NewCommonMarkerView pin = getPin();
                if (pin != null) {
                    pin.setShowBubble(true);
                }
            }

            /**
             * 出场动画update
             */
            @Override
            public void onOutAnimationUpdate(float percent) {
                super.onOutAnimationUpdate(percent);
                updateContentLayoutAnim(percent);
            }
        });

        // 初始化气泡动画view
        mAnimationBubble.init();

        // 气泡动画加入到容器
        if (mAnimationBubbleContainer != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mAnimationBubble.setLayoutParams(layoutParams);
            mAnimationBubbleContainer.addView(mAnimationBubble);
        }
    }

    @Override
    public void afterBubbleClicked() {
        if (!TextUtils.equals(poiConfirmMode, "departure")) {
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("page_id", getPageId());
        map.put("content_top", mMainText);
        map.put("content_bottom", topTagText);
        if (null != currentLatLng) {
            map.put("from_lng", currentLatLng.longitude);
            map.put("from_lat", currentLatLng.latitude);
        }
        Omega.trackEvent("didisix_home_origin_bub_ck", map);

    }

    @Override
    public void afterBubbleShown() {
        mContentLayout.setScaleX(0);
        mContentLayout.setScaleY(0);

        if (null != mAnimationBubble) {
            mAnimationBubble.startOutAnim(true);
        }
        //气泡入场动画
        NewCommonMarkerView pin = getPin();
        if (pin != null && mContentLayout != null) {
            // Checks for mContentLayout so the pin animation only starts once the views have been
            // built.
            pin.startStickChange(1);
        }

    }

    @Override
    public void extraHandle() {
        NewCommonMarkerView pin = getPin();
        if (pin != null && mContentLayout != null) {
            mTotalContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int total = mTotalContainer.getMeasuredHeight();
            int rHead = pin.getBigCircleRadius();
            int strokeWidth = pin.getBigCircleStorkeWidth();

            int offset;
            if (departureViewType == NewCommonBubbleViewType.DEFAULT) {
                int shadowOffset = CommonPoiSelectUtil.dip2px(mBubbleShadowContainer.getContext(), 11);
                offset = total - shadowOffset - rHead * 2 - strokeWidth;
            }
            else if (departureViewType == NewCommonBubbleViewType.LAYOUT_IMAGE) {
                offset = CommonPoiSelectUtil.dip2px(mTotalContainer.getContext(), 48.0f);
            } else {
                offset = 0;
            }

            RelativeLayout parent = mViewWrapperContainer.findViewById(R.id.rl_pin_container);
            if (parent != null) {
                parent.setPadding(0, offset, 0, 0);
            }
        }
    }

    @Override
    public AnimationSet getAddBubbleAnimationSet(int width, int height, Animation.AnimationListener listener) {
        AnimationSet set;
        Animation scale = new ScaleAnimation(0.2f, 1f, 0.2f, 1f, width / 2, height * 0.7f);
        scale.setDuration(300);
        scale.setInterpolator(new AccelerateDecelerateInterpolator());

        Animation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(300);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());

        set = new AnimationSet(false);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        set.setAnimationListener(listener);
        return set;
    }

    @Override
    public HpNewCommonPoiMarker.MarkerType getType() {
        return HpNewCommonPoiMarker.MarkerType.TYPE_VERSION_60;
    }

    @Override
    public View getView(ViewGroup parent) {
        View mMarkerBubble = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.new_common_bubble_view, parent, false);

        mTotalContainer = mMarkerBubble;
        mBubbleShadowContainer = (RelativeLayout) mMarkerBubble.findViewById(R.id.bubble_shadow_container);
        mBubbleShadow = (NewCommonBubbleShadowView) mMarkerBubble.findViewById(R.id.sv_shadow);
        mTvNameLine = (TextView) mMarkerBubble.findViewById(R.id.tv_text);
        mTvBottomDesc = (TextView) mMarkerBubble.findViewById(R.id.tv_bottom_desc);
        mRightArrowBtn = mMarkerBubble.findViewById(R.id.v_right_arrow);
        mExclamationBtn = mMarkerBubble.findViewById(R.id.v_exclamation);

        mContentLayout = (ViewGroup) mMarkerBubble.findViewById(R.id.layout_content);

        mAnimationBubbleContainer = (RelativeLayout) mMarkerBubble.findViewById(R.id.animation_bubble_bg_container);
        mExceptRealPicContainer = (ConstraintLayout) mMarkerBubble.findViewById(R.id.fl_bubble_bg);
        mImageLayout = (FrameLayout) mMarkerBubble.findViewById(R.id.layout_image);
        mImageView = (ImageView) mMarkerBubble.findViewById(R.id.departure_image_view);

        // tag
        mTopTagContainer = (NewCommonBubbleTopTagView) mMarkerBubble.findViewById(R.id.ttv_top_tag);
        topTagIconIV = (ImageView) mMarkerBubble.findViewById(R.id.iv_tag_icon);
        topTagTV = (TextView) mMarkerBubble.findViewById(R.id.tv_tag);

        realPicLabelView = mMarkerBubble.findViewById(R.id.iv_real_pic_bubble_label);
        realPicImgView = (ShakeImageView) mMarkerBubble.findViewById(R.id.iv_real_pic_bubble);
        realPicParent = mMarkerBubble.findViewById(R.id.fl_real_pic_bubble_parent);
        float radius = CommonPoiSelectUtil.dip2px(parent.getContext(), 4f);
        realPicParent.setClipToOutline(true);
        realPicParent.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Rounded by 4dp at the view's current size, so the clip follows any later size
                // change.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });

        updateViewByDepartureViewType();
        setImageLayoutClickListener(imageLayoutClickListener);

        handleBubbleType();

        return mMarkerBubble;
    }

    /**
     * Footnote text. Null or empty hides the footnote line when the view is built.
     */
    public NewCommonBubble setBottomDesc(String bottomDesc) {
        this.mBottomDesc = bottomDesc;
        return this;
    }

    /**
     * Applied now if the thumbnail exists, and stored either way for `handleBubbleType`.
     */
    public void setBubbleRealPicClickListener(View.OnClickListener listener) {
        bubbleRealPicClickListener = listener;
        if (realPicImgView != null) {
            realPicImgView.setOnClickListener(listener);
        }
    }

    /**
     * 设置内容让其不可见
     */
    @Override
    public void setContentInvisible() {
        if (mBubbleShadow != null) {
            mBubbleShadow.setVisibility(View.INVISIBLE);
        }
        if (realPicImgView != null && realPicImgView.getVisibility() == View.VISIBLE) {
            realPicImgView.stop();
        }

    }

    /**
     * 设置内容让其可见
     */
    @Override
    public void setContentVisible() {
        if (mBubbleShadow != null) {
            mBubbleShadow.setVisibility(View.VISIBLE);
        }
        if (showRealPicAnimation != null) {
            if (showRealPicAnimation.apply(0) && realPicBubbleBmp != null) {
                if (realPicImgView != null && realPicImgView.getVisibility() == View.VISIBLE) {
                    realPicImgView.start();
                }
            }
        }

    }

    public void setCurrentLatLng(LatLng currentLatLng) {
        this.currentLatLng = currentLatLng;
    }

    /**
     * Stores the type and bitmap and applies them to any existing views. It also hides the pin's
     * bubble, so a later show is needed to reveal the bubble again.
     */
    public void setDepartureViewType(NewCommonBubbleViewType type, @Nullable Bitmap bitmap) {
        departureViewType = type;
        imageBitmap = bitmap;
        updateViewByDepartureViewType();

        NewCommonMarkerView pin = getPin();
        if (pin != null) {
            pin.setShowBubble(false);
        }
    }

    /**
     * 设置气泡文字大小跟随系统字号大小
     */
    public NewCommonBubble setEnableFontScale(boolean enableFontScale) {
        if (enableFontScale && mParent != null && mParent.getContext() != null) {
            SharedPreferences spf = mParent.getContext().getSharedPreferences("didi_setting", Context.MODE_PRIVATE);
            fontScale = spf.getFloat("font_size_scale", 1f);
        } else {
            fontScale = 1f;
        }
        return this;
    }

    public NewCommonBubble setFontScale(float scale) {
        fontScale = scale;
        return this;
    }

    public void setImageLayoutClickListener(@Nullable View.OnClickListener listener) {
        imageLayoutClickListener = listener;
        if (mImageLayout != null) {
            mImageLayout.setOnClickListener(listener);
        }
    }

    public void setRealPicAnimationOwner(Function<Integer, Boolean> animationFunc) {
        showRealPicAnimation = animationFunc;
    }

    public void setRealPicBubbleBmp(Bitmap bmp) {
        realPicBubbleBmp = bmp;
    }

    public void setRealPicLabelType(NewCommonBubbleRealPicLabelType type) {
        realPicLabelType = type;
    }

    public NewCommonBubble setShowExclamation(boolean showExclamation) {
        isShowExclamation = showExclamation;
        return this;
    }

    public NewCommonBubble setShowRightArrow(boolean showRightArrow) {
        isShowRightArrow = showRightArrow;
        return this;
    }

    public NewCommonBubble setText(String content) {
        mMainText = content;
        return this;
    }

    public NewCommonBubble setTextColor(int color) {
        this.colorValue = color;
        return this;
    }

    /**
     * An empty string leaves the colour unchanged. A string `Color.parseColor` rejects falls back
     * to white, not to the default black.
     */
    public NewCommonBubble setTextColor(String color) {
        try {
            if (!TextUtils.isEmpty(color)) {
                this.colorValue = Color.parseColor(color);
            }
        } catch (IllegalArgumentException e) {
            this.colorValue = Color.parseColor("#ffffff");
        }
        return this;
    }

    /**
     * topTag 是否需要动画展示
     */
    public void setTopTagAnim(Boolean anim) {
        this.topTagAnim = anim;
    }

    /**
     * topTag 背景
     *
     * @param topTagColor 2个颜色为渐变色，1个颜色为纯色
     */
    public void setTopTagColor(int[] topTagColor) {
        if (topTagColor != null && topTagColor.length == 1) {
            this.topTagColor = new int[]{topTagColor[0], topTagColor[0]};
        } else {
            this.topTagColor = topTagColor;
        }
    }

    /**
     * topTag icon
     */
    public void setTopTagIconUrl(String topTagIconUrl) {
        this.topTagIconUrl = topTagIconUrl;
    }

    /**
     * topTag 的文字
     */
    public void setTopTagText(String topTagText) {
        this.topTagText = topTagText;
    }

    /**
     * topTag 文字颜色
     */
    public void setTopTagTextColor(int textColor) {
        this.topTagTextColor = textColor;
    }

    /**
     * 大头针跳动后展示气泡
     */
    @Override
    public synchronized void show() {
        final NewCommonMarkerView view = getPin();
        if (view != null) {
            view.startJump(() -> {
                if (departureViewType == NewCommonBubbleViewType.LAYOUT_IMAGE) {
                    NewCommonBubble.super.show(false);
                } else {
                    NewCommonBubble.super.show();
                }
            });
        }
    }

    /**
     * Starts the thumbnail shake directly, without the owner gate used by `setContentVisible`.
     */
    public void startRealPicAnimation() {
        if (realPicImgView != null) {
            realPicImgView.start();
        }
    }

    /**
     * 更新布局的动画
     */
    public void updateContentLayoutAnim(float percent) {
        mContentLayout.setPivotX(mContentLayout.getMeasuredWidth() * 0.5f);
        mContentLayout.setPivotY(mContentLayout.getMeasuredHeight() - CommonPoiSelectUtil.dip2px(mContentLayout.getContext(), 13.5f));
        mContentLayout.setAlpha(percent);
        mContentLayout.setScaleX(percent);
        mContentLayout.setScaleY(percent);
    }

    /**
     * 根据视图类型切换文本容器和图片容器
     */
    private void updateViewByDepartureViewType() {
        // DEFAULT shows the text container and hides the image layout.
        if (departureViewType == NewCommonBubbleViewType.DEFAULT) {
            if (mExceptRealPicContainer != null) {
                mExceptRealPicContainer.setVisibility(View.VISIBLE);
            }
            if (mImageLayout != null) {
                mImageLayout.setVisibility(View.GONE);
            }
        } else if (departureViewType == NewCommonBubbleViewType.LAYOUT_IMAGE) {
            // LAYOUT_IMAGE switches only when the image views and the bitmap are all present.
            // Otherwise visibility stays as it was, and other types change nothing.
            if (mImageLayout != null && mImageView != null && imageBitmap != null) {
                if (mExceptRealPicContainer != null) {
                    mExceptRealPicContainer.setVisibility(View.GONE);
                }
                mImageLayout.setVisibility(View.VISIBLE);
                mImageView.setImageBitmap(imageBitmap);
            }
        }
    }
}
