/*
 * Mutable holder for one element's appearance: icon resource and accessibility description,
 * background color and drawable, text color and text. Each constructor fills one subset of fields,
 * so an element is icon-based or text-based, and the setters can change any field afterwards.
 */
package com.didi.beatles.im.views.bottombar;

import androidx.annotation.Nullable;

public class IMSkinElement {

    /**
     * 和图标有关的信息 - 要显示的图标资源
     */
    private int mSrcDrawable;
    @Nullable
    private String mContentDescription;

    /**
     * 和背景有关的信息 - 背景色、背景图片资源
     */
    private int mBgColor;
    private int mBgDrawable;

    /**
     * 和文字有关的信息 - 文字颜色、文字
     */
    private int mTextColor;
    private String mText;

    /**
     * Every other field keeps its Java default: the ints stay 0 and the strings stay null.
     */
    public IMSkinElement(int mSrcDrawable) {
        this.mSrcDrawable = mSrcDrawable;
    }

    public IMSkinElement(int mSrcDrawable, @Nullable String mContentDescription) {
        this.mSrcDrawable = mSrcDrawable;
        this.mContentDescription = mContentDescription;
    }

    /**
     * Text-only form; the icon, background and text color all stay 0.
     */
    public IMSkinElement(String mText) {
        this.mText = mText;
    }

    /**
     * Background-and-text form; the icon stays 0 and the content description stays null.
     */
    public IMSkinElement(int mBgColor, int mBgDrawable, int mTextColor, String mText) {
        this.mBgColor = mBgColor;
        this.mBgDrawable = mBgDrawable;
        this.mTextColor = mTextColor;
        this.mText = mText;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public int getBgDrawable() {
        return mBgDrawable;
    }

    @Nullable
    public String getContentDescription() {
        return mContentDescription;
    }

    public int getSrcDrawable() {
        return mSrcDrawable;
    }

    public String getText() {
        return mText;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Setters overwrite fields in place without validation, so every holder of this instance sees
     * the change.
     */
    public void setBgColor(int mBgColor) {
        this.mBgColor = mBgColor;
    }

    public void setBgDrawable(int mBgDrawable) {
        this.mBgDrawable = mBgDrawable;
    }

    public void setContentDescription(@Nullable String mContentDescription) {
        this.mContentDescription = mContentDescription;
    }

    public void setSrcDrawable(int mSrcDrawable) {
        this.mSrcDrawable = mSrcDrawable;
    }

    public void setText(String mText) {
        this.mText = mText;
    }

    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }
}
