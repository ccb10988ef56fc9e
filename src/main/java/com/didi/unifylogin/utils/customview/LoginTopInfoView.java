/*
 * Builds the header block of a login page with a logo, a title and a subtitle. Content and
 * visibility come from XML attributes, read before inflation so that initView can apply them.
 * Afterwards the public setters and getters let a page change or restyle each part. When
 * ListenerManager's globalization listener reports en-US, the title and subtitle are allowed more
 * lines.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.utils.ScreenUtil;
import com.didi.unifylogin.listener.ListenerManager;

/**
 * 登录页面的顶部信息View：包括图片、主标题、副标题
 */
public class LoginTopInfoView extends RelativeLayout {
    protected ImageView mLogoImage;
    protected TextView mTitleText;
    protected TextView mSubTitleText;

    /**
     * Resource id of the logo, defaulting to login_unify_icon_logo when the attribute is missing.
     */
    protected int logoImageId;
    protected String titleTextStr;
    protected String subTitleTextStr;

    /**
     * All three default to true, so every part shows unless the XML hides it.
     */
    protected boolean showLogo;
    protected boolean showTitle;
    protected boolean showSubTitle;

    private void initTypeArray(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginTopInfoView);
        logoImageId = typedArray.getResourceId(R.styleable.LoginTopInfoView_logoSrc, R.drawable.login_unify_icon_logo);
        titleTextStr = typedArray.getString(R.styleable.LoginTopInfoView_titleText);
        subTitleTextStr = typedArray.getString(R.styleable.LoginTopInfoView_subTitleText);

        showLogo = typedArray.getBoolean(R.styleable.LoginTopInfoView_showLogo, true);
        showTitle = typedArray.getBoolean(R.styleable.LoginTopInfoView_showTitle, true);
        showSubTitle = typedArray.getBoolean(R.styleable.LoginTopInfoView_showSubTitle, true);
        typedArray.recycle();
    }

    public void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.login_unify_common_top_layout, this);
        mLogoImage = rootView.findViewById(R.id.top_image);
        mTitleText = rootView.findViewById(R.id.top_title);
        mSubTitleText = rootView.findViewById(R.id.top_subtitle);

        // The setters run only after all three views are found, since each of them uses those
        // views.
        mLogoImage.setImageResource(logoImageId);
        setTitle(titleTextStr);
        setSubTitle(subTitleTextStr);
        setTitleShow(showTitle);
        setSubTitleShow(showSubTitle);
        setLogoShow(showLogo);
    }

    public LoginTopInfoView(Context context) {
        this(context, null);
    }

    public LoginTopInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginTopInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initTypeArray(context, attrs);
        initView(context);
    }

    /**
     * 设置logo图片
     *
     * @param imageResId
     */
    public void setLogoImageId(int imageResId) {
        mLogoImage.setImageResource(imageResId);
    }

    /**
     * 获取Logo图片
     *
     * @return
     */
    public ImageView getLogoImage() {
        return mLogoImage;
    }

    /**
     * 设置主标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Only en-US raises the limit, to 3; other languages leave the current maximum as it is,
        // including one set by setTitleLines.
        if( ListenerManager.getGlobalizationListener() != null && ListenerManager.getGlobalizationListener().getLanguage().equals("en-US")) {
            //支持显示三行。
            mTitleText.setMaxLines(3);
        }
        mTitleText.setText(title);
    }

    public void setTitleLines(int lines){
        // Replaces both the layout limit and the en-US limit until setTitle runs again under
        // en-US.
        mTitleText.setMaxLines(lines);
    }

    /**
     * 获取主标题
     *
     * @return
     */
    public TextView getTitle() {
        return mTitleText;
    }

    /**
     * 设置副标题
     *
     * @param subTitle
     */
    public void setSubTitle(String subTitle) {
        // Same rule as setTitle, with a limit of 2 lines.
        if( ListenerManager.getGlobalizationListener() != null && ListenerManager.getGlobalizationListener().getLanguage().equals("en-US")) {
            //支持显示两行。
            mSubTitleText.setMaxLines(2);
        }
        mSubTitleText.setText(subTitle);
    }

    /**
     * 获取副标题
     *
     * @return
     */
    public TextView getSubTitle() {
        return mSubTitleText;
    }

    /**
     * 设置主标题是否显示
     *
     * @param showTitle
     */
    public void setTitleShow(boolean showTitle) {
        if (mTitleText != null) {
            // GONE removes the title from the layout, so the parts below it move up.
            mTitleText.setVisibility(showTitle ? VISIBLE : GONE);
        }
    }

    /**
     * 设置副标题是否显示
     *
     * @param showSubTitle
     */
    public void setSubTitleShow(boolean showSubTitle) {
        if (mSubTitleText != null) {
            mSubTitleText.setVisibility(showSubTitle ? VISIBLE : GONE);
        }
    }

    /**
     * 设置Logo是否显示
     *
     * @param showLogo
     */
    public void setLogoShow(boolean showLogo) {
        if (mLogoImage != null) {
            mLogoImage.setVisibility(showLogo ? VISIBLE : GONE);
        }
    }

    /**
     * 根据参数设置相关的副标题的样式
     * @param maxLines  行数
     * @param marginRight 右边距
     */
    public void setSubTitleStyle(Context context, int maxLines, float marginRight){
        // Does nothing before inflation.
        if(mSubTitleText != null) {
            mSubTitleText.setMaxLines(maxLines);
            LayoutParams layoutParams = (LayoutParams)mSubTitleText.getLayoutParams();
            // The margin is given in dp and converted to pixels, and the params object the view
            // already holds is edited in place.
            layoutParams.rightMargin = ScreenUtil.dp2px(context, marginRight);
        }
    }
}
