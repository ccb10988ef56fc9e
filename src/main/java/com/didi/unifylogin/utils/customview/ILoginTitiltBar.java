/*
 * Lets a login page set the title bar's center text and right text, show or hide its left, center
 * and right parts, and react to clicks on the left and right ones.
 */
package com.didi.unifylogin.utils.customview;

import android.view.View;

/** The title bar of the login pages. */
public interface ILoginTitiltBar {
    void setCenterMsg(String msg);
    void setCenterVisible(boolean visible);
    void setLeftClickListener(View.OnClickListener onClickListener);
    void setLeftVisible(boolean visible);
    void setRightClickListener(View.OnClickListener onClickListener);
    void setRightText(CharSequence str);
    void setRightVisible(boolean visible);
}
