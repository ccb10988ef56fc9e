/*
 * Bottom card for confirming a departure point. It inflates its layout, then fills a title, a
 * place name, a reminder line, a styled suggestion line and an out-of-city tip from a
 * CommonAddressResult and its StartBottomCardInfo, and enables or disables the confirm button.
 * setOriginAddressState and setNormalAddressState are the two main fill paths: they share the
 * title, reminder and suggestion logic but read the card info from different objects and fall back
 * to different default titles. Clicks on the button go to a listener set later, and touches above
 * the button's height band are swallowed.
 */
package com.didi.sdk.map.common.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.sdk.map.common.R;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.util.TextUtil;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.AddressAttribute;
import com.sdk.poibase.model.startpoint.StartBottomCardInfo;

import java.util.List;

public class CommonConfirmBottomCardLayout extends ConstraintLayout {
    /**
     * 文字显示TextView
     */
    public TextView departurePoiDisplayText;
    /**
     * 底部按钮
     */
    public Button departureButton;
    private TextView departureTitleText;
    private TextView departureRemindText;
    private TextView departureOutTipsText;//出城提示
    private TextView departureSuggestText;

    @ColorInt
    private int enableColor;
    @ColorInt
    private int disableColor;

    /**
     * Field initializers run after the super constructor returns and before initView, so
     * getContext() already works here; 55 dp becomes 165 px at density 3.
     */
    private int buttonHeight = CommonPoiSelectUtil.dip2px(getContext(), 55);

    /**
     * initView fills this with the display height in pixels, and onTouchEvent compares raw screen
     * Y against it.
     */
    private int screenHeight = 0;
    /**
     * 当前显示的推荐点
     */
    private RpcPoi mAddress = null;

    /**
     * The button's own listener reads this at click time, so it can be set or replaced after
     * construction; while it is null, clicks do nothing.
     */
    private OnClickListener submitOnClickListener;

    public CommonConfirmBottomCardLayout(Context context) {
        this(context, null);
    }

    public CommonConfirmBottomCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonConfirmBottomCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_departure_confirm_bottom_layout, this);

        // Read only once, here; nothing in this class updates it after a rotation or resize.
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        setBackgroundResource(R.drawable.departure_shadow_bg);
        departureButton = findViewById(R.id.confirm_departure);
        departureTitleText = findViewById(R.id.departure_title);
        departurePoiDisplayText = findViewById(R.id.departure_name);
        departureRemindText = findViewById(R.id.click_change_departure);
        departureSuggestText = findViewById(R.id.departure_sug_text_views);
        departureOutTipsText = findViewById(R.id.tv_outside_tips_departure);


        enableColor = getResources().getColor(R.color.poi_address_confirm_view_text_color);
        disableColor = getResources().getColor(R.color.poi_address_confirm_disable_color);

        departureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitOnClickListener != null) {
                    submitOnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 拦截底部按钮高度以上区域的触摸事件。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: on a 2000 px display with buttonHeight at 165 px, every touch with rawY below
        // 1835 is consumed here instead of going back up to the parent, and only the bottom 165 px
        // get default handling.
        if (event.getRawY() < screenHeight - buttonHeight) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public static boolean matchColor(String colorString) {
        if (TextUtils.isEmpty(colorString)){
            return false;
        }
        // Only #RRGGBB or #AARRGGBB pass, for example #FF6400 or #80FF6400; short forms such as
        // #F60 and named colors are rejected, which keeps the Color.parseColor calls it guards
        // from throwing.
        return colorString.matches("^#([0-9a-fA-F]{6})$") || colorString.matches("^#([0-9a-fA-F]{8})$");
    }

    /**
     * 处理起终点页底部引导文案颜色
     *
     * @param contentAndColor 包含文字和色值的文案体
     */
    public void refreshTextView(ContentAndColor contentAndColor, TextView textView) {

        // Null content hides the view and resets its color to enableColor; otherwise visibility
        // follows whether the text is empty, and an empty color also falls back to enableColor.
        if (contentAndColor != null) {
            final String text = contentAndColor.content;
            final String textColor = contentAndColor.contentColor;
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
                textView.setVisibility(VISIBLE);
            } else {
                textView.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(textColor)) {
                textView.setTextColor(Color.parseColor(textColor));
            } else {
                //默认颜色
                textView.setTextColor(enableColor);
            }
        } else {
            //默认颜色
            textView.setTextColor(enableColor);
            textView.setVisibility(GONE);
        }
    }

    /**
     * 设置底部卡上文字,不处理底部引导文案颜色
     */
    public void setBottomCardAddress(final String mainAddress) {
        // 主标题
        if (TextUtils.isEmpty(mainAddress)) {
            // An empty name leaves the previous text and color in place.
            return;
        }
        departurePoiDisplayText.setText(mainAddress);
        departurePoiDisplayText.setTextColor(getResources().getColor(R.color.poi_address_text_normal));
    }

    private void setBottomSuggestText(StartBottomCardInfo startBottomCardInfo) {
        // Each missing piece hides the suggestion line: no card info, no recommend text, or empty
        // content.
        if (null == startBottomCardInfo) {
            departureSuggestText.setVisibility(GONE);
            return;
        }

        ContentAndColor startRecommendText = startBottomCardInfo.startRecommendText;

        if (startRecommendText == null) {
            departureSuggestText.setVisibility(GONE);
            return;
        }
        List<AddressAttribute> contentattribute = startRecommendText.contentattribute;

        final String content = startRecommendText.content;

        if (TextUtils.isEmpty(content)) {
            departureSuggestText.setVisibility(GONE);
            return;
        }

        if (contentattribute == null || contentattribute.isEmpty()) {
            departureSuggestText.setVisibility(VISIBLE);
            departureSuggestText.setText(content);
            return;
        }

        final SpannableString contentStyle = new SpannableString(content);
        try {
            // Each attribute colors the range from location up to location + length, end excluded;
            // for content abcdef, location 2 with length 3 colors cde.
            for (AddressAttribute address : contentattribute) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(address.color));
                contentStyle.setSpan(colorSpan, address.location, address.location + address.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            departureSuggestText.setVisibility(VISIBLE);
            departureSuggestText.setText(contentStyle);
        } catch (Exception exception) {
            //默认颜色
            departureSuggestText.setVisibility(VISIBLE);
            // A bad or null color string, or a span past the end of the text, throws; the line
            // then falls back to the plain content and drops every span, including any already
            // set.
            departureSuggestText.setText(content);
        }


    }

    /**
     * 设置原始点状态
     */
    public void setOriginAddressState(CommonAddressResult address) {
        // The button is enabled before any check, so it ends up enabled even for a null address.
        setConfirmButtonClickableAndEnable(true);
        if (address != null) {
            if (address.getAddress() != null) {
                // mAddress is overwritten only when the result carries an address; otherwise the
                // previous point stays.
                mAddress = address.getAddress();
                departurePoiDisplayText.setText(address.getDisplayName());

            }

            StartBottomCardInfo startBottomCardInfo = null;

            // Here the card info comes from the centre position's extend_info, while
            // setNormalAddressState reads it from the address itself.
            if (address.getCenterPos() != null && address.getCenterPos().extend_info != null) {
                startBottomCardInfo = address.getCenterPos().extend_info.startBottonCardInfo;
            }

            // 主标题无内容，显示默认值，有内容则优先显示主标题
            if (startBottomCardInfo != null && startBottomCardInfo.cardTop != null && !TextUtil.isEmpty(startBottomCardInfo.cardTop.content)) {
                departureTitleText.setText(startBottomCardInfo.cardTop.content);
            } else {
                // 显示默认值
                departureTitleText.setText(getContext().getString(R.string.departure_origin));
            }

            // Title and reminder colors change only when matchColor accepts them; otherwise the
            // views keep whatever color an earlier call left.
            if (startBottomCardInfo != null && startBottomCardInfo.cardTop != null && matchColor(startBottomCardInfo.cardTop.contentColor)) {
                departureTitleText.setTextColor(Color.parseColor(startBottomCardInfo.cardTop.contentColor));
            }

            // A present cardBottom shows the reminder even when its content is null or empty.
            if (startBottomCardInfo != null && startBottomCardInfo.cardBottom != null) {
                departureRemindText.setVisibility(VISIBLE);
                departureRemindText.setText(startBottomCardInfo.cardBottom.content);
                if (matchColor(startBottomCardInfo.cardBottom.contentColor)) {
                    departureRemindText.setTextColor(Color.parseColor(startBottomCardInfo.cardBottom.contentColor));
                }
            } else {
                departureRemindText.setVisibility(GONE);
            }

            setBottomSuggestText(startBottomCardInfo);

        } else {
            // A null result still resets the title to the default origin text and hides the
            // reminder and suggestion lines, but leaves the place name as it was.
            departureTitleText.setText(getContext().getString(R.string.departure_origin));
            departureRemindText.setVisibility(GONE);
            departureSuggestText.setVisibility(GONE);
            //TODO 需要处理颜色吗?
        }
    }

    /**
     * 设置正常点状态
     */
    public void setNormalAddressState(CommonAddressResult address) {
        if (address != null) {
            if (address.getAddress() != null) {
                mAddress = address.getAddress();
                departurePoiDisplayText.setText(address.getDisplayName());
            }

            StartBottomCardInfo startBottomCardInfo = null;
            // Without the address's extend_info the card takes a short path: the departure_hear
            // default title, a hidden reminder and suggestion, an enabled button, then return.
            if (address.getAddress() != null && address.getAddress().extend_info != null) {
                startBottomCardInfo = address.getAddress().extend_info.startBottonCardInfo;
            } else {
                //null == startBottomCardInfo 的时候走的这个分支
                departureTitleText.setText(getContext().getString(R.string.departure_hear));
                departureRemindText.setVisibility(GONE);
                departureSuggestText.setVisibility(GONE);

                setConfirmButtonClickableAndEnable(true);
                return;
            }
            if (startBottomCardInfo != null && startBottomCardInfo.cardTop != null
                    && !TextUtil.isEmpty(startBottomCardInfo.cardTop.content)) {
                departureTitleText.setText(startBottomCardInfo.cardTop.content);
            } else {
                departureTitleText.setText(getContext().getString(R.string.departure_hear));
            }

            if (startBottomCardInfo != null && startBottomCardInfo.cardTop != null && matchColor(startBottomCardInfo.cardTop.contentColor)) {
                departureTitleText.setTextColor(Color.parseColor(startBottomCardInfo.cardTop.contentColor));
            }

            if (startBottomCardInfo != null && startBottomCardInfo.cardBottom != null) {
                departureRemindText.setVisibility(VISIBLE);
                departureRemindText.setText(startBottomCardInfo.cardBottom.content);
                if (matchColor(startBottomCardInfo.cardBottom.contentColor)) {
                    departureRemindText.setTextColor(Color.parseColor(startBottomCardInfo.cardBottom.contentColor));
                }
            } else {
                departureRemindText.setVisibility(GONE);
            }

            setBottomSuggestText(startBottomCardInfo);
        } else {
            departureTitleText.setText(getContext().getString(R.string.departure_hear));
            departureRemindText.setVisibility(GONE);
            departureSuggestText.setVisibility(GONE);
            //TODO 需要处理颜色吗?
        }
        // Reached by both the null-address branch and the full path, so both leave the button
        // enabled.
        setConfirmButtonClickableAndEnable(true);

    }


    public void setEnableAddressState() {
        // Disables only the confirm button; the texts and mAddress are untouched.
        setConfirmButtonClickableAndEnable(false);
    }

    public void setConfirmButtonClickableAndEnable(boolean enable) {
        departureButton.setClickable(enable);
        departureButton.setEnabled(enable);
    }

    /**
     * 设置底部label
     */
    public void setOnlyShowPoiDisplayText(final String mainAddress) {
        // 主标题
        departurePoiDisplayText.setText(mainAddress);
        // Nothing in this class makes the title visible again, so later fills change its text
        // while it stays hidden; the reminder comes back only when a card has a cardBottom.
        departureTitleText.setVisibility(GONE);
        departureRemindText.setVisibility(GONE);
    }

    public void setLoadingAddressDisplay(String address) {
        // 主标题
        departurePoiDisplayText.setText(address);
        // Shows the default origin title under the loading name and loads the out-of-city tip
        // text, parsed as HTML; the tip's visibility stays as ShowOrHideOutSideTips last set it.
        departureTitleText.setText(getContext().getString(R.string.departure_origin));
        departureRemindText.setVisibility(GONE);
        departureOutTipsText.setText(Html.fromHtml(getResources().getString(R.string.departure_outside_tips)));
    }

    public void ShowOrHideOutSideTips(boolean isNeedShowOutSideTips) {
        // findViewById returns null when the inflated layout lacks that id, which this check
        // covers.
        if (departureOutTipsText == null) {
            return;
        }
        if (isNeedShowOutSideTips) {
            departureOutTipsText.setVisibility(VISIBLE);
        } else {
            departureOutTipsText.setVisibility(GONE);
        }
    }

    public void setSubmitOnClickListener(OnClickListener submitOnClickListener) {
        this.submitOnClickListener = submitOnClickListener;
    }

    public OnClickListener getSubmitOnClickListener() {
        return submitOnClickListener;
    }

    public RpcPoi getmAddress() {
        return mAddress;
    }

    /**
     * Replaces the current point without touching any displayed text.
     */
    public void setmAddress(RpcPoi mAddress) {
        this.mAddress = mAddress;
    }
}
