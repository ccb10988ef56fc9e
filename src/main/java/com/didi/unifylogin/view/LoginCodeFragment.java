/*
 * Picks its presenter from the login scene and leaves the work to it. The next button calls
 * nextOperate, which signs in for a normal scene or verifies the code in the multi-factor scene.
 * The presenter calls back through IVerifyCodeView to get the typed code, to play the wrong-code
 * animation and to resend.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.presenter.LoginCodePresenter;
import com.didi.unifylogin.presenter.MultiFactorCodePresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.CodeInputView;
import com.didi.unifylogin.utils.phone.PhoneUtils;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

/** Takes the code sent to the phone number and signs in with it (or, multi-factor, verifies it). */
public class LoginCodeFragment extends AbsLoginBaseFragment<LoginCodePresenter> implements IVerifyCodeView {
    private CodeInputView codeInputView;

    @Override
    public LoginCodePresenter bindPresenter() {
        // Only the multi-factor scene gets MultiFactorCodePresenter; every other scene signs in.
        if (messenger.getScene() == LoginScene.SCENE_MULTI_FACTOR) {
            return new MultiFactorCodePresenter(this, context);
        }
        return new LoginCodePresenter(this, context);
    }

    @Override
    public void updateView() {
        // Only the multi-factor flow asks for verify types, and through that for its first code;
        // the plain sign-in sends none here.
        if (presenter instanceof MultiFactorCodePresenter) {
            ((MultiFactorCodePresenter) presenter).getVerifyTypes();
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_code, container, false);
        titleTv = view.findViewById(R.id.login_unify_tv_title);
        TextView phoneTv = view.findViewById(R.id.login_user_phone);
        phoneTv.setText(PhoneUtils.hideMiddleDigital(messenger.getCell()));
        codeInputView = view.findViewById(R.id.login_unify_code_input);
        mNextButton = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_CODE;
    }

    @Override
    public void initListener() {
        mNextButton.setOnClickListener(v -> presenter.nextOperate());
    }

    @Override
    public String getCode() {
        return codeInputView.getCode();
    }

    @Override
    public void showNoCodeDialog() {
        // No dialog appears; a request for a new code goes out at once through the presenter.
        presenter.sendCodeAgain();
    }

    @Override
    public void showCodeError() {
        codeInputView.showErrorAnim();
    }
}
