/*
 * Shows a payment-agreement row inflated from a layout: a top title, a bottom text that may carry
 * clickable spans, an optional discount label, a divider and a switch that starts checked. The
 * constructor reads styled attributes, inflates the child views and then applies the attribute
 * text and colors. Every setter dereferences the child views found during inflation, so it can
 * only run after construction. Taps on the switch toggle it first and then report the new state to
 * an ISwitchClickListener.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.didi.didipay.R;
import com.valrelin.ui.widget.SwitchButton;

/**
 * 支付相关的协议展示View
 * 布局 居中VIEW 上方标题下方内容、右侧一个switch按钮
 */
public class DidiPayContractItemView extends RelativeLayout {

    private TextView mTopText;
    private TextView mBtmText;
    private TextView mDiscount;
    private SwitchButton mSwitch;
    private View mDivideLine;
    private int normalTextColor;
    private int protocolTextColor;
    private String topText;
    private String btmText;


    public DidiPayContractItemView(Context context) {
        this(context, null);
    }

    public DidiPayContractItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DidiPayContractItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attributes are copied into fields and the TypedArray is recycled before inflation,
        // because the setters below need the child views that init() creates.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DidiPayContractItemView);
        topText = a.getString(R.styleable.DidiPayContractItemView_topText);
        btmText = a.getString(R.styleable.DidiPayContractItemView_btmText);
        // A color of 0 counts as unset, so a fully transparent color given in XML is also skipped
        // and the layout's own colors stay.
        normalTextColor = a.getColor(R.styleable.DidiPayContractItemView_normalTextColor, 0);
        protocolTextColor = a.getColor(R.styleable.DidiPayContractItemView_protocolTextColor, 0);
        a.recycle();
        init();
        if (topText != null) {
            setTopText(topText);
        }
        if (btmText != null) {
            setBtmText(btmText);
        }
        if (normalTextColor != 0) {
            mTopText.setTextColor(normalTextColor);
            mBtmText.setTextColor(normalTextColor);
        }
        if (protocolTextColor != 0) {
            // Only the link color of the bottom text changes here; its plain text color comes from
            // normalTextColor.
            mBtmText.setLinkTextColor(protocolTextColor);
        }
    }

    private void init() {
        // Inflates with this view as the parent and attaches the children, so findViewById on this
        // view resolves them.
        LayoutInflater.from(getContext()).inflate(R.layout.didi_pay_contract_item, this);
        mTopText = findViewById(R.id.didi_pay_contract_item_title_top);
        mBtmText = findViewById(R.id.didi_pay_contract_item_title_btm);
        mSwitch = findViewById(R.id.didi_pay_contract_item_switch);
        mDivideLine = findViewById(R.id.didi_pay_contract_item_divide_line);
        mDiscount = findViewById(R.id.didi_pay_contract_item_discount);
        // The switch starts checked, so isSwitchChecked() returns true until the user or
        // setSwitchChecked changes it.
        mSwitch.setChecked(true);
    }

    public boolean isSwitchChecked() {
        return mSwitch.isChecked();
    }

    public void setBtmText(String btmText) {
        // A null or empty string hides the bottom text and keeps its old content.
        if (!TextUtils.isEmpty(btmText)) {
            mBtmText.setText(btmText);
            mBtmText.setVisibility(VISIBLE);
        } else {
            mBtmText.setVisibility(GONE);
        }
    }

    public void setDiscountInfo(String discountInfo) {
        // An empty value does nothing, so a label shown earlier stays visible with its old text.
        if (!TextUtils.isEmpty(discountInfo)) {
            mDiscount.setVisibility(VISIBLE);
            mDiscount.setText(discountInfo);
        }
    }

    public void setDiscountInfoVisibility(boolean visibility) {
        // INVISIBLE rather than GONE, so the label keeps its space when hidden.
        mDiscount.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public void setDivideLineVisibility(boolean visibility) {
        mDivideLine.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setNormalTextColor(@ColorRes int colorRes) {
        try {
            // An invalid resource id throws before either color changes; the exception is only
            // printed and both texts keep their colors.
            mTopText.setTextColor(getResources().getColor(colorRes));
            mBtmText.setTextColor(getResources().getColor(colorRes));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setProtocolTextColor(SpannableString spannableString, OnClickListener
            onClickListener) {
        // Visibility is not touched here, so a bottom text hidden earlier by an empty setBtmText
        // stays hidden.
        mBtmText.setClickable(true);
        mBtmText.setText(spannableString);
        mBtmText.setOnClickListener(onClickListener);
    }

    public void setSwitchChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public void setSwitchClickListener(final ISwitchClickListener listener) {
        mSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state passed to the listener is read after toggle() runs, so it is whatever the
                // switch holds once toggle() returns.
                mSwitch.toggle();
                // A null listener would throw here, on the first tap.
                listener.onClick(mSwitch.isChecked());
            }
        });
    }

    public void setSwitchSize(int width, int height) {
        if (mSwitch != null) {
            // The cast requires the switch's parent in the layout to be a LinearLayout; width and
            // height are in pixels.
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) mSwitch.getLayoutParams();
            params.width = width;
            params.height = height;
            mSwitch.setLayoutParams(params);
        }
    }

    public void setSwitchVisibility(boolean visibility) {
        if (visibility) {
            mSwitch.setVisibility(VISIBLE);
        } else {
            mSwitch.setVisibility(GONE);
        }
    }

    public void setTopText(String topText) {
        if (!TextUtils.isEmpty(topText)) {
            mTopText.setText(topText);
            mTopText.setVisibility(VISIBLE);
        } else {
            mTopText.setVisibility(GONE);
        }
    }

    public void setBtmText(String btmText, @ColorRes int textColor) {
        setBtmText(btmText);
        // The color is applied even when an empty text has just hidden the view.
        mBtmText.setTextColor(getResources().getColor(textColor));
    }

    public void setTopText(String topText, @ColorRes int textColor) {
        setTopText(topText);
        mTopText.setTextColor(getResources().getColor(textColor));
    }

    public interface ISwitchClickListener {
        void onClick(boolean status);
    }
}
