/*
 * A vertical tip made of a text line and a small triangle image, with the tip text and the
 * triangle's left offset taken from XML attributes. The constructor reads the attributes first,
 * then inflates and fills the layout, because filling it needs those values.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.utils.ScreenUtil;

public class LoginTipView extends LinearLayout {

    private String mTipText;
    private TextView mTipTextView;
    private int mTriangleLeftMargin;
    private ImageView mTriangleImageView;

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginTipView);
        mTipText = typedArray.getString(R.styleable.LoginTipView_tip_text);
        // Falls back to 10dp converted to pixels when the attribute is absent; any given dimension
        // is truncated to an int.
        mTriangleLeftMargin = (int) typedArray.getDimension(R.styleable.LoginTipView_tip_triangle_margin_left, ScreenUtil.dp2px(context, 10));
        typedArray.recycle();
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.login_unify_tip_view, this);
        mTipTextView = rootView.findViewById(R.id.login_unify_tip_text);
        mTriangleImageView = rootView.findViewById(R.id.login_unify_img_triangle);
        mTipTextView.setText(mTipText);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTriangleImageView.getLayoutParams();
        // Only the left margin changes; the other three keep the values from the layout.
        layoutParams.setMargins(mTriangleLeftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        setOrientation(VERTICAL);
    }

    public LoginTipView(Context context) {
        this(context, null);
    }

    public LoginTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        initView(context);
    }

    /**
     * 设置tip文字
     *
     * @param tipText
     */
    public void setTipText(String tipText) {
        // Replaces the text from XML; it works only after construction, since the text view comes
        // from inflation.
        mTipTextView.setText(tipText);
    }

    /**
     * 显示tip
     */
    public void showWithAnim() {
        // Only makes the view visible; no animation is started here.
        setVisibility(VISIBLE);
    }
}
