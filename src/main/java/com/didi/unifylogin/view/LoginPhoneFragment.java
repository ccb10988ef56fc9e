/*
 * The phone number page keeps its next button off until the field holds text, then hands the typed
 * number to the presenter to have a code sent.
 */
package com.didi.unifylogin.view;

import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.presenter.LoginPhonePresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.simplifycode.LoginTextWatcher;

/** Asks for the phone number and has a code sent to it. */
public class LoginPhoneFragment extends AbsLoginBaseFragment<LoginPhonePresenter> {
    private EditText phoneEdit;

    @Override
    public LoginPhonePresenter bindPresenter() {
        return new LoginPhonePresenter(this, context);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_input_phone, container, false);
        titleTv = view.findViewById(R.id.login_unify_tv_title);
        phoneEdit = view.findViewById(R.id.login_unify_input_phone);
        mNextButton = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_INPUT_PHONE;
    }

    @Override
    public void updateView() {
        super.updateView();
        // The button is turned off on every update and comes back on only when the watcher sees
        // text, so an update after typing leaves it off until the next edit.
        mNextButton.setEnabled(false);
    }

    @Override
    public void initListener() {
        phoneEdit.addTextChangedListener(new LoginTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables the button; the form of the number is not checked
                // here.
                mNextButton.setEnabled(!TextUtils.isEmpty(s));
            }
        });
        // The raw text goes to the presenter as typed, so any checking of the number happens
        // there.
        mNextButton.setOnClickListener(v -> presenter.sendCode(phoneEdit.getText().toString()));
    }
}
