/*
 * Starts a code login from the phone page. It checks that the number is not empty, stores it in
 * the messenger and asks the server to send a code. The cell is sent RSA-encrypted or in plain
 * form, depending on the preferred config. On errno 0 it logs a code-sent event and moves to the
 * code state, where LoginCodePresenter reads the same cell back from the messenger.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;
import androidx.annotation.NonNull;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.GetCodeParam;
import com.didi.unifylogin.base.net.pojo.response.GetCodeResponse;
import com.didi.unifylogin.base.presenter.LoginBasePresenter;
import com.didi.unifylogin.base.view.ability.ILoginBaseFragment;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;

/** Has a code sent to the phone number and moves on to the code page. */
public class LoginPhonePresenter extends LoginBasePresenter<ILoginBaseFragment> {
    public LoginPhonePresenter(@NonNull ILoginBaseFragment view, @NonNull Context context) {
        super(view, context);
    }

    public void sendCode(String cell) {
        if (TextUtils.isEmpty(cell)) {
            view.showError(context.getString(R.string.login_unify_input_right_phone));
            return;
        }
        // The cell is stored before the request, so the messenger holds it even if the sending
        // fails.
        messenger.setCell(cell);
        view.showLoading(null);
        GetCodeParam param = new GetCodeParam(context, getSceneNum()).setCodeType(messenger.getCodeType());
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, cell));
        } else {
            param.setCell(cell);
        }
        LoginModel.getNet(context).getCode(param, new LoginServiceCallback<GetCodeResponse>(view) {
            @Override
            public boolean handleResponse(GetCodeResponse response) {
                if (response.errno != 0) {
                    return false;
                }
                // The event is sent only after the server has accepted the request, so a failed
                // request is never counted as a sent code.
                new LoginOmegaUtil("tone_p_x_login_code_sent_sw").send();
                transform(LoginState.STATE_CODE);
                return true;
            }
        });
    }
}
