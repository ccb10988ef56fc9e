/*
 * Adds a two-step flow on top of the sign-in presenter. First, getVerifyTypes runs when the
 * fragment shows. It asks the server which verification the signed-in session allows, passing the
 * stored token as the ticket along with the stored verify session id, and sends a code only if
 * "code" is allowed. Then nextOperate checks the typed code with verifyCode instead of signing in,
 * and finishes the flow with RESULT_OK on success.
 */
package com.didi.unifylogin.presenter;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.GetVerifyTypesParam;
import com.didi.unifylogin.base.net.pojo.request.VerifyCodeParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.GetVerifyTypesResponse;
import com.didi.unifylogin.store.LoginStore;
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback;
import com.didi.unifylogin.view.ability.IVerifyCodeView;

/** Checks the signed-in user with a code sent to the user's number (multi-factor verify). */
public class MultiFactorCodePresenter extends LoginCodePresenter {
    private static final String VERIFY_TYPE_CODE = "code";

    public MultiFactorCodePresenter(@NonNull IVerifyCodeView view, @NonNull Context context) {
        super(view, context);
    }

    /** Asks the server for the user's ways to verify; when a code is one, has it sent. */
    public void getVerifyTypes() {
        GetVerifyTypesParam param = new GetVerifyTypesParam(context, getSceneNum())
                .setTicket(LoginStore.getInstance().getToken())
                .setMfaScene(messenger.getMfaScene())
                .setVerifySessionId(LoginStore.getInstance().getVerifySessionId());
        LoginModel.getNet(context).getVerifyTypes(param, new LoginServiceCallback<GetVerifyTypesResponse>(view) {
            @Override
            public boolean handleResponse(GetVerifyTypesResponse response) {
                // Returns false when errno is nonzero, the list is absent, or the list lacks
                // "code". For example, verify_types ["face"] sends no code.
                if (response.errno != 0 || response.verifyTypes == null || !response.verifyTypes.contains(VERIFY_TYPE_CODE)) {
                    return false;
                }
                messenger.setVerifyType(VERIFY_TYPE_CODE);
                // Reuses the parent's request, which sends the messenger's cell and code type.
                sendCodeAgain();
                return true;
            }
        });
    }

    /** Verifies the typed code; the flow ends when it is right. */
    @Override
    public void nextOperate() {
        view.showLoading(context.getString(R.string.login_unify_code_verifying));
        messenger.setCode(view.getCode());
        // Unlike the parent, the cell is always sent in plain form, with no encryption branch.
        VerifyCodeParam param = new VerifyCodeParam(context, getSceneNum())
                .setCell(messenger.getCell())
                .setCode(messenger.getCode());
        LoginModel.getNet(context).verifyCode(param, new LoginServiceCallback<BaseResponse>(view) {
            @Override
            public boolean handleResponse(BaseResponse response) {
                if (response.errno != 0) {
                    ((IVerifyCodeView) MultiFactorCodePresenter.this.view).showCodeError();
                    return false;
                }
                // Success ends the flow here; unlike the parent's sign-in, no token or biz status
                // is stored.
                view.onFlowFinish(Activity.RESULT_OK);
                return true;
            }
        });
    }
}
