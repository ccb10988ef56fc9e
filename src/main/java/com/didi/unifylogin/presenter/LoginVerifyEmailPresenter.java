/*
 * Checks the email the user entered, stores it in the messenger and signs in by code with it. The
 * request combines that email with the code, code type and phone number already held in the
 * messenger and the policy names from LoginLawClauseUtil. On errno 0 the response's status data is
 * saved before handToken continues the login; on any other errno the loading indicator is hidden
 * and the response is left unhandled.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SignInByCodeParam;
import com.didi.unifylogin.base.net.pojo.response.SignInByCodeResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.presenter.ability.IVerifyEmailPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLawClauseUtil;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.SignInServiceCallback;
import com.didi.unifylogin.view.ability.IVerifyEmailView;

public class LoginVerifyEmailPresenter extends LoginBasePresenter<IVerifyEmailView> implements IVerifyEmailPresenter {

    public LoginVerifyEmailPresenter(@NonNull IVerifyEmailView view, @NonNull Context context) {
        super(view,context);
    }

    @Override
    public void verifyEmail() {
        // Only a non-empty string containing '@' passes: "a@b" is accepted, while "ab" shows the
        // error and no request is sent.
        if (TextUtil.isEmpty(view.getEmail()) || !view.getEmail().contains("@")) {
            view.showError(context.getString(R.string.login_unify_input_right_email));
            return;
        }
        view.showLoading(null);

        messenger.setEmail(view.getEmail());

        SignInByCodeParam param = new SignInByCodeParam(context, getSceneNum())
                .setCode(messenger.getCode())
                .setCodeType(messenger.getCodeType())
                .setEmail(messenger.getEmail());

        // The cell is sent either RSA-encrypted in the encrypted field or as plain text, chosen by
        // LoginPreferredConfig.
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context,messenger.getCell()));
        } else {
            param.setCell(messenger.getCell());
        }
        param.setPolicyNameList(LoginLawClauseUtil.INSTANCE.getSceneArray(false));

        LoginModel.getNet(context).signInByCode(param,new SignInServiceCallback<SignInByCodeResponse>(view,this,true) {
            @Override
            public boolean handleResponse(final SignInByCodeResponse response) {
                if (response.errno != 0) {
                    ((IVerifyEmailView) LoginVerifyEmailPresenter.this.view).hideLoading();
                    return false;
                }
                // Business status is saved before handToken runs, so it is already stored when the
                // token is handled.
                LoginStore.getInstance().setAndSaveBizStatus(response.getStatusData());

                handToken(response);
                return true;
            }
        });
    }
}
