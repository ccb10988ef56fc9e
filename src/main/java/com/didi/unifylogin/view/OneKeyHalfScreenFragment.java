/*
 * Reads the carrier login afresh on every update and every click, so the shown number and what
 * next does follow whether a number is at hand at that moment. Subclass layouts fill the fields,
 * and any of them may stay null; each use checks for that. A click on next takes one of three
 * paths: to the phone number page, to showing the law tip, or to the presenter's third-party
 * login.
 */
package com.didi.unifylogin.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.thirdpartylogin.base.onekey.AbsOneKeyLogin;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneModel;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.component.ThirdPartLoginPresenter;
import com.didi.unifylogin.utils.LoginState;

/**
 * Base of the half-screen pages of the one-tap carrier login: shows the SIM's masked number and
 * its carrier, asks for the law clause to be accepted, and offers the ways on (one tap, another
 * phone number, help). Without a carrier number the next button leads to the phone number page.
 */
public abstract class OneKeyHalfScreenFragment extends AbsLoginBaseFragment<ThirdPartLoginPresenter> {
    protected View maskView;
    protected View homeContentView;
    protected ImageView closeIv;
    protected TextView mPrePhoneText;
    protected TextView mVendorInfo;
    protected View lawLayout;
    protected View lawCheckRl;
    protected View lawCbExtend;
    protected CheckBox lawCb;
    protected TextView lawLinkTv;
    protected View lawTipView;
    protected View optLawCheckRl;
    protected View optLawCbExtend;
    protected CheckBox optLawCb;
    protected TextView optLawLinkTv;
    protected View mNewOtherWayLayout;
    protected TextView mNewPhoneWay;
    protected TextView mLoginWithProblemText;

    @Override
    public ThirdPartLoginPresenter bindPresenter() {
        return new ThirdPartLoginPresenter(this, context);
    }

    /** The carrier login with a number at hand, or null. */
    private static AbsOneKeyLogin oneKey() {
        // The result of d() is kept only when isSupport and isPhoneInfoValid are both true;
        // otherwise callers get null.
        AbsOneKeyLogin login = ThirdPartyLoginManager.d();
        return login != null && login.isSupport() && login.isPhoneInfoValid() ? login : null;
    }

    @Override
    public void updateView() {
        super.updateView();
        AbsOneKeyLogin login = oneKey();
        OneKeyPhoneModel model = login == null ? null : login.getPhoneModel();
        // The number and the carrier are shown or hidden together; without a model, both texts are
        // set to null.
        int numberShown = model == null ? View.GONE : View.VISIBLE;
        if (mPrePhoneText != null) {
            mPrePhoneText.setVisibility(numberShown);
            mPrePhoneText.setText(model == null ? null : model.getPhoneNumber());
        }
        if (mVendorInfo != null) {
            mVendorInfo.setVisibility(numberShown);
            mVendorInfo.setText(model == null ? null : model.getVendor());
        }
        // Without a model, the link keeps whatever text it had before.
        if (lawLinkTv != null && model != null) {
            lawLinkTv.setText(model.getProtocolName());
        }
        if (lawTipView != null) {
            // The tip is hidden on every update, even if the box is still unchecked.
            lawTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        if (lawCb != null) {
            // Checking the box hides the tip. Unchecking it does not bring the tip back; only a
            // click on next does.
            lawCb.setOnCheckedChangeListener((b, checked) -> {
                if (checked && lawTipView != null) {
                    lawTipView.setVisibility(View.GONE);
                }
            });
        }
        if (mNextButton != null) {
            mNextButton.setOnClickListener(v -> {
                AbsOneKeyLogin login = oneKey();
                if (login == null) {
                    // This check comes first, so when no carrier number is at hand the law box is
                    // not required.
                    transform(LoginState.STATE_INPUT_PHONE);
                } else if (lawCb != null && !lawCb.isChecked()) {
                    if (lawTipView != null) {
                        lawTipView.setVisibility(View.VISIBLE);
                    }
                } else {
                    presenter.startThirdPartyLogin(login);
                }
            });
        }
        if (mNewPhoneWay != null) {
            // This always leads to the phone number page, even when a carrier number is at hand.
            mNewPhoneWay.setOnClickListener(v -> transform(LoginState.STATE_INPUT_PHONE));
        }
        if (mLoginWithProblemText != null) {
            mLoginWithProblemText.setOnClickListener(v -> transform(LoginState.STATE_LOGIN_WITH_PROBLEM));
        }
    }
}
