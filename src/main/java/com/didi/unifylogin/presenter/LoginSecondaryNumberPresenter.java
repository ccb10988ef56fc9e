/*
 * Verifies the code the user typed by sending it, with the stored verify session id and the
 * current scene, in a newUserAppeal request, then acts on the response errno. On success it shows
 * a completion message, logs which channel delivered the code, and passes the response to
 * handToken after a two-second delay. Errno 41000 moves the flow back to the code state. The
 * messenger carries the code from the view into the request, so it must be written before the
 * parameter object reads it.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.NewUserAppealParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.LoginOmegaUtil;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

public class LoginSecondaryNumberPresenter extends BaseCodePresenter {

    public LoginSecondaryNumberPresenter(@NonNull IVerifyCodeView view, @NonNull Context context) {
        super(view,context);
    }

    @Override
    public void nextOperate() {
        view.showLoading(context.getString(R.string.login_unify_code_verifying));
        // Stored first because the request below reads the code back from messenger rather than
        // from the view.
        messenger.setCode(view.getCode());

        NewUserAppealParam param = new NewUserAppealParam(context, getSceneNum())
                .setVerifySessionId(LoginStore.getInstance().getVerifySessionId())
                .setCode(messenger.getCode());

        LoginModel.getNet(context).newUserAppeal(param, new LoginServiceCallback<BaseLoginSuccessResponse>(view) {
            @Override
            public boolean handleResponse(final BaseLoginSuccessResponse response) {
                switch (response.errno) {
                    case 0: {
                        ((IVerifyCodeView) LoginSecondaryNumberPresenter.this.view)
                                .showShortCompleted(context.getString(R.string.login_unify_second_register_success));
                        // Code type 1 is logged as voice; any other value, such as 0 or 2, is
                        // logged as sms.
                        String deleteType = messenger.getCodeType() == 1 ? "voice" : "sms";
                        new LoginOmegaUtil("pub_secondary_number_delete_success_sw").add("delete_type", deleteType).send();

                        // The token is handled 2000 ms later through the UI thread handler, which
                        // leaves the completion message on screen for two seconds before handToken
                        // continues the flow.
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handToken(response);
                            }
                        }, 2000);
                        return true;
                    }
                    case 41000: {
                        transform(LoginState.STATE_CODE);
                        return true;
                    }
                }
                // Any errno other than 0 or 41000 is reported as not handled by this method.
                return false;
            }
        });
    }

    @Override
    public void notReceiveCode() {
        view.showNoCodeDialog();
    }
}
