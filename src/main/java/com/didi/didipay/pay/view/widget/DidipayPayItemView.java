/*
 * A RelativeLayout row for payment screens that inflates its own child layout and shows a left
 * label, a right value, an optional description, a right icon and a bottom divider. The
 * constructor copies the XML attributes into fields. init() then inflates the children, looks them
 * up and calls resetText(), which pushes those stored values into the children. The setters that
 * change a child view dereference the looked-up children, so they must not run before init()
 * finishes. The right icon works either as an arrow (setRightIcon) or as a checkbox: its state is
 * kept in isRightIconChecked and is flipped by the click listener installed by
 * setSelectStateCallback.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.didi.didipay.R;
import com.didi.didipay.pay.view.password.PsdUtil;

public class DidipayPayItemView extends RelativeLayout {

    //左侧文本
    private TextView mLeftText;

    //右侧文本
    private TextView mRightText;

    //描述文本
    private TextView mDescText;

    //右侧图标
    private ImageView mRightIcon;

    //底部分割线
    private View mBottomLine;

    /**
     * These attribute values are only written by the constructor, so the setLeftText and
     * setRightText calls do not change them, and resetText() always restores the XML text.
     */
    private String leftText;

    private String rightText;

    private String descText;

    private boolean showRightIcon;

    private boolean showBottomLine;

    /**
     * A value of 0 means no textColor attribute was given, so resetText() keeps the resource
     * colors; a fully transparent color of 0 is treated the same way.
     */
    private int textColor;

    private Drawable backgroundDrawable;

    /**
     * Checked state of the right icon when it is used as a toggle. Only setRightIconChooseAble and
     * the setSelectStateCallback listener change it.
     */
    private boolean isRightIconChecked;

    private RelativeLayout rootLayout;

    /**
     * Horizontal padding in pixels for rootLayout. Each defaults to 16dp converted by
     * PsdUtil.dp2px, and the float from getDimension is truncated by the int cast.
     */
    private int paddingStart;
    private int paddingEnd;


    public DidipayPayItemView(Context context) {
        this(context, null);
    }

    public DidipayPayItemView(Context context, AttributeSet supply) {
        // Passes 0 as the default style attribute.
        this(context, supply,0);
    }

    public DidipayPayItemView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DidipayPayItemView);
        leftText = typedArray.getString(R.styleable.DidipayPayItemView_leftText);
        rightText = typedArray.getString(R.styleable.DidipayPayItemView_rightText);
        descText = typedArray.getString(R.styleable.DidipayPayItemView_descText);
        showRightIcon = typedArray.getBoolean(R.styleable.DidipayPayItemView_showRightIcon,false);
        showBottomLine = typedArray.getBoolean(R.styleable.DidipayPayItemView_showBottomLine,false);
        textColor = typedArray.getColor(R.styleable.DidipayPayItemView_textColor,0);
        backgroundDrawable = typedArray.getDrawable(R.styleable.DidipayPayItemView_itemBackground);

        // getDimension returns pixels, so an XML value such as 20dp is already scaled by display
        // density before the cast.
        paddingStart = (int) typedArray.getDimension(R.styleable.DidipayPayItemView_itemPaddingStart, PsdUtil.dp2px(getContext(), 16));
        paddingEnd = (int) typedArray.getDimension(R.styleable.DidipayPayItemView_itemPaddingEnd, PsdUtil.dp2px(getContext(), 16));

        // Every attribute is copied into a field first, because the array must not be read after
        // recycle.
        typedArray.recycle();
        init();
    }


    private void init(){

        // Inflating with this as the root attaches the children directly, so the findViewById
        // lookups below can only succeed after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_pay_item,this);
        mLeftText = findViewById(R.id.didipay_pay_item_left_text);
        mRightText = findViewById(R.id.didipay_pay_item_right_text);
        mDescText = findViewById(R.id.didipay_pay_item_desc_text);
        mRightIcon = findViewById(R.id.didipay_pay_item_right_icon);
        mBottomLine = findViewById(R.id.didipay_pay_item_bottom_line);
        rootLayout = findViewById(R.id.didipay_root_layout);
        // Without an itemBackground attribute, rootLayout keeps the background from the layout
        // file.
        if (this.backgroundDrawable != null) {
            rootLayout.setBackground(this.backgroundDrawable);
        }

        // Vertical padding is always forced to 0, whatever the layout file sets.
        rootLayout.setPadding(this.paddingStart, 0, this.paddingEnd, 0);
        resetText();
    }

    public boolean isRightIconChecked() {
        return isRightIconChecked;
    }

    /**
     * Reapplies the stored XML values: the left text in color_666666 and the right text in
     * color_333333, unless a textColor attribute overrides both. The icon, description and divider
     * are only ever made visible here, never hidden, so a view shown by an earlier setter stays
     * shown.
     */
    public void resetText(){
        setLeftText(leftText, R.color.color_666666);
        setRightText(rightText, R.color.color_333333);
        if (textColor != 0){
            mLeftText.setTextColor(textColor);
            mRightText.setTextColor(textColor);
        }
        if (showRightIcon){
            setRightIcon(false);
        }
        // An empty description skips the call entirely, leaving mDescText with its current
        // visibility.
        if (!TextUtils.isEmpty(descText)){
            setDescText(descText);
        }
        if (showBottomLine){
            setBottomLine(true);
        }

    }

    //分割线
    public void setBottomLine(boolean show){
        mBottomLine.setVisibility(show ? View.VISIBLE: View.GONE);
    }

    public void setClickListener(View.OnClickListener onClickListener){
        setOnClickListener(onClickListener);
    }

    //描述文字
    public void setDescText(String descText, @ColorRes int id) {
        setDescText(descText);
        mDescText.setTextColor(this.getResources().getColor(id));
    }
    /**
     * Null or empty text hides the view; otherwise the text is set and the view is shown.
     */
    private void setDescText(String descText){

        if (!TextUtils.isEmpty(descText)) {
            mDescText.setText(descText);
            mDescText.setVisibility(View.VISIBLE);
        }else{
            mDescText.setVisibility(View.GONE);
        }
    }

    public void setItemBackgroundDrawable(@NonNull Drawable drawable) {
        // Also stored in the field, although only init() reads it.
        this.backgroundDrawable = drawable;
        rootLayout.setBackground(drawable);
    }

    //左侧文本内容
    public void setLeftText(String leftText){
        if (!TextUtils.isEmpty(leftText)) {
            mLeftText.setText(leftText);
            mLeftText.setVisibility(View.VISIBLE);
        }else{
            mLeftText.setVisibility(View.GONE);
        }
    }

    public void setLeftText(String leftText, @ColorRes int id){
        setLeftText(leftText);
        mLeftText.setTextColor(this.getResources().getColor(id));
    }

    //显示右侧箭头图标，right 为 true 时高亮
    public void setRightIcon(boolean right){
        // The icon is always made visible here; no method in this class hides it again.
        mRightIcon.setVisibility(View.VISIBLE);
        if (right){
            mRightIcon.setImageResource(R.drawable.didipay_ic_flag_right_highlight);
        }else {
            mRightIcon.setImageResource(R.drawable.didipay_ic_flag_right_normal);
        }
    }

    public void setRightIconChooseAble(boolean isChecked) {
        isRightIconChecked = isChecked;
        mRightIcon.setVisibility(VISIBLE);
        ViewGroup.LayoutParams layoutParams = mRightIcon.getLayoutParams();
        // The icon is resized to 16dp square, and the check image is drawn as the view's
        // background rather than as its image.
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.ddpay_16dp);
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.ddpay_16dp);
        mRightIcon.setLayoutParams(layoutParams);
        mRightIcon.setBackgroundResource(isRightIconChecked ? R.drawable.didipay_ic_change_checked : R.drawable.didipay_ic_change_normal);
    }


    //右侧文本内容
    public void setRightText(String rightText){
        if (!TextUtils.isEmpty(rightText)) {
            mRightText.setText(rightText);
            mRightText.setVisibility(View.VISIBLE);
        }else{
            mRightText.setVisibility(View.GONE);
        }
    }

    public void setRightText(String rightText, @ColorRes int id){
        setRightText(rightText);
        mRightText.setTextColor(this.getResources().getColor(id));
    }

    public void setSelectStateCallback(final SelectStateCallback callback) {
        // This replaces any listener set through setClickListener, because both use
        // setOnClickListener on the row.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //取反
                isRightIconChecked = !isRightIconChecked;
                mRightIcon.setBackgroundResource(isRightIconChecked ? R.drawable.didipay_ic_change_checked : R.drawable.didipay_ic_change_normal);
                // The state flips and the icon background updates even when callback is null.
                if (callback != null) {
                    callback.isRightIconSelected(isRightIconChecked);
                }
            }
        });
    }

    public void setTextColor(@ColorRes int color){
        // If the color resource cannot be resolved, the exception is printed and the text colors
        // are left unchanged.
        try {
            mLeftText.setTextColor(getResources().getColor(color));
            mRightText.setTextColor(getResources().getColor(color));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setTextSize(float textSizeSp) {
        try {
            // The size is interpreted in sp, so it scales with the user's font-size setting.
            mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after each click with the new checked state.
     */
    public interface SelectStateCallback {
        void isRightIconSelected(boolean isRightIconSelected);
    }
}
