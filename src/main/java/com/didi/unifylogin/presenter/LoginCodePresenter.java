/*
 * nextOperate runs when the user submits the code. It copies the typed code into the shared
 * messenger, builds the sign-in request from the messenger's cell and code type, and hands the
 * answer to handleResponse. sendCodeAgain asks the server for a fresh code with the same cell and
 * code type. messenger, view and context come from BaseCodePresenter. MultiFactorCodePresenter
 * reuses sendCodeAgain but replaces nextOperate.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import androidx.annotation.NonNull;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.GetCodeParam;
import com.didi.unifylogin.base.net.pojo.request.SignInByCodeParam;
import com.didi.unifylogin.base.net.pojo.response.GetCodeResponse;
import com.didi.unifylogin.base.net.pojo.response.SignInByCodeResponse;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginLawClauseUtil;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.utils.simplifycode.SignInServiceCallback;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

/** Signs in with the phone number and the code the user typed. */
public class LoginCodePresenter extends BaseCodePresenter {
    public LoginCodePresenter(@NonNull IVerifyCodeView view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void nextOperate() {
        view.showLoading(context.getString(R.string.login_unify_code_verifying));
        // The code is stored before the param is built, because the param reads it back from
        // messenger.
        messenger.setCode(view.getCode());
        SignInByCodeParam param = new SignInByCodeParam(context, getSceneNum())
                .setCode(messenger.getCode())
                .setCodeType(messenger.getCodeType());
        // Exactly one of the two cell fields is set: the RSA-encrypted cell when sensitive info
        // encryption is on, the plain cell otherwise.
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
        } else {
            param.setCell(messenger.getCell());
        }
        param.setPolicyNameList(LoginLawClauseUtil.INSTANCE.getSceneArray(false));
        LoginModel.getNet(context).signInByCode(param, new SignInServiceCallback<SignInByCodeResponse>(view, this, true) {
            @Override
            public boolean handleResponse(SignInByCodeResponse response) {
                // Any nonzero errno is shown as a wrong code and false is returned; the biz status
                // and token are left untouched.
                if (response.errno != 0) {
                    ((IVerifyCodeView) LoginCodePresenter.this.view).showCodeError();
                    return false;
                }
                LoginStore.getInstance().setAndSaveBizStatus(response.getStatusData());
                // The status is saved before the token is handed on, and each happens only on
                // errno 0.
                handToken(response);
                return true;
            }
        });
    }

    /** Sends the code again. */
    public void sendCodeAgain() {
        GetCodeParam param = new GetCodeParam(context, getSceneNum())
                .setCodeType(messenger.getCodeType());
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.getCell()));
        } else {
            param.setCell(messenger.getCell());
        }
        LoginModel.getNet(context).getCode(param, new LoginServiceCallback<GetCodeResponse>(view) {
            @Override
            public boolean handleResponse(GetCodeResponse response) {
                // Only errno decides the result; nothing else in the answer is used here.
                return response.errno == 0;
            }
        });
    }

    @Override
    public void notReceiveCode() {
        view.showNoCodeDialog();
    }
}
