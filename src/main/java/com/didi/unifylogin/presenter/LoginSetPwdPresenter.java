/*
 * Sends a set-password request that uses the temporary token from LoginStore as its ticket and
 * carries the messenger's phone number and the new password, each encoded according to
 * LoginPreferredConfig flags. A successful response continues into goFillNextInfo. A failed one is
 * logged only when the store reports no login in progress, and is then reported as not handled.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.unifylogin.api.LoginPreferredConfig;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SetPasswordParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.LoginBaseFillerPresenter;
import com.didi.unifylogin.presenter.ability.ISetPwdPresenter;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.RsaEncryptUtil;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.ISetPwdView;

public class LoginSetPwdPresenter extends LoginBaseFillerPresenter<ISetPwdView> implements ISetPwdPresenter {

    public LoginSetPwdPresenter(@NonNull ISetPwdView view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void setPassword(String pwdContent) {
        SetPasswordParam param = new SetPasswordParam(context, getSceneNum())
                .setTicket(LoginStore.getInstance().getTemporaryToken());
        // The cell goes either RSA-encrypted into the encrypted field or as plain text into the
        // cell field, never both.
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context,messenger.getCell()));
        } else {
            param.setCell(messenger.getCell());
        }

        // The upgrade flag is checked first, so when both password flags are on, the request uses
        // getRSAEncryptData with encrypt mode 4. Mode 1 with getRSAData applies only when the
        // upgrade flag is off, and with neither flag the password is sent unchanged.
        if (LoginPreferredConfig.isUpgradePasswordEncrypt()) {
            param.setPasswordEncrypt(4)
                    .setNewPassword(RsaEncryptUtil.getRSAEncryptData(context,pwdContent));
        } else if (LoginPreferredConfig.isPasswordEncrypt()) {
            param.setNewPassword(RsaEncryptUtil.getRSAData(context,pwdContent))
                    .setPasswordEncrypt(1);
        } else {
            param.setNewPassword(pwdContent);
        }

        LoginModel.getNet(context).setPassword(param, new LoginServiceCallback<BaseResponse>(view) {
            @Override
            public boolean handleResponse(BaseResponse response) {
                if (response.errno == 0) {
                    goFillNextInfo();
                    return true;
                } else {
                    if (!OneLoginFacade.getStore().isLoginNow()) {
                        new LoginOmegaUtil("tone_p_x_login_fail_sw").add("errno", response.errno).send();
                    }
                    return false;
                }
            }
        });
    }
}
