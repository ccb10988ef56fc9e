/*
 * A checkable row showing a title, phone number, check-box image and bottom divider. The child
 * views are looked up by id once inflation finishes. mChecked holds the state, and setChecked and
 * toggle mirror it into the check-box drawable. setClickable additionally drives the enabled
 * state, check-box visibility and title color.
 */
package com.didi.sdk.safety.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import sdk.didi.com.safety.R;

public class SafetyCheckButton extends FrameLayout implements Checkable {

    private TextView mTitleView = null;
    private TextView mPhoneView;
    private ImageView mCheckBoxView = null;
    private View mBottomDivider = null;

    private boolean mChecked = false;

    public SafetyCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = (TextView) this.findViewById(R.id.check_button_title);
        mPhoneView = (TextView) this.findViewById(R.id.check_button_phone);
        mCheckBoxView = (ImageView) this .findViewById(R.id.check_box_btn);
        mBottomDivider = this.findViewById(R.id.bottom_divider);
    }

    public void setBottomDividerVisibility(boolean visible){
        if(mBottomDivider==null) {
            return;
        }
        if(visible){
            mBottomDivider.setVisibility(VISIBLE);
        }else{
            mBottomDivider.setVisibility(GONE);
        }
    }

    public void setCheckBtnVisibility(boolean visible){
        if(mCheckBoxView==null){
            return;
        }
        if(visible){
            mCheckBoxView.setVisibility(VISIBLE);
        }else{
            mCheckBoxView.setVisibility(GONE);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        if(mCheckBoxView ==null){
            return;
        }
        if(checked) {
            mCheckBoxView.setImageResource(R.drawable.safety_checkbox_pressed);
        } else {
            mCheckBoxView.setImageResource(R.drawable.safety_checkbox_disable);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        setEnabled(clickable);

        setCheckBtnVisibility(clickable);

        if(mTitleView!=null){
            mTitleView.setTextColor(getResources().getColor(R.color.safety_auto_share_text_color));
        }

        if(mCheckBoxView!=null) {
            if (clickable) {
                mCheckBoxView.setVisibility(VISIBLE);
                if(mChecked){
                    mCheckBoxView.setImageResource(R.drawable.safety_checkbox_pressed);
                }
                else {
                    mCheckBoxView.setImageResource(R.drawable.safety_checkbox_disable);
                }
            } else {
                mCheckBoxView.setVisibility(GONE);
                mCheckBoxView.setImageResource(R.drawable.safety_checkbox_disable);
            }
        }
    }

    public void setPhone(String phone) {
        mPhoneView.setText(phone);
    }

    public void setTitle(String title) {
        if (mTitleView != null && title != null) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    /**
     * A resource id that is not found is caught and yields a null title. setTitle(String) ignores
     * null, so the old text stays.
     */
    public void setTitle(int title) {
        String strTitle = null;
        try {
            strTitle = getContext().getResources().getString(title);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        setTitle(strTitle);
    }
}
