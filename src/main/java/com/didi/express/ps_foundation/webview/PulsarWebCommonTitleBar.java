/*
 * Builds a white title bar for web pages by inflating a fixed layout into this RelativeLayout and
 * binding its views to public fields. Every constructor calls initViews, so those fields are
 * filled before any setter can use them. initViews also applies theme colours taken from
 * ProductControllerStyleManager. The setters then change text, images, listeners and visibility on
 * those views, and most of them also make the view visible. The visibility setters pass their
 * value through isValidVisibility first.
 */
package com.didi.express.ps_foundation.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.express.ps_foundation.R;
import com.didi.sdk.view.dialog.ProductControllerStyleManager;

public class PulsarWebCommonTitleBar extends RelativeLayout {
    /**
     * 左侧文字按钮
     */
    public TextView leftTv;
    /**
     * 右侧文字按钮
     */
    public TextView rightTv;
    /**
     * Left image button; setLeftText hides it when the left text button is shown.
     */
    public ImageView leftImg;

    /**
     * 左侧第二icon
     */
    public ImageView leftImg1;
    public ImageView rightImg;
    /**
     * 中间标题栏
     */
    public TextView middleTv;
    /**
     * 更多按钮
     */
    public ImageView moreImg;
    /**
     * 下方分割线
     */
    public ImageView titleLine;

    public PulsarWebCommonTitleBar(Context context) {
        super(context);
        initViews();
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API level 21, so this one is
     * marked for that level.
     */
    @TargetApi(21)
    public PulsarWebCommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public PulsarWebCommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PulsarWebCommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Only the three View visibility constants pass. Any other int, such as 5, makes the calling
     * setter leave the view unchanged.
     */
    private boolean isValidVisibility(int visibility) {
        return visibility == View.VISIBLE || visibility == View.GONE || visibility == View.INVISIBLE;
    }

    public final void show(View view) {
        view.setVisibility(VISIBLE);
    }

    public final void setTextValue(TextView textView, String id) {
        textView.setText(id);
    }

    public final void setTextSizeValue(TextView textView, float textSize) {
        textView.setTextSize(textSize);
    }

    public final void setTextTypeface(TextView typeface, Typeface face) {
        typeface.setTypeface(face);
    }

    public final void setTextById(TextView textView, int id) {
        textView.setText(id);
    }

    public ImageView getLeftImgView(){
        return leftImg;
    }

    public ImageView getRightImageView(){
        return rightImg;
    }

    public TextView getMiddleTv() {
        return middleTv;
    }

    public TextView getRightTextView(){
        return rightTv;
    }

    /**
     * 初始化层级结构
     */
    public final void initViews() {
        // With attachToRoot set to true, each call adds another copy of the layout to this view,
        // and the findViewById calls below bind the first match. In this class only the
        // constructors call it.
        LayoutInflater.from(getContext()).inflate(R.layout.pulsar_v_immersive_web_title_bar, this, true);
        leftImg = findViewById(R.id.common_title_bar_left_img);
        leftImg1 = findViewById(R.id.common_title_bar_left_img1);
        middleTv = findViewById(R.id.common_title_bar_middle_tv);
        rightTv = findViewById(R.id.common_title_bar_right_tv);
        moreImg = findViewById(R.id.img_web_title_more);
        titleLine = findViewById(R.id.common_title_bar_line);
        leftTv = findViewById(R.id.common_title_bar_left_tv);
        rightImg = findViewById(R.id.common_title_bar_right_iv);
        // The theme supplies a colour-state-list resource id, and 0 means none, so the layout's
        // own text colour stays. When it is set, the left and right text buttons share it, so they
        // change colour together when pressed or selected.
        int btnSelect = ProductControllerStyleManager.getInstance().getProductThemeStyle().getTitleBarStyle().getCommonTitleBarTextSelecter();
        if (btnSelect != 0) {
            ColorStateList colorStateList = getResources().getColorStateList(btnSelect);
            leftTv.setTextColor(colorStateList);
            rightTv.setTextColor(colorStateList);
        }
        // This is a colour int, not a resource id, and 0 is taken as unset. So fully transparent
        // black cannot be applied as the title colour through the theme.
        int titleColor = ProductControllerStyleManager.getInstance().getProductThemeStyle().getTitleBarStyle().getTitleColor();
        if (titleColor != 0) {
            middleTv.setTextColor(titleColor);
        }
        // Set last and regardless of theme, so any background on this view is replaced with white.
        setBackgroundColor(Color.WHITE);
    }

    /**
     * 设置页面返回按钮对左边返回按钮 事件监听
     *
     * @param onClickListener
     */
    public void setLeftBackListener(View.OnClickListener onClickListener) {
        setLeftImage(R.drawable.common_title_bar_btn_back_selector, onClickListener);
    }

    /**
     * 设置左边按钮背景和监听
     *
     * @param d 图片资源
     * @param onClickListener 点击事件
     */
    public void setLeftImage(int d, View.OnClickListener onClickListener) {
        // A null listener keeps the listener already set rather than clearing it. The same rule
        // holds for the other setters that take a listener, except setRightClickListener.
        if (onClickListener != null) {
            leftImg.setOnClickListener(onClickListener);
        }
        // The image is always replaced, even when the listener is null.
        leftImg.setImageResource(d); // left img 的 id
        show(leftImg);
    }

    /**
     * 设置左边按钮背景和监听
     *
     * @param d 图片对象
     * @param onClickListener 点击事件
     */
    public void setLeftImageDrawable(Drawable d, View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            leftImg.setOnClickListener(onClickListener);
        }
        // A null drawable keeps the current image, but the button is still shown.
        if (d != null) {
            leftImg.setImageDrawable(d);
        }
        show(leftImg);
    }

    /**
     * 左边 图片按钮 显示隐藏
     *
     * @param visibility
     */
    public void setLeftVisible(int visibility) {
        // Acts on leftImg only; the left text button is not affected.
        if (isValidVisibility(visibility)) {
            leftImg.setVisibility(visibility);
        }
    }


    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        setTextValue(middleTv, title);
        show(middleTv);
    }

    /**
     * 设置标题栏分割线隐藏显示
     *
     * @param visibility ： visiable 和 inVisiable
     */
    public void setTitleBarLineVisible(int visibility) {
        if (isValidVisibility(visibility)) {
            titleLine.setVisibility(visibility);
        }
    }


    /**
     * 设置左边文字按钮 监听器
     *
     * @param id
     * @param onClickListener
     */
    public void setLeftText(int id, View.OnClickListener onClickListener) {
        // The text button and the image button on the left are kept mutually exclusive here: the
        // text is shown and the image is set to GONE.
        if (onClickListener != null) {
            leftTv.setOnClickListener(onClickListener);
        }
        setTextById(leftTv, id);
        leftTv.setVisibility(View.VISIBLE);
        leftImg.setVisibility(View.GONE);
    }

    /**
     * 设置右边按钮对应监听
     *
     * @param onClickListener
     */
    public void setRightClickListener(View.OnClickListener onClickListener) {
        // Unlike the other setters, this passes null straight through, replacing the current
        // listener. It does not change the text or visibility.
        rightTv.setOnClickListener(onClickListener);
    }

    /**
     * @param id
     * @param onClickListener
     */
    public void setRightTextResWithListener(int id, View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            rightTv.setOnClickListener(onClickListener);
        }
        // The id is used as a string resource id through TextView.setText(int).
        setTextById(rightTv, id);
        show(rightTv);
    }

    public void setRightTextWithListener(String title, View.OnClickListener onClickListener) {
        if (onClickListener != null) {
            rightTv.setOnClickListener(onClickListener);
        }
        setTextValue(rightTv, title);
        show(rightTv);
    }

    /**
     * 右边 按钮 ，按钮显示 隐藏
     *
     * @param visibility
     */
    public void setRightVisible(int visibility) {
        // Acts only on rightTv; use setRightIvVisibility for the right image.
        if (isValidVisibility(visibility)) {
            rightTv.setVisibility(visibility);
        }
    }


    /**
     * set right text by id
     *
     * @param id Right text
     */
    public void setRightText(int id) {
        setTextById(rightTv, id);
        show(rightTv);
    }

    /**
     * 设置右侧文字颜色
     * @param color
     */
    public void setRightTextColor(int color){
        rightTv.setTextColor(color);
    }

    public void setRightText(String title) {
        setTextValue(rightTv, title);
        show(rightTv);
    }
    public void setRightTxtColor(int color){
        rightTv.setTextColor(color);
    }

    /**
     * set title by id
     *
     * @param id title id
     */
    public void setTitle(int id) {
        setTextById(middleTv, id);
        show(middleTv);
    }



    /**
     * 标题样式
     *
     * @param typeface Typeface
     */
    public void setTitleStyle(Typeface typeface) {
        // Setting a typeface also makes the title visible, even if it was hidden before.
        setTextTypeface(middleTv, typeface);
        show(middleTv);
    }

    /**
     * 标题文字大小
     */
    public void setTitleSize(float textSize) {
        // Uses TextView.setTextSize(float), so the value is in scaled pixels (sp), and the title
        // is shown as well.
        setTextSizeValue(middleTv, textSize);
        show(middleTv);
    }
    /**
     * 标题栏名称显示隐藏
     *
     * @param visibility
     */
    public void setTitleLineVisible(int visibility) {
        // Despite the method's name, this changes the middle title text view, not titleLine;
        // setTitleBarLineVisible is the one that acts on titleLine.
        if (isValidVisibility(visibility)) {
            middleTv.setVisibility(visibility);
        }
    }

    /**
     * 右边按钮 ，按钮显示 隐藏
     *
     * @param visibility
     */
    public void setRightIvVisibility(int visibility) {
        if (isValidVisibility(visibility)) {
            rightImg.setVisibility(visibility);
        }
    }

}
